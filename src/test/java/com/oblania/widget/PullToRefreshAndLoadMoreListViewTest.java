/*
 * Drives PullToRefreshAndLoadMoreListView over 30 rows with synthetic drags. A pull down from the
 * top refreshes once, and pulls after that do not count until setLoading is called. Reaching the
 * end of the list loads more once, and the next load needs another setLoading call first.
 */
package com.oblania.widget;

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
public class PullToRefreshAndLoadMoreListViewTest {
	private int refreshes;
	private int loads;

	@Test
	public void pullRefreshesAndScrollingToTheEndLoadsMoreOnceUntilEachEnds() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshAndLoadMoreListView list = new PullToRefreshAndLoadMoreListView(act, null);
		list.setOnRefreshListener(() -> refreshes++);
		list.setOnLoadListener(() -> loads++);
		list.setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_1,
				Collections.nCopies(30, "条目")));
		act.setContentView(list);
		ShadowLooper.idleMainLooper();

		drag(list, 20, 400);
		drag(list, 20, 400);
		// The second pull came while the first refresh was still running, so the count stays 1.
		assertEquals(1, refreshes);
		// After setLoading(false, false) a pull refreshes again, bringing the count to 2.
		list.setLoading(false, false);
		drag(list, 20, 400);
		assertEquals(2, refreshes);
		list.setLoading(false, false);

		// A 200-pixel upward drag near the top does not reach the end of 30 rows, so nothing
		// loads.
		drag(list, 300, 100);
		assertEquals(0, loads);
		// Drags up 400 pixels at a time, at most 20 times, until the end triggers the first load.
		// The extra drag that follows shows the load does not repeat.
		for (int i = 0; i < 20 && loads == 0; i++) {
			drag(list, 400, 0);
		}
		drag(list, 400, 0);
		assertEquals(1, loads);
		// After setLoading(true, false), one more drag at the end loads again. Refreshes stay at
		// 2, since no pull down happened.
		list.setLoading(true, false);
		drag(list, 400, 0);
		assertEquals(2, loads);
		assertEquals(2, refreshes);
	}

	/**
	 * Sends a down, then ten evenly spaced moves 50 ms apart at x = 50, then an up, and runs the
	 * main looper. From 20 to 400 each move is 38 pixels.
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
