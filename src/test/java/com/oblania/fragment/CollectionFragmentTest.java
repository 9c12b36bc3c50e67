/*
 * Robolectric tests for the favourites list on the me tab. Each test seeds the stub server's Store
 * with posts and favourite links, signs a user in, opens the me tab of the main screen, and finds
 * the CollectionFragment among MeFragment's child fragments. They then poll the list adapter's
 * count. The count always carries two rows besides the favourites, and the first of those two sits
 * before them. A tap on a row only records an intent, so the tests build DynamicDetailActivity
 * from that intent themselves.
 */
package com.oblania.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.anada.DynamicDetailActivity;
import com.oblania.anada.MainActivity;
import com.oblania.anada.R;
import com.oblania.bean.Favorites;
import com.oblania.testing.MainScreen;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CollectionFragmentTest {

	/**
	 * Eleven favourited posts and one that is not favourited. The first page holds ten, newest
	 * first, so the count is 10 + 2 and row 0 is 收藏11. onLoadMore adds the last one, 收藏1, at index
	 * 10.
	 */
	@Test
	public void myFavouritesPageAndOpenTheirPosts() throws Exception {
		Map<String, Object> me = TestUsers.create("19908080061", "小明"), author = TestUsers.create("19908080062", "阿强");
		for (int i = 1; i <= 11; i++) {
			// Store.set links the post's id to the user's id in the favorites table, which is what
			// makes the post a favourite of me.
			Store.set(Store.favorites, (Integer) CircleTesting.post(author, "收藏" + i).get("id"), (Integer) me.get("id"));
		}
		// This post has the same author but is not favourited, so the counts below prove it is
		// left out.
		CircleTesting.post(author, "没收藏的");
		TestUsers.signIn(me);
		MainActivity main = MainScreen.start().get();
		main.findViewById(R.id.menu_item_me).performClick();
		// Lets the tab switch and its fragment transactions run before the fragment is looked up.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Waits.until(() -> favourites() != null);
		CollectionFragment favourites = favourites();
		ListView list = favourites.getView().findViewById(R.id.list);
		Waits.until(() -> list.getAdapter().getCount() == 10 + 2);
		assertEquals("收藏11", item(list, 0).getNews().getContent());
		assertEquals(1, item(list, 0).getNews().getIsFavorite());
		favourites.onLoadMore();
		Waits.until(() -> list.getAdapter().getCount() == 11 + 2);
		assertEquals("收藏1", item(list, 10).getNews().getContent());

		// Adapter position 2 is favourite index 1, which is 收藏10, because position 1 is favourite
		// index 0.
		list.getAdapter().getView(2, null, list).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The isNewIds extra must be set when the detail screen is opened from the favourites
		// list.
		assertTrue(intent.getBooleanExtra("isNewIds", false));
		DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
		TextView content = detail.findViewById(R.id.content);
		Waits.until(() -> content.getText().toString().equals("收藏10"));
	}

	/**
	 * Two of my own posts are favourited and the detail screen opens on the newest. Deleting it
	 * must move the screen on to the older post. Deleting that one must close the screen and show
	 * the success toast.
	 */
	@Test
	public void deletingMyPostsFromTheFavouritesDetailMovesOnThenCloses() throws Exception {
		Map<String, Object> me = TestUsers.create("19908080063", "小明");
		for (String content : new String[] { "旧作", "新作" }) {
			Store.set(Store.favorites, (Integer) CircleTesting.post(me, content).get("id"), (Integer) me.get("id"));
		}
		DynamicDetailActivity detail = openDetail(openFavourites(me, 2));
		TextView content = detail.findViewById(R.id.content);
		for (String shown : new String[] { "新作", "旧作" }) {
			Waits.until(() -> content.getText().toString().equals(shown));
			assertFalse(detail.isFinishing());
			// The view with id 3 opens the dialog that holds the 删除 item.
			detail.findViewById(3).performClick();
			CircleTesting.tapInDialog("删除");
		}
		Waits.until(detail::isFinishing);
		assertEquals("删除动态成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Only one favourite exists here. After it is unfavourited on the detail screen, a refresh
	 * leaves just the two extra rows, so the count is 2.
	 */
	@Test
	public void unfavouritingTheLastFavouriteEmptiesTheListOnRefresh() throws Exception {
		Map<String, Object> me = TestUsers.create("19908080064", "小明");
		Store.set(Store.favorites, (Integer) CircleTesting.post(TestUsers.create("19908080065", "阿强"), "唯一的收藏").get("id"), (Integer) me.get("id"));
		ListView list = openFavourites(me, 1);
		DynamicDetailActivity detail = openDetail(list);
		Waits.until(() -> ((TextView) detail.findViewById(R.id.content)).getText().toString().equals("唯一的收藏"));
		detail.findViewById(R.id.collection_layout).performClick();
		Waits.until(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		favourites().onRefresh();
		Waits.until(() -> list.getAdapter().getCount() == 2);
	}

	/**
	 * Set by openFavourites and read by openDetail to get the started intent, so openDetail only
	 * works after openFavourites.
	 */
	private MainActivity main;

	private ListView openFavourites(Map<String, Object> me, int count) {
		TestUsers.signIn(me);
		main = MainScreen.start().get();
		main.findViewById(R.id.menu_item_me).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Waits.until(() -> favourites() != null);
		ListView list = favourites().getView().findViewById(R.id.list);
		Waits.until(() -> list.getAdapter().getCount() == count + 2);
		return list;
	}

	private DynamicDetailActivity openDetail(ListView list) {
		// Position 1 is the first favourite, just past the leading row.
		list.getAdapter().getView(1, null, list).performClick();
		return Robolectric.buildActivity(DynamicDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * Returns null until MeFragment has added its CollectionFragment child, which is why callers
	 * poll it with Waits.until.
	 */
	private static CollectionFragment favourites() {
		return (CollectionFragment) MeFragment.getInstance().getChildFragmentManager().getFragments().stream()
				.filter(f -> f instanceof CollectionFragment).findFirst().orElse(null);
	}

	private static Favorites item(ListView list, int i) {
		// The + 1 skips the leading row, so i counts favourites from 0.
		return (Favorites) list.getAdapter().getItem(i + 1);
	}
}
