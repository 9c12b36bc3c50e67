/*
 * Supplies the rows of a list of Friend items, each showing a scaled picture, with a video badge
 * on type 2 items. getView reuses the row's ViewHolder, caps the picture at a third of the screen
 * width, and loads the image through ImageLoader. When the first item has type 3, that row shows a
 * fixed 100x100 add-picture drawable instead of a loaded image. Taps on a row go to the
 * OnItemClickListener given to setOnItemClickListener, and are dropped while none is set.
 */
package com.oblania.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblania.anada.R;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.Friend;
import com.oblania.imageloadinglistener.CustomImageLoadingListener;
import com.oblania.utils.PictureUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.view.plalist.ScaleImageView;
import com.view.plalist.XListView;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {

    private Context mContext;

    private XListView mListView;

    /**
     * Public and read directly by getCount, getItem and getView, so callers can change the list in
     * place; the list view only picks the change up after notifyDataSetChanged.
     */
    public ArrayList<Friend> friend;

    public AlbumAdapter(Context mContext, XListView mListView, ArrayList<Friend> friend) {
        this.mContext = mContext;
        this.friend = friend;
        this.mListView = mListView;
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
        // Only a newly inflated row builds a ViewHolder; a recycled row brings its holder back
        // through the tag, so every row here must come from favorites_item.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorites_item, parent, false);

            holder = new ViewHolder();

            holder.imageView = (ScaleImageView) convertView.findViewById(R.id.pic);
            holder.video = (ImageView) convertView.findViewById(R.id.video);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        String imgUrl = "";

        int with;
        int hight;
        // Pictures no wider than the cap keep their own size, wider ones are scaled down keeping
        // their aspect ratio: with screenwidth 1080 the cap is 360, and a 720x480 picture becomes
        // 360 by 480*360/720 = 240. A width of 0 takes this first branch, so the division below
        // only runs with a width larger than the cap.
        if (bean.getWidth() <= JobnewApplication.screenwidth / 3) {
            with = bean.getWidth();
            hight = bean.getHeight();

        } else {
            with = JobnewApplication.screenwidth / 3;
            hight = (bean.getHeight() * with) / bean.getWidth();
        }

        holder.imageView.setImageWidth(with);
        holder.imageView.setImageHeight(hight);

        //需要上传
        if (position == 0 && bean.getType() == 3) {

            // Overrides the size set just above, and hides the badge because a recycled row may
            // still be showing it.
            holder.imageView.setImageWidth(100);
            holder.imageView.setImageHeight(100);
            holder.video.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.selector_my_pic_add);
        } else {

            // Type 1 loads the object URL, type 2 loads the mask URL and shows the video badge;
            // any other type leaves imgUrl empty, so no image request is made.
            if (bean.getType() == 1) {
                imgUrl = bean.getObjectUrl();
                holder.video.setVisibility(View.GONE);
            } else if (bean.getType() == 2) {
                imgUrl = bean.getMaskUrl();

                holder.video.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(imgUrl))
                ImageLoader.getInstance().displayImage(PictureUtils.getImgUrl(imgUrl, 0, with, hight), holder.imageView, new CustomImageLoadingListener(mContext));
        }

        // The listener is replaced on every bind so it holds the position and bean this row shows
        // now, not those of the item it showed before recycling. The field is read at tap time, so
        // a listener set after the rows exist still receives taps.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(position, bean);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ScaleImageView imageView;
        ImageView video;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, Friend bean);
    }
}
