/*
 * Checks that a SysConfigBean saved under the system-config preference key by one
 * SharedPreferenceUtils instance is read back, with its password-lock flag and password, by a
 * second instance built on the same Robolectric application context.
 */
package com.ixvinia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oblania.bean.SysConfigBean;
import com.oblania.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceUtilsTest {

	@Test
	public void objectStoredIsReadBackByAnotherInstance() {
		Context ctx = RuntimeEnvironment.getApplication();
		SysConfigBean config = new SysConfigBean();
		config.getPasswordLock().setUnlock(true);
		config.getPasswordLock().setPassword("14789");
		new SharedPreferenceUtils(ctx).set(Constant.Preference.SYSCONFIG, config);

		// A fresh instance is used so the values must come from the stored preferences, not from
		// anything the writing instance holds.
		SysConfigBean back = (SysConfigBean) new SharedPreferenceUtils(ctx)
				.getObject(Constant.Preference.SYSCONFIG);
		assertTrue(back.getPasswordLock().getUnlock());
		assertEquals("14789", back.getPasswordLock().getPassword());
	}
}
