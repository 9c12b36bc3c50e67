/*
 * Exercises the post-detail screen as a signed-in viewer, as a viewer paging through posts opened
 * by id, and as the author. Every action goes through real taps and dialog items, and its result
 * is checked both on screen and in the stub server's `Store`. `open` starts the screen with a
 * one-post `Friend` list at index 0, and `waitToast` blocks until the latest toast shows a given
 * text. The tests rely on `CircleTesting` to create posts, build `Friend` beans and tap dialog
 * items by label.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblania.bean.Friend;
import com.oblania.fragment.CircleTesting;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class DynamicDetailActivityTest {

	static DynamicDetailActivity open(Map<String, Object> post) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class)
				.putExtra("data", new ArrayList<Friend>(Arrays.asList(CircleTesting.friend(post)))).putExtra("index", 0);
		return Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
	}

	static void waitToast(String text) {
		Waits.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void viewerOpensThePictureLikesFavouritesReportsAndGivesScore() throws Exception {
		Map<String, Object> me = TestUsers.create("19908080001", "小明");
		Map<String, Object> author = TestUsers.create("19908080002", "阿强");
		Map<String, Object> post = CircleTesting.post(author, "海边日落");
		int id = (Integer) post.get("id");
		TestUsers.signIn(me);
		DynamicDetailActivity act = open(post);
		TextView likes = act.findViewById(R.id.likeTimes), favorite = act.findViewById(R.id.favorite);
		assertEquals("阿强", ((TextView) act.findViewById(R.id.name)).getText().toString());
		assertEquals("海边日落", ((TextView) act.findViewById(R.id.content)).getText().toString());
		View image = act.findViewById(R.id.image);
		// The picture loads asynchronously, so the test waits for the image to become visible
		// before tapping its parent.
		Waits.until(() -> image.getVisibility() == View.VISIBLE);
		((View) image.getParent()).performClick();
		// The intent the tap started is used to launch the real viewer, which must end up with a
		// drawable in its image view.
		PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		Waits.until(() -> ((ImageView) viewer.findViewById(R.id.image)).getDrawable() != null);

		act.findViewById(R.id.dianzan_layout).performClick();
		Waits.until(() -> likes.getText().toString().equals("1"));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		// The like is checked in the server's `Store` too, keyed by post id and holding the
		// viewer's user id.
		assertTrue(Store.likes.get(id).contains(me.get("id")));
		act.findViewById(R.id.collection_layout).performClick();
		Waits.until(() -> favorite.getText().toString().equals("1"));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		act.findViewById(3).performClick();
		CircleTesting.tapInDialog("举报");
		waitToast("举报成功");
		// Reporting the same post a second time is refused with "您已经举报过该动态".
		act.findViewById(3).performClick();
		CircleTesting.tapInDialog("举报");
		waitToast("您已经举报过该动态");

		act.findViewById(3).performClick();
		CircleTesting.tapInDialog("加入黑名单");
		waitToast("加入黑名单成功");
		assertTrue(Store.blacklist.get(me.get("id")).contains(author.get("id")));

		act.findViewById(R.id.xin).performClick();
		CircleTesting.tapInDialog("+5积分");
		// The viewer starts without enough score to give 5 points, so the first attempt is
		// refused. Score is then added directly in `Store` and the same gift is repeated.
		waitToast("当前积分不足");
		Store.addScore((Integer) me.get("id"), 22, 10);
		act.findViewById(R.id.xin).performClick();
		CircleTesting.tapInDialog("+5积分");
		waitToast("赠送积分成功");
		// After the gift, the author and the viewer each hold a score of 5.
		assertEquals(5, author.get("score"));
		assertEquals(5, me.get("score"));

		Friend edited = CircleTesting.friend(post);
		edited.setContent("改过的文字");
		// An UPDATE_DYNAMIC_DETAIL broadcast carrying an edited `Friend` must refresh the shown
		// text without reopening the screen.
		act.sendBroadcast(new Intent("UPDATE_DYNAMIC_DETAIL").putExtra("data", edited));
		Waits.until(() -> ((TextView) act.findViewById(R.id.content)).getText().toString().equals("改过的文字"));
	}

	@Test
	public void idListActsOnAndOpensThePostOfThePageShown() throws Exception {
		Map<String, Object> me = TestUsers.create("19908080004", "小明");
		Map<String, Object> author = TestUsers.create("19908080005", "阿强");
		HashMap<String, String> texts = new HashMap<String, String>();
		for (String text : new String[] { "一", "二", "三" }) {
			// Each post's id, as a string, maps to its text, so the screen's content can be
			// compared with what each page should show.
			texts.put(CircleTesting.post(author, text).get("id").toString(), text);
		}
		ArrayList<String> ids = new ArrayList<String>(texts.keySet());
		// The ids are passed in reversed key order, and `shown` lists the texts in that same
		// order, so page N must display `shown.get(N)`.
		Collections.reverse(ids);
		List<String> shown = ids.stream().map(texts::get).toList();
		TestUsers.signIn(me);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class).putExtra("isNewIds", true)
				.putExtra("newIds", ids).putExtra("index", 0);
		DynamicDetailActivity act = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
		TextView content = act.findViewById(R.id.content);
		ViewPager pager = act.findViewById(R.id.pager);
		Waits.until(() -> content.getText().toString().equals(shown.get(0)));
		pager.setCurrentItem(1);
		// The like and the menu tap happen just after switching to page 1, before that page's post
		// has loaded.
		act.findViewById(R.id.dianzan_layout).performClick();
		act.findViewById(3).performClick();
		Waits.until(() -> content.getText().toString().equals(shown.get(1)) && ReflectionHelpers.getField(act, "zanTask") == null);
		// Once page 1 is shown and `zanTask` has finished, no like may be recorded on page 0's
		// post. An action must apply to the page it was tapped on and not to the one shown
		// earlier.
		assertFalse(Store.likes.containsKey(Integer.valueOf(ids.get(0))));

		pager.setCurrentItem(2);
		Waits.until(() -> content.getText().toString().equals(shown.get(2)));
		// Paging to 2 and then back to 0 makes every post load before the viewer is opened.
		pager.setCurrentItem(0);
		((View) act.findViewById(R.id.image).getParent()).performClick();
		Intent viewer = shadowOf(act).getNextStartedActivity();
		// The viewer gets the full list in page order and index 0, the page that was current.
		assertEquals(0, viewer.getIntExtra("index", -1));
		assertEquals(shown, ((ArrayList<?>) viewer.getSerializableExtra("data")).stream().map(f -> ((Friend) f).getContent()).toList());
	}

	@Test
	public void authorDeletesThePost() throws Exception {
		Map<String, Object> author = TestUsers.create("19908080003", "阿强");
		Map<String, Object> post = CircleTesting.post(author, "要删的动态");
		TestUsers.signIn(author);
		DynamicDetailActivity act = open(post);

		act.findViewById(3).performClick();
		CircleTesting.tapInDialog("删除");
		// Deletion closes the screen. The post is then gone from `Store`, and a list refresh is
		// broadcast.
		Waits.until(act::isFinishing);
		assertEquals("删除动态成功", ShadowToast.getTextOfLatestToast());
		assertFalse(Store.posts.containsKey(post.get("id")));
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "UPDATE_DYNAMIC_LIST".equals(i.getAction())).findFirst().get();
		// The default passed here is true, so the assert passes only if "fromNet" is present and
		// false.
		assertFalse(sent.getBooleanExtra("fromNet", true));
	}
}
