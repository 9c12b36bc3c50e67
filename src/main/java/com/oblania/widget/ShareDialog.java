/*
 * Shows a bottom sheet with a grid of six share targets and reports the tapped position. builder()
 * fills the grid from the parallel NAMES and ICONS arrays and wraps the layout with
 * ActionSheetDialog.bottomSheet. It must run before setCanceledOnTouchOutside or show.
 */
package com.oblania.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.oblania.anada.R;

/**
 * 分享面板: 位置 0~5 依次为 微信好友, 微信朋友圈, 微信收藏, 新浪微博, QQ, QQ空间.
 */
public class ShareDialog {

	public interface OnShareItemClickListener {
		void onShareItemClick(int positon);
	}

	/**
	 * NAMES and ICONS are read at the same position, so they must stay the same length and in the
	 * same order. That position is what the listener receives.
	 */
	private static final String[] NAMES = { "微信好友", "微信朋友圈", "微信收藏", "新浪微博", "QQ", "QQ空间" };
	private static final int[] ICONS = { R.drawable.wx_share, R.drawable.circle_share,
			R.drawable.collection_share, R.drawable.sina_share, R.drawable.qq_share, R.drawable.qq_zone };

	private Context context;
	private OnShareItemClickListener listener;
	private Dialog dialog;

	public ShareDialog(Context context, OnShareItemClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public ShareDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_share_dialog, null);
		GridView grid = (GridView) view.findViewById(R.id.gridview);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return NAMES.length;
			}

			@Override
			public Object getItem(int position) {
				return NAMES[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells are reused as TextViews. Gravity, text and icon are set on every
				// call, so a reused cell never keeps another target's text or icon.
				TextView item = convertView == null ? new TextView(context) : (TextView) convertView;
				item.setGravity(Gravity.CENTER);
				item.setText(NAMES[position]);
				item.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[position], 0, 0);
				return item;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The dialog closes on any tap, even with a null listener, before the position is
				// reported.
				dialog.dismiss();
				if (listener != null) {
					listener.onShareItemClick(position);
				}
			}
		});
		// view_share_dialog must contain the cancel view that bottomSheet wires up.
		dialog = ActionSheetDialog.bottomSheet(context, view);
		return this;
	}

	public ShareDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
