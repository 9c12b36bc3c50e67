/*
 * Builds and runs one HTTP call. create takes the address, appendHeader and appendBody fill two
 * insertion-ordered maps, and each do or download method passes a method, boundary, cache mode and
 * target to start. start runs fetch on a worker thread; fetch consults the cache or calls request,
 * which builds the body with query or multipart. The error field carries the failure text from the
 * worker to the main-thread callbacks, and fetch clears it on each run.
 */
package com.ixvinia.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixvinia.utils.CacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request, run on a background thread with HttpURLConnection. The listener hears on the
 * main thread: onTaskReady before the request, then onTaskSuccess or onTaskError, then onTaskDone.
 * The body values go into the query string of a GET, a url-encoded form (doPost2) or a multipart
 * form (doPost). With a cache mode the answer is stored under CacheUtils' key; mode 3 answers from
 * the stored copy when there is one.
 */
public class NetworkTask {
	/**
	 * Only this mode reads the cache before the network; any other non-negative mode still
	 * computes a key and stores the fresh answer, and a negative mode skips the cache entirely.
	 */
	private static final int CACHE_FIRST = 3;
	private final String url;
	private final HashMap<String, String> header = new LinkedHashMap<String, String>();
	/**
	 * Each name maps to a list, so repeated appendBody calls with one name send every value: t=1
	 * then t=2 gives "t=1&t=2".
	 */
	private final HashMap<String, List<String>> params = new LinkedHashMap<String, List<String>>();
	private String error;

	private NetworkTask(String url) {
		this.url = url;
	}

	public static NetworkTask create(String url) {
		return new NetworkTask(url);
	}

	public NetworkTask appendHeader(String name, String value) {
		header.put(name, value);
		return this;
	}

	public NetworkTask appendBody(String name, String value) {
		List<String> values = params.get(name);
		if (values == null) {
			values = new ArrayList<String>();
			params.put(name, values);
		}
		values.add(value);
		return this;
	}

	public void doGet(NetworkTaskListener listener) {
		doGet(listener, -1);
	}

	public void doGet(NetworkTaskListener listener, int cacheMode) {
		start("GET", null, cacheMode, null, listener);
	}

	public void doPost(NetworkTaskListener listener) {
		// A non-null boundary is what selects the multipart body in request; nanoTime makes it
		// differ between calls.
		start("POST", "----NetworkTask" + System.nanoTime(), -1, null, listener);
	}

	public void doPost2(NetworkTaskListener listener) {
		doPost2(listener, -1);
	}

	public void doPost2(NetworkTaskListener listener, int cacheMode) {
		start("POST", null, cacheMode, null, listener);
	}

	/** Saves the answer to the file target; onTaskSuccess then gets a null result. */
	public void download(NetworkTaskListener listener, String target) {
		start("GET", null, -1, target, listener);
	}

	private void start(final String method, final String boundary, final int cacheMode, final String target,
			final NetworkTaskListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		Runnable ready = new Runnable() {
			@Override
			public void run() {
				listener.onTaskReady(NetworkTask.this);
				new Thread(new Runnable() {
					@Override
					public void run() {
						final String result = fetch(method, boundary, cacheMode, target);
						main.post(new Runnable() {
							@Override
							public void run() {
								// error was set or cleared by fetch on the worker; a non-null
								// value means the result is null and only onTaskError runs.
								if (error == null) {
									listener.onTaskSuccess(NetworkTask.this, result);
								} else {
									listener.onTaskError(NetworkTask.this, error);
								}
								listener.onTaskDone(NetworkTask.this);
							}
						});
					}
				}).start();
			}
		};
		// onTaskReady must fire on the main thread before the worker starts, so the chain runs at
		// once when already there and is posted otherwise.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ready.run();
		} else {
			main.post(ready);
		}
	}

	private String fetch(String method, String boundary, int cacheMode, String target) {
		error = null;
		try {
			// A key exists only for a non-negative mode; with mode 3 a stored answer is returned
			// without touching the network.
			String key = cacheMode < 0 ? null : CacheUtils.getInstance().getCacheKey(url, header, params, null);
			String result = cacheMode == CACHE_FIRST ? CacheUtils.getInstance().loadCache(key) : null;
			if (result == null) {
				result = request(method, boundary, target);
				if (key != null) {
					CacheUtils.getInstance().putCache(key, result);
				}
			}
			return result;
		} catch (Exception e) {
			Log.w("NetworkTask", url, e);
			// request sets a status-code message before throwing; that message is kept, and the
			// generic connection text is used only for other failures such as a timeout.
			if (error == null) {
				error = "网络连接失败";
			}
			return null;
		}
	}

	private String request(String method, String boundary, String target) throws IOException {
		String query = query();
		boolean get = "GET".equals(method);
		// Only a GET carries the body in the address; a url already holding '?' gets '&', so
		// "list?a=1" plus b=2 becomes "list?a=1&b=2".
		String address = get && query.length() > 0 ? url + (url.contains("?") ? "&" : "?") + query : url;
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method);
			for (Map.Entry<String, String> h : header.entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
			if (!get) {
				conn.setRequestProperty("Content-Type", boundary == null ? "application/x-www-form-urlencoded; charset=UTF-8"
						: "multipart/form-data; boundary=" + boundary);
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write((boundary == null ? query : multipart(boundary)).getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status of 300 or more counts as a failure whose message carries the code.
			if (code >= 300) {
				error = "网络请求失败(" + code + ")";
				throw new IOException(error);
			}
			OutputStream out;
			if (target == null) {
				out = new ByteArrayOutputStream();
			} else {
				new File(target).getParentFile().mkdirs();
				out = new FileOutputStream(target);
			}
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			return target == null ? ((ByteArrayOutputStream) out).toString("UTF-8") : null;
		} finally {
			conn.disconnect();
		}
	}

	private String query() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, List<String>> p : params.entrySet()) {
			for (String value : p.getValue()) {
				// Each name and value is form-encoded in UTF-8, and a null value is sent as an
				// empty one.
				sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
			}
		}
		return sb.toString();
	}

	private String multipart(String boundary) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, List<String>> p : params.entrySet()) {
			for (String value : p.getValue()) {
				sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(p.getKey())
						.append("\"\r\n\r\n").append(value == null ? "" : value).append("\r\n");
			}
		}
		// The closing delimiter adds "--" after the boundary to end the body.
		return sb.append("--").append(boundary).append("--\r\n").toString();
	}
}
