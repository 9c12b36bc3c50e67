/*
 * Drives the photographer-signup screen end to end against the stub server: three picture slots
 * are filled through the picker's action sheet, the form is completed, and the submit button's
 * enabled state is checked after each change. The test then follows the agreement link, forces two
 * failed submissions, and finally checks that a single order reaches the server. The two helpers
 * `sheet` and `pick` share one flow: `sheet` opens a slot's action sheet and returns the intent it
 * starts, and `pick` answers that intent with a file Uri.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.oblania.constant.Constant;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import stubserver.PhotographerApi;

@RunWith(RobolectricTestRunner.class)
public class DealCameramanActivityTest {

	@Test
	public void formWithItsThreePicturesReachesTheServerOnlyWhenComplete() throws Exception {
		Map<String, Object> me = TestUsers.create("13911000301", "小李");
		TestUsers.signIn(me);
		DealCameramanActivity act = Robolectric.buildActivity(DealCameramanActivity.class).setup().get();
		File photo = new File(act.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real 60×40 JPEG is written so the screen has an image it can decode and upload;
			// the same file fills all three slots.
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		View submit = act.findViewById(R.id.iv_deal_submit);
		for (int slot : new int[] { R.id.riv_content1, R.id.riv_content2, R.id.riv_content3 }) {
			pick(act, slot, photo);
		}
		EditText name = act.findViewById(R.id.et_deal_name);
		name.setText("小李");
		((EditText) act.findViewById(R.id.et_deal_phone)).setText("13911000301");
		// Three pictures, a name and a phone are not enough yet; the button stays off until a
		// shooting date is chosen.
		assertFalse(submit.isEnabled());
		act.findViewById(R.id.tv_deal_date).performClick();
		act.findViewById(R.id.btnSubmit).performClick();
		// Tapping the date row and then the picker's `btnSubmit` sets the date, which is the last
		// missing field.
		assertTrue(submit.isEnabled());
		int target = act.getApplicationInfo().targetSdkVersion;
		act.getApplicationInfo().targetSdkVersion = 30; // no media provider here to scan the camera's file Uri
		Intent camera = sheet(act, R.id.riv_content1, "拍照");
		// The target SDK is restored right after the camera intent is built, so only that one
		// launch sees the lowered value.
		act.getApplicationInfo().targetSdkVersion = target;
		// A cancelled camera result empties slot 1, so submit turns off until a picture is picked
		// again.
		shadowOf(act).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertFalse(submit.isEnabled());
		pick(act, R.id.riv_content1, photo);
		assertTrue(submit.isEnabled());
		// The agreement box starts accepted: the first tap unchecks it and disables submit, and
		// the second tap checks it again.
		act.findViewById(R.id.iv_deal_accept).performClick();
		assertFalse(submit.isEnabled());
		act.findViewById(R.id.iv_deal_accept).performClick();

		act.findViewById(R.id.iv_deal_agreement).performClick();
		Intent rule = shadowOf(act).getNextStartedActivity();
		WebViewContentActivity page = Robolectric.buildActivity(WebViewContentActivity.class, rule).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(Constant.Url.DEAL_CAMERAMAN_RULE, url);
		// The rule page's URL is fetched directly, to prove it serves text containing "接单摄影师" and
		// not only that the WebView loaded it.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("接单摄影师"));
		}

		// A blank name makes the server refuse the order, and the screen shows the failure toast.
		name.setText(" ");
		submit.performClick();
		Waits.until(() -> "提交失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		name.setText("小李");
		File second = new File((String) ReflectionHelpers.getField(act, "filepath2"));
		// The second picture's bytes are saved before its file is deleted, so it can be written
		// back for the final attempt.
		byte[] kept = Files.readAllBytes(second.toPath());
		second.delete();
		Object[] urls = { ReflectionHelpers.getField(act, "fileurl1"), ReflectionHelpers.getField(act, "fileurl3") };
		submit.performClick();
		// Both `fileurl1` and `fileurl3` must change, which shows that slots 1 and 3 are uploaded
		// again on every submit. Waiting for `networkTask` to be null ensures the attempt has
		// ended before the test checks that the screen stayed open.
		Waits.until(() -> !urls[0].equals(ReflectionHelpers.getField(act, "fileurl1")) && !urls[1].equals(ReflectionHelpers.getField(act, "fileurl3"))
				&& ReflectionHelpers.getField(act, "networkTask") == null);
		assertFalse(act.isFinishing());
		Files.write(second.toPath(), kept);

		submit.performClick();
		Waits.until(act::isFinishing);
		assertEquals("提交成功，请等待客服人员与您联系！", ShadowToast.getTextOfLatestToast());
		// Exactly one order exists, so the two failed attempts stored nothing.
		assertEquals(1, PhotographerApi.orders.get(me.get("id")).size());
		Map<String, Object> order = PhotographerApi.orders.get(me.get("id")).get(0);
		assertEquals("小李", order.get("name"));
		assertEquals(((TextView) act.findViewById(R.id.tv_deal_date)).getText().toString(), order.get("shoot_time"));
		for (String f : new String[] { "half_front_image", "half_side_image", "whole_front_image" }) {
			// Each stored image URL must serve a non-empty body, proving all three uploads landed
			// on the server.
			try (InputStream in = new URL((String) order.get(f)).openStream()) {
				assertTrue(in.readAllBytes().length > 0);
			}
		}
	}

	/** Taps a picture slot and the action sheet's item; returns the intent that started. */
	private static Intent sheet(Activity act, int slot, String item) {
		// Tapping a slot opens a dialog. The item is found by its visible text in that dialog's
		// decor view, and the first match is clicked.
		act.findViewById(slot).performClick();
		ArrayList<View> items = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(items, item, View.FIND_VIEWS_WITH_TEXT);
		items.get(0).performClick();
		return shadowOf(act).getNextStartedActivityForResult().intent;
	}

	private static void pick(Activity act, int slot, File photo) {
		// `pick` answers the chosen intent with RESULT_OK and the photo's file Uri. It then idles
		// the main looper so the screen has taken the picture before the caller's next step.
		shadowOf(act).receiveResult(sheet(act, slot, "从手机相册选择图片"), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
