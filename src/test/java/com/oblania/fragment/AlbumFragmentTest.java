/*
 * Hosts AlbumFragment in a bare FragmentActivity for a user with 21 posts. The own-album list
 * shows two rows beyond the posts, one of which opens PublishDynamicActivity. It pages via
 * AlbumListActivityTest.loadMore until a toast reports the end, and opens a detail screen carrying
 * the post list. It also reloads on UPDATE_DYNAMIC_LIST and still loads when setData comes before
 * attaching.
 */
package com.oblania.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.oblania.anada.AlbumListActivityTest;
import com.oblania.anada.DynamicDetailActivity;
import com.oblania.anada.PublishDynamicActivity;
import com.oblania.anada.R;
import com.oblania.bean.Friend;
import com.oblania.bean.UserBean;
import com.oblania.constant.Constant;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {

	@Test
	public void ownAlbumStartsWithPublishAndPagesPastItToTheEnd() throws Exception {
		Map<String, Object> me = TestUsers.create("13700000761", "我的相册");
		UserBean login = TestUsers.signIn(me);
		for (int i = 0; i < 21; i++) {
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("type", 1);
			p.put("content", "我的第" + i + "张");
			Store.addPost((Integer) me.get("id"), p);
		}
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		AlbumFragment album = new AlbumFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, album).commit();
		// executePendingTransactions runs the fragment's view creation now, so getView below is
		// non-null.
		host.getSupportFragmentManager().executePendingTransactions();
		album.setData(login.getUserInfo());
		ListView list = (ListView) album.getView().findViewById(R.id.list);
		// 21 + 2 is the 21 post rows plus two extra rows, and row 1 is the publish entry.
		Waits.until(() -> list.getAdapter().getCount() == 21 + 2);

		list.getAdapter().getView(1, null, list).performClick();
		assertEquals(PublishDynamicActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		AlbumListActivityTest.loadMore(list);
		// Paging adds one row, taking the count from 23 to 24, and position 22 holds 我的第0张, the
		// first post created.
		assertEquals(22 + 2, list.getAdapter().getCount());
		assertEquals("我的第0张", ((Friend) list.getAdapter().getItem(22)).getContent());
		AlbumListActivityTest.loadMore(list);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

		// Row 3 opens the detail at index 1, two below its list position, and the data extra holds
		// 21 posts.
		list.getAdapter().getView(3, null, list).performClick();
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("index", -1));
		assertEquals(21, ((ArrayList<?>) detail.getSerializableExtra("data")).size());

		host.sendBroadcast(new Intent(Constant.ReceiverAction.UPDATE_DYNAMIC_LIST));
		// The broadcast reloads from the first page, so the count drops back from 24 to 21 + 2.
		Waits.until(() -> list.getAdapter().getCount() == 21 + 2);

		AlbumFragment early = new AlbumFragment();
		// setData before the add: the fragment has to keep the user and load once its view exists.
		early.setData(login.getUserInfo());
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, early).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView earlyList = (ListView) early.getView().findViewById(R.id.list);
		Waits.until(() -> earlyList.getAdapter().getCount() == 21 + 2);
	}
}
