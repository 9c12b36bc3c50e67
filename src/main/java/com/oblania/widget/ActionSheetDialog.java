/*
 * Builds a menu dialog anchored to the bottom of the screen. builder() inflates the layout and
 * creates the dialog, addSheetItem appends tappable rows to its content container, and show()
 * displays it. builder() must run before any other method, because content and dialog are only
 * assigned there. The static bottomSheet helper is shared with ShareDialog and handles window
 * placement and cancel wiring for both.
 */
package com.oblania.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.anada.R;

/**
 * 底部弹出的操作菜单: 每个 addSheetItem 加一行, 点击一行先关闭菜单再回调, "取消" 只关闭菜单.
 */
public class ActionSheetDialog {

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public enum SheetItemColor {
		/**
		 * Each constant carries the color resource that addSheetItem resolves for the row text.
		 */
		Blue(R.color.actionsheet_blue), Red(R.color.actionsheet_red);

		private final int colorRes;

		SheetItemColor(int colorRes) {
			this.colorRes = colorRes;
		}
	}

	private Context context;
	private Dialog dialog;
	private LinearLayout content;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
		content = (LinearLayout) view.findViewById(R.id.content);
		dialog = bottomSheet(context, view);
		return this;
	}

	/** A dialog showing view across the bottom of the screen, closed by its cancel view. */
	static Dialog bottomSheet(Context context, View view) {
		final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		// The layout passed in must contain a view with id cancel, or findViewById returns null
		// here.
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		// Window placement is set after setContentView: bottom gravity plus full width and wrap
		// height make the dialog span the bottom edge of the screen.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// The index passed to the listener is the number of rows already present. With an empty
		// container, the first added row reports 0, the second 1, and so on.
		final int which = content.getChildCount();
		TextView item = new TextView(context);
		item.setText(text);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		item.setGravity(Gravity.CENTER);
		item.setTextColor(context.getResources().getColor(color.colorRes));
		item.setBackgroundResource(R.drawable.actionsheet_middle_selector);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu closes on every tap, even when the listener is null.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(which);
				}
			}
		});
		// 45dp converted to pixels, e.g. 90px at density 2.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
				context.getResources().getDisplayMetrics());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		params.topMargin = which > 0 ? 1 : 0;
		content.addView(item, params);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
