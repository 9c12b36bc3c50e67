package com.oblania.testing;

import com.oblania.anada.MainActivity;
import com.oblania.fragment.CircleFragment;
import com.oblania.fragment.MeFragment;
import com.oblania.fragment.MessageFragment;
import com.oblania.fragment.NewHomeFragment;
import com.oblania.fragment.NoticeFragment;
import com.oblania.fragment.PictureFragment;
import com.oblania.fragment.SettingFragment;

import io.rong.imkit.RongIM;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** MainActivity keeps its fragments as static singletons, and the chat SDK the last user-info provider, which outlive a test: each test starts it with fresh ones. */
public final class MainScreen {
	private MainScreen() {
	}

	public static ActivityController<MainActivity> start() {
		NewHomeFragment.release();
		PictureFragment.release();
		CircleFragment.release();
		MessageFragment.release();
		NoticeFragment.release();
		SettingFragment.release();
		MeFragment.release();
		RongIM.setUserInfoProvider(null, false);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}
}
