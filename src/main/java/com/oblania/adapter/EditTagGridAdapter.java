/*
 * Reuses the list row from EditTagListAdapter, with its title and check mark, and adds the tag's
 * icon, made visible on every call because the row layout is shared with the list.
 */
package com.oblania.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblania.anada.R;
import com.view.tagview.Tag;

import java.util.ArrayList;

/**
 * 恋物标签宫格: 每格显示标签图标 (Tag.getId() 为图片资源) 和标签名, 选中的标签名后面打勾.
 */
public class EditTagGridAdapter extends EditTagListAdapter {

	public EditTagGridAdapter(ArrayList<Tag> data, Context ctx) {
		super(data, ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		icon.setVisibility(View.VISIBLE);
		icon.setImageResource(((Tag) getItem(position)).getId());
		return view;
	}
}
