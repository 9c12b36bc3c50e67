/*
 * Tests setting and checking a gesture lock on a 3 by 3 grid. draw turns grid indexes 0 to 8 into
 * touches at the cell centres of the view inside gesture_container. The tests read the tip text,
 * whether the activity is finishing and the PasswordLock in the application's sysConfig.
 * GestureEditActivity stores a pattern only once it is drawn twice alike, and
 * GestureVerifyActivity finishes for the stored pattern only.
 */
package com.view.jiugonggelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblania.anada.PrivacySettingsActivity;
import com.oblania.anada.R;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.PasswordLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

	/**
	 * The shared application, whose sysConfig holds the PasswordLock that the activities read and
	 * write.
	 */
	private final JobnewApplication app = (JobnewApplication) RuntimeEnvironment.getApplication();

	private static void draw(Activity act, int... points) {
		// Runs queued main-thread work, such as anything the previous pattern posted, before the
		// next one is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View v = ((FrameLayout) act.findViewById(R.id.gesture_container)).getChildAt(0);
		// Each cell is a third of the view's width, and rows are taken to be as tall as columns.
		float cell = v.getWidth() / 3f;
		long t = SystemClock.uptimeMillis();
		for (int k = 0; k < points.length; k++) {
			// Index k maps to column k % 3 and row k / 3. For example, 5 on a 300-pixel view is
			// column 2, row 1, touched at (250, 150).
			float x = (points[k] % 3 + 0.5f) * cell, y = (points[k] / 3 + 0.5f) * cell;
			// The first point presses down and later points move; the last point also lifts.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (k == points.length - 1) {
				v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}

	private static String tip(Activity act) {
		return ((TextView) act.findViewById(R.id.text_tip)).getText().toString();
	}

	@Test
	public void patternDrawnTwiceIsStored() {
		Activity act = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
		draw(act, 0, 1, 2, 5, 8);
		// The first drawing alone stores nothing.
		assertFalse(app.sysConfig.getPasswordLock().getUnlock());
		draw(act, 0, 1, 2, 5, 8);
		assertTrue(app.sysConfig.getPasswordLock().getUnlock());
		// The password is the grid indexes as digits, in drawing order.
		assertEquals("01258", app.sysConfig.getPasswordLock().getPassword());
		assertTrue(act.isFinishing());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Finishing also sends ACTION_UPDATE_SECURITY_SETTING as the latest broadcast.
		assertEquals(PrivacySettingsActivity.ACTION_UPDATE_SECURITY_SETTING, sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void shortOrMismatchedPatternIsRefused() {
		Activity act = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
		// Three points get the reason tip. The four points that follow are taken as a first
		// drawing, and a different four then mismatch.
		draw(act, 0, 1, 2);
		assertEquals(act.getString(R.string.set_gesture_pattern_reason), tip(act));
		draw(act, 0, 4, 8, 7);
		assertEquals(act.getString(R.string.setup_gesture_pattern_again), tip(act));
		draw(act, 0, 4, 8, 6);
		assertEquals(act.getString(R.string.gesture_mismatch), tip(act));
		assertFalse(act.isFinishing());
		assertFalse(app.sysConfig.getPasswordLock().getUnlock());
	}

	@Test
	public void storedPatternUnlocksAndWrongOneIsRefused() {
		PasswordLock lock = app.sysConfig.getPasswordLock();
		lock.setUnlock(true);
		// Pattern 3456 is the middle row and then the bottom-left cell. The wrong drawing, 3, 4,
		// 5, 8, ends at bottom-right instead.
		lock.setPassword("3456");
		app.saveSecuritySetting(lock);
		Activity act = Robolectric.buildActivity(GestureVerifyActivity.class).setup().get();
		draw(act, 3, 4, 5, 8);
		assertEquals(act.getString(R.string.gesture_wrong), tip(act));
		assertFalse(act.isFinishing());
		draw(act, 3, 4, 5, 6);
		assertTrue(act.isFinishing());
	}
}
