/*
 * Checks commenting and replying on a post from the comment screen while the post's detail screen
 * stays open. An empty comment is refused on the spot. A new comment and a reply to it both appear
 * in the open detail's list and are stored on the stub server. The detail's comment count counts
 * only the top-level comment.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.bean.Comments;
import com.oblania.bean.Friend;
import com.oblania.fragment.CircleTesting;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	/**
	 * Opens the comment screen with the given intent, enters the text and taps the send button,
	 * which is found by the literal view id 3.
	 */
	private static CommentActivity send(Intent intent, String text) {
		CommentActivity act = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		((EditText) act.findViewById(R.id.limitedEditText)).setText(text);
		act.findViewById(3).performClick();
		return act;
	}

	@Test
	public void commentAndReplyShowOnTheOpenDetailAndAnEmptyOneIsRefused() throws Exception {
		Map<String, Object> me = TestUsers.create("19908080011", "小明");
		Map<String, Object> post = CircleTesting.post(TestUsers.create("19908080012", "阿强"), "山里的雾");
		int id = (Integer) post.get("id");
		TestUsers.signIn(me);
		// The detail screen is opened first so the test can check that it updates while another
		// screen posts.
		DynamicDetailActivity detail = DynamicDetailActivityTest.open(post);
		ListView comments = detail.findViewById(R.id.comment_list);
		// The intent carries no target; buildActivity below sets the comment screen as its
		// component.
		Intent intent = new Intent().putExtra("data", CircleTesting.friend(post));

		CommentActivity empty = send(intent, "");
		assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
		assertFalse(empty.isFinishing());

		CommentActivity act = send(intent, "真美");
		Waits.until(act::isFinishing);
		Waits.until(() -> comments.getAdapter().getCount() == 1);
		Comments first = (Comments) comments.getAdapter().getItem(0);
		assertEquals("小明", first.getUserName());

		// Tapping a comment row starts a reply screen with an intent of its own.
		comments.getChildAt(0).performClick();
		Intent reply = shadowOf(detail).getNextStartedActivity();
		// The hint names the user being replied to.
		assertEquals("回复  小明:", ((EditText) Robolectric.buildActivity(CommentActivity.class, reply).setup().get()
				.findViewById(R.id.limitedEditText)).getHint().toString());
		Waits.until(send(reply, "谢谢")::isFinishing);
		// The reply shows as a second row in the same list.
		Waits.until(() -> comments.getAdapter().getCount() == 2);
		// The reply is stored under the first comment's replys list, not as a separate comment.
		List<?> replys = (List<?>) Store.comments.get(id).get(0).get("replys");
		assertEquals("谢谢", ((Map<?, ?>) replys.get(0)).get("content"));
		assertEquals("小明", ((Comments) comments.getAdapter().getItem(1)).getToUserName());
		// The count stays at 1 because the reply is not counted as a new comment.
		assertEquals("1", ((TextView) detail.findViewById(R.id.comment)).getText().toString());
	}
}
