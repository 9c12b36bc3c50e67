/*
 * Tests the login screen's two paths: signing in with phone and password, and signing up with a
 * picture captcha and an SMS code. `set` fills a field, and `clickAndWaitForToast` taps a view and
 * blocks until the given toast appears, so each refusal is checked before the next input. Both
 * successful paths must finish the screen and start `MainActivity`.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.oblania.app.JobnewApplication;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import stubserver.AccountApi;
import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private static void set(LoginActivity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	private static void clickAndWaitForToast(LoginActivity act, int id, String toast) {
		act.findViewById(id).performClick();
		Waits.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logInRefusesEmptyAndWrongThenStoresTheUserForTheNextStart() throws Exception {
		Map<String, Object> u = TestUsers.create("13800005021", "登录者");
		LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The form is checked in order: an empty phone is reported first, then an empty password,
		// then a wrong password.
		clickAndWaitForToast(act, R.id.btn_submit, "请输入手机号!");
		set(act, R.id.et_user_name, "13800005021");
		clickAndWaitForToast(act, R.id.btn_submit, "请输入密码!");
		set(act, R.id.et_password, "654321");
		clickAndWaitForToast(act, R.id.btn_submit, "手机号或密码错误");
		// After the refusals no screen has been started.
		assertNull(shadowOf(act).getNextStartedActivity());

		set(act, R.id.et_password, "123456");
		act.findViewById(R.id.btn_submit).performClick();
		Waits.until(act::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		JobnewApplication app = (JobnewApplication) RuntimeEnvironment.getApplication();
		app.info = null;
		// Clearing `info` and running `onCreate` again mimics a restart. The user and session must
		// come back from what login saved, and the server must still map that session key to the
		// same user id.
		app.onCreate();
		assertEquals(u.get("id"), app.info.getUserInfo().getId());
		assertEquals(u.get("id"), Store.sessions.get(app.info.getSessionKey()));
	}

	@Test
	public void signUpNeedsThePictureCodeAndTheSmsCode() throws Exception {
		String tel = "13800005031";
		LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
		StubServer server = StubServer.start();
		// The live route map is read by reflection, so the original captcha handler can be put
		// back afterwards.
		Map<String, StubServer.Handler> routes = ReflectionHelpers.getField(server, "routes");
		StubServer.Handler captchaRoute = routes.get(StubServer.APP + "/new/api/picturecaptcha");
		try {
			// While the captcha route returns not-found, opening sign-up leaves the captcha info
			// text tappable for a retry. The `finally` restores the real route, so a failure here
			// cannot leave the server broken.
			server.on(StubServer.APP, "/new/api/picturecaptcha", c -> StubServer.Reply.notFound());
			act.findViewById(R.id.register_btn).performClick();
			Waits.until(act.findViewById(R.id.tv_image_verification_code_info)::isEnabled);
		} finally {
			server.on(StubServer.APP, "/new/api/picturecaptcha", captchaRoute);
		}
		act.findViewById(R.id.tv_image_verification_code_info).performClick();
		View refresh = act.findViewById(R.id.ib_image_verification_code);
		Waits.until(() -> refresh.getVisibility() == View.VISIBLE);
		// `reduce((a, b) -> b)` keeps the last captcha in the map's iteration order, which is
		// taken as the one just issued.
		String captcha = AccountApi.captchas.values().stream().reduce((a, b) -> b).get();
		set(act, R.id.et_phone, tel);
		set(act, R.id.et_image_verification_code, "0000");
		// A wrong picture code blocks sending the SMS; the correct one lets it through.
		clickAndWaitForToast(act, R.id.tv_send_code, "验证码错误，请重试！");
		set(act, R.id.et_image_verification_code, captcha);
		clickAndWaitForToast(act, R.id.tv_send_code, "获取验证码成功");

		set(act, R.id.et_verification_code, "000000");
		set(act, R.id.et_pws, "abcdef");
		set(act, R.id.et_confirm_password, "abcdef");
		clickAndWaitForToast(act, R.id.btn_register, "注册失败，请重试");
		// The failed attempt created no user for this phone.
		assertNull(Store.userByTel(tel));
		set(act, R.id.et_verification_code, Store.smsCodes.get(tel));
		act.findViewById(R.id.btn_register).performClick();
		Waits.until(act::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		// The new account keeps the password typed at sign-up.
		assertEquals("abcdef", Store.userByTel(tel).get("password"));
	}
}
