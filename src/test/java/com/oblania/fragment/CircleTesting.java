package com.oblania.fragment;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblania.anada.R;
import com.oblania.bean.Friend;
import com.oblania.testing.Waits;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import stubserver.Store;

/** Posts on the stub server, the app's copy of one as a list hands it on, and taps on what a screen or dialog shows (the view showing a text, or the row holding it). */
public final class CircleTesting {
	private CircleTesting() {
	}

	/** A picture the stub server holds: the app's mark.png, uploaded as the app uploads, at the URL the app shows it from. */
	public static String picture() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://app.example/index.php/Index/getQiniuTokenFor").openConnection();
		conn.setRequestMethod("POST");
		String token = new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getString("token");
		String key = UUID.randomUUID() + ".png";
		ResponseInfo[] info = new ResponseInfo[1];
		new UploadManager().put(Files.readAllBytes(Paths.get("src/main/res/drawable/mark.png")), key, token, (k, i, res) -> info[0] = i, null);
		Waits.until(() -> info[0] != null);
		return "http://cdn.example/" + key;
	}

	public static Map<String, Object> post(Map<String, Object> author, String content) throws Exception {
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("content", content);
		fields.put("type", 1);
		fields.put("objectUrl", picture());
		fields.put("addr", "北京市朝阳区");
		fields.put("auth", "0");
		return Store.addPost((Integer) author.get("id"), fields);
	}

	public static Friend friend(Map<String, Object> post) {
		Map<String, Object> m = new HashMap<String, Object>(post);
		m.put("User", Store.view(Store.users.get(post.get("userId"))));
		Gson gson = new Gson();
		return gson.fromJson(gson.toJson(m), Friend.class);
	}

	public static void tapText(View root, String text) {
		View v = find(root, text);
		while (v != null && !v.hasOnClickListeners()) {
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		if (v == null) {
			fail("nothing to tap shows " + text);
		}
		v.performClick();
	}

	/** The row of a list of posts showing a post's text, laid out as the list shows it. */
	public static View row(ListView list, String content) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(R.id.content);
			if (text != null && text.getText().toString().equals(content)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + content);
	}

	/** Taps the item of the dialog shown last (an action sheet or the share panel). */
	public static void tapInDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		tapText(d.getWindow().getDecorView(), text);
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
