/*
 * Supplies the rows of a list of Friend pictures and videos, capping each picture at half the
 * screen width and loading it through ImageLoader. When the album is not free, rows at positions
 * from freecount onward show a lock overlay sized like the picture. setConfig changes the free
 * flag and count after construction and redraws the rows. Taps on a row go to the
 * OnItemClickListener set by setOnItemClickListener, locked or not.
 */
package com.oblania.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblania.anada.R;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.Friend;
import com.oblania.imageloadinglistener.CustomImageLoadingListener;
import com.oblania.utils.PictureUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.view.plalist.ScaleImageView;
import com.view.plalist.XListView;

import java.util.ArrayList;

public class CmAlbumAdapter extends BaseAdapter {

    private Context mContext;

    private XListView mListView;

    public ArrayList<Friend> friend;
    /**
     * isfree true means no row shows the lock; freecount is the number of leading rows left
     * unlocked when isfree is false.
     */
    private boolean isfree = true;
    private int freecount = 0;

    public CmAlbumAdapter(Context context, XListView mListView, ArrayList<Friend> friend, boolean isfree, int freecount) {
        this.mContext = context;
        this.friend = friend;
        this.mListView = mListView;
        this.isfree = isfree;
        this.freecount = freecount;
    }

    /**
     * notifyDataSetChanged makes the visible rows rebind, so the lock overlays follow the new
     * settings at once.
     */
    public void setConfig(boolean isfree, int freecount) {
        this.isfree = isfree;
        this.freecount = freecount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return friend.size();
    }

    @Override
    public Object getItem(int position) {
        return friend.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Friend bean = friend.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorites_cm_item, parent, false);

            holder = new ViewHolder();

            holder.imageView = (ScaleImageView) convertView.findViewById(R.id.pic);
            holder.video = (ImageView) convertView.findViewById(R.id.video);
            holder.lock = (ImageView) convertView.findViewById(R.id.lock);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        String imgUrl = "";

        int with;
        int hight;
        // Pictures no wider than half the screen keep their size, wider ones scale down with their
        // aspect ratio: with screenwidth 1080 the cap is 540, and a 1000x600 picture becomes 540
        // by 600*540/1000 = 324. A width of 0 takes this first branch, so the division only runs
        // with a width above the cap.
        if (bean.getWidth() <= JobnewApplication.screenwidth / 2) {
            with = bean.getWidth();
            hight = bean.getHeight();

        } else {
            with = JobnewApplication.screenwidth / 2;
            hight = (bean.getHeight() * with) / bean.getWidth();
        }

        holder.imageView.setImageWidth(with);
        holder.imageView.setImageHeight(hight);
        // Type 1 loads the object URL and hides the video badge, type 2 loads the mask URL and
        // shows it; other types leave imgUrl empty.
        if (bean.getType() == 1) {
            imgUrl = bean.getObjectUrl();
            holder.video.setVisibility(View.GONE);
        } else if (bean.getType() == 2) {
            imgUrl = bean.getMaskUrl();

            holder.video.setVisibility(View.VISIBLE);
        }

        // With no URL, ImageLoader is asked to display nothing, so a recycled row does not keep
        // the picture of the item it showed before.
        if (!TextUtils.isEmpty(imgUrl))
            ImageLoader.getInstance().displayImage(PictureUtils.getImgUrl(imgUrl, 0, with, hight), holder.imageView, new CustomImageLoadingListener(mContext));
        else
            ImageLoader.getInstance().displayImage(null, holder.imageView);

        // The lock takes the picture's layout params, so it gets the same size and placement
        // rules; the cast requires the picture's parent in favorites_cm_item to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)holder.imageView.getLayoutParams();
        holder.lock.setLayoutParams(lp);
        // Rebound on every call so the tap reports this row's current position and bean; locked
        // rows still report taps to the listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(position, bean);
                }
            }
        });
        // Example: isfree false and freecount 3 leave positions 0 to 2 unlocked and lock position
        // 3 and later; freecount 0 locks every row. Every branch sets the visibility, so a
        // recycled row never keeps a stale lock.
        if (!isfree) {
            if (position >= freecount) {
                holder.lock.setVisibility(View.VISIBLE);

            } else
                holder.lock.setVisibility(View.GONE);
        } else {
            holder.lock.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ScaleImageView imageView;
        ImageView video;
        ImageView lock;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, Friend bean);
    }
}
