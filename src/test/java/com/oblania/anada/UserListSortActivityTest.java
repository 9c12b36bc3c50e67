/*
 * Checks the list of people the user follows (mark 2), grouped by letter. follows signs in,
 * creates one followed user per name, opens the activity and returns its list. Rows sort by the
 * initial of the name, a catalog header heads each letter's first row, the SideBar jumps to a
 * letter, and unfollowing removes a row.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;
import com.oblania.view.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class UserListSortActivityTest {

	private static ListView follows(Map<String, Object> me, String... names) throws Exception {
		TestUsers.signIn(me);
		int i = 0;
		for (String name : names) {
			// Each phone number is the owner's number with a running index appended, so every
			// created user is distinct.
			Map<String, Object> u = TestUsers.create(me.get("tel") + "" + i++, name);
			Store.set(Store.follows, (Integer) me.get("id"), (Integer) u.get("id"));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserListSortActivity.class)
				.putExtra("title", "我喜欢的人").putExtra("mark", 2);
		UserListSortActivity act = Robolectric.buildActivity(UserListSortActivity.class, intent).setup().get();
		ListView list = (ListView) act.findViewById(R.id.listView);
		Waits.until(() -> list.getAdapter() != null);
		return list;
	}

	private static String row(ListView list, int i, int id) {
		View v = list.getAdapter().getView(i, null, list).findViewById(id);
		// A hidden view reads as "-", so the expected string shows where a row has no catalog
		// header.
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "-";
	}

	@Test
	public void followsAreGroupedTheSideBarJumpsAndUnfollowingRemovesOne() throws Exception {
		Map<String, Object> me = TestUsers.create("13810010100", "我");
		ListView list = follows(me, "王五", "李四", "阿明");
		// The rows come out as 阿明, 李四, 王五, by the initials A, L and W rather than in creation
		// order.
		assertEquals("阿明 李四 王五", row(list, 0, R.id.user_name) + " " + row(list, 1, R.id.user_name) + " " + row(list, 2, R.id.user_name));

		SideBar bar = (SideBar) list.getRootView().findViewById(R.id.sidrbar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		long t = SystemClock.uptimeMillis();
		// A touch 5/6 of the way down the bar lands on a late letter, and the test expects the
		// list to select row 2, 王五.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 5 / 6f, 0));
		assertEquals(2, list.getSelectedItemPosition());

		list.getAdapter().getView(1, null, list).findViewById(R.id.wash_in_vain).performClick();
		Waits.until(() -> list.getAdapter().getCount() == 2);
		assertEquals("王五", row(list, 1, R.id.user_name));
		// Unfollowing 李四 leaves 王五 in row 1 and two users in the Store's follow set.
		assertEquals(2, Store.follows.get(me.get("id")).size());
	}

	@Test
	public void eachLetterHeadsItsFirstRowAndOthersGoUnderHashLast() throws Exception {
		// Five names give four rows: the empty name gets none.
		ListView list = follows(TestUsers.create("13810010200", "我"), "赵六", "3号", "", "Bob", "张三");
		ListAdapter a = list.getAdapter();
		assertEquals(4, a.getCount());
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			rows.append(row(list, i, R.id.catalog)).append(row(list, i, R.id.user_name)).append(' ');
		}
		// Bob heads B. 张三 and 赵六 share Z, so only the first of them gets a header. 3号 starts with
		// no letter and goes under # after all the letters.
		assertEquals("BBob Z张三 -赵六 #3号 ", rows.toString());
	}
}
