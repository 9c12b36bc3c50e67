/*
 * Robolectric tests for the me tab and for MyHomePageActivity. The first test checks the tab's
 * figures and the screen each entry opens. It then checks the three items of the more dialog: the
 * invite code with sharing, a QR image of the user id, and the scanner. Last it checks the
 * background change and a detach and re-attach of the fragment. changeBackground plays a
 * pick-then-crop exchange through recorded intents and waits for the stub server to store a new
 * background URL on the user. The second test checks the name, a swipe, the background change and
 * the back button on the home page.
 */
package com.oblania.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixvinia.utils.FilesUtils;
import com.oblania.anada.EditDataActivity;
import com.oblania.anada.MainActivity;
import com.oblania.anada.MyDealCameraManActivity;
import com.oblania.anada.MyHomePageActivity;
import com.oblania.anada.MyPointsActivity;
import com.oblania.anada.R;
import com.oblania.anada.UserListActivity;
import com.oblania.anada.UserListSortActivity;
import com.oblania.testing.MainScreen;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;
import com.scan.qr.code.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

	private static String opens(MainActivity act, View me, int id) {
		me.findViewById(id).performClick();
		return shadowOf(act).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Opens the more dialog and clicks the child of its content layout at the given index,
	 * counting from 0.
	 */
	private static void tapMore(View me, int item) {
		me.findViewById(R.id.more).performClick();
		((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getChildAt(item).performClick();
	}

	/**
	 * The fragments are reached through static getInstance calls, so both are released after every
	 * test.
	 */
	@After
	public void releaseMainScreens() {
		NewHomeFragment.release();
		MeFragment.release();
	}

	@Test
	public void myPageShowsMeOpensItsListsSharesAndChangesTheBackground() throws Exception {
		Map<String, Object> u = TestUsers.create("13810011100", "小明");
		// These values come back as the figures on the tab: followerNumber as popularity 2 and
		// score as integral 30.
		u.put("followerNumber", 2);
		u.put("score", 30);
		TestUsers.signIn(u);
		MainActivity act = MainScreen.start().get();
		act.findViewById(R.id.menu_item_me).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View me = MeFragment.getInstance().getView();
		TextView popularity = (TextView) me.findViewById(R.id.popularity);
		// Waits for the profile to arrive before reading the figures.
		Waits.until(() -> popularity.getText().toString().equals("2"));
		assertEquals("小明", ((TextView) me.findViewById(R.id.user_name)).getText().toString());
		assertEquals("30", ((TextView) me.findViewById(R.id.integral)).getText().toString());
		// Drops the intents started while the main screen started, so each opens call sees only
		// its own click.
		shadowOf(act).clearNextStartedActivities();
		assertEquals(UserListActivity.class.getName(), opens(act, me, R.id.popularity_layout));
		assertEquals(UserListSortActivity.class.getName(), opens(act, me, R.id.like_layout));
		assertEquals(MyPointsActivity.class.getName(), opens(act, me, R.id.integral_layout));
		assertEquals(EditDataActivity.class.getName(), opens(act, me, R.id.edit_data));
		assertEquals(MyDealCameraManActivity.class.getName(), opens(act, me, R.id.iv_my_deal_cameraman));

		// Item 0 shows the invite code. Its wx_share button leads to the share-success toast.
		tapMore(me, 0);
		View invite = ShadowDialog.getLatestDialog().findViewById(R.id.inviteCode);
		assertEquals(u.get("inviteCode"), ((TextView) invite).getText().toString());
		invite.getRootView().findViewById(R.id.wx_share).performClick();
		Waits.until(() -> "WEIXIN分享成功啦".equals(ShadowToast.getTextOfLatestToast()));

		// Item 1 writes the user's QR code to codeimage_<id>.jpg. The code is decoded with ZXing
		// and must read as the user id.
		tapMore(me, 1);
		File qr = new File(FilesUtils.getInstance().getExtFile("codeimage_" + u.get("id"), ".jpg"));
		// Polls until the file has bytes, as it is written after the tap returns.
		Waits.until(() -> qr.length() > 0);
		BufferedImage img = ImageIO.read(qr);
		int[] pixels = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(img.getWidth(), img.getHeight(), pixels)));
		assertEquals(u.get("id") + "", new QRCodeReader().decode(bitmap).getText());

		tapMore(me, 2);
		assertEquals(CaptureActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		changeBackground(act, me, u);

		// Detaching and attaching MeFragment rebuilds its view. The pager must still report 4
		// pages afterwards.
		FragmentManager fm = act.getSupportFragmentManager();
		fm.beginTransaction().detach(MeFragment.getInstance()).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(MeFragment.getInstance()).commit();
		fm.executePendingTransactions();
		assertEquals(4, ((ViewPager) MeFragment.getInstance().getView().findViewById(R.id.pager)).getAdapter().getCount());
	}

	/**
	 * Taps bgcolor and item 1 of its dialog, which starts a picker. The picker is answered with a
	 * 64 by 48 JPEG, and the app then starts a crop. A 64 by 36 JPEG is written where the crop
	 * intent's EXTRA_OUTPUT points, and the crop is answered with RESULT_OK. The new background
	 * must then be uploaded and stored on u as a cdn-bucket URL.
	 */
	private static void changeBackground(Activity act, View me, Map<String, Object> u) throws Exception {
		me.findViewById(R.id.bgcolor).performClick();
		((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getChildAt(1).performClick();
		File photo = new File(act.getCacheDir(), "bg.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Answers the picker intent with the photo's file URI as if a picture had been chosen.
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(act).getNextStartedActivity();
		try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The crop result carries no data. The app has to read the file it named in EXTRA_OUTPUT.
		shadowOf(act).receiveResult(crop, Activity.RESULT_OK, null);
		// u is the stub server's user record, so the stored URL shows up in it once the upload
		// finishes.
		Waits.until(() -> String.valueOf(u.get("bgcolor")).matches("http://cdn-bucket\\.example/\\w+\\.jpg"));
	}

	@Test
	public void myHomePageShowsMeTakesASwipeChangesTheBackgroundAndItsBackCloses() throws Exception {
		Map<String, Object> u = TestUsers.create("13810011300", "小亮");
		TestUsers.signIn(u);
		MyHomePageActivity act = Robolectric.buildActivity(MyHomePageActivity.class).setup().get();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals("小亮", ((TextView) act.findViewById(R.id.user_name)).getText().toString());
		View pager = act.findViewById(R.id.pager);
		// A rightward swipe from x 10 to x 300 over 100 ms at y 100.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 100, 0));
		ShadowLooper.idleMainLooper();
		// The activity's decor view serves as the root, since the bgcolor view sits in this
		// activity's own layout.
		changeBackground(act, act.getWindow().getDecorView(), u);
		act.findViewById(R.id.back).performClick();
		Waits.until(act::isFinishing);
	}
}
