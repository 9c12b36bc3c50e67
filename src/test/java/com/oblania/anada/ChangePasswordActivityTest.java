/*
 * Exercises the password change screen. A correct change updates the stub user's password and
 * closes both the change screen and the main screen. It also shows a success toast, clears the
 * signed-in info from the application, and starts the login screen. A wrong old password, a
 * mismatched repeat and an old password the server rejects are all refused, and in each case the
 * stored password stays as it was.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.oblania.app.JobnewApplication;
import com.oblania.testing.MainScreen;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

	/**
	 * Opens a new change screen for each attempt, fills the old, new and repeated password, taps
	 * submit and returns without waiting, so callers decide what to wait for.
	 */
	private static ChangePasswordActivity submit(String old, String password, String repeat) {
		ChangePasswordActivity act = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		((EditText) act.findViewById(R.id.et_password)).setText(old);
		((EditText) act.findViewById(R.id.et_new_password)).setText(password);
		((EditText) act.findViewById(R.id.et_confirm_password)).setText(repeat);
		act.findViewById(R.id.btn_submit).performClick();
		return act;
	}

	@Test
	public void newPasswordIsSetTheMainScreenClosesAndUserLogsInAgain() throws Exception {
		Map<String, Object> user = TestUsers.create("13900600011", "改密");
		TestUsers.signIn(user);
		// The main screen is started first so the test can see it being closed after a successful
		// change.
		MainActivity main = MainScreen.start().get();
		ChangePasswordActivity act = submit("123456", "abcdef", "abcdef");
		Waits.until(() -> act.isFinishing() && main.isFinishing());
		assertEquals("abcdef", user.get("password"));
		assertEquals("密码修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
		// The application's user info is cleared, so the user is signed out.
		assertNull(((JobnewApplication) RuntimeEnvironment.getApplication()).info);
		assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongOldAndMismatchedRepeatAreRefused() throws Exception {
		Map<String, Object> user = TestUsers.create("13900600012", "改密");
		TestUsers.signIn(user);
		// This attempt is refused with no waiting, so the check happens on the screen itself,
		// before any request is sent.
		ChangePasswordActivity act = submit("12345", "abcdef", "abcdef");
		assertEquals("请输入正确的旧密码!", ShadowToast.getTextOfLatestToast());
		act = submit("123456", "abcdef", "abcdeg");
		assertEquals("新密码不一致!", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		// This old password passes the screen's own check and is rejected by the server, so the
		// toast has to be waited for.
		ChangePasswordActivity wrongOld = submit("654321", "abcdef", "abcdef");
		Waits.until(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(wrongOld.isFinishing());
		assertEquals("123456", user.get("password"));
	}
}
