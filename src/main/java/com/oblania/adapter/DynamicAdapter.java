/*
 * Shows a feed of Friend posts: author avatar and name, time, location, text, a picture or video
 * cover, and like, favorite, comment and share counts. Callers fill the public data list; getView
 * binds each row from its post, hides the report and xin controls on the current user's own posts,
 * and sends each tap on a part of the row to one method of OnItemActionListener. The tag given at
 * construction decides whether avatar taps are forwarded. Comment taps on posts with isChat "-1"
 * and like taps on already liked posts end in a toast and are not forwarded.
 */
package com.oblania.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinia.utils.UIUtils;
import com.oblania.anada.R;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.Friend;
import com.oblania.constant.Constant;
import com.oblania.imageloadinglistener.CustomImageLoadingListener;
import com.oblania.utils.PictureUtils;
import com.oblania.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.view.plalist.ScaleImageView;

import java.util.ArrayList;

public class DynamicAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty and is public, so callers add posts to it directly; getCount, getItem and
     * getView all read it.
     */
    public ArrayList<Friend> data = new ArrayList<Friend>();
    private LayoutInflater inflater;
    private CustomImageLoadingListener customImageLoadingListener;

    private JobnewApplication app;

    /**
     * Values for the constructor's tag; in this class only TAG_FROM_CIRCLE changes behaviour, by
     * letting avatar taps through.
     */
    public static final int TAG_FROM_CIRCLE = 1;
    public static final int TAG_FROM_CDYNAMIC = 2;
    private int tag;

    public DynamicAdapter(Context context, int tag) {

        this.tag = tag;
        this.context = context;
        inflater = LayoutInflater.from(context);

        // One listener is made per adapter and shared by every main image load until
        // reSetImageLoadingListener replaces it.
        customImageLoadingListener = new CustomImageLoadingListener(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Friend bean = data.get(position);

        ViewHolder holder;


        // Only new rows look up their child views; recycled rows take the cached ViewHolder from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dynaimc_list_item, parent, false);
            holder = new ViewHolder();

            holder.avatar = (CircleImageView) convertView.findViewById(R.id.user_avatar);
            holder.nickName = (TextView) convertView.findViewById(R.id.dynaimc_nickName);
            holder.postTime = (TextView) convertView.findViewById(R.id.dynaimc_postTime);
            holder.img = (ScaleImageView) convertView.findViewById(R.id.img);
            holder.videoBtn = (ImageView) convertView.findViewById(R.id.video);
            holder.xin = (ImageView) convertView.findViewById(R.id.xin);

            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.location = (TextView) convertView.findViewById(R.id.location);

            holder.report = (LinearLayout) convertView.findViewById(R.id.report);

            holder.likeTimes = (TextView) convertView.findViewById(R.id.likeTimes);
            holder.favorite = (TextView) convertView.findViewById(R.id.favorite);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);

            holder.evaluate_layout = (LinearLayout) convertView.findViewById(R.id.evaluate_layout);
            holder.dianzan_layout = (LinearLayout) convertView.findViewById(R.id.dianzan_layout);
            holder.collection_layout = (LinearLayout) convertView.findViewById(R.id.collection_layout);
            holder.share_layout = (LinearLayout) convertView.findViewById(R.id.share_layout);
            holder.share = (TextView) convertView.findViewById(R.id.share);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Fetched on every bind; the cast requires the application object to be a
        // JobnewApplication, and info.getUserInfo() is dereferenced, so the user info must be
        // loaded before the feed is shown.
        app = (JobnewApplication) context.getApplicationContext();
        // Posts whose userId equals the current user's id hide the report and xin controls; both
        // branches set visibility so recycled rows are reset.
        if (app.info.getUserInfo().getId() == bean.getUserId()) {

            holder.report.setVisibility(View.GONE);
            holder.xin.setVisibility(View.GONE);
        } else {
            holder.report.setVisibility(View.VISIBLE);
            holder.xin.setVisibility(View.VISIBLE);
        }
        // A post without a user is shown under a fixed name here and with the app logo as avatar
        // further down.
        if (null == bean.getUser()) {
            holder.nickName.setText("Anada官方");
        } else {
            // Empty values set "" instead of skipping the call, so a recycled row never keeps the
            // previous post's text; time, location and content follow the same rule.
            if (!TextUtils.isEmpty(bean.getUser().getName()))
                holder.nickName.setText(bean.getUser().getName());
            else
                holder.nickName.setText("");
        }


        if (!TextUtils.isEmpty(bean.getAddTime()))
            holder.postTime.setText(bean.getAddTime());
        else
            holder.postTime.setText("");


        // Location and content are hidden when empty as well as cleared, so the row closes up
        // around them.
        if (!TextUtils.isEmpty(bean.getAddr())) {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(bean.getAddr());
        } else {
            holder.location.setVisibility(View.GONE);
            holder.location.setText("");
        }

        if (!TextUtils.isEmpty(bean.getContent())) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(bean.getContent());
        } else {
            holder.content.setVisibility(View.GONE);
            holder.content.setText("");
        }

        // Appending an empty string turns the count into text; TextView.setText with an int
        // argument would look it up as a string resource id instead.
        holder.likeTimes.setText(bean.getLikeTimes() + "");


        // A non-zero isPraise means the post is already liked: filled icon and black count,
        // otherwise the plain icon and grey 0xFF9B9B9B. setBounds is needed because
        // setCompoundDrawables draws each drawable with its own bounds, and the icon would not
        // show without them.
        if (bean.getIsPraise() != 0) {
            //已经点赞过
            Drawable icon = context.getResources().getDrawable(R.drawable.dianzan_clicked);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            holder.likeTimes.setCompoundDrawables(icon, null, null, null);
            holder.likeTimes.setTextColor(Color.BLACK);
        } else {

            Drawable icon = context.getResources().getDrawable(R.drawable.dianzan);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            holder.likeTimes.setCompoundDrawables(icon, null, null, null);
            holder.likeTimes.setTextColor(0xFF9B9B9B);
        }

        // The comment count is the size of the loaded comments list: 4 comments show "4", while a
        // null or empty list shows "0".
        if (bean.getComments() != null && bean.getComments().size() > 0)
            holder.comment.setText(bean.getComments().size() + "");
        else
            holder.comment.setText("0");

        holder.favorite.setText(bean.getFavorite() + "");

        // Same scheme as the like count: non-zero isFavorite gives the filled icon and black text.
        if (bean.getIsFavorite() != 0) {

            Drawable icon = context.getResources().getDrawable(R.drawable.collection_clicked);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            holder.favorite.setCompoundDrawables(icon, null, null, null);
            holder.favorite.setTextColor(Color.BLACK);
        } else {

            Drawable icon = context.getResources().getDrawable(R.drawable.collection);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            holder.favorite.setCompoundDrawables(icon, null, null, null);
            holder.favorite.setTextColor(0xFF9B9B9B);
        }

        holder.share.setText(bean.getShareTimes() + "");


        // Cancels any avatar load still pending for this ImageView from its previous item, so a
        // late download cannot overwrite the app logo set just below.
        ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
        if (null == bean.getUser()) {
            holder.avatar.setImageResource(R.drawable.app_logo);
        } else {

            if (TextUtils.isEmpty(bean.getUser().getHeadImg()))
                holder.avatar.setImageResource(R.drawable.app_logo);
            else
                ImageLoader.getInstance().displayImage(PictureUtils.getImgUrl(bean.getUser().getHeadImg(), 1, Constant.USER_IMG_SIZE_SMALL, Constant.USER_IMG_SIZE_SMALL), holder.avatar);

        }


        String imgUrl = "";

        // Type 1 shows its object URL with no play button; every other type shows its mask URL as
        // a cover with the play button. The picture is requested at screenwidth for both width and
        // height.
        if (bean.getType() == 1) {
            imgUrl = bean.getObjectUrl();

            holder.videoBtn.setVisibility(View.GONE);
        } else {
            imgUrl = bean.getMaskUrl();

            holder.videoBtn.setVisibility(View.VISIBLE);
        }
        // With no URL, ImageLoader is asked to display nothing, so a recycled row drops the
        // previous post's picture.
        if (!TextUtils.isEmpty(imgUrl))
            ImageLoader.getInstance().displayImage(PictureUtils.getImgUrl(imgUrl, 0, JobnewApplication.screenwidth, JobnewApplication.screenwidth), holder.img, customImageLoadingListener);
        else
            ImageLoader.getInstance().displayImage(null, holder.img);


        // Comments are blocked only when isChat equals "-1"; a null isChat counts as allowed and
        // the tap is forwarded.
        holder.evaluate_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bean.getIsChat() != null && bean.getIsChat().equals("-1")) {

                    Toast.makeText(context, "不能评论！", Toast.LENGTH_LONG).show();
                } else if (null != onItemActionListener)
                    onItemActionListener.onEvaluateClick(position, bean);
            }
        });

        holder.dianzan_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only unliked posts are forwarded; this adapter never changes isPraise itself, so
                // the icon and the toast stay as they are until the bean is updated and the list
                // redrawn.
                if (bean.getIsPraise() == 0) {
                    //未点赞过
                    if (null != onItemActionListener)
                        onItemActionListener.onZanClick(position, bean);
                } else {
                    UIUtils.toast(context, "已经点赞过!", 3000);
                }
            }
        });
        // Favorite, share, report, play, xin and location taps are forwarded without checks; each
        // listener reads the field at tap time, so taps do nothing while no listener is set.
        holder.collection_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != onItemActionListener)
                    onItemActionListener.onCollectionClick(position, bean);
            }
        });
        holder.share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != onItemActionListener)
                    onItemActionListener.onShareClick(position, bean);
            }
        });
        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != onItemActionListener)
                    onItemActionListener.onReportClick(position, bean);
            }
        });
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Avatar taps reach the listener only for TAG_FROM_CIRCLE; with TAG_FROM_CDYNAMIC
                // or any other value they do nothing.
                if (tag == TAG_FROM_CIRCLE) {

                    if (null != onItemActionListener)
                        onItemActionListener.onAvatarClick(position, bean);
                }
            }
        });
        holder.videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != onItemActionListener)
                    onItemActionListener.onVideoPlayClick(position, bean);
            }
        });
        holder.xin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != onItemActionListener)
                    onItemActionListener.onXinClick(position, bean);
            }
        });
        holder.location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != onItemActionListener)
                    onItemActionListener.onLocationClick(position, bean);
            }
        });

        // Taps on the rest of the row go to onItemClick; child views that have their own click
        // listener handle their taps themselves.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != onItemActionListener)
                    onItemActionListener.onItemClick(position, bean);
            }
        });
        return convertView;
    }


    class ViewHolder {
        CircleImageView avatar;
        TextView nickName;
        TextView postTime;
        ScaleImageView img;
        ImageView videoBtn;
        TextView content;
        TextView location;

        TextView share;

        ImageView xin;
        TextView likeTimes;
        TextView favorite;
        TextView comment;


        LinearLayout evaluate_layout;
        LinearLayout dianzan_layout;
        LinearLayout collection_layout;
        LinearLayout share_layout;
        LinearLayout report;
    }


    private OnItemActionListener onItemActionListener;

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }


    /**
     * Each callback receives the row position and the post bean captured when the row was last
     * bound.
     */
    public interface OnItemActionListener {
        public void onAvatarClick(int position, Friend bean);

        public void onEvaluateClick(int position, Friend bean);

        public void onCollectionClick(int position, Friend bean);

        public void onShareClick(int position, Friend bean);

        public void onItemClick(int position, Friend bean);

        public void onReportClick(int position, Friend bean);

        public void onVideoPlayClick(int position, Friend bean);

        public void onXinClick(int position, Friend bean);

        public void onLocationClick(int position, Friend bean);

        public void onZanClick(int position, Friend bean);


    }


    /**
     * Replaces the shared listener with one built on the given context; loads already started keep
     * the listener they were given, and only later image loads use the new one.
     */
    public void reSetImageLoadingListener(Context context) {
        customImageLoadingListener = new CustomImageLoadingListener(context);
    }

}
