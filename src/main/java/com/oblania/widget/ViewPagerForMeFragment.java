/*
 * On each touch down, asks the parent chain not to intercept the gesture, so horizontal swipes
 * stay with the pager rather than the enclosing sliding menu.
 */
package com.oblania.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * "我"页面的 ViewPager: 横滑只翻页, 不交给外层的侧滑菜单; 在第一页右滑打开菜单由 PagerSlidingTabStrip.setViewPager1 处理.
 */
public class ViewPagerForMeFragment extends ViewPager {

	public ViewPagerForMeFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
