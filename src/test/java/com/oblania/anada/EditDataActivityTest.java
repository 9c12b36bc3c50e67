/*
 * Checks that profile edits made on the edit-data screen are sent to the server and kept in both
 * the server's user map and the app's `UserInfo`. Rows either start another screen, whose result
 * `answer` feeds back, or open an in-window picker, which `picker` finds as the last child of the
 * content view. Each test signs in a fresh user through `open`, so the state in `Store` and in the
 * application starts known.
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
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.app.JobnewApplication;
import com.oblania.bean.UserInfo;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;
import com.view.pickerview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EditDataActivityTest {

	private static EditDataActivity open(Map<String, Object> u) {
		TestUsers.signIn(u);
		return Robolectric.buildActivity(EditDataActivity.class).setup().get();
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** Feeds the screen the result of the screen its row started. */
	private static void answer(EditDataActivity act, int row, int editType, String content) {
		act.findViewById(row).performClick();
		// The reply carries "editType" and "content". These are the extras the screen reads from a
		// child edit screen, so the child itself is never run.
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("editType", editType).putExtra("content", content));
	}

	/** The picker that opened last. */
	private static ViewGroup picker(Activity act) {
		ViewGroup content = (ViewGroup) act.findViewById(android.R.id.content);
		// Pickers are added to the activity's content view, so the last child is the one opened
		// most recently.
		return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void nameBirthdayCityAndTypesAreSavedThroughTheServer() throws Exception {
		Map<String, Object> u = TestUsers.create("13810010700", "");
		// The city is blanked so the later city pick can be seen to change it.
		u.put("city", "");
		EditDataActivity act = open(u);
		answer(act, R.id.nickname_layout, EditDataActivity.EDIT_TYPE_NAME, "小明");
		Waits.until(() -> "小明".equals(u.get("name")) && text(act, R.id.nickname).equals("小明"));

		act.findViewById(R.id.birthday_layout).performClick();
		((WheelView) picker(act).findViewById(R.id.year)).setCurrentItem(95);
		picker(act).findViewById(R.id.btnSubmit).performClick();
		Waits.until(() -> "1995-01-01".equals(u.get("birthday")) && text(act, R.id.birthday).equals("1995-01-01"));
		// The server derives the age from the birthday: for example, in a current year of 2024 it
		// stores 29.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1995, u.get("age"));

		act.findViewById(R.id.dwelling_layout).performClick();
		// The city picker is confirmed with its default selection, which the test expects to be
		// 北京.
		picker(act).findViewById(R.id.btnSubmit).performClick();
		Waits.until(() -> "北京".equals(u.get("city")) && text(act, R.id.dwelling).equals("北京"));

		act.findViewById(R.id.type_layout).performClick();
		Intent started = shadowOf(act).getNextStartedActivity();
		SelectItemsActivity select = Robolectric.buildActivity(SelectItemsActivity.class, started).setup().get();
		ListView items = (ListView) select.findViewById(R.id.company_size_list);
		shadowOf(items).performItemClick(0);
		shadowOf(items).performItemClick(2);
		// Items 0 and 2 are chosen; the view with id 3 in the toolbar confirms the choice. The
		// selection reaches the server joined with "|", as in "阳光|斯文".
		select.findViewById(R.id.company_size_tbr).findViewById(3).performClick();
		// The child's result code and intent are forwarded by hand, because the two activities are
		// not linked by the framework here.
		shadowOf(act).receiveResult(started, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		Waits.until(() -> "阳光|斯文".equals(u.get("type")));
		// One tag view is expected for each chosen type, so there are two children.
		Waits.until(() -> ((ViewGroup) act.findViewById(R.id.type_tagview)).getChildCount() == 2);
		assertEquals("阳光|斯文", ((JobnewApplication) act.getApplication()).info.getUserInfo().getType());
	}

	@Test
	public void aNewHeadPictureIsEditedUploadedAndSaved() throws Exception {
		Map<String, Object> u = TestUsers.create("13810010800", "小红");
		EditDataActivity act = open(u);
		act.findViewById(R.id.edit_head_layout).performClick();
		((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getChildAt(1).performClick();
		File photo = new File(act.getCacheDir(), "head.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		// After the pick, the screen starts a crop step and names its output file in EXTRA_OUTPUT.
		// The test writes a 32×32 JPEG there to act as the cropped result.
		Intent crop = shadowOf(act).getNextStartedActivity();
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
			Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The crop result has no data, so the screen must read the image from the output file it
		// named.
		shadowOf(act).receiveResult(crop, Activity.RESULT_OK, null);
		// The uploaded head picture must come back as a CDN .jpg URL that is stored on the server
		// and copied into the app's `UserInfo`.
		Waits.until(() -> String.valueOf(u.get("headImg")).matches("http://cdn\\.example/\\w+\\.jpg"));
		Waits.until(() -> u.get("headImg").equals(((JobnewApplication) act.getApplication()).info.getUserInfo().getHeadImg()));
	}

	@Test
	public void aChangeTheServerRefusesIsNotKept() throws Exception {
		Map<String, Object> u = TestUsers.create("13810010900", "小刚");
		EditDataActivity act = open(u);
		answer(act, R.id.height_layout, EditDataActivity.EDIT_TYPE_HEIGHT, "17a");
		// The server refuses "17a", so neither the screen nor the user map keeps a height.
		Waits.until(() -> "请输入整数".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(act, R.id.height));
		assertEquals(null, u.get("height"));
		answer(act, R.id.height_layout, EditDataActivity.EDIT_TYPE_HEIGHT, "175");
		Waits.until(() -> text(act, R.id.height).equals("175cm"));
		// A valid height is stored as the integer 175 and shown with a "cm" suffix.
		assertEquals(175, u.get("height"));
	}

	@Test
	public void theForcedEditEndsOnlyWhenTheProfileIsComplete() throws Exception {
		EditDataActivity act = open(TestUsers.create("13810011000", "无名"));
		UserInfo info = ((JobnewApplication) act.getApplication()).info.getUserInfo();
		// The prompts follow the order in which back-press checks the fields: name, head picture,
		// birthday, then city.
		String[] asks = { "请设置昵称", "请设置头像", "请设置生日", "请设置居住地" };
		info.setHeadImg("");
		info.setBirthday("");
		info.setCity("");
		for (int i = 0; i < asks.length; i++) {
			// Each back press names the first missing field and keeps the screen open. The switch
			// then fills exactly that field, so the next press moves on to the following prompt.
			act.onBackPressed();
			assertEquals(asks[i], ShadowToast.getTextOfLatestToast());
			assertFalse(act.isFinishing());
			switch (i) {
			case 0: info.setName("小明"); break;
			case 1: info.setHeadImg("http://cdn.example/h.jpg"); break;
			case 2: info.setBirthday("1990-01-01"); break;
			default: info.setCity("北京");
			}
		}
		// With all four fields set, the toolbar's view with id 3 closes the screen.
		act.findViewById(R.id.edit_data_tbr).findViewById(3).performClick();
		assertTrue(act.isFinishing());
	}
}
