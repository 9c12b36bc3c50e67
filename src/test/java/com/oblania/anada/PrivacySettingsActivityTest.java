/*
 * Checks the gesture-lock toggle against the application's sysConfig. Turning it on starts
 * GestureEditActivity, and drawing the same pattern twice stores it and leaves the toggle checked.
 * Turning it off clears the unlock flag and the pattern. The second test shows the toggle reads as
 * on only when unlock is set and the pattern is not empty.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ToggleButton;

import com.oblania.app.JobnewApplication;
import com.oblania.bean.PasswordLock;
import com.view.jiugonggelock.GestureEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsActivityTest {

	/**
	 * Uses the running application object so the test reads the same sysConfig the screens change.
	 */
	private final JobnewApplication app = (JobnewApplication) RuntimeEnvironment.getApplication();

	private static ToggleButton toggle(PrivacySettingsActivity act) {
		return (ToggleButton) act.findViewById(R.id.toggleButton);
	}

	@Test
	public void turningLockOnSetsPatternAndOffClearsIt() {
		PrivacySettingsActivity act = Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get();
		toggle(act).performClick();
		Intent edit = shadowOf(act).getNextStartedActivity();
		assertEquals(GestureEditActivity.class.getName(), edit.getComponent().getClassName());
		GestureEditActivity editor = Robolectric.buildActivity(GestureEditActivity.class, edit).setup().get();
		// The first draw records the pattern and the second confirms it. Idling the main looper
		// then lets the result reach the settings screen.
		editor.onGestureFinished("01258");
		editor.onGestureFinished("01258");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(toggle(act).isChecked());
		assertEquals("01258", app.sysConfig.getPasswordLock().getPassword());
		toggle(act).performClick();
		assertFalse(app.sysConfig.getPasswordLock().getUnlock());
		assertEquals("", app.sysConfig.getPasswordLock().getPassword());
	}

	@Test
	public void lockCountsAsOnOnlyWithANonEmptyPattern() {
		PasswordLock lock = app.sysConfig.getPasswordLock();
		lock.setUnlock(true);
		lock.setPassword("");
		// Unlock set with an empty pattern still reads as off; only a non-empty pattern turns it
		// on.
		assertFalse(toggle(Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get()).isChecked());
		lock.setPassword("0124");
		assertTrue(toggle(Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get()).isChecked());
	}
}
