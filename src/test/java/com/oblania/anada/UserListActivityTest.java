/*
 * Runs UserListActivity in two modes chosen by the "mark" extra. Mark 1 lists the signed-in user's
 * fans with a follow toggle. Mark 4 lists blacklisted users with a button that removes them. Each
 * action is checked through its toast and through the stub Store's follows and blacklist maps.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class UserListActivityTest {

	/**
	 * The activity reads its mode from the int extra "mark", so each test builds it through an
	 * explicit intent.
	 */
	private static UserListActivity open(int mark) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class).putExtra("mark", mark);
		return Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
	}

	/**
	 * getView with a null convertView builds a fresh row, so the button text reflects the current
	 * data on each call.
	 */
	private static Button button(ListView list) {
		return (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.wash_in_vain);
	}

	@Test
	public void aFanIsFollowedBackAndUnfollowedOnTheServer() throws Exception {
		Map<String, Object> me = TestUsers.create("13810010300", "我"), fan = TestUsers.create("13810010301", "粉丝");
		int myId = (Integer) me.get("id"), fanId = (Integer) fan.get("id");
		Store.set(Store.follows, fanId, myId);
		TestUsers.signIn(me);
		UserListActivity act = open(1);
		ListView list = (ListView) act.findViewById(R.id.listView);
		Waits.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("粉丝", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.user_name)).getText());

		button(list).performClick();
		Waits.until(() -> "关注".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Store.follows.get(myId).contains(fanId));
		// Following back raises the fan's follower count in the stub record to 1.
		assertEquals(1, fan.get("followerNumber"));

		// The same button toggles, so a second tap unfollows and removes fanId from my set.
		button(list).performClick();
		Waits.until(() -> "取消关注".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Store.follows.get(myId).contains(fanId));
	}

	@Test
	public void aBlacklistedUserIsWashedWhiteAndTheListReloads() throws Exception {
		Map<String, Object> me = TestUsers.create("13810010400", "我"), bad = TestUsers.create("13810010401", "坏人");
		Store.set(Store.blacklist, (Integer) me.get("id"), (Integer) bad.get("id"));
		TestUsers.signIn(me);
		UserListActivity act = open(4);
		ListView list = (ListView) act.findViewById(R.id.listView);
		Waits.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("洗白白", button(list).getText());

		button(list).performClick();
		Waits.until(() -> "洗白白成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Store.blacklist.get(me.get("id")).isEmpty());
		// The ACTION_UPDATE_USERINFO broadcast makes the list reload, and the reloaded list is
		// empty.
		act.sendBroadcast(new Intent("ACTION_UPDATE_USERINFO"));
		Waits.until(() -> list.getAdapter().getCount() == 0);
	}
}
