/*
 * Tests the city picker. CharacterParser turns Chinese into pinyin, and PinyinComparator orders
 * models by sort letter with "#" last. SortCityActivity shows its list sorted and filters it by
 * typed pinyin. Tapping a city finishes the activity with that city as its result.
 */
package com.oblania.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.oblania.anada.R;
import com.oblania.bean.UserInfo;
import com.oblania.bean.UserSortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SortCityActivityTest {

	@Test
	public void pinyinSortsByLetterThenPinyinWithHashLast() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("beijing", parser.getSelling("北京"));
		// Characters that are not Chinese pass through with their case kept, and null gives an
		// empty string.
		assertEquals("3haoZoe", parser.getSelling("3号Zoe"));
		assertEquals("", parser.getSelling(null));

		List<UserSortModel> list = new ArrayList<UserSortModel>();
		for (String[] s : new String[][] { { "#", "3号" }, { "Z", "张三" }, { "B", "北方" }, { "B", "白云" } }) {
			UserInfo info = new UserInfo();
			info.setName(s[1]);
			UserSortModel model = new UserSortModel();
			model.setInfo(info);
			model.setSortLetters(s[0]);
			list.add(model);
		}
		// Both "B" names share a letter, so pinyin decides: baiyun comes before beifang, and 白云
		// goes first. "#" sorts after "Z".
		Collections.sort(list, new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (UserSortModel m : list) {
			order.append(m.getInfo().getName()).append(' ');
		}
		assertEquals("白云 北方 张三 3号 ", order.toString());
	}

	@Test
	public void listIsSortedFilteredAndReturnsTheTappedCity() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SortCityActivity.class);
		SortCityActivity act = Robolectric.buildActivity(SortCityActivity.class, intent).setup().get();
		ListView list = (ListView) act.findViewById(R.id.country_lvcountry);
		// Each item is a String array whose second entry is the city name, and 鞍山 comes first
		// after sorting.
		assertEquals("鞍山", ((String[]) list.getAdapter().getItem(0))[1]);

		((ClearEditText) act.findViewById(R.id.filter_edit)).setText("hang");
		// Runs queued main-thread work before the filtered list is read.
		ShadowLooper.idleMainLooper();
		// Typing "hang" leaves one city, the 杭州 checked below.
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);

		// Tapping the one row finishes the activity with RESULT_OK and the city under the "city"
		// extra.
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals("杭州", shadowOf(act).getResultIntent().getStringExtra("city"));
	}
}
