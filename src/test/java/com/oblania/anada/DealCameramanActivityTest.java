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

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		View submit = act.findViewById(R.id.iv_deal_submit);
		for (int slot : new int[] { R.id.riv_content1, R.id.riv_content2, R.id.riv_content3 }) {
			act.findViewById(slot).performClick();
			ArrayList<View> items = new ArrayList<View>();
			ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(items, "从手机相册选择图片", View.FIND_VIEWS_WITH_TEXT);
			items.get(0).performClick();
			Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
			shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
			shadowOf(Looper.getMainLooper()).idle();
		}
		((EditText) act.findViewById(R.id.et_deal_name)).setText("小李");
		((EditText) act.findViewById(R.id.et_deal_phone)).setText("13911000301");
		assertFalse(submit.isEnabled());
		act.findViewById(R.id.tv_deal_date).performClick();
		act.findViewById(R.id.btnSubmit).performClick();
		assertTrue(submit.isEnabled());
		act.findViewById(R.id.iv_deal_accept).performClick();
		assertFalse(submit.isEnabled());
		act.findViewById(R.id.iv_deal_accept).performClick();

		act.findViewById(R.id.iv_deal_agreement).performClick();
		Intent rule = shadowOf(act).getNextStartedActivity();
		WebViewContentActivity page = Robolectric.buildActivity(WebViewContentActivity.class, rule).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(Constant.Url.DEAL_CAMERAMAN_RULE, url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("接单摄影师"));
		}

		submit.performClick();
		Waits.until(act::isFinishing);
		assertEquals("提交成功，请等待客服人员与您联系！", ShadowToast.getTextOfLatestToast());
		Map<String, Object> order = PhotographerApi.orders.get(me.get("id")).get(0);
		assertEquals("小李", order.get("name"));
		assertEquals(((TextView) act.findViewById(R.id.tv_deal_date)).getText().toString(), order.get("shoot_time"));
		for (String f : new String[] { "half_front_image", "half_side_image", "whole_front_image" }) {
			try (InputStream in = new URL((String) order.get(f)).openStream()) {
				assertTrue(in.readAllBytes().length > 0);
			}
		}
	}
}
