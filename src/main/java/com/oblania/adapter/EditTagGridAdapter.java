package com.oblania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblania.anada.R;
import com.view.tagview.Tag;

import java.util.ArrayList;

/**
 * 恋物标签宫格: 每格显示标签图标 (Tag.getId() 为图片资源) 和标签名, 选中的标签名后面打勾.
 */
public class EditTagGridAdapter extends BaseAdapter {

	private ArrayList<Tag> data;
	private Context ctx;

	public EditTagGridAdapter(ArrayList<Tag> data, Context ctx) {
		this.data = data;
		this.ctx = ctx;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_edit_tag, parent, false);
		}
		Tag tag = data.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		icon.setVisibility(View.VISIBLE);
		icon.setImageResource(tag.getId());
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(tag.getTitle());
		title.setCompoundDrawablesWithIntrinsicBounds(0, 0, tag.isChecked() ? R.drawable.gou_ischeck : 0, 0);
		return convertView;
	}
}
