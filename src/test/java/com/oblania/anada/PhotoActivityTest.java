/*
 * Tests the high-resolution photo viewer, whose downloads cost points or use exchanged rights.
 * open creates a level-2 user with the given score, stores a video post and then a picture post,
 * and starts on index 1, the picture. It keeps the controller so a test can drive the lifecycle.
 * choose taps the save button and one dialog option, then returns the dialog that follows. The
 * tests cover the per-picture cost, clearing the slideshow on leaving, and the path from too few
 * points to purchase and then to an exchange whose rights later saves use instead of points.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblania.bean.Friend;
import com.oblania.fragment.CircleTesting;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
	private Map<String, Object> user;
	private ActivityController<PhotoActivity> controller;

	private PhotoActivity open(String tel, int score) throws Exception {
		user = TestUsers.create(tel, "下载者");
		user.put("score", score);
		user.put("memberLevel", 2);
		TestUsers.signIn(user);
		ArrayList<Friend> data = new ArrayList<Friend>();
		for (Object[] f : new Object[][] { { 2, "http://media.example/v.mp4" }, { 1, CircleTesting.picture() } }) {
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("type", f[0]);
			p.put("objectUrl", f[1]);
			Gson gson = new Gson();
			// Each post is round-tripped through Gson so the Friend carries the fields the stub
			// server set on the stored post.
			data.add(gson.fromJson(gson.toJson(Store.addPost((Integer) user.get("id"), p)), Friend.class));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("data", data).putExtra("index", 1);
		controller = Robolectric.buildActivity(PhotoActivity.class, intent).setup();
		return controller.get();
	}

	private static Dialog choose(PhotoActivity act, int item) {
		act.findViewById(R.id.save_high).performClick();
		// Waits for a dialog that contains choose1, since the latest dialog may still be an older
		// one when the click returns.
		Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.choose1) != null);
		ShadowDialog.getLatestDialog().findViewById(item).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private int score() {
		// Read through Number so any boxed numeric type stored in the map converts to int.
		return ((Number) user.get("score")).intValue();
	}

	@Test
	public void swipesAndDownloadsTheHighResolutionCopyForPoints() throws Exception {
		PhotoActivity act = open("13700000721", 10);
		ViewPager pager = (ViewPager) act.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, act.findViewById(R.id.fl_btns).getVisibility());
		pager.setCurrentItem(0);
		// The button frame is hidden on the video page and shown on the picture page.
		assertEquals(View.GONE, act.findViewById(R.id.fl_btns).getVisibility());
		pager.setCurrentItem(1);

		Dialog confirm = choose(act, R.id.choose1);
		assertEquals("当前操作需消耗2积分，是否继续？", ((TextView) confirm.findViewById(R.id.tv_text)).getText().toString());
		confirm.findViewById(R.id.bt_enter).performClick();
		// choose1 costs 2 points, so a score of 10 becomes 8.
		Waits.until(() -> score() == 8);
		assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void slideshowEndsWhenTheScreenIsLeftWithBack() throws Exception {
		PhotoActivity act = open("13700000723", 0);
		act.findViewById(R.id.play).performClick();
		// Back press, then the full pause-stop-destroy sequence. Afterwards the handler must have
		// no pending message with what 1, so nothing fires after the screen is gone.
		act.onBackPressed();
		controller.pause().stop().destroy();
		assertFalse(((Handler) ReflectionHelpers.getField(act, "handler")).hasMessages(1));
	}

	@Test
	public void tooFewPointsOpenPurchaseAndAnExchangeBuysRights() throws Exception {
		// 499 is one below the 500 needed for choose2. The confirm dialog becomes a purchase
		// prompt, and its enter button starts PurchasePointsActivity with num "500".
		PhotoActivity act = open("13700000722", 499);
		Dialog confirm = choose(act, R.id.choose2);
		assertEquals("积分不足啦，快去充值吧！", ((TextView) confirm.findViewById(R.id.tv_text)).getText().toString());
		confirm.findViewById(R.id.bt_enter).performClick();
		Intent buy = shadowOf(act).getNextStartedActivity();
		assertEquals(PurchasePointsActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("500", buy.getStringExtra("num"));

		// With 600 points the exchange takes 500, leaving 100, and the save that follows leaves
		// 299 rights. The wait also requires downloadSuccessTask to be cleared so that save has
		// fully ended.
		user.put("score", 600);
		choose(act, R.id.choose2).findViewById(R.id.bt_enter).performClick();
		Waits.until(() -> Integer.valueOf(299).equals(user.get("exchange_image_count")) && ReflectionHelpers.getField(act, "downloadSuccessTask") == null);
		assertEquals(100, score());
		assertEquals("图片保存成功,还有299张高清图片下载权限", ShadowToast.getTextOfLatestToast());

		// Once rights exist, save_high downloads without a dialog, using one right (299 to 298)
		// and no points.
		act.findViewById(R.id.save_high).performClick();
		Waits.until(() -> Integer.valueOf(298).equals(user.get("exchange_image_count")));
		assertEquals(100, score());
	}
}
