/* Part of the stub server (see StubServer): the endpoints of pictures, albums, photographers list, user search, points for downloads. */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists are newest first. lastRecordId is the index of the last record the app holds ("0" or empty:
 * from the start), so a page starts at lastRecordId + 1; an empty page has no list (null). Posts are
 * seen as their "auth" (0 all, 1 people the owner follows, 2 the owner only) allows. The screening:
 * title is looked for, by type, in the post's content or album's name (0), the owner's name (1) or
 * equals the owner's id (2); lianWu ("a|b") keeps what shares one of them.
 */
public class PictureApi {
	/** A high-resolution download: 2 points each, or one of the rights that 500 points buy. */
	static final int DOWNLOAD_PRICE = 2, EXCHANGE_PRICE = 500, EXCHANGE_COUNT = 300, SCORE_TYPE_DOWNLOAD = 23;
	static final int PHOTOGRAPHERS_PAGE = 10;
	/** The photographers (fields of the app's Cameraman bean); PhotographerApi serves each by id. */
	public static final List<Map<String, Object>> photographers = new ArrayList<Map<String, Object>>();

	static {
		addPhotographer("阿光", "广东", "广州", "人像", "外景");
		addPhotographer("老陈", "北京", "北京", "写真");
		addPhotographer("小林", "上海", "上海", "街拍", "私房", "棚拍");
	}

	public static synchronized Map<String, Object> addPhotographer(String nickname, String province, String city, String... flags) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("id", photographers.size() + 1);
		p.put("nickname", nickname);
		p.put("avatar", "");
		p.put("sign", "");
		p.put("province", named(province));
		p.put("city", named(city));
		List<Map<String, Object>> fl = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < flags.length; i++) {
			Map<String, Object> f = named(flags[i]);
			f.put("background_color", new int[] { 0xFFE83E3B, 0xFF3A9FF2, 0xFFF5A623 }[i % 3]);
			fl.add(f);
		}
		p.put("flags", fl);
		photographers.add(p);
		return p;
	}

	private static Map<String, Object> named(String name) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("name", name);
		return m;
	}

	static void register(StubServer s) {
		s.on(StubServer.APP, "/Index/userNewsLists", PictureApi::newsLists);
		s.on(StubServer.APP, "/Index/userAlbumLists", PictureApi::albumLists);
		s.on(StubServer.APP, "/Index/searchUser", PictureApi::searchUser);
		s.on(StubServer.APP, "/new/api/photographers", call -> {
			int from = (Math.max(call.intParam("page", 1), 1) - 1) * PHOTOGRAPHERS_PAGE;
			synchronized (PictureApi.class) {
				return StubServer.Reply.ok(new ArrayList<Map<String, Object>>(
						photographers.subList(Math.min(from, photographers.size()), Math.min(from + PHOTOGRAPHERS_PAGE, photographers.size()))));
			}
		});
		s.on(StubServer.APP, "/new/api/my/baseinfo", call -> {
			Map<String, Object> me = Store.caller(call);
			return me == null ? unauthorized() : StubServer.Reply.ok(info(me));
		});
		s.on(StubServer.APP, "/new/api/score/exchange", call -> {
			Map<String, Object> me = Store.caller(call);
			if (me == null) {
				return unauthorized();
			}
			synchronized (Store.class) {
				if (((Number) me.get("score")).intValue() < EXCHANGE_PRICE) {
					return StubServer.Reply.fail("积分不足");
				}
				Store.addScore((Integer) me.get("id"), SCORE_TYPE_DOWNLOAD, -EXCHANGE_PRICE);
				me.put("exchange_image_count", rights(me) + EXCHANGE_COUNT);
				return StubServer.Reply.ok(info(me));
			}
		});
		s.on(StubServer.APP, "/new/api/usernews/downloadcallback", call -> {
			Map<String, Object> me = Store.caller(call);
			if (me == null) {
				return unauthorized();
			}
			synchronized (Store.class) {
				if (!Store.posts.containsKey(call.intParam("user_news_id", 0))) {
					return StubServer.Reply.fail("图片不存在");
				}
				if (rights(me) > 0) {
					me.put("exchange_image_count", rights(me) - 1);
				} else if (((Number) me.get("score")).intValue() >= DOWNLOAD_PRICE) {
					Store.addScore((Integer) me.get("id"), SCORE_TYPE_DOWNLOAD, -DOWNLOAD_PRICE);
				} else {
					return StubServer.Reply.fail("积分不足");
				}
				return StubServer.Reply.ok(info(me));
			}
		});
	}

	private static StubServer.Reply unauthorized() {
		return new StubServer.Reply(401, "text/plain", "Unauthorized".getBytes());
	}

	private static int rights(Map<String, Object> user) {
		Object n = user.get("exchange_image_count");
		return n == null ? 0 : ((Number) n).intValue();
	}

	private static Map<String, Object> info(Map<String, Object> user) {
		Map<String, Object> v = Store.view(user);
		v.put("exchange_image_count", rights(user));
		return v;
	}

	private static StubServer.Reply newsLists(StubServer.Call call) {
		Map<String, Object> me = Store.caller(call);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		synchronized (Store.class) {
			for (Map<String, Object> p : newestFirst()) {
				if (matches(call, p, String.valueOf(p.get("content"))) && ("".equals(blank(call.param("albumId"), "0"))
						|| call.param("albumId").equals(String.valueOf(p.get("albumId"))))
						&& (!"1".equals(call.param("actiontype")) || "1".equals(String.valueOf(p.get("isHot"))))) {
					list.add(CircleApi.post(p, me == null ? 0 : CircleApi.num(me.get("id"))));
				}
			}
		}
		return page(call, list);
	}

	private static StubServer.Reply albumLists(StubServer.Call call) {
		Map<String, Map<String, Object>> albums = new LinkedHashMap<String, Map<String, Object>>();
		synchronized (Store.class) {
			List<Map<String, Object>> posts = newestFirst();
			for (int i = posts.size() - 1; i >= 0; i--) {
				Map<String, Object> p = posts.get(i);
				String id = blank(String.valueOf(p.get("albumId")), "0");
				if (!id.isEmpty() && !id.equals("null") && !albums.containsKey(id)) {
					Map<String, Object> a = new LinkedHashMap<String, Object>();
					a.put("id", Integer.parseInt(id));
					a.put("name", p.get("content"));
					albums.put(id, a);
				}
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : posts) {
				Map<String, Object> a = albums.get(String.valueOf(p.get("albumId")));
				if (a != null && !list.contains(a) && matches(call, p, String.valueOf(a.get("name")))) {
					a.put("maskUrl", p.get("maskUrl") != null ? p.get("maskUrl") : p.get("objectUrl"));
					a.put("width", p.get("width"));
					a.put("height", p.get("height"));
					list.add(a);
				}
			}
			return page(call, list);
		}
	}

	private static StubServer.Reply searchUser(StubServer.Call call) {
		String key = blank(call.param("keyword"), "");
		if (key.isEmpty()) {
			return StubServer.Reply.fail("请输入搜索用户名称");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		synchronized (Store.class) {
			for (Map<String, Object> u : Store.users.values()) {
				if (u.get("name") != null && ((String) u.get("name")).contains(key) || key.equals(String.valueOf(u.get("id")))) {
					Map<String, Object> v = Store.view(u);
					int n = 0;
					for (Map<String, Object> p : Store.posts.values()) {
						n += u.get("id").equals(p.get("userId")) ? 1 : 0;
					}
					v.put("imageNum", n);
					list.add(v);
				}
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("datalist", slice(call, list));
		return StubServer.Reply.ok(data);
	}

	/** The published posts the caller may see, newest first. */
	private static List<Map<String, Object>> newestFirst() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : Store.posts.values()) {
			if (!"0".equals(String.valueOf(p.get("status")))) {
				list.add(0, p);
			}
		}
		return list;
	}

	/** The owner (userId), visibility and screening rules; name is what a title of type 0 is looked for in. */
	private static boolean matches(StubServer.Call call, Map<String, Object> p, String name) {
		Map<String, Object> me = Store.caller(call);
		Integer owner = (Integer) p.get("userId");
		String auth = String.valueOf(p.get("auth"));
		boolean mine = me != null && owner.equals(me.get("id"));
		if (!mine && ("2".equals(auth) || "1".equals(auth) && (me == null || !Store.set(Store.follows, owner, null).contains(me.get("id"))))) {
			return false;
		}
		String user = blank(call.param("userId"), "");
		if (!user.isEmpty() && !user.equals(String.valueOf(owner))) {
			return false;
		}
		String title = blank(call.param("title"), "");
		Map<String, Object> u = Store.users.get(owner);
		String type = blank(call.param("type"), "0");
		if (!title.isEmpty() && !(type.isEmpty() ? name.contains(title)
				: type.equals("1") ? u != null && String.valueOf(u.get("name")).contains(title) : title.equals(String.valueOf(owner)))) {
			return false;
		}
		String lianWu = blank(call.param("lianWu"), "");
		if (lianWu.isEmpty()) {
			return true;
		}
		List<String> has = Arrays.asList(String.valueOf(p.get("lianWu")).split("[|,]"));
		for (String w : lianWu.split("[|]")) {
			if (has.contains(w)) {
				return true;
			}
		}
		return false;
	}

	private static String blank(String value, String empty) {
		return value == null || value.trim().equals(empty) ? "" : value.trim();
	}

	private static List<Map<String, Object>> slice(StubServer.Call call, List<Map<String, Object>> list) {
		int last = call.intParam("lastRecordId", 0);
		int from = Math.min(last > 0 ? last + 1 : 0, list.size());
		return new ArrayList<Map<String, Object>>(list.subList(from, Math.min(from + call.intParam("size", 20), list.size())));
	}

	private static StubServer.Reply page(StubServer.Call call, List<Map<String, Object>> list) {
		List<Map<String, Object>> page = slice(call, list);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("userNewsLists", page.isEmpty() ? null : page);
		return StubServer.Reply.ok(data);
	}
}
