/*
 * Checks the post detail screen's like, comment and favourite tabs. Another user already likes and
 * has favourited the post. The test checks the tab counts, then that liking and favouriting raise
 * them and that favouriting again lowers its count and removes the stored favourite. A recycled
 * favourite row must not pick up an avatar loaded for another user. Tapping a liker opens that
 * user's home, and the comment button opens the comment screen. A second test checks that a
 * favourite flag of 2 counts as favourited, so one tap removes it.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblania.fragment.CircleTesting;
import com.oblania.fragment.DynamicCollectionListFragment;
import com.oblania.fragment.DynamicZanListFragment;
import com.oblania.bean.Friend;
import com.oblania.bean.UserInfo;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;
import com.oblania.widget.PagerSlidingTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.Map;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CircleOfFriendsDetailsActivityTest {

	@Test
	public void listsWhoLikedAndFavouritedAndCountsEachChange() throws Exception {
		Map<String, Object> me = TestUsers.create("19908080021", "小明");
		Map<String, Object> fan = TestUsers.create("19908080022", "小红");
		// The signed-in user has no avatar and the fan has a real picture, so their favourite rows
		// show different images.
		me.put("headImg", "");
		fan.put("headImg", CircleTesting.picture());
		Map<String, Object> post = CircleTesting.post(TestUsers.create("19908080023", "阿强"), "花");
		int id = (Integer) post.get("id");
		// The fan's like and favourite are stored on the stub server, and the post's counters are
		// set to match.
		Store.set(Store.likes, id, (Integer) fan.get("id"));
		Store.set(Store.favorites, id, (Integer) fan.get("id"));
		post.put("likeTimes", 1);
		post.put("favorite", 1);
		TestUsers.signIn(me);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleOfFriendsDetailsActivity.class)
				.putExtra("data", CircleTesting.friend(post)).putExtra("index", 0);
		CircleOfFriendsDetailsActivity act = Robolectric.buildActivity(CircleOfFriendsDetailsActivity.class, intent).setup().get();
		// Runs queued main-thread work so the tab fragments have created their views before their
		// lists are looked up.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		PagerSlidingTabStrip tabs = act.findViewById(R.id.tabs);
		ListView likers = list(act, DynamicZanListFragment.class), favouriters = list(act, DynamicCollectionListFragment.class);
		Waits.until(() -> likers.getAdapter().getCount() == 1);
		// Tab order is like at 0, comment at 1 and favourite at 2.
		assertEquals("赞(1)", tab(tabs, 0));
		assertEquals("收藏(1)", tab(tabs, 2));
		assertEquals("评论(0)", tab(tabs, 1));

		act.findViewById(R.id.zambia_layout).performClick();
		Waits.until(() -> tab(tabs, 0).equals("赞(2)"));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.collection_layout).performClick();
		Waits.until(() -> tab(tabs, 2).equals("收藏(2)"));
		Waits.until(() -> favouriters.getAdapter().getCount() == 2);
		// The order of the two favourite rows is not fixed, so the signed-in user's row is found
		// by name.
		int mine = "小明".equals(((UserInfo) favouriters.getAdapter().getItem(0)).getName()) ? 0 : 1;
		// Clearing the memory cache makes the avatar load asynchronously again, so a late load can
		// reach a recycled row.
		ImageLoader.getInstance().clearMemoryCache();
		View row = favouriters.getAdapter().getView(1 - mine, null, favouriters);
		// The row built for the fan is reused for the signed-in user, as a scrolling list would
		// do.
		favouriters.getAdapter().getView(mine, row, favouriters);
		ImageView later = favouriters.getAdapter().getView(1 - mine, null, favouriters).findViewById(R.id.user_avatar);
		// Once the fan's avatar has loaded into a new row, any load still aimed at the old row has
		// had its chance to land.
		Waits.until(() -> later.getDrawable() != null);
		// The recycled row must still show the app logo, not the fan's avatar.
		assertEquals(R.drawable.app_logo, shadowOf(((ImageView) row.findViewById(R.id.user_avatar)).getDrawable()).getCreatedFromResId());
		// Tapping favourite a second time removes it again.
		act.findViewById(R.id.collection_layout).performClick();
		Waits.until(() -> tab(tabs, 2).equals("收藏(1)"));
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertFalse(Store.favorites.get(id).contains(me.get("id")));

		// The like added earlier is still listed.
		assertEquals(2, likers.getAdapter().getCount());
		assertEquals("小红", ((UserInfo) favouriters.getAdapter().getItem(0)).getName());
		CircleTesting.tapText(likers, "小红");
		Intent home = shadowOf(act).getNextStartedActivity();
		assertEquals(OtherPeopleHomeActivity.class.getName(), home.getComponent().getClassName());
		// The user id is passed as a string.
		assertEquals(fan.get("id").toString(), home.getStringExtra("userId"));

		act.findViewById(R.id.evaluate_layout).performClick();
		assertEquals(CommentActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		// Compared with opaque black, 0xFF000000, in ARGB.
		assertTrue(((TextView) act.findViewById(R.id.dianzan_tv)).getCurrentTextColor() == 0xFF000000);
	}

	@Test
	public void anyNonZeroFavouriteStateIsUndone() throws Exception {
		Map<String, Object> me = TestUsers.create("19908080024", "小明");
		Map<String, Object> post = CircleTesting.post(TestUsers.create("19908080025", "阿强"), "草");
		int id = (Integer) post.get("id");
		Store.set(Store.favorites, id, (Integer) me.get("id"));
		TestUsers.signIn(me);
		Friend shown = CircleTesting.friend(post);
		// Any non-zero favourite flag, here 2, is treated as favourited, so the single tap below
		// removes the favourite rather than adding one.
		shown.setIsFavorite(2);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleOfFriendsDetailsActivity.class).putExtra("data", shown);
		CircleOfFriendsDetailsActivity act = Robolectric.buildActivity(CircleOfFriendsDetailsActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		act.findViewById(R.id.collection_layout).performClick();
		Waits.until(() -> !Store.favorites.get(id).contains(me.get("id")));
	}

	/**
	 * Finds the first attached fragment of the given type and returns the list in its view; it
	 * fails if no such fragment is attached yet.
	 */
	private static ListView list(CircleOfFriendsDetailsActivity act, Class<?> type) {
		return act.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get()
				.getView().findViewById(R.id.listView);
	}

	/**
	 * Each tab in the strip is read as a TextView child at its position.
	 */
	private static String tab(PagerSlidingTabStrip tabs, int i) {
		return ((TextView) tabs.getChildAt(i)).getText().toString();
	}
}
