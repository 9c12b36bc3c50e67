/*
 * Tests publishing a post with a photo or a video. open signs in a new user and keeps their id so
 * post can find that user's post in the stub store. pickMedia and pickPhoto drive the media sheet
 * and feed results back through receiveResult. publish taps the top-bar button, and published
 * waits for the screen to finish and its request to end. The tests cover the no-media prompt,
 * content trimming, place and audience, a photo whose compressed copy cannot be decoded, and a
 * recorded video with a cover frame.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PublishDynamicActivityTest {
	private int userId;

	private PublishDynamicActivity open(String tel) throws Exception {
		Map<String, Object> user = TestUsers.create(tel, "发布者");
		TestUsers.signIn(user);
		userId = (Integer) user.get("id");
		return Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
	}

	/** Taps the media box and the action sheet's item (0 拍照, 1 录像, 2 相册图片, 3 相册视频); returns what that started. */
	private static IntentForResult pickMedia(PublishDynamicActivity act, int item) {
		act.findViewById(R.id.media).performClick();
		((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getChildAt(item).performClick();
		return shadowOf(act).getNextStartedActivityForResult();
	}

	/** Picks a 64x48 picture from the album; the editor opens on its compressed copy once the main looper runs. */
	private static void pickPhoto(PublishDynamicActivity act) throws Exception {
		// Writes a real JPEG into the cache directory so the picked URI points at a decodable
		// file.
		File photo = new File(act.getCacheDir(), "pick.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		IntentForResult pick = pickMedia(act, 2);
		shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	private static void publish(Activity act) {
		// Taps the top bar's child with id 3, the publish button; the audience screen's bar uses
		// the same id for its confirm button.
		act.findViewById(R.id.topBar).findViewById(3).performClick();
	}

	/** Waits until the screen has closed and its publish request has ended, so no callback reaches a later test. */
	private static void published(Activity act) {
		Waits.until(() -> act.isFinishing() && ReflectionHelpers.getField(act, "networkTask") == null);
	}

	private Map<String, Object> post() {
		// Polls until this user's post reaches the store, because the upload finishes after the
		// tap returns.
		Waits.until(() -> Store.posts.values().stream().anyMatch(p -> p.get("userId").equals(userId)));
		return Store.posts.values().stream().filter(p -> p.get("userId").equals(userId)).findFirst().get();
	}

	private static int served(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Returns the body length for a 200 response and -1 otherwise, so a positive value means
		// the uploaded file is served and not empty.
		return conn.getResponseCode() == 200 ? conn.getInputStream().readAllBytes().length : -1;
	}

	@Test
	public void photoPostWithTextPlaceAndAudienceIsUploadedAndPublished() throws Exception {
		PublishDynamicActivity act = open("13900090001");
		// Publishing with no media is refused with the add-photo-or-video toast, and nothing is
		// sent.
		publish(act);
		assertEquals("添加照片或视频", ShadowToast.getTextOfLatestToast());

		pickPhoto(act);
		((EditText) act.findViewById(R.id.dynamic_content)).setText("  春天的故宫  ");
		act.findViewById(R.id.position_layout).performClick();
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("address", "故宫博物院"));

		act.findViewById(R.id.who_can_see_layout).performClick();
		Intent started = shadowOf(act).getNextStartedActivity();
		WhoCanSeeActivity who = Robolectric.buildActivity(WhoCanSeeActivity.class, started).setup().get();
		// two_text is the friends-only choice. The audience screen's result is replayed into the
		// publisher and stored as auth 1.
		who.findViewById(R.id.two_text).performClick();
		who.findViewById(R.id.who_can_see_tbr).findViewById(3).performClick();
		shadowOf(act).receiveResult(started, shadowOf(who).getResultCode(), shadowOf(who).getResultIntent());
		assertEquals("仅好友可见", ((TextView) act.findViewById(R.id.who_can_see)).getText().toString());

		publish(act);
		Map<String, Object> post = post();
		published(act);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals("春天的故宫", post.get("content"));
		assertEquals("故宫博物院", post.get("addr"));
		assertEquals(1, post.get("auth"));
		assertEquals(1, post.get("type"));
		// Width is stored as a string; 64 is the picked bitmap's width.
		assertEquals("64", post.get("width"));
		assertTrue(served((String) post.get("objectUrl")) > 0);
	}

	@Test
	public void aPhotoTheEditorGivesNothingBackForIsPublishedWithItsSize() throws Exception {
		PublishDynamicActivity act = open("13900090003");
		pickPhoto(act);
		// With invalid image data disallowed, overwriting the compressed copy with one byte makes
		// it undecodable. The post still carries height 48, the picked picture's size.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Files.write(Paths.get((String) ReflectionHelpers.getField(act, "selectMediaPath")), new byte[] { 0 });
		publish(act);
		assertEquals("48", post().get("height"));
		published(act);
	}

	@Test
	public void recordedVideoIsPublishedWithItsCover() throws Exception {
		PublishDynamicActivity act = open("13900090002");
		IntentForResult record = pickMedia(act, 1);
		Activity recorder = Robolectric.buildActivity(RecordVideoActivity.class, record.intent).setup().get();
		// Two taps start and then stop recording; the result intent's data extra is the video
		// path.
		recorder.findViewById(R.id.record_btn).performClick();
		recorder.findViewById(R.id.record_btn).performClick();
		Intent video = shadowOf(recorder).getResultIntent();
		// Registers a 30x40 frame at time 1 for that path so a cover can be taken; the post's
		// height of 40 comes from this frame.
		ShadowMediaMetadataRetriever.addFrame(video.getStringExtra("data"), 1, Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888));
		shadowOf(act).receiveResult(record.intent, shadowOf(recorder).getResultCode(), video);

		publish(act);
		Map<String, Object> post = post();
		assertEquals(2, post.get("type"));
		// No text gives empty content, and an untouched audience gives auth 0.
		assertEquals("", post.get("content"));
		assertEquals(0, post.get("auth"));
		assertEquals("40", post.get("height"));
		assertTrue(((String) post.get("objectUrl")).endsWith(".mp4"));
		assertTrue(served((String) post.get("maskUrl")) > 0);
		// The video and its cover are uploaded as separate files with different URLs.
		assertFalse(post.get("objectUrl").equals(post.get("maskUrl")));
		published(act);
	}
}
