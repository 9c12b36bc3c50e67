/*
 * Drives XListView with three rows, pull refresh and pull load both enabled, and counts onRefresh
 * and onLoadMore calls made by synthetic drags. A short pull does nothing. A long pull down
 * refreshes once, and a pull up loads once, even when repeated. After stopRefresh and
 * stopLoadMore, each can fire again.
 */
package com.view.plalist;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	private int refreshes;
	private int loads;

	@Test
	public void pullDownRefreshesAndPullUpLoadsMoreOnceUntilEachStops() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(act);
		list.setPullRefreshEnable(true);
		list.setPullLoadEnable(true);
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1,
				Collections.nCopies(3, "条目")));
		act.setContentView(list);
		ShadowLooper.idleMainLooper();

		// A 20-pixel pull is too short to refresh.
		drag(list, 20, 40);
		assertEquals(0, refreshes);
		drag(list, 20, 400);
		// This second 380-pixel pull comes while the first refresh is still running, so only one
		// is counted.
		drag(list, 20, 400);
		assertEquals(1, refreshes);
		drag(list, 400, 100);
		// The pull up repeats as well, and again only one load is counted.
		drag(list, 400, 100);
		assertEquals(1, loads);

		// Both stops end the running states, so one more pull of each kind fires each listener
		// again.
		list.stopRefresh();
		list.stopLoadMore();
		drag(list, 20, 400);
		drag(list, 400, 100);
		assertEquals(2, refreshes);
		assertEquals(2, loads);
	}

	/**
	 * Sends a down, ten moves 50 ms apart, and an up 600 ms after the down, then runs the main
	 * looper so that posted work completes.
	 */
	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 50,
					fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 50, toY, 0));
		ShadowLooper.idleMainLooper();
	}
}
