/*
 * Runs user search end to end against the stub server's Store. A blank query is rejected with a
 * toast. A partial name finds one user, whose row shows the name and photo count, and tapping that
 * row opens OtherPeopleHomeActivity. Searching by the signed-in user's own id leads to
 * MyHomePageActivity instead.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void findsUsersByNameOrIdAndOpensTheirHome() throws Exception {
		Map<String, Object> me = TestUsers.create("13700000741", "搜索者");
		TestUsers.signIn(me);
		Map<String, Object> other = TestUsers.create("13700000742", "被搜的小明");
		// One post with an empty map gives the searched user a photo count of 1, checked below as
		// "1张照片".
		Store.addPost((Integer) other.get("id"), new HashMap<String, Object>());
		SearchActivity act = Robolectric.buildActivity(SearchActivity.class).setup().get();
		TextView search = (TextView) act.findViewById(R.id.search);
		ListView list = (ListView) act.findViewById(R.id.listView);

		// Whitespace alone is treated as an empty query and produces the prompt toast.
		search.setText("  ");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索用户名称!", ShadowToast.getTextOfLatestToast());

		search.setText("被搜的小");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Results arrive asynchronously, so the test polls until the adapter holds exactly the one
		// match.
		Waits.until(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("被搜的小明", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
		assertEquals("1张照片", ((TextView) row.findViewById(R.id.picNum)).getText().toString());
		row.performClick();
		Intent home = shadowOf(act).getNextStartedActivity();
		assertEquals(OtherPeopleHomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(other.get("id") + "", home.getStringExtra("userId"));

		// Searching by numeric id: the match here is the signed-in user, whose row opens a
		// different home screen.
		search.setText(me.get("id") + "");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The wait also checks the name, because the adapter still holds the previous one-row
		// result until the new response replaces it.
		Waits.until(() -> list.getAdapter().getCount() == 1 && ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.user_name)).getText().toString().equals("搜索者"));
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(MyHomePageActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
