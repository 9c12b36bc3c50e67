/*
 * Runs NetworkTask against a local stub server under Robolectric, covering GET with headers and
 * cache mode 3, url-encoded and multipart POST, a file download and the error paths. Each request
 * reports to a Recorder, and the assertions compare its call order plus last value as one string.
 */
package com.ixvinia.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.oblania.testing.Waits;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.StubServer.Reply;

@RunWith(RobolectricTestRunner.class)
public class NetworkTaskTest {
	private static final String URL = "http://app.example/index.php/test/";
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once for the whole class; each test registers its own route handlers.
		server = StubServer.start();
	}

	/** Records the callbacks in order (marking any that run off the main thread) and the last result or error. */
	private static class Recorder implements NetworkTaskListener {
		final List<String> calls = new ArrayList<String>();
		String value;

		private void record(String call) {
			// A callback off the main thread is recorded with a suffix, which would change the
			// asserted strings.
			calls.add(Looper.myLooper() == Looper.getMainLooper() ? call : call + "-off-main");
		}

		public void onTaskReady(NetworkTask task) {
			record("ready");
		}

		public void onTaskSuccess(NetworkTask task, String result) {
			record("success");
			value = result;
		}

		public void onTaskError(NetworkTask task, String error) {
			record("error");
			value = error;
		}

		public void onTaskDone(NetworkTask task) {
			record("done");
		}

		public void onTaskCanceled(NetworkTask task) {
			record("canceled");
		}

		String await() {
			// The condition looks for an exact "done" entry, so a done callback recorded off the
			// main thread would not satisfy it.
			Waits.until(() -> calls.contains("done"));
			return calls + " " + value;
		}
	}

	private static String get(int cacheMode, String q) {
		Recorder r = new Recorder();
		// The URL already carries interfaceType; the appended q field is what the route reads as
		// its q parameter.
		NetworkTask.create(URL + "get?interfaceType=app").appendHeader("Authorization", "Bearer t").appendBody("q", q).doGet(r, cacheMode);
		return r.await();
	}

	@Test
	public void getSendsQueryAndHeadersAndMode3AnswersFromTheStoredCopy() {
		AtomicInteger hits = new AtomicInteger();
		// The hit counter at the end of the reply shows how many times the server was actually
		// called.
		server.on(StubServer.APP, "/test/get", c -> Reply.html(c.method + " " + c.header("Authorization") + " "
				+ c.param("interfaceType") + " " + c.param("q") + " " + hits.incrementAndGet()));
		assertEquals("[ready, success, done] GET Bearer t app 照片 1", get(0, "照片"));
		// Mode 3 with the same query returns count 1 again, so the reply came from the stored copy
		// with no new hit.
		assertEquals("[ready, success, done] GET Bearer t app 照片 1", get(3, "照片"));
		// A new query value misses the stored copy and reaches the server, giving 2.
		assertEquals("[ready, success, done] GET Bearer t app 风景 2", get(3, "风景"));
	}

	@Test
	public void postsUrlEncodedFormWithDoPost2AndMultipartWithDoPost() {
		// Splitting at ";" drops parameters such as the multipart boundary from the Content-Type.
		server.on(StubServer.APP, "/test/post", c -> Reply.html(c.method + " " + c.header("Content-Type").split(";")[0] + " "
				+ c.header("X-Requested-With") + " " + c.params));
		Recorder form = new Recorder();
		NetworkTask.create(URL + "post").appendHeader("X-Requested-With", "XMLHttpRequest").appendBody("name", "小 明&")
				.appendBody("sign", null).doPost2(form);
		// The space and "&" in the name arrive intact, and the null sign value arrives as an empty
		// string.
		assertEquals("[ready, success, done] POST application/x-www-form-urlencoded XMLHttpRequest {name=小 明&, sign=}", form.await());
		Recorder multipart = new Recorder();
		NetworkTask.create(URL + "post").appendHeader("X-Requested-With", "XMLHttpRequest").appendBody("page", "2").doPost(multipart);
		assertEquals("[ready, success, done] POST multipart/form-data XMLHttpRequest {page=2}", multipart.await());
	}

	@Test
	public void downloadWritesTheFileWhereAskedWithANullResult() throws Exception {
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2 };
		server.on(StubServer.APP, "/test/code.png", c -> new Reply(200, "image/png", png));
		File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr/code.png");
		Recorder r = new Recorder();
		NetworkTask.create(URL + "code.png").download(r, target.getPath());
		// A download reports null as its result.
		assertEquals("[ready, success, done] null", r.await());
		assertArrayEquals(png, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void httpErrorsAndUnreachableHostsReachOnTaskError() {
		server.on(StubServer.APP, "/test/denied", c -> new Reply(401, "text/plain", "no".getBytes(StandardCharsets.UTF_8)));
		Recorder denied = new Recorder();
		NetworkTask.create(URL + "denied").doGet(denied);
		// The HTTP status code appears in the error text.
		assertEquals("[ready, error, done] 网络请求失败(401)", denied.await());
		Recorder unreachable = new Recorder();
		// The .invalid domain is reserved and never resolves, so the connection fails.
		NetworkTask.create("http://unreachable.invalid/x").doPost2(unreachable);
		assertEquals("[ready, error, done] 网络连接失败", unreachable.await());
	}
}
