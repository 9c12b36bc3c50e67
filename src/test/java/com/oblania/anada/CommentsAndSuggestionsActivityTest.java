/*
 * Checks the feedback screen. Text sent from the top bar's right button reaches the stub settings
 * API with the user's id, the trimmed content and the user's name as title, and the screen then
 * closes. Text made only of spaces is refused with a toast, and the screen stays open.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;
import com.oblania.view.TopBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.SettingsApi;

@RunWith(RobolectricTestRunner.class)
public class CommentsAndSuggestionsActivityTest {

	/**
	 * Opens a new feedback screen, enters the text, taps the top bar's right button and returns
	 * without waiting.
	 */
	private static CommentsAndSuggestionsActivity send(String text) {
		CommentsAndSuggestionsActivity act = Robolectric.buildActivity(CommentsAndSuggestionsActivity.class).setup().get();
		((EditText) act.findViewById(R.id.limitedEditText)).setText(text);
		((TopBar) act.findViewById(R.id.comments_and_suggestions_tbr)).getRightBtn().performClick();
		return act;
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		Map<String, Object> user = TestUsers.create("13900600021", "建议者");
		TestUsers.signIn(user);
		CommentsAndSuggestionsActivity act = send(" 希望增加夜间模式 ");
		Waits.until(act::isFinishing);
		assertEquals("提交意见建议成功!", ShadowToast.getTextOfLatestToast());
		// The newest feedback is the last entry of the stub server's list.
		Map<String, Object> last = SettingsApi.tickling.get(SettingsApi.tickling.size() - 1);
		assertEquals(user.get("id"), last.get("userId"));
		assertEquals("希望增加夜间模式", last.get("content"));
		assertEquals("建议者", last.get("title"));
	}

	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		TestUsers.signIn(TestUsers.create("13900600022", "空白"));
		// Text made only of spaces counts as empty and is refused straight away, with no wait.
		CommentsAndSuggestionsActivity act = send("   ");
		assertEquals("请填写意见建议!", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
	}
}
