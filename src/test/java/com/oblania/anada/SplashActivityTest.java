/*
 * Covers the splash screen's two exits. With the stub server running, the advert image loads and a
 * countdown label ticks down until the activity opens LoginActivity and finishes. With a signed-in
 * user, tapping the label skips straight to MainActivity. Neither a skipped splash nor a destroyed
 * one starts anything when the timer would have fired.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void showsTheAdvertCountsDownAndEndsAtLogIn() throws Exception {
		StubServer.start();
		SplashActivity act = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ImageView img = (ImageView) act.findViewById(R.id.splash_layout);
		// The advert is fetched asynchronously, and the test waits until the decoded bitmap is 180
		// pixels wide, the width it expects from the stub image.
		Waits.until(() -> ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 180);

		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// After 1 second the label shows 4, and idling 4 more seconds (5 in all) reaches the point
		// where LoginActivity starts.
		assertEquals("跳过(4)", ((TextView) act.findViewById(R.id.textView)).getText().toString());
		assertNull(shadowOf(act).getNextStartedActivity());
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
	}

	@Test
	public void skipGoesToTheMainScreenForAStoredUserOnce() throws Exception {
		TestUsers.signIn(TestUsers.create("13800005011", "阿斯"));
		SplashActivity act = Robolectric.buildActivity(SplashActivity.class).setup().get();
		act.findViewById(R.id.textView).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
		// Idling past the whole countdown checks that the skip cancelled the pending timer, so no
		// second start follows.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertNull(shadowOf(act).getNextStartedActivity());

		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		// A splash torn down without any tap must also leave nothing scheduled to launch later.
		left.pause().stop().destroy();
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}
}
