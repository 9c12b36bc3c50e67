/*
 * Covers the two-page password reset: page one sends an SMS code for a phone number, and page two
 * takes that code and a new password. `stepOne` runs page one until it finishes and opens page two
 * from the intent it started. `submit` fills page two and calls its handler directly. `logsIn`
 * calls the server's login URL to prove which password is now valid.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.oblania.constant.Constant;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

	private static ForgetPasswordTwoActivity stepOne(String tel) {
		ForgetPasswordOneActivity one = Robolectric.buildActivity(ForgetPasswordOneActivity.class).setup().get();
		((EditText) one.findViewById(R.id.et_tel)).setText(tel);
		// The click handler is called directly with a null view. The page finishes only once the
		// code has been sent.
		one.onGetCode(null);
		Waits.until(one::isFinishing);
		Intent next = shadowOf(one).getNextStartedActivity();
		return Robolectric.buildActivity(ForgetPasswordTwoActivity.class, next).setup().get();
	}

	private static void submit(ForgetPasswordTwoActivity two, String code, String password) {
		((EditText) two.findViewById(R.id.code)).setText(code);
		((EditText) two.findViewById(R.id.et_password)).setText(password);
		two.onSubmit(null);
	}

	private static boolean logsIn(String tel, String password) throws Exception {
		try (InputStream in = new URL(Constant.Url.BASE_URL + "Index/login?tel=" + tel + "&password=" + password).openStream()) {
			// Login counts as successful only if the reply body contains `"error":false`.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"error\":false");
		}
	}

	@Test
	public void codeSentToThePhoneResetsThePassword() throws Exception {
		TestUsers.create("13900600001", "忘记密码");
		ForgetPasswordTwoActivity two = stepOne("13900600001");
		// The code the server stored for this phone is read from `Store`, which is the same code
		// the user would have received.
		submit(two, Store.smsCodes.get("13900600001"), "newpass1");
		Waits.until(two::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(logsIn("13900600001", "newpass1"));
		// The old password, the "123456" that new test users get, must no longer work.
		assertFalse(logsIn("13900600001", "123456"));
	}

	@Test
	public void unknownPhoneAndWrongCodeAreRefused() throws Exception {
		Map<String, Object> user = TestUsers.create("13900600002", "错码");
		ForgetPasswordOneActivity one = Robolectric.buildActivity(ForgetPasswordOneActivity.class).setup().get();
		((EditText) one.findViewById(R.id.et_tel)).setText("13900600099");
		one.onGetCode(null);
		Waits.until(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(one.isFinishing());
		// No code is stored for an unregistered number, so nothing was sent.
		assertNull(Store.smsCodes.get("13900600099"));

		ForgetPasswordTwoActivity two = stepOne("13900600002");
		String code = Store.smsCodes.get("13900600002");
		// The wrong code is chosen to differ from the real one in every case. If the stored code
		// happens to be 000000, 111111 is used instead.
		submit(two, code.equals("000000") ? "111111" : "000000", "newpass2");
		Waits.until(() -> "验证码错误!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(two.isFinishing());
		assertEquals("123456", user.get("password"));
	}
}
