/*
 * Checks the push-notice toggle. It starts checked, and one click stops push through the push API
 * and stores pushNotice false in the saved system config. A freshly opened screen then reads back
 * unchecked. A second click resumes push, and the next open shows the toggle checked again.
 */
package com.oblania.anada;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.ixvinia.utils.SharedPreferenceUtils;
import com.oblania.bean.SysConfigBean;
import com.oblania.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

	/**
	 * Builds a new activity on every call, so the checked state has to come from the stored config
	 * and not from an earlier instance.
	 */
	private static ToggleButton open() {
		return (ToggleButton) Robolectric.buildActivity(NoticeActivity.class).setup().get().findViewById(R.id.toggleButton);
	}

	@Test
	public void toggleStopsAndResumesPushAndIsStored() {
		ToggleButton toggle = open();
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertTrue(JPushInterface.isPushStopped(null));
		SysConfigBean stored = (SysConfigBean) new SharedPreferenceUtils(RuntimeEnvironment.getApplication())
				.getObject(Constant.Preference.SYSCONFIG);
		assertFalse(stored.getPushNotice());
		toggle = open();
		assertFalse(toggle.isChecked());
		toggle.performClick();
		assertFalse(JPushInterface.isPushStopped(null));
		assertTrue(open().isChecked());
	}
}
