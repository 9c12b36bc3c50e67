/* Part of the stub server (see StubServer): the endpoints of follows, fans, blacklist, impressions, profile updates, QR images. */
package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

class PeopleApi {
	/** The profile fields User/updateUserInfo may change; numbers are kept as ints. */
	private static final Set<String> FIELDS = new HashSet<String>(Arrays.asList("bgcolor", "headImg", "name", "birthday",
			"emotion", "city", "location", "likeSex", "friendPurpose", "bodyType", "type", "likeType", "lianWu", "sign",
			"jiaoma", "timao", "jiaoxing", "jiaozhi", "yundongah", "xiuxianah"));
	private static final Set<String> NUMBERS = new HashSet<String>(Arrays.asList("age", "height", "weight"));
	/** user id to the impressions others added to them (fromUserId, tagName, addTime), oldest first. */
	static final Map<Integer, List<Map<String, Object>>> impressions = new HashMap<Integer, List<Map<String, Object>>>();

	static void register(StubServer s) {
		String app = StubServer.APP;
		s.on(app, "/User/likeOrDislike", PeopleApi::likeOrDislike);
		s.on(app, "/User/getFans", call -> list(call, "fans"));
		s.on(app, "/User/getFavs", call -> list(call, "favs"));
		s.on(app, "/User/getBlacklist", call -> list(call, "blacklist"));
		s.on(app, "/User/addTag", PeopleApi::addTag);
		s.on(app, "/User/updateUserInfo", PeopleApi::updateUserInfo);
		s.on("pan.baidu.com", "/share/qrcode", PeopleApi::qrcode);
	}

	/** 0: no follow, 1: the viewer follows the user, 2: both follow each other. */
	static int isFavorite(int viewer, int user) {
		synchronized (Store.class) {
			if (!Store.set(Store.follows, viewer, null).contains(user)) {
				return 0;
			}
			return Store.set(Store.follows, user, null).contains(viewer) ? 2 : 1;
		}
	}

	/** action "like" follows the user, "blacklist" blacklists them, an empty action takes both back. */
	private static StubServer.Reply likeOrDislike(StubServer.Call call) {
		Map<String, Object> me = Store.caller(call);
		if (me == null) {
			return StubServer.Reply.fail("invalid access!");
		}
		int id = (Integer) me.get("id");
		int other = call.intParam("userId", 0);
		String action = call.param("action") == null ? "" : call.param("action");
		synchronized (Store.class) {
			if (!Store.users.containsKey(other) || other == id) {
				return StubServer.Reply.fail("用户不存在");
			}
			if (action.equals("like")) {
				Store.set(Store.follows, id, other);
			} else if (action.equals("blacklist")) {
				Store.set(Store.blacklist, id, other);
			} else if (action.isEmpty()) {
				Store.set(Store.follows, id, null).remove(other);
				Store.set(Store.blacklist, id, null).remove(other);
			} else {
				return StubServer.Reply.fail("参数错误");
			}
			me.put("likeNumber", Store.set(Store.follows, id, null).size());
			Store.users.get(other).put("followerNumber", fans(other).size());
		}
		return StubServer.Reply.ok(null);
	}

	private static List<Integer> fans(int id) {
		List<Integer> fans = new ArrayList<Integer>();
		for (Map.Entry<Integer, Set<Integer>> e : Store.follows.entrySet()) {
			if (e.getValue().contains(id)) {
				fans.add(e.getKey());
			}
		}
		return fans;
	}

	/** The caller's fans, follows or blacklist, paged by p and pagelist; isFavorite is 1 for mutual follows. */
	private static StubServer.Reply list(StubServer.Call call, String which) {
		Map<String, Object> me = Store.caller(call);
		if (me == null) {
			return StubServer.Reply.fail("invalid access!");
		}
		int id = (Integer) me.get("id");
		List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
		synchronized (Store.class) {
			List<Integer> ids = which.equals("fans") ? fans(id)
					: new ArrayList<Integer>(Store.set(which.equals("favs") ? Store.follows : Store.blacklist, id, null));
			for (int other : ids) {
				Map<String, Object> u = Store.view(Store.users.get(other));
				u.put("isFavorite", isFavorite(id, other) == 2 ? 1 : 0);
				users.add(u);
			}
		}
		int size = call.intParam("pagelist", users.size());
		int from = Math.min(users.size(), (call.intParam("p", 1) - 1) * size);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("datalist", users.subList(Math.max(from, 0), Math.min(users.size(), Math.max(from, 0) + size)));
		return StubServer.Reply.ok(data);
	}

	/** Counts the impression tagName on user uid: the user's "tag" maps each impression to its count. */
	@SuppressWarnings("unchecked")
	private static StubServer.Reply addTag(StubServer.Call call) {
		Map<String, Object> me = Store.caller(call);
		if (me == null) {
			return StubServer.Reply.fail("invalid access!");
		}
		String tag = call.param("tagName");
		synchronized (Store.class) {
			Map<String, Object> user = Store.users.get(call.intParam("uid", 0));
			if (user == null || tag == null || tag.trim().isEmpty()) {
				return StubServer.Reply.fail("参数错误");
			}
			Map<String, Integer> tags = (Map<String, Integer>) user.computeIfAbsent("tag", k -> new LinkedHashMap<String, Integer>());
			tags.merge(tag.trim(), 1, Integer::sum);
			Map<String, Object> i = new LinkedHashMap<String, Object>();
			i.put("fromUserId", me.get("id"));
			i.put("tagName", tag.trim());
			i.put("addTime", Store.now());
			impressions.computeIfAbsent((Integer) user.get("id"), k -> new ArrayList<Map<String, Object>>()).add(i);
		}
		return StubServer.Reply.ok(null);
	}

	/**
	 * Sets the caller's own profile fields that the request carries. Refused unless height, weight and age are whole
	 * numbers (or empty), the birthday is a yyyy-MM-dd date, the name has at most 8 characters and the signature 50.
	 * The age follows the birthday; the location follows the city.
	 */
	private static StubServer.Reply updateUserInfo(StubServer.Call call) {
		Map<String, Object> me = Store.caller(call);
		if (me == null || call.intParam("id", 0) != (Integer) me.get("id")) {
			return StubServer.Reply.fail("invalid access!");
		}
		Map<String, Object> changes = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, String> p : call.params.entrySet()) {
			String v = p.getValue().trim();
			if (NUMBERS.contains(p.getKey())) {
				if (!v.matches("\\d{0,3}")) {
					return StubServer.Reply.fail("请输入整数");
				}
				changes.put(p.getKey(), v.isEmpty() ? 0 : Integer.parseInt(v));
			} else if (FIELDS.contains(p.getKey())) {
				changes.put(p.getKey(), v);
			}
		}
		String name = (String) changes.get("name");
		String sign = (String) changes.get("sign");
		if (name != null && name.length() > 8 || sign != null && sign.length() > 50) {
			return StubServer.Reply.fail("内容过长");
		}
		String birthday = (String) changes.get("birthday");
		if (birthday != null && !birthday.isEmpty()) {
			try {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
				f.setLenient(false);
				Calendar born = Calendar.getInstance();
				born.setTime(f.parse(birthday));
				Calendar now = Calendar.getInstance();
				int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
				changes.put("age", now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? age - 1 : age);
			} catch (ParseException e) {
				return StubServer.Reply.fail("生日格式错误");
			}
		}
		if (changes.containsKey("city")) {
			changes.put("location", changes.get("city"));
		}
		synchronized (Store.class) {
			me.putAll(changes);
			return StubServer.Reply.ok(Store.view(me));
		}
	}

	/** A PNG of the QR code of the text "url", w by h pixels. */
	private static StubServer.Reply qrcode(StubServer.Call call) throws Exception {
		String text = call.param("url");
		if (text == null || text.isEmpty()) {
			return StubServer.Reply.notFound();
		}
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, call.intParam("w", 250), call.intParam("h", 250));
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new StubServer.Reply(200, "image/png", out.toByteArray());
	}
}
