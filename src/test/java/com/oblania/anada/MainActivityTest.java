/*
 * Tests the main screen's start-up with a signed-in user, the guide pages, the redirect for an
 * incomplete profile and the update dialog. `start` keeps the activity controller in `main`, so
 * that `destroy` can take the screen down after each test. Each test signs in a user created
 * through `TestUsers`, and server-side values are set in `Store` or `AccountApi` beforehand.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.oblania.fragment.NewHomeFragment;
import com.oblania.fragment.SettingFragment;
import com.oblania.testing.MainScreen;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.AccountApi;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Stays null in tests that never call `start`; `destroy` checks for that.
	 */
	private ActivityController<MainActivity> main;

	private MainActivity start() {
		main = MainScreen.start();
		return main.get();
	}

	@After
	public void destroy() {
		if (main != null) {
			// Pause, stop and destroy run in lifecycle order, so the activity releases what it set
			// up before the next test starts.
			main.pause().stop().destroy();
		}
	}

	@Test
	public void startsWithHomeRefreshesUserConnectsChatAndSwitchesFromTheMenu() throws Exception {
		Map<String, Object> u = TestUsers.create("13800005001", "小明");
		Map<String, Object> msg = new HashMap<String, Object>();
		msg.put("content", "欢迎");
		Store.sysMessages.put((Integer) u.get("id"), List.of(msg));
		TestUsers.signIn(u);
		// The name is changed on the server only after sign-in. Seeing "小明明" on screen proves that
		// the user was fetched again at start-up.
		u.put("name", "小明明");
		MainActivity act = start();

		Intent guide = shadowOf(act).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(NewHomeFragment.getInstance().isVisible());
		TextView name = (TextView) act.findViewById(R.id.user_name);
		String id = String.valueOf(u.get("id"));
		// The chat client must also hold this user's info before the test goes on.
		Waits.until(() -> "小明明".equals(name.getText().toString()) && RongIM.getInstance().getUserInfo(id) != null);
		assertEquals(id, JPushInterface.getAlias());
		act.toggle();
		TextView notice = (TextView) act.findViewById(R.id.menu_item_notice);
		// The single system message stored above produces the count "(1)" in the menu.
		Waits.until(() -> notice.getText().toString().equals("信息通知 (1)"));
		// With the default version there is no update dialog.
		assertNull(ShadowDialog.getLatestDialog());

		act.findViewById(R.id.menu_item_setting).performClick();
		Waits.until(() -> SettingFragment.getInstance().isVisible());
		// Switching pages hides the home fragment without removing it, and the menu brings it
		// back.
		assertTrue(NewHomeFragment.getInstance().isHidden());
		act.findViewById(R.id.menu_item_home).performClick();
		Waits.until(() -> NewHomeFragment.getInstance().isVisible());
	}

	@Test
	public void theGuideShowsTwoPagesThenCloses() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		View next = guide.findViewById(R.id.bt_next1), done = guide.findViewById(R.id.bt_next2);
		// The done button is off until the first page's next button is tapped.
		assertFalse(done.isEnabled());
		next.performClick();
		assertTrue(done.isEnabled());
		done.performClick();
		assertTrue(guide.isFinishing());
	}

	@Test
	public void incompleteProfileGoesToEditData() throws Exception {
		Map<String, Object> u = TestUsers.create("13800005002", "");
		TestUsers.signIn(u);
		MainActivity act = start();
		// A user with an empty name is sent straight to the edit-data screen.
		assertEquals(EditDataActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewerVersionShowsTheUpdateDialogAndDownloadsIt() throws Exception {
		TestUsers.signIn(TestUsers.create("13800005003", "小红"));
		// A higher version code on the server triggers the update dialog, which shows the version
		// name in its title.
		AccountApi.versionCode = 2;
		AccountApi.versionName = "2.0";
		try {
			start();
			Waits.until(() -> ShadowDialog.getLatestDialog() != null);
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals("发现新版本2.0", ((TextView) d.findViewById(R.id.title)).getText().toString());
			// In this dialog, `negative_button` starts the download. The progress dialog that
			// follows must reach 100%.
			d.findViewById(R.id.negative_button).performClick();
			TextView progress = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pr_text);
			Waits.until(() -> progress.getText().toString().equals("已下载 100%"));
		} finally {
			// These are static values on the server API, so they are reset even when the test
			// fails, keeping them from leaking into other tests.
			AccountApi.versionCode = 1;
			AccountApi.versionName = "1.0";
		}
	}
}
