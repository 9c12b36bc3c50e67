/*
 * Covers two image viewers. The chat viewer gets a list of Friend items, one picture (type 1) and
 * one video (type 2), and pages through them. It offers membership from the save button to a
 * level-1 user and hands the video to an activity registered to view mp4. The avatar viewer shows
 * the default image when started without a headImg extra and closes on the first touch.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.oblania.fragment.CircleTesting;
import com.oblania.bean.Friend;
import com.oblania.testing.TestUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivity1Test {

	@Test
	public void chatPicturesPlayVideoAndOrdinaryMembersAreOfferedMembership() throws Exception {
		Map<String, Object> user = TestUsers.create("13700000731", "聊天的人");
		user.put("memberLevel", 1);
		TestUsers.signIn(user);
		Gson gson = new Gson();
		ArrayList<Friend> data = new ArrayList<Friend>();
		// Friend objects are built from JSON so that only the fields the viewer reads are set; the
		// picture URL comes from CircleTesting.
		data.add(gson.fromJson("{\"type\":1,\"objectUrl\":\"" + CircleTesting.picture() + "\"}", Friend.class));
		data.add(gson.fromJson("{\"type\":2,\"maskUrl\":\"" + CircleTesting.picture() + "\",\"objectUrl\":\"http://media.example/v.mp4\"}", Friend.class));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity1.class).putExtra("data", data);
		PhotoActivity1 act = Robolectric.buildActivity(PhotoActivity1.class, intent).setup().get();
		ViewPager pager = (ViewPager) act.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, act.findViewById(R.id.save).getVisibility());

		// A level-1 user saving gets a dialog whose open_member button starts
		// OpenMembershipServiceActivity.
		act.findViewById(R.id.save).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.open_member).performClick();
		assertEquals(OpenMembershipServiceActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		pager.setCurrentItem(1);
		// instantiateItem returns the view for page 1, the video page, so its play button can be
		// tapped.
		View page = (View) pager.getAdapter().instantiateItem(pager, 1);
		ResolveInfo player = new ResolveInfo();
		player.activityInfo = new ActivityInfo();
		player.activityInfo.packageName = "player.example";
		player.activityInfo.name = "Player";
		// A resolver entry matching the exact URI and type the page uses lets the package manager
		// report a handler for the view intent.
		shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("http://media.example/v.mp4"), "video/mp4"), player);
		page.findViewById(R.id.video).performClick();
		Intent play = shadowOf(act).getNextStartedActivity();
		assertEquals("video/mp4", play.getType());
		assertEquals("http://media.example/v.mp4", play.getData().toString());
	}

	@Test
	public void avatarShowsLargeAndATouchCloses() {
		Activity act = Robolectric.buildActivity(AvatarImageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AvatarImageActivity.class)).setup().get();
		// With no headImg extra, the image view is created from R.drawable.default_img.
		assertEquals(R.drawable.default_img, shadowOf(((ImageView) act.findViewById(R.id.avater_img)).getDrawable()).getCreatedFromResId());
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (10, 10) is enough to finish the screen.
		act.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(act.isFinishing());
	}
}
