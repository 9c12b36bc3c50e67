/*
 * Binds UserInfo records from the public data list to user rows with an avatar, name, last-login
 * text and an action button. The mark value, fixed at construction, chooses how the button and
 * detail texts appear, so every row of one adapter takes the same branch in getView. Taps on the
 * button and on the row reach OnItemActionListener as two separate callbacks, and do nothing while
 * no listener is set. Callers fill data directly and notify the adapter themselves.
 */
package com.oblania.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.oblania.anada.R;
import com.oblania.bean.UserInfo;
import com.oblania.constant.Constant;
import com.oblania.utils.PictureUtils;
import com.oblania.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class UserListDataAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty and is filled or replaced from outside; getCount and getView read it on every
     * layout pass.
     */
    public ArrayList<UserInfo> data = new ArrayList<UserInfo>();
    private OnItemActionListener onItemActionListener;
    private int mark;

    public UserListDataAdapter(Context context, int mark) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mark = mark;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int arg0) {
        return data.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    class ViewHolder {
        CircleImageView user_avatar;
        TextView user_name;
        TextView operation_content;
        Button wash_in_vain;
        TextView date;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final UserInfo bean = data.get(position);
        // A holder is built only for newly inflated rows; recycled rows reuse the one stored in
        // their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fans_like_list_item, parent, false);
            holder = new ViewHolder();
            holder.user_avatar = (CircleImageView) convertView.findViewById(R.id.user_avatar);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.operation_content = (TextView) convertView.findViewById(R.id.operation_content);
            holder.wash_in_vain = (Button) convertView.findViewById(R.id.wash_in_vain);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Marks 1 and 2 both show the button with the same drawable when getIsFavorite() is 1 and
        // differ only in the other drawable; mark 3 hides the button; mark 4 hides the detail
        // texts and gives the button fixed text and a gray border; any other mark keeps the layout
        // defaults.
        switch (mark) {
            case 1:
                holder.wash_in_vain.setVisibility(View.VISIBLE);
                if (bean.getIsFavorite() == 1) {// 喜欢
                    holder.wash_in_vain.setBackgroundResource(R.drawable.hunfeng);
                } else {
                    holder.wash_in_vain.setBackgroundResource(R.drawable.jiaguanzhu);
                }
                break;
            case 2:
                holder.wash_in_vain.setVisibility(View.VISIBLE);
                if (bean.getIsFavorite() == 1) {// 喜欢
                    holder.wash_in_vain.setBackgroundResource(R.drawable.hunfeng);
                } else {
                    holder.wash_in_vain.setBackgroundResource(R.drawable.woxiahuan);
                }
                break;
            case 3:
                holder.wash_in_vain.setVisibility(View.GONE);

                break;
            case 4:
                // Views hidden here are never made visible by another branch, which holds because
                // mark never changes for one adapter.
                holder.operation_content.setVisibility(View.GONE);
                holder.date.setVisibility(View.GONE);

                holder.wash_in_vain.setVisibility(View.VISIBLE);
                holder.wash_in_vain.setText("洗白白");
                holder.wash_in_vain.setBackgroundResource(R.drawable.gray_border);
                break;
            default:
                break;
        }

        // Empty values are written as empty text rather than skipped, so a recycled row does not
        // keep the previous user's name or date.
        if (TextUtils.isEmpty(bean.getName())) {
            holder.user_name.setText("");
        } else {
            holder.user_name.setText(bean.getName());
        }
        if (TextUtils.isEmpty(bean.getLastLoginTime())) {
            holder.date.setText("");
        } else {
            holder.date.setText(bean.getLastLoginTime());
        }
        holder.operation_content.setText("前活跃过");
        // With no head image the default drawable is shown; otherwise a square image,
        // Constant.USER_IMG_SIZE_SMALL on each side, is requested through PictureUtils.getImgUrl
        // with flag 1.
        if (TextUtils.isEmpty(bean.getHeadImg())) {
            holder.user_avatar.setImageResource(R.drawable.default_image);
        } else {
            ImageLoader.getInstance().displayImage(PictureUtils.getImgUrl(bean.getHeadImg(), 1, Constant.USER_IMG_SIZE_SMALL, Constant.USER_IMG_SIZE_SMALL),
                    holder.user_avatar);
        }
        // Both listeners are set again on each bind so they capture this row's record; a click on
        // the button is handled by the button alone and does not also fire the row click.
        holder.wash_in_vain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemActionListener != null) {
                    onItemActionListener.onLikeOrDislikeClick(bean);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemActionListener != null) {
                    onItemActionListener.onItemClick(bean);
                }
            }
        });
        return convertView;
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    public interface OnItemActionListener {
        void onLikeOrDislikeClick(UserInfo user);

        void onItemClick(UserInfo user);
    }

}
