package com.oblania.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.anada.DynamicDetailActivity;
import com.oblania.anada.MainActivity;
import com.oblania.anada.R;
import com.oblania.testing.MainScreen;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class NoticeFragmentTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsWhoFollowedAndLikedMeAndOpensTheLikedPost() throws Exception {
		Map<String, Object> me = TestUsers.create("13911000701", "小郑");
		Map<String, Object> fan = TestUsers.create("13911000702", "小冯");
		int post = (Integer) CircleTesting.post(me, "海边").get("id");
		synchronized (Store.class) {
			Store.set(Store.follows, (Integer) fan.get("id"), (Integer) me.get("id"));
			Store.set(Store.likes, post, (Integer) fan.get("id"));
			Store.set(Store.likes, post, (Integer) me.get("id"));
		}
		TestUsers.signIn(me);
		MainActivity main = MainScreen.start().get();
		main.findViewById(R.id.menu_item_notice).performClick();
		Waits.until(() -> NoticeFragment.getInstance().isVisible());
		ListView list = (ListView) NoticeFragment.getInstance().getView().findViewById(R.id.listView);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Waits.until(() -> rows.getCount() == 2);
		assertEquals("小冯", text(rows.getView(0, null, list), R.id.user_name));
		assertEquals("关注了你", text(rows.getView(0, null, list), R.id.operation_content));
		View like = rows.getView(1, null, list);
		assertEquals("赞了你的动态", text(like, R.id.operation_content));

		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		like.performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(post), detail.getStringArrayListExtra("newIds").get(0));
	}
}
