/*
 * Runs the app end to end without assertions and prints each screen's visible texts and any new
 * toast. show() builds each screen from the intent the previous one started, then waits 1.5
 * seconds of wall-clock time, and all screens are kept in `started`. That list lets every screen
 * be paused, stopped and destroyed before the launcher is started again for the second run with
 * the stored log-in.
 */
package com.oblania.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.oblania.anada.R;
import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.AccountApi;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The README's start command (not part of the test suite): starts the stub server and the app's
 * launcher activity under Robolectric, signs up a new user through the app's own screens (reading
 * the picture code and the logged SMS code as a user would), which logs them in, then starts the
 * app again with the stored log-in, printing each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/**
	 * Every controller built by show(), in order. Only run() tears them down.
	 */
	private final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();
	private Activity screen;
	private String toast;

	@Test
	public void run() throws Exception {
		StubServer.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		show(launcher);
		// Lets the launcher screen's delayed work run so it queues the next screen.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		show(shadowOf(screen).getNextStartedActivity());

		String tel = "13900000001";
		screen.findViewById(R.id.register_btn).performClick();
		Waits.until(() -> screen.findViewById(R.id.ib_image_verification_code).isShown());
		type(R.id.et_phone, tel);
		// Uses the last captcha in the map's iteration order, the one read from the screen just
		// opened.
		type(R.id.et_image_verification_code, AccountApi.captchas.values().stream().reduce((a, b) -> b).get());
		screen.findViewById(R.id.tv_send_code).performClick();
		// The button turns disabled once the code request has gone out, and the code is then read
		// from the stub store.
		Waits.until(() -> !screen.findViewById(R.id.tv_send_code).isEnabled());
		type(R.id.et_verification_code, Store.smsCodes.get(tel));
		type(R.id.et_pws, "123456");
		type(R.id.et_confirm_password, "123456");
		print();
		screen.findViewById(R.id.btn_register).performClick();
		// Registering finishes the screen and starts two more, which are shown in turn.
		Waits.until(screen::isFinishing);
		show(shadowOf(screen).getNextStartedActivity());
		show(shadowOf(screen).getNextStartedActivity());

		for (ActivityController<? extends Activity> c : started) {
			c.pause().stop().destroy();
		}
		show(launcher);
		screen.findViewById(R.id.textView).performClick();
		show(shadowOf(screen).getNextStartedActivity());
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Requires an intent with an explicit component, since the class is loaded by name from it.
	 */
	private void show(Intent intent) throws Exception {
		ActivityController<? extends Activity> c = Robolectric
				.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		started.add(c);
		screen = c.get();
		// The wait is measured in wall-clock time, giving background work on the screen time to
		// post its results before the texts are printed.
		long settled = System.currentTimeMillis() + 1500;
		Waits.until(() -> System.currentTimeMillis() > settled);
		print();
	}

	private void print() {
		List<String> texts = new ArrayList<String>();
		texts(screen.getWindow().getDecorView(), texts);
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + String.join(" | ", texts));
		// A toast is printed only when it differs from the last one printed, so a toast that stays
		// on screen is not shown again on later screens.
		if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
			toast = ShadowToast.getTextOfLatestToast();
			System.out.println("   (toast: " + toast + ")");
		}
	}

	private static void texts(View v, List<String> out) {
		// Skips hidden and gone views together with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty field shows its hint instead, so unfilled inputs still show up in the
			// output.
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (s != null && s.length() > 0) {
				out.add(s.toString());
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
