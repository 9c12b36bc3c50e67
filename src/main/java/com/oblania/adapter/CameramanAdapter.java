/*
 * Builds the rows of a list of Cameraman entries: avatar, nickname, a "province city" line and up
 * to five colored flag labels. getView reuses a Holder kept in the row's tag, fills the mark views
 * from the entry's flags and hides the unused ones, then loads the avatar through ImageLoader.
 * Tapping the row body starts CameramanHomeActivity with the entry placed in a Bundle under the
 * key "data", which is why it is passed with putSerializable.
 */
package com.oblania.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.anada.CameramanHomeActivity;
import com.oblania.anada.R;
import com.oblania.bean.v2.Cameraman;
import com.oblania.constant.Constant;
import com.oblania.utils.PictureUtils;
import com.oblania.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CameramanAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Cameraman> datas;

    public CameramanAdapter(Context context, ArrayList<Cameraman> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Only new rows build a Holder; the read below fetches it from the tag for both new and
        // recycled rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cameraman_list_item, null);
            Holder holder = new Holder();
            holder.cameraman_item_body = (LinearLayout) convertView.findViewById(R.id.cameraman_item_body);
            holder.cm_avatar = (CircleImageView) convertView.findViewById(R.id.cm_avatar);
            holder.cm_name = (TextView) convertView.findViewById(R.id.cm_name);
            holder.cm_position = (TextView) convertView.findViewById(R.id.cm_position);
            holder.cm_mark1 = (TextView) convertView.findViewById(R.id.cm_mark1);
            holder.cm_mark2 = (TextView) convertView.findViewById(R.id.cm_mark2);
            holder.cm_mark3 = (TextView) convertView.findViewById(R.id.cm_mark3);
            holder.cm_mark4 = (TextView) convertView.findViewById(R.id.cm_mark4);
            holder.cm_mark5 = (TextView) convertView.findViewById(R.id.cm_mark5);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        final Cameraman data = datas.get(position);
        // Maps flag index 0 to 4 onto the five mark views, so flag i is shown in mark view i+1.
        TextView[] tvArray = new TextView[]{holder.cm_mark1, holder.cm_mark2, holder.cm_mark3, holder.cm_mark4, holder.cm_mark5};
        if (data.getFlags() != null) {
            int i;
            // Stops at five flags whatever the list size: with 7 flags, flags 0 to 4 fill the five
            // marks and flags 5 and 6 are not shown. Each shown mark is recolored by setBg before
            // its text is set.
            for (i = 0; i < data.getFlags().size() && i < 5; i++) {
                tvArray[i].setVisibility(View.VISIBLE);
                setBg(tvArray[i], data, i);
                tvArray[i].setText(data.getFlags().get(i).getName());
            }
            // Hides the unused mark views that a recycled row may still show. When there are five
            // or more flags this loop does not run.
            for (i = data.getFlags().size(); i < 5; i++) {
                tvArray[i].setVisibility(View.GONE);
            }
        } else {
            // A null flags list hides all five marks, which also clears marks left visible by a
            // recycled row.
            for (TextView tv : tvArray) {
                tv.setVisibility(View.GONE);
            }
        }
        // The avatar is requested at USER_IMG_SIZE_LARGE for both width and height, with mode 1.
        ImageLoader.getInstance().displayImage(PictureUtils.getImgUrl(data.getAvatar(), 1, Constant.USER_IMG_SIZE_LARGE, Constant.USER_IMG_SIZE_LARGE), holder.cm_avatar);
        holder.cm_name.setText(data.getNickname());
        // Joins the two names with one space, so province "A" and city "B" give "A B". Both
        // getProvince() and getCity() are dereferenced, so each entry needs both set.
        String s = data.getProvince().getName() + " " + data.getCity().getName();
        holder.cm_position.setText(s);

        // Set again on every bind so the tap opens the entry this row shows now; the activity is
        // started from the context given to the constructor.
        holder.cameraman_item_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CameramanHomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class Holder {
        public LinearLayout cameraman_item_body;
        public CircleImageView cm_avatar;
        public TextView cm_name;
        public TextView cm_position;
        public TextView cm_mark1;
        public TextView cm_mark2;
        public TextView cm_mark3;
        public TextView cm_mark4;
        public TextView cm_mark5;
    }

    /**
     * Casts the mark view's background to GradientDrawable, so each mark view in
     * cameraman_list_item needs such a background or the cast throws ClassCastException. The fill
     * color is the flag's background_color at index i.
     */
    private void setBg(TextView textView, Cameraman data, int i) {
        GradientDrawable background = (GradientDrawable) textView.getBackground();
        background.setColor(data.getFlags().get(i).getBackground_color());
    }
}
