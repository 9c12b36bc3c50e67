/*
 * Tests another user's home screen against the stub server. open signs the viewer in, starts the
 * screen for the other user's id and waits until their name is shown, so later checks see loaded
 * data. The first test covers an offline avatar tap, profile fields, follow and unfollow with the
 * popularity count, blacklisting and sharing from the "more" sheet, and the large-avatar screen.
 * The second checks that the other user's data tab keeps their data after the viewer's own info is
 * refreshed. The third checks that one impression tag is accepted only once per pair of users.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.fragment.DataFragment;
import com.oblania.testing.MainScreen;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;
import com.oblania.utils.ImpressionInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class OtherPeopleHomeActivityTest {

	private static OtherPeopleHomeActivity open(Map<String, Object> me, Map<String, Object> other) {
		TestUsers.signIn(me);
		// The userId extra is passed as a string, so the id is concatenated with an empty string.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherPeopleHomeActivity.class)
				.putExtra("userId", other.get("id") + "");
		OtherPeopleHomeActivity act = Robolectric.buildActivity(OtherPeopleHomeActivity.class, intent).setup().get();
		// Advances the main looper by 100 ms of simulated time so that work delayed at start runs
		// before the name is polled.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		TextView name = (TextView) act.findViewById(R.id.user_name);
		Waits.until(() -> name.getText().toString().equals(other.get("name")));
		return act;
	}

	/**
	 * Taps the child at position item in the latest dialog's content layout. The tests use 1 to
	 * reach sharing and 2 to blacklist, as shown by the toasts that follow.
	 */
	private static void tapSheetItem(int item) {
		((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getChildAt(item).performClick();
	}

	@Test
	public void showsTheProfileFollowsBlacklistsSharesAndShowsTheHeadLarge() throws Exception {
		Map<String, Object> me = TestUsers.create("13810010500", "我"), other = TestUsers.create("13810010501", "阿强");
		other.put("sign", "爱摄影");
		other.put("height", 180);
		TestUsers.signIn(me);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, tapping the avatar starts nothing. The saved NetworkInfo is
		// restored afterwards so the following requests run online.
		shadowOf(cm).setActiveNetworkInfo(null);
		OtherPeopleHomeActivity offline = Robolectric.buildActivity(OtherPeopleHomeActivity.class, new Intent().putExtra("userId", other.get("id") + "")).setup().get();
		offline.findViewById(R.id.user_avatar).performClick();
		assertNull(shadowOf(offline).getNextStartedActivity());
		shadowOf(cm).setActiveNetworkInfo(online);
		OtherPeopleHomeActivity act = open(me, other);
		assertEquals("爱摄影", ((TextView) act.findViewById(R.id.sign)).getText().toString());
		assertEquals("180cm", ((TextView) act.findViewById(R.id.height)).getText().toString());

		act.findViewById(R.id.islike).performClick();
		// The first tap follows: the stub's follow set for the viewer gains the other id and
		// popularity reads 1. The second tap unfollows and popularity returns to 0.
		Waits.until(() -> Store.set(Store.follows, (Integer) me.get("id"), null).contains(other.get("id")));
		TextView popularity = (TextView) act.findViewById(R.id.popularity);
		Waits.until(() -> popularity.getText().toString().equals("1"));
		act.findViewById(R.id.islike).performClick();
		Waits.until(() -> popularity.getText().toString().equals("0"));
		assertFalse(Store.follows.get(me.get("id")).contains(other.get("id")));

		act.findViewById(R.id.more).performClick();
		tapSheetItem(2);
		// The toast appears once the blacklist request has ended, after which the stub's blacklist
		// for the viewer holds the other id.
		Waits.until(() -> "成功加入黑名单".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Store.blacklist.get(me.get("id")).contains(other.get("id")));

		act.findViewById(R.id.more).performClick();
		// Sheet item 1 opens the share dialog. Its invite button opens a platform grid, and the
		// first grid entry gives the share-success toast.
		tapSheetItem(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.invite_users).performClick();
		shadowOf((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview)).performItemClick(0);
		Waits.until(() -> "WEIXIN分享成功啦".equals(ShadowToast.getTextOfLatestToast()));

		act.findViewById(R.id.user_avatar).performClick();
		Intent large = shadowOf(act).getNextStartedActivity();
		assertEquals(AvatarImageActivity.class.getName(), large.getComponent().getClassName());
		// The large-avatar screen gets the other user's headImg, not the viewer's.
		assertEquals(other.get("headImg"), large.getStringExtra("headImg"));
	}

	@Test
	public void theirDataTabStaysTheirsWhenMyInfoIsRefreshed() throws Exception {
		Map<String, Object> me = TestUsers.create("13810010700", "我"), other = TestUsers.create("13810010701", "阿华");
		other.put("emotion", "恋爱中");
		TestUsers.signIn(me);
		// The main screen is started so the viewer's own name view exists. Its text shows when the
		// viewer's info has been refreshed.
		TextView myName = (TextView) MainScreen.start().get().findViewById(R.id.user_name);
		OtherPeopleHomeActivity act = open(me, other);
		// The viewer is renamed in the stub before sheet item 2 is tapped. The wait on the main
		// screen's name confirms the refresh arrived, and the data tab must still show the other
		// user's emotion.
		me.put("name", "我们");
		act.findViewById(R.id.more).performClick();
		tapSheetItem(2);
		Waits.until(() -> myName.getText().toString().equals("我们"));
		assertEquals("恋爱中", ((TextView) act.findViewById(R.id.emotion)).getText().toString());
		// A single child means no impression tags besides the add entry; the third test reaches
		// two children after adding one tag.
		assertEquals(1, ((ViewGroup) act.findViewById(R.id.friend_impression_tagview)).getChildCount());

		DataFragment early = new DataFragment();
		// A second DataFragment is given only the existing fragment's data object and attached
		// late. It must still render the other user's emotion from that data alone.
		early.setData(((DataFragment) act.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DataFragment).findFirst().get()).data);
		act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, early).commit();
		act.getSupportFragmentManager().executePendingTransactions();
		assertEquals("恋爱中", ((TextView) early.getView().findViewById(R.id.emotion)).getText().toString());
	}

	@Test
	public void anImpressionIsAddedOncePerPairOfUsers() throws Exception {
		Map<String, Object> me = TestUsers.create("13810010600", "我"), other = TestUsers.create("13810010601", "阿亮");
		OtherPeopleHomeActivity act = open(me, other);
		ViewGroup tags = (ViewGroup) act.findViewById(R.id.friend_impression_tagview);
		// The last child of the tag view is the add entry. Tapping it asks SelectItemsActivity for
		// a single choice.
		tags.getChildAt(tags.getChildCount() - 1).performClick();
		Intent pick = shadowOf(act).getNextStartedActivity();
		assertEquals(SelectItemsActivity.class.getName(), pick.getComponent().getClassName());
		assertTrue(pick.getBooleanExtra("singleSelect", false));

		// Returning a tag adds it once: the other user's tag map counts it as 1, the pair is
		// recorded for this tag, and the view grows to two children.
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("tag", "阳光"));
		Waits.until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Map.of("阳光", 1), other.get("tag"));
		assertTrue(ImpressionInfoUtils.impressionTagIsExists((Integer) me.get("id"), (Integer) other.get("id"), "阳光"));
		Waits.until(() -> tags.getChildCount() == 2);

		// Tapping the existing tag is refused with the duplicate toast, and its count stays at 1.
		tags.getChildAt(0).performClick();
		assertEquals("不能重复添加", ShadowToast.getTextOfLatestToast());
		assertEquals(Map.of("阳光", 1), other.get("tag"));
	}
}
