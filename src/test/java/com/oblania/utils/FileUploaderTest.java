/*
 * Drives FileUploader against the stub server and records each listener callback in heard as a
 * "name event" string. Tests start uploads and wait with Waits.until for that name's done entry.
 * They then check the order of the callbacks and fetch the stored bytes back over HTTP. One test
 * calls the upload host directly through Qiniu's UploadManager to show that a forged token is
 * refused, and that a real token is refused after its first use.
 */
package com.oblania.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.oblania.testing.Waits;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest {
	/**
	 * Callbacks from every listener land here in the order heard, so indexes count across uploads
	 * in one test.
	 */
	private final List<String> heard = new ArrayList<String>();
	private Activity act;
	private FileUploader uploader;

	@Before
	public void setUp() throws Exception {
		// Started before each test so that the hosts fetched below answer.
		StubServer.start();
		act = Robolectric.buildActivity(Activity.class).setup().get();
		uploader = new FileUploader(act);
	}

	private UploadListener listener(final String name) {
		return new UploadListener() {
			public void onUploadStart() {
				heard.add(name + " start");
			}

			public void onUploadSuccess(String fileUrl) {
				heard.add(name + " ok " + fileUrl);
			}

			public void onUploadFiled(String error) {
				heard.add(name + " failed " + error);
			}

			public void onUploadDone() {
				heard.add(name + " done");
			}
		};
	}

	/**
	 * Writes the text to a file in the activity's cache directory and returns that file's path for
	 * upload.
	 */
	private String file(String name, String text) throws Exception {
		File f = new File(act.getCacheDir(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	private static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void aSecondUploadWhileTheTokenIsAskedOnlyTakesOverTheListener() throws Exception {
		uploader.upload(file("a.png", "first"), listener("a"));
		uploader.upload(file("b.png", "second"), listener("b"));
		// b is started while a still waits for its token, so b's listener takes over. Only three
		// entries are heard: "a start", then "b ok" and "b done". The stored content is a's
		// "first".
		Waits.until(() -> heard.contains("b done"));
		assertEquals(3, heard.size());
		assertEquals("a start", heard.get(0));
		String key = heard.get(1).substring("b ok ".length());
		// With no key given, the stored key is 32 lowercase hex characters followed by the source
		// file's extension.
		assertTrue(key.matches("[0-9a-f]{32}\\.png"));
		// The media host and the CDN host serve the same stored bytes.
		assertEquals("first", get("http://media.example/" + key));
		assertEquals("first", get("http://cdn.example/" + key));
	}

	@Test
	public void aFailedPutIsHeardAndTheNextUploadRuns() throws Exception {
		String missing = new File(act.getCacheDir(), "missing.jpg").getPath();
		uploader.upload(missing, listener("x"));
		Waits.until(() -> heard.contains("x done"));
		// The missing file is heard at index 1, between "x start" and "x done", as "file
		// unreadable: " followed by the path.
		assertEquals("x failed file unreadable: " + missing, heard.get(1));
		// An explicit key is used as is. y's entries follow at indexes 3, 4 and 5, so "y ok" is at
		// 4, and the file is served from cdn-bucket.example under that key.
		uploader.upload("key.txt", file("c.txt", "third"), listener("y"));
		Waits.until(() -> heard.contains("y done"));
		assertEquals("y ok key.txt", heard.get(4));
		assertEquals("third", get("http://cdn-bucket.example/key.txt"));
	}

	@Test
	public void anUploaderWithoutActivityUploadsAFileThenBytes() throws Exception {
		// Built without an activity, the uploader still runs a file upload and then a byte upload,
		// each with all four callbacks in order.
		FileUploader bare = new FileUploader();
		bare.upload("d.txt", file("d.txt", "fourth"), listener("d"));
		Waits.until(() -> heard.contains("d done"));
		bare.upload("e.txt", "fifth".getBytes(StandardCharsets.UTF_8), listener("e"));
		Waits.until(() -> heard.contains("e done"));
		assertEquals("[d start, d ok d.txt, d done, e start, e ok e.txt, e done]", heard.toString());
		assertEquals("fifth", get("http://cdn-bucket.example/e.txt"));
	}

	@Test
	public void theUploadHostRefusesAForgedOrUsedToken() throws Exception {
		// Fetches a fresh upload token straight from the app host's token endpoint.
		HttpURLConnection conn = (HttpURLConnection) new URL("http://app.example/index.php/Index/getQiniuTokenFor").openConnection();
		conn.setRequestMethod("POST");
		String token = new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
				.getJSONObject("data").getString("token");
		assertEquals("bad token", put("forged").error);
		assertTrue(put(token).isOK());
		// The same token used a second time gets status 401.
		assertEquals(401, put(token).statusCode);
	}

	/**
	 * Puts four bytes under a random key with the given token. It then runs the main looper until
	 * the completion handler fills the one-element array.
	 */
	private static ResponseInfo put(String token) {
		final ResponseInfo[] info = new ResponseInfo[1];
		new UploadManager().put("data".getBytes(), UUID.randomUUID() + ".txt", token, (key, i, res) -> info[0] = i, null);
		Waits.until(() -> info[0] != null);
		return info[0];
	}
}
