/*
 * Drives the circle feed inside MainActivity against the stub Store. openCircle signs in, opens
 * the circle tab and waits for the first refresh, then returns the DynamicAdapter, whose data list
 * the tests read directly. The tests cover which posts show and each row action, the empty state,
 * paging and the UPDATE_DYNAMIC_LIST variants, and comment screens opened from another user's home
 * page.
 */
package com.oblania.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.adapter.DynamicAdapter;
import com.oblania.anada.CircleOfFriendsDetailsActivity;
import com.oblania.anada.DynamicDetailActivity;
import com.oblania.anada.MainActivity;
import com.oblania.anada.OtherPeopleHomeActivity;
import com.oblania.anada.R;
import com.oblania.bean.Friend;
import com.oblania.testing.MainScreen;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CircleFragmentTest {
	/**
	 * openCircle sets main and list, and row and the later checks rely on them, so each test calls
	 * openCircle first.
	 */
	private MainActivity main;
	private ListView list;

	private DynamicAdapter openCircle(Map<String, Object> me) {
		TestUsers.signIn(me);
		main = MainScreen.start().get();
		main.findViewById(R.id.menu_item_circle).performClick();
		ShadowLooper.idleMainLooper();
		list = CircleFragment.getInstance().getView().findViewById(R.id.list);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		TextView refreshing = adapter.getView(0, null, list).findViewById(R.id.head_tipsTextView);
		// The header's tips text returns to "下拉刷新" when the first refresh ends, so the adapter is
		// filled before it is returned.
		Waits.until(() -> refreshing.getText().toString().equals("下拉刷新"));
		return (DynamicAdapter) adapter.getWrappedAdapter();
	}

	private View row(String content) {
		return CircleTesting.row(list, content);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void waitToast(String text) {
		Waits.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void feedShowsOwnAndFollowedPostsAndEachItemActs() throws Exception {
		Map<String, Object> me = TestUsers.create("19908080041", "小明");
		Map<String, Object> friend = TestUsers.create("19908080042", "阿强");
		Store.set(Store.follows, (Integer) me.get("id"), (Integer) friend.get("id"));
		CircleTesting.post(me, "我的动态");
		CircleTesting.post(TestUsers.create("19908080043", "路人"), "陌生人的动态");
		Map<String, Object> post = CircleTesting.post(friend, "朋友的动态");
		// auth "2" hides this friend post. The stranger is not followed, so the feed shows two
		// posts: the friend's public one and mine.
		CircleTesting.post(friend, "仅自己可见").put("auth", "2");
		// Three points covers the +1 gift but not the +5 one, which drives the two outcomes below.
		me.put("score", 3);
		DynamicAdapter adapter = openCircle(me);
		Waits.until(() -> adapter.getCount() == 2);
		assertEquals("朋友的动态", adapter.data.get(0).getContent());
		assertEquals("我的动态", adapter.data.get(1).getContent());
		// The report button is hidden on the user's own post.
		assertEquals(View.GONE, row("我的动态").findViewById(R.id.report).getVisibility());
		ImageView picture = row("我的动态").findViewById(R.id.img);
		Waits.until(() -> picture.getDrawable() != null);

		row("朋友的动态").findViewById(R.id.dianzan_layout).performClick();
		Waits.until(() -> text(row("朋友的动态"), R.id.likeTimes).equals("1"));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		row("朋友的动态").findViewById(R.id.collection_layout).performClick();
		Waits.until(() -> text(row("朋友的动态"), R.id.favorite).equals("1"));
		// A second tap undoes the collect, so favorite is back to 0 on screen and in the Store's
		// post map.
		row("朋友的动态").findViewById(R.id.collection_layout).performClick();
		waitToast("取消收藏成功");
		assertEquals("0", text(row("朋友的动态"), R.id.favorite));
		assertEquals(0, post.get("favorite"));
		assertEquals(1, post.get("likeTimes"));

		// Reporting twice: the first report succeeds and the second gets the already-reported
		// toast.
		for (String result : new String[] { "举报成功", "您已经举报过该动态" }) {
			row("朋友的动态").findViewById(R.id.report).performClick();
			CircleTesting.tapInDialog("举报该用户");
			waitToast(result);
		}
		row("朋友的动态").findViewById(R.id.xin).performClick();
		CircleTesting.tapInDialog("+5积分");
		assertEquals("当前积分不足!", ShadowToast.getTextOfLatestToast());
		row("朋友的动态").findViewById(R.id.xin).performClick();
		CircleTesting.tapInDialog("+1积分");
		waitToast("赠送积分成功");
		assertEquals(1, friend.get("score"));

		// Clearing earlier starts makes each getNextStartedActivity below return the intent from
		// the tap just made.
		shadowOf(main).clearNextStartedActivities();
		CircleTesting.tapText(row("朋友的动态"), "北京市朝阳区");
		assertEquals("北京市朝阳区", shadowOf(main).getNextStartedActivity().getStringExtra("address"));
		row("朋友的动态").findViewById(R.id.evaluate_layout).performClick();
		assertEquals(CircleOfFriendsDetailsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		CircleTesting.tapText(row("朋友的动态"), "朋友的动态");
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(0, detail.getIntExtra("index", -1));

		Friend noPicture = new Friend();
		noPicture.setType(1);
		adapter.data.add(noPicture);
		// A post without a picture, bound into a reused row that showed one, must clear the image.
		assertNull(((ImageView) adapter.getView(2, row("我的动态"), list).findViewById(R.id.img)).getDrawable());
	}

	@Test
	public void emptyFeedShowsTheEmptyViewThenPagesAndFollowsBroadcasts() throws Exception {
		Map<String, Object> me = TestUsers.create("19908080044", "小明");
		DynamicAdapter adapter = openCircle(me);
		View empty = ((View) list.getParent()).findViewById(R.id.empty_tips);
		assertTrue(empty.isShown());
		for (int i = 1; i <= 11; i++) {
			CircleTesting.post(me, "动态" + i);
		}
		empty.performClick();
		// Eleven posts but ten per page, newest first, so 动态11 leads and 动态1 comes with the next
		// page.
		Waits.until(() -> adapter.getCount() == 10);
		assertEquals("动态11", adapter.data.get(0).getContent());
		CircleFragment.getInstance().onLoadMore();
		Waits.until(() -> adapter.getCount() == 11);
		assertEquals("动态1", adapter.data.get(10).getContent());

		Friend changed = new Friend();
		changed.setContent("改过的动态");
		changed.setId(adapter.data.get(1).getId());
		// With fromNet false and a data extra, the post with the matching id is replaced in place.
		main.sendBroadcast(new Intent("UPDATE_DYNAMIC_LIST").putExtra("fromNet", false).putExtra("id", changed.getId()).putExtra("data", changed));
		ShadowLooper.idleMainLooper();
		assertEquals("改过的动态", adapter.data.get(1).getContent());
		// The same broadcast without data removes that post, taking the count from 11 to 10.
		main.sendBroadcast(new Intent("UPDATE_DYNAMIC_LIST").putExtra("fromNet", false).putExtra("id", changed.getId()));
		ShadowLooper.idleMainLooper();
		assertEquals(10, adapter.getCount());
		CircleTesting.post(me, "新发布的动态");
		// With no extras the broadcast refetches the first page: ten posts, the new one on top,
		// and the empty view hidden.
		main.sendBroadcast(new Intent("UPDATE_DYNAMIC_LIST"));
		Waits.until(() -> "新发布的动态".equals(adapter.data.get(0).getContent()));
		assertEquals(10, adapter.getCount());
		assertTrue(!empty.isShown());
	}

	@Test
	public void commentsOpenedFromAHomePageLeaveTheCircleRowsAlone() throws Exception {
		Map<String, Object> me = TestUsers.create("19908080045", "小明"), amei = TestUsers.create("19908080046", "阿美");
		CircleTesting.post(me, "我的晨跑");
		CircleTesting.post(me, "我的午饭");
		CircleTesting.post(amei, "阿美的街拍");
		DynamicAdapter adapter = openCircle(me);
		Waits.until(() -> adapter.getCount() == 2);
		Intent home = new Intent(main, OtherPeopleHomeActivity.class).putExtra("userId", amei.get("id") + "");
		OtherPeopleHomeActivity act = Robolectric.buildActivity(OtherPeopleHomeActivity.class, home).setup().get();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		ListView posts = act.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DynamicFragment)
				.findFirst().get().getView().findViewById(R.id.list);
		Waits.until(() -> ((HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter().getCount() == 1);
		CircleTesting.row(posts, "阿美的街拍").findViewById(R.id.evaluate_layout).performClick();
		// Only the comment screen opened from 阿美's home page is built, and afterwards the feed
		// must keep 我的午饭 before 我的晨跑.
		Robolectric.buildActivity(CircleOfFriendsDetailsActivity.class, shadowOf(act).getNextStartedActivity()).setup();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(Arrays.asList("我的午饭", "我的晨跑"), Arrays.asList(adapter.data.get(0).getContent(), adapter.data.get(1).getContent()));
	}
}
