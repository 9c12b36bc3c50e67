/*
 * Checks the gesture-lock check on return to the foreground. While the lock is on, each stop and
 * restart of a screen starts the verify screen once. The APP_TO_FOREGROUND broadcast that follows
 * must start no further screen, and with the lock off nothing is started.
 */
package com.oblania.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.oblania.anada.NoticeActivity;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.PasswordLock;
import com.view.jiugonggelock.GestureVerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

	private final JobnewApplication app = (JobnewApplication) RuntimeEnvironment.getApplication();

	/**
	 * Idles the main looper first, so starts posted to it are queued before the application's
	 * queue is read.
	 */
	private Intent started() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void verifyScreenOpensOncePerReturnToForeground() {
		PasswordLock lock = app.sysConfig.getPasswordLock();
		lock.setUnlock(true);
		lock.setPassword("0124");
		ActivityController<NoticeActivity> screen = Robolectric.buildActivity(NoticeActivity.class).setup();
		// The first setup is not a return to the foreground, so no verify screen is started.
		assertNull(started());
		// Two rounds show that the check fires again on each later return, not only the first.
		for (int i = 0; i < 2; i++) {
			screen.pause().stop();
			screen.restart().resume();
			assertEquals(GestureVerifyActivity.class.getName(), started().getComponent().getClassName());
			// The package is set so the broadcast goes only to this app's receivers.
			app.sendBroadcast(new Intent("APP_TO_FOREGROUND").setPackage(app.getPackageName()));
			assertNull(started());
		}
		lock.setUnlock(false);
		screen.pause().stop();
		screen.restart().resume();
		assertNull(started());
	}
}
