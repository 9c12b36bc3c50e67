/*
 * Opens the settings page from the main screen's menu before each test and checks what its items
 * do: which screens they start, clearing the cache, and logging out. The @Before hook signs in a
 * new user each time, idles the main looper and empties the queue of started activities. Because
 * of that, open() and started() return only intents started by the test itself.
 */
package com.oblania.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixvinia.utils.CacheUtils;
import com.ixvinia.utils.SharedPreferenceUtils;
import com.oblania.anada.ChangePasswordActivity;
import com.oblania.anada.CommentsAndSuggestionsActivity;
import com.oblania.anada.GuideActivity;
import com.oblania.anada.LoginActivity;
import com.oblania.anada.MainActivity;
import com.oblania.anada.NoticeActivity;
import com.oblania.anada.PrivacySettingsActivity;
import com.oblania.anada.R;
import com.oblania.anada.SplashActivity;
import com.oblania.anada.WebViewContentActivity;
import com.oblania.app.JobnewApplication;
import com.oblania.constant.Constant;
import com.oblania.testing.MainScreen;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
	private static int users;
	private final JobnewApplication app = (JobnewApplication) RuntimeEnvironment.getApplication();
	private MainActivity main;

	@Before
	public void openSettingsFromTheMenu() throws Exception {
		TestUsers.signIn(TestUsers.create("1390060010" + users++, "设置"));
		main = MainScreen.start().get();
		main.findViewById(R.id.menu_item_setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Discards intents started while the main screen opened, so later reads see only intents
		// the test caused.
		while (started() != null) {
		}
	}

	private Intent started() {
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Clicks a settings item and returns the next queued intent. It is null if the click started
	 * nothing.
	 */
	private Intent open(int item) {
		main.findViewById(item).performClick();
		return started();
	}

	@Test
	public void eachItemOpensItsScreen() {
		assertEquals(ChangePasswordActivity.class.getName(), open(R.id.change_password_layout).getComponent().getClassName());
		assertEquals(PrivacySettingsActivity.class.getName(), open(R.id.action_settings_layout).getComponent().getClassName());
		assertEquals(NoticeActivity.class.getName(), open(R.id.notice_layout).getComponent().getClassName());
		assertEquals(CommentsAndSuggestionsActivity.class.getName(), open(R.id.comments_and_suggestions_layout).getComponent().getClassName());
		Intent contact = open(R.id.contact_us_layout);
		assertEquals(WebViewContentActivity.class.getName(), contact.getComponent().getClassName());
		assertEquals(1, contact.getIntExtra("tag", 0));
		// About uses the same web screen as contact, told apart only by the tag extra: 1 for
		// contact, 2 for about.
		assertEquals(2, open(R.id.about_layout).getIntExtra("tag", 0));
	}

	@Test
	public void guideRunsAgainFromSettings() {
		Intent guide = open(R.id.novice_navigation_layout);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity act = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		act.findViewById(R.id.bt_next1).performClick();
		// The first step disables its own button once clicked, and the second step's button
		// finishes the guide.
		assertFalse(act.findViewById(R.id.bt_next1).isEnabled());
		act.findViewById(R.id.bt_next2).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void clearCacheEmptiesTheCaches() throws Exception {
		CacheUtils.getInstance().putCache("key", "cached answer");
		// A file created in the app cache directory checks that clearing the cache also removes
		// files on disk, not only CacheUtils entries.
		File image = new File(app.getCacheDir(), "image");
		assertTrue(image.createNewFile());
		main.findViewById(R.id.clear_cache_layout).performClick();
		assertEquals("0B", ((TextView) main.findViewById(R.id.cacheSize)).getText().toString());
		assertNull(CacheUtils.getInstance().loadCache("key"));
		assertFalse(image.exists());
	}

	@Test
	public void logOutForgetsTheUserUntilTheNextLogIn() {
		// Waits until the session key and the chat token differ before logging out, so the sign-in
		// work has moved past that state.
		Waits.until(() -> !app.info.getSessionKey().equals(app.info.getRongIMToken()));
		main.findViewById(R.id.exit_login_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出当前账号?", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
		dialog.findViewById(R.id.finished_select).performClick();
		// Confirming clears the in-memory user info and the stored preference, closes the main
		// screen and starts the log-in screen.
		assertNull(app.info);
		assertNull(new SharedPreferenceUtils(app).getObject(Constant.Preference.INFO));
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		// A fresh splash screen, with nothing stored, must lead to the log-in screen as well.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.textView).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
