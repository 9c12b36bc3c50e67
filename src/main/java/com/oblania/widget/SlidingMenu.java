/*
 * Sizes a menu pane and a content pane side by side inside a horizontal scroll, and uses the
 * scroll offset as the menu state: 0 shows the menu, menuWidth shows only the content. onMeasure
 * derives menuWidth, onLayout reapplies the state after size changes, and onTouchEvent snaps to
 * one end on release.
 */
package com.oblania.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.oblania.anada.R;

/**
 * 侧滑菜单. 唯一的子 View 是横向 LinearLayout, 里面依次是菜单和内容: 菜单宽为本控件宽减 rightPadding (默认 80dp),
 * 内容与本控件同宽. 初始关闭 (滚到内容), 松手时按滑过的距离打开或关闭.
 */
public class SlidingMenu extends HorizontalScrollView {

	private int rightPadding;
	private int menuWidth;
	private boolean open;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		rightPadding = a.getDimensionPixelSize(R.styleable.SlidingMenu_rightPadding, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));
		a.recycle();
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		ViewGroup wrapper = (ViewGroup) getChildAt(0);
		if (wrapper != null && wrapper.getChildCount() >= 2 && width > 0) {
			// Example: a 1080px width with 240px padding gives an 840px menu and 1080px content,
			// so scrollX runs from 0 to 840.
			menuWidth = width - rightPadding;
			wrapper.getChildAt(0).getLayoutParams().width = menuWidth;
			wrapper.getChildAt(1).getLayoutParams().width = width;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// Reapplies the stored open flag whenever the size changes, since menuWidth may have
			// changed with it.
			scrollTo(open ? 0 : menuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Past half the menu width the content is mostly shown, so the menu closes. With an
			// 840px menu, releasing at scrollX 500 closes it and at 300 opens it.
			if (getScrollX() > menuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void openMenu() {
		scrollTo(0, 0);
		open = true;
	}

	public void closeMenu() {
		scrollTo(menuWidth, 0);
		open = false;
	}

	public void toggle() {
		if (open) {
			closeMenu();
		} else {
			openMenu();
		}
	}
}
