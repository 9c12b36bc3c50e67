/*
 * Shows UserSortModel records as an alphabetical user list where the first row of each initial
 * letter carries a letter header, and acts as the list's SectionIndexer. A section is the
 * character code of a record's upper-cased first sort letter, and getView compares that section's
 * first position with the current one to decide whether to show the header. Row contents and the
 * action button follow mark, chosen at construction, and taps go to OnItemActionListener.
 * updateListView swaps in a new list and redraws.
 */
package com.oblania.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.oblania.anada.R;
import com.oblania.bean.UserInfo;
import com.oblania.bean.UserSortModel;
import com.oblania.constant.Constant;
import com.oblania.utils.PictureUtils;
import com.oblania.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserListSortAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Held by reference, not copied; it must be non-null and ordered so records sharing a first
     * letter are adjacent, otherwise the header appears only above the first of each letter.
     */
    private List<UserSortModel> list = null;
    private Context mContext;
    private OnItemActionListener onItemActionListener;
    private int mark;

    public UserListSortAdapter(Context mContext, List<UserSortModel> list, int mark) {
        this.mContext = mContext;
        this.list = list;
        this.mark = mark;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<UserSortModel> list) {
        // Changes made to the old list object after this call are not shown, because the adapter
        // reads only the new reference.
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        final UserSortModel mContent = list.get(position);
        // A holder is built only for new rows; recycled rows reuse the one in their tag, so every
        // field below is reset on each bind.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.user_sort_item, null);

            viewHolder = new ViewHolder();
            viewHolder.user_avatar = (CircleImageView) view.findViewById(R.id.user_avatar);
            viewHolder.user_name = (TextView) view.findViewById(R.id.user_name);
            viewHolder.operation_content = (TextView) view.findViewById(R.id.operation_content);
            viewHolder.wash_in_vain = (Button) view.findViewById(R.id.wash_in_vain);
            viewHolder.date = (TextView) view.findViewById(R.id.date);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // Example with sort letters A, a, B: position 1 has section 65, first found at 0, so
            // its header is hidden; position 2 has section 66, first found at 2, so it gets a B
            // header. Each check scans from the top, so the cost of binding grows with the row's
            // position.
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        // Cases 1 and 4 keep the button as the layout defines it; case 2 shows it with a drawable
        // chosen by getIsFavorite() equal to 1; case 3 hides it. Because mark is fixed, every row
        // takes the same branch.
        switch (mark) {
            case 1:
            case 4:
                break;
            case 2:
                viewHolder.wash_in_vain.setVisibility(View.VISIBLE);
                if (mContent.getInfo().getIsFavorite() == 1) {// 喜欢
                    viewHolder.wash_in_vain.setBackgroundResource(R.drawable.hunfeng);
                } else {
                    viewHolder.wash_in_vain.setBackgroundResource(R.drawable.woxiahuan);
                }
                break;
            case 3:
                viewHolder.wash_in_vain.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Empty values are written as empty text so recycled rows drop the previous user's name
        // and date.
        if (TextUtils.isEmpty(mContent.getInfo().getName())) {
            viewHolder.user_name.setText("");
        } else {
            viewHolder.user_name.setText(mContent.getInfo().getName());
        }
        if (TextUtils.isEmpty(mContent.getInfo().getLastLoginTime())) {
            viewHolder.date.setText("");
        } else {
            viewHolder.date.setText(mContent.getInfo().getLastLoginTime());
        }
        viewHolder.operation_content.setText("前活跃过");
        // Cancelling before setting the default drawable stops an earlier avatar load for this
        // recycled view from replacing it; otherwise a square avatar of
        // Constant.USER_IMG_SIZE_SMALL is requested through PictureUtils.getImgUrl with flag 1.
        if (TextUtils.isEmpty(mContent.getInfo().getHeadImg())) {
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.user_avatar);
            viewHolder.user_avatar.setImageResource(R.drawable.default_image);
        } else {
            ImageLoader.getInstance().displayImage(
                    PictureUtils.getImgUrl(mContent.getInfo().getHeadImg(), 1, Constant.USER_IMG_SIZE_SMALL, Constant.USER_IMG_SIZE_SMALL),
                    viewHolder.user_avatar);
        }
        // Listeners are set again on each bind so they report this row's UserInfo.
        viewHolder.wash_in_vain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemActionListener != null) {
                    onItemActionListener.onLikeOrDislikeClick(mContent.getInfo());
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemActionListener != null) {
                    onItemActionListener.onItemClick(mContent.getInfo());
                }
            }
        });
        return view;
    }

    final static class ViewHolder {
        CircleImageView user_avatar;
        TextView user_name;
        TextView operation_content;
        Button wash_in_vain;
        TextView date;
        TextView tvLetter;// 首字母
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        try {
            this.onItemActionListener = onItemActionListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnItemActionListener {
        void onLikeOrDislikeClick(UserInfo user);

        void onItemClick(UserInfo user);

    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the upper-cased first sort letter, for example 65 for "a".
        // An empty sort letter throws StringIndexOutOfBoundsException.
        return list.get(position).getSortLetters().toUpperCase().charAt(0);
    }

    /**
     * Linear scan that returns the first row whose upper-cased first sort letter equals the
     * section code, or -1 when none does; like getSectionForPosition it needs every sort letter to
     * be non-empty.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
