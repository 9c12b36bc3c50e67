/*
 * Builds one equal-weight tab per ViewPager page, keeps tab colors and icons in step with the
 * selected page, and draws a sliding indicator under the tabs. setViewPager creates the tabs and
 * registers PageListener. PageListener feeds currentPosition and currentOffset to onDraw on every
 * scroll and restyles the tabs when a page is selected. setTabIcons may come before or after
 * setViewPager, since updateTabStyles only styles tabs that already exist.
 */
package com.oblania.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.fragment.NewHomeFragment.DoingSomethingListener;

/**
 * ViewPager 的标签栏: 每页一个等宽标签 (页标题, 设了图标时图标在上), 点标签翻页, 当前页标签下画指示条.
 */
public class PagerSlidingTabStrip extends LinearLayout {

	private static final int COLOR_SELECTED = 0xFF037BFF;
	private static final int COLOR_NORMAL = 0xFF666666;

	private ViewPager pager;
	private int[] icons;
	private int[] checkedIcons;
	private int currentPosition;
	private float currentOffset;
	private DoingSomethingListener listener;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default; without this the indicator would never be drawn.
		setWillNotDraw(false);
		indicatorPaint.setColor(COLOR_SELECTED);
		// The indicator is 2dp tall, e.g. 6px at density 3.
		indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
	}

	public void setTabIcons(int[] icons, int[] checkedIcons) {
		this.icons = icons;
		this.checkedIcons = checkedIcons;
		updateTabStyles();
	}

	/**
	 * The pager must already have its adapter, because the tab count and titles are read from it
	 * here.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new PageListener());
		removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Records the starting page so the indicator sits under it before any scroll event
		// arrives.
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	/**
	 * 同 setViewPager; 另外每次拖动结束时回调 listener: 在第一页向右拖 (页面没有移动) 时为 true, 否则为 false.
	 */
	public void setViewPager1(ViewPager pager, DoingSomethingListener listener) {
		this.listener = listener;
		setViewPager(pager);
	}

	public void setTabText(int index, String text) {
		((TextView) getChildAt(index)).setText(text);
	}

	private void updateTabStyles() {
		int selected = pager == null ? 0 : pager.getCurrentItem();
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
			if (icons != null && i < icons.length) {
				// checkedIcons must be at least as long as icons, because the same index reads
				// both arrays.
				tab.setCompoundDrawablesWithIntrinsicBounds(0, i == selected ? checkedIcons[i] : icons[i], 0, 0);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = getChildAt(currentPosition + 1);
		if (currentOffset > 0 && next != null) {
			// The indicator slides between the current tab and the next. Tabs spanning 0-100 and
			// 100-200 at offset 0.25 give an indicator from 25 to 125.
			left += (next.getLeft() - left) * currentOffset;
			right += (next.getRight() - right) * currentOffset;
		}
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		/**
		 * dragging marks a gesture the user started, so settling scrolls from tab clicks never
		 * reach the listener. moved records whether the pager left the first page at rest during
		 * that drag.
		 */
		private boolean dragging;
		private boolean moved;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentOffset = positionOffset;
			// Position 0 with offset 0 is the only report that keeps moved false. Dragging right
			// on the first page produces just that, so doit receives true.
			if (position > 0 || positionOffset > 0) {
				moved = true;
			}
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			updateTabStyles();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				dragging = true;
				moved = false;
			} else if (state == ViewPager.SCROLL_STATE_IDLE && dragging) {
				dragging = false;
				if (listener != null) {
					listener.doit(!moved);
				}
			}
		}
	}
}
