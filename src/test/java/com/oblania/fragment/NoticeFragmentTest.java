/*
 * Checks the notice list reached from the main screen's notice menu item, using accounts and
 * relations written straight into the stub server's Store. Each test builds its follows, likes,
 * points or impressions first, then calls notices() to sign in and open the list, and reads rows
 * from the wrapped row adapter. The list loads asynchronously, so every check first waits for an
 * exact row count. Before a row is clicked, the started-activity queue is drained so the next
 * queued intent is the one the click produced.
 */
package com.oblania.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.anada.DynamicDetailActivity;
import com.oblania.anada.MainActivity;
import com.oblania.anada.OtherPeopleHomeActivity;
import com.oblania.adapter.NoticeAdapter;
import com.oblania.anada.R;
import com.oblania.bean.NoticeBean;
import com.oblania.testing.MainScreen;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class NoticeFragmentTest {

	/**
	 * Reads the shown text of the TextView with this id inside a row; the cast throws if the id
	 * names another kind of view.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Signs `me` in before the main screen starts, because MainScreen.start() builds the activity
	 * straight away. It then waits until the notice fragment singleton reports itself visible,
	 * since the menu click alone does not prove the switch has happened.
	 */
	private static MainActivity notices(Map<String, Object> me) {
		TestUsers.signIn(me);
		MainActivity main = MainScreen.start().get();
		main.findViewById(R.id.menu_item_notice).performClick();
		Waits.until(() -> NoticeFragment.getInstance().isVisible());
		return main;
	}

	@Test
	public void listsWhoFollowedAndLikedMeAndOpensTheLikedPost() throws Exception {
		Map<String, Object> me = TestUsers.create("13911000701", "小郑");
		Map<String, Object> fan = TestUsers.create("13911000702", "小冯");
		int post = (Integer) CircleTesting.post(me, "海边").get("id");
		// The three relations are written under the Store class monitor, so any reader that also
		// locks Store.class sees all of them or none.
		synchronized (Store.class) {
			Store.set(Store.follows, (Integer) fan.get("id"), (Integer) me.get("id"));
			Store.set(Store.likes, post, (Integer) fan.get("id"));
			Store.set(Store.likes, post, (Integer) me.get("id"));
		}
		MainActivity main = notices(me);
		ListView list = (ListView) NoticeFragment.getInstance().getView().findViewById(R.id.listView);
		// The ListView wraps its adapter with header and footer views, so the wrapped adapter is
		// used to make position 0 the first notice row.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Two rows are expected: one follow and one like. The like `me` gave to its own post adds
		// no row.
		Waits.until(() -> rows.getCount() == 2);
		assertEquals("小冯", text(rows.getView(0, null, list), R.id.user_name));
		assertEquals("关注了你", text(rows.getView(0, null, list), R.id.operation_content));
		View like = rows.getView(1, null, list);
		assertEquals("赞了你的动态", text(like, R.id.operation_content));

		// Empties the queue of started activities so that the read after the click returns only
		// the intent that click started.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		like.performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(post), detail.getStringArrayListExtra("newIds").get(0));
		((NoticeAdapter) rows).data.add(new NoticeBean.Notice());
		assertEquals("", text(rows.getView(2, like, list), R.id.operation_content));
	}

	@Test
	public void aLoadMoreWhileOneIsPendingSkipsNoPage() throws Exception {
		Map<String, Object> me = TestUsers.create("13911000705", "小郑"), fan = TestUsers.create("13911000706", "小冯");
		// Creates 45 liked posts, which is enough for three pages: 20 + 20 + 5.
		for (int i = 0; i < 45; i++) {
			Store.set(Store.likes, (Integer) Store.addPost((Integer) me.get("id"), new HashMap<String, Object>()).get("id"), (Integer) fan.get("id"));
		}
		notices(me);
		NoticeFragment notices = NoticeFragment.getInstance();
		ListAdapter rows = ((HeaderViewListAdapter) ((ListView) notices.getView().findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
		Waits.until(() -> rows.getCount() == 20);
		// The second call is made while the first page request is still pending. The count must
		// settle at exactly 40, so one page is added and none is skipped; a third page here would
		// push the count to 45.
		notices.onLoadMore();
		notices.onLoadMore();
		Waits.until(() -> rows.getCount() == 40);
		notices.onLoadMore();
		Waits.until(() -> rows.getCount() == 45);
	}

	@Test
	public void listsWhoGaveMePointsOrAnImpressionAndOpensTheirPage() throws Exception {
		Map<String, Object> me = TestUsers.create("13911000703", "小郑"), fan = TestUsers.create("13911000704", "小冯");
		Store.addScore((Integer) fan.get("id"), 22, 10);
		CircleTesting.post(me, "山顶");
		TestUsers.signIn(fan);
		Intent home = new Intent(RuntimeEnvironment.getApplication(), OtherPeopleHomeActivity.class).putExtra("userId", me.get("id") + "");
		OtherPeopleHomeActivity act = Robolectric.buildActivity(OtherPeopleHomeActivity.class, home).setup().get();
		// Lets the other person's home page run its posted startup work before its fragments are
		// searched.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		ListView posts = act.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DynamicFragment)
				.findFirst().get().getView().findViewById(R.id.list);
		Waits.until(() -> ((HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter().getCount() == 1);
		CircleTesting.row(posts, "山顶").findViewById(R.id.xin).performClick();
		CircleTesting.tapInDialog("+5积分");
		Waits.until(() -> "赠送积分成功".equals(ShadowToast.getTextOfLatestToast()));
		CircleTesting.tapText(act.findViewById(R.id.friend_impression_tagview), "添加印象");
		// Returns the tag the started tag-choosing screen would have produced, as if the user had
		// picked it.
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("tag", "阳光"));
		Waits.until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

		MainActivity main = notices(me);
		ListView list = (ListView) NoticeFragment.getInstance().getView().findViewById(R.id.listView);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Waits.until(() -> rows.getCount() == 2);
		assertEquals("赠送你5积分", text(rows.getView(0, null, list), R.id.operation_content));
		View impression = rows.getView(1, null, list);
		assertEquals("给你添加了印象", text(impression, R.id.operation_content));
		assertEquals("小冯", text(impression, R.id.user_name));
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		impression.performClick();
		// Clicking an impression row opens the giver's page, with the user id passed as a string
		// extra.
		assertEquals(fan.get("id") + "", shadowOf(main).getNextStartedActivity().getStringExtra("userId"));
	}
}
