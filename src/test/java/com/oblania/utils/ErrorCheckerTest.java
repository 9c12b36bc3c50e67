/*
 * Checks ErrorChecker.success on parsed responses. It is true only when error is false, and a null
 * response counts as failure. The error message is toasted only when the third argument is true.
 * An "invalid access!" message opens a dialog whose OK button clears the saved log-in and starts
 * LoginActivity.
 */
package com.oblania.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.oblania.anada.LoginActivity;
import com.oblania.anada.R;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.UserBean;
import com.oblania.parser.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErrorCheckerTest {
	/**
	 * Each test gets a fresh bare activity, which serves as the context for toasts and dialogs.
	 */
	private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void successOnlyWithoutErrorAndTheMessageOnlyWhenAsked() {
		assertTrue(ErrorChecker.success(act, Response.parse("{\"error\":false}")));
		assertFalse(ErrorChecker.success(act, null, true));
		assertFalse(ErrorChecker.success(act, Response.parse("{\"error\":true,\"message\":\"出错了\"}")));
		// Neither the null response nor the two-argument failure has toasted anything so far.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(ErrorChecker.success(act, Response.parse("{\"error\":true,\"message\":\"出错了\"}"), true));
		assertEquals("出错了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anExpiredLogInLogsOutAfterTheDialog() {
		JobnewApplication app = (JobnewApplication) act.getApplication();
		// A log-in is saved first, so that info being null after the dialog shows it was cleared.
		app.saveData(new UserBean());
		assertFalse(ErrorChecker.success(act, Response.parse("{\"error\":true,\"message\":\"invalid access!\"}")));
		// The log-out is checked only after the dialog's OK button is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertNull(app.info);
		assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
