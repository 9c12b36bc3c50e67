/*
 * Shares one post to each platform in the share dialog in turn. After each share it checks the
 * success toast and the number of score records the stub server keeps for the user. The server
 * awards at most five shares, so the sixth adds no record and the user's score ends at 10.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.oblania.fragment.CircleTesting;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void eachPlatformSharesAndTheServerAwardsUpToItsDailyLimit() throws Exception {
		Map<String, Object> me = TestUsers.create("19908080031", "小明");
		TestUsers.signIn(me);
		DynamicDetailActivity act = DynamicDetailActivityTest.open(CircleTesting.post(TestUsers.create("19908080032", "阿强"), "晚霞"));
		String[] done = { "WEIXIN分享成功啦", "WEIXIN_CIRCLE分享成功啦", "WEIXIN_FAVORITE收藏成功啦", "SINA分享成功啦", "QQ分享成功啦", "QZONE分享成功啦" };
		for (int i = 0; i < done.length; i++) {
			act.findViewById(R.id.share_layout).performClick();
			GridView platforms = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
			platforms.performItemClick(null, i, i);
			String text = done[i];
			// The expected count stops growing at five: for i = 5, the sixth platform, it is still
			// min(6, 5) = 5.
			int shares = Math.min(i + 1, 5);
			Waits.until(() -> text.equals(ShadowToast.getTextOfLatestToast()) && Store.scores.getOrDefault(me.get("id"), java.util.Collections.emptyList()).size() == shares);
		}
		// Gives any trailing score update time to land before the user map is read.
		Thread.sleep(300);
		assertEquals(10, me.get("score"));
	}
}
