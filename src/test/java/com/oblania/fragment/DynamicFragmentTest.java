/*
 * Robolectric tests for DynamicFragment, the posts tab on another user's home page. openPostsOf
 * builds OtherPeopleHomeActivity for an author and waits for the tab to list that author's single
 * post. The tests then drive each row through CircleTesting, which lays the list out and finds the
 * row showing a given text. They check toasts, the Store's post maps and the intents the activity
 * records. One test checks that a fragment given a profile while another profile is still loading
 * shows only the posts of the profile set last.
 */
package com.oblania.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.anada.CircleOfFriendsDetailsActivity;
import com.oblania.anada.DynamicDetailActivity;
import com.oblania.anada.MapActivity;
import com.oblania.anada.OtherPeopleHomeActivity;
import com.oblania.anada.R;
import com.oblania.bean.UserInfo;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest {
	/**
	 * The activity built by openPostsOf. The tests read its started intents and its fragments.
	 */
	private OtherPeopleHomeActivity act;

	private static void waitToast(String text) {
		Waits.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The author's home page, once its posts tab lists their one post. */
	private ListView openPostsOf(Map<String, Object> author) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherPeopleHomeActivity.class).putExtra("userId", author.get("id") + "");
		act = Robolectric.buildActivity(OtherPeopleHomeActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		ListView list = act.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DynamicFragment)
				.findFirst().get().getView().findViewById(R.id.list);
		// The wrapped adapter's count leaves out the list's header and footer views, so the 1 here
		// means exactly one post.
		Waits.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
		return list;
	}

	@Test
	public void anotherUsersPostsOnTheirHomePageTakeEachAction() throws Exception {
		Map<String, Object> me = TestUsers.create("19908080051", "小明"), author = TestUsers.create("19908080052", "阿强");
		Map<String, Object> post = CircleTesting.post(author, "街拍");
		TestUsers.signIn(me);
		ListView list = openPostsOf(author);

		// Each step looks the row up again, because row() lays the list out afresh and returns
		// whichever child shows the text at that moment.
		CircleTesting.row(list, "街拍").findViewById(R.id.dianzan_layout).performClick();
		Waits.until(() -> ((TextView) CircleTesting.row(list, "街拍").findViewById(R.id.likeTimes)).getText().toString().equals("1"));
		CircleTesting.row(list, "街拍").findViewById(R.id.collection_layout).performClick();
		waitToast("收藏成功");
		// The map returned by CircleTesting.post is the Store's record of the post, so the
		// favourite shows up in it directly.
		assertEquals(1, post.get("favorite"));
		CircleTesting.row(list, "街拍").findViewById(R.id.report).performClick();
		CircleTesting.tapInDialog("举报该用户");
		waitToast("举报成功");
		CircleTesting.row(list, "街拍").findViewById(R.id.xin).performClick();
		// Nothing in this test gives the signed-in user any points, so a reward of 10 must be
		// refused with 当前积分不足.
		CircleTesting.tapInDialog("+10积分");
		waitToast("当前积分不足");

		View row = CircleTesting.row(list, "街拍");
		row.findViewById(R.id.evaluate_layout).performClick();
		assertEquals(CircleOfFriendsDetailsActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		// tapText finds the text view showing 街拍 and climbs to the nearest ancestor with a click
		// listener, which opens the detail screen.
		CircleTesting.tapText(row, "街拍");
		assertEquals(DynamicDetailActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		CircleTesting.post(author, "新作品");
		// Broadcasting UPDATE_DYNAMIC_LIST makes the tab reload, so a post added afterwards
		// appears and the count reaches 2.
		act.sendBroadcast(new Intent("UPDATE_DYNAMIC_LIST"));
		Waits.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
		CircleTesting.row(list, "新作品");
	}

	@Test
	public void aProfileSetWhileAnotherLoadsShowsOnlyItsOwnPosts() throws Exception {
		Map<String, Object> me = TestUsers.create("19908080055", "小明"), author = TestUsers.create("19908080056", "阿强");
		CircleTesting.post(author, "街拍");
		UserInfo mine = TestUsers.signIn(me).getUserInfo();
		ListView list = openPostsOf(author);
		DynamicFragment posts = (DynamicFragment) act.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DynamicFragment).findFirst().get();
		// The first call starts a fresh load for the author, and the second switches to my own
		// profile before that load returns. The list must end with 0 rows, so the author's late
		// result must not show.
		posts.setData(posts.data);
		posts.setData(mine);
		Waits.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 0);

		// A fragment given its data before it has a view must still load that data once it is
		// added.
		DynamicFragment early = new DynamicFragment();
		early.setData(((DataFragment) act.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DataFragment).findFirst().get()).data);
		act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, early).commit();
		// Runs the add right away so the fragment's view exists before its list is looked up.
		act.getSupportFragmentManager().executePendingTransactions();
		ListView earlyList = early.getView().findViewById(R.id.list);
		Waits.until(() -> ((HeaderViewListAdapter) earlyList.getAdapter()).getWrappedAdapter().getCount() == 1);
	}

	@Test
	public void aUsersPostShowsItsCommentsAndItsPlaceOpensTheMap() throws Exception {
		Map<String, Object> me = TestUsers.create("19908080053", "小明"), author = TestUsers.create("19908080054", "阿强");
		// One stored comment for the post, so the row's comment count reads 1.
		Store.comments.put((Integer) CircleTesting.post(author, "夜景").get("id"), List.of(Map.of("content", "好看")));
		TestUsers.signIn(me);
		ListView list = openPostsOf(author);
		assertEquals("1", ((TextView) CircleTesting.row(list, "夜景").findViewById(R.id.comment)).getText().toString());
		// The text 北京市朝阳区 is the address that CircleTesting.post sets on every post. Tapping it
		// starts MapActivity and passes that address on.
		CircleTesting.tapText(CircleTesting.row(list, "夜景"), "北京市朝阳区");
		Intent map = shadowOf(act).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("北京市朝阳区", map.getStringExtra("address"));
	}
}
