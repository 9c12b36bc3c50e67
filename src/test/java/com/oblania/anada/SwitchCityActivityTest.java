/*
 * Fills in the city screening form and checks what submitting stores and announces. The city comes
 * back as a result from the search activity, the age range from a wheel picker, and the tags from
 * an edit activity. The top bar's action saves a CityScreeningBean inside the stored SysConfigBean
 * and sends an update_city_screening broadcast.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvinia.utils.SharedPreferenceUtils;
import com.oblania.bean.CityScreeningBean;
import com.oblania.bean.SysConfigBean;
import com.oblania.constant.Constant;
import com.oblania.testing.TestUsers;
import com.view.pickerview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SwitchCityActivityTest {

	@Test
	public void storesTheChosenCityAndScreeningAndTellsTheHomePage() throws Exception {
		Map<String, Object> user = TestUsers.create("13700000751", "换城市的人");
		user.put("memberLevel", 2);
		TestUsers.signIn(user);
		SwitchCityActivity act = Robolectric.buildActivity(SwitchCityActivity.class).setup().get();
		act.findViewById(R.id.city).performClick();
		act.findViewById(R.id.city_search_layout).performClick();
		// receiveResult feeds the search screen's reply back through onActivityResult, as if 杭州
		// had been picked there.
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("city", "杭州"));
		assertEquals("杭州", ((TextView) act.findViewById(R.id.city_text)).getText().toString());
		act.findViewById(R.id.radioButton2).performClick();
		act.findViewById(R.id.toggleButton).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.advanced_function_layout).getVisibility());
		act.findViewById(R.id.age_layout).performClick();
		((WheelView) act.findViewById(R.id.options1)).setCurrentItem(3);
		act.findViewById(R.id.btnSubmit).performClick();
		act.findViewById(R.id.fetish_layout).performClick();
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("editType", SwitchCityActivity.EDIT_TYPE_LIANWU).putExtra("content", "丝袜|球鞋"));
		assertEquals("丝袜 球鞋", ((TextView) act.findViewById(R.id.lianwu)).getText().toString());

		// The child view with id 3 inside the top bar is the submit action, and clicking it saves
		// and finishes the activity.
		act.findViewById(R.id.switch_city_tbr).findViewById(3).performClick();
		assertTrue(act.isFinishing());
		CityScreeningBean stored = ((SysConfigBean) new SharedPreferenceUtils(act).getObject(Constant.Preference.SYSCONFIG)).getCityScreening();
		// Search mode 2 corresponds to radioButton2, which was clicked above.
		assertEquals(2, stored.getSearchMode());
		assertEquals("杭州", stored.getCityName());
		assertTrue(stored.isHasAvatar() && stored.isAdvancedOptions());
		assertEquals("丝袜|球鞋", stored.getLianwu());
		assertEquals("25|35岁", stored.getAge());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("update_city_screening", sent.get(sent.size() - 1).getAction());
	}
}
