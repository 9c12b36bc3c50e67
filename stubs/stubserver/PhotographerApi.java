/* Part of the stub server (see StubServer): the endpoints of photographers, their albums and orders, points history, system messages. */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotographerApi {
	/** Photographers' albums, with the fields of the app's CmPic: id, photographer_id, name, maskUrl, width, height, is_free, free_count. */
	public static final List<Map<String, Object>> albums = new ArrayList<Map<String, Object>>();
	/** user id to the orders they sent (the form's fields, order_status_id and status), newest first. */
	public static final Map<Integer, List<Map<String, Object>>> orders = new LinkedHashMap<Integer, List<Map<String, Object>>>();
	static final int PAGE = 10;
	static final int NOTICE_PAGE = 20;

	static void register(StubServer s) {
		s.on(StubServer.APP, "/new/api/photographers/", PhotographerApi::albumsOf);
		s.on(StubServer.APP, "/new/api/albums/", PhotographerApi::album);
		s.on(StubServer.APP, "/new/api/photographorders", PhotographerApi::orders);
		s.on(StubServer.APP, "/User/scoreList", PhotographerApi::scoreList);
		s.on(StubServer.APP, "/User/getSysMsg", PhotographerApi::notices);
		s.on(StubServer.APP, "/Log/index", PhotographerApi::sysMessages);
	}

	private static StubServer.Reply status(int status, String message) {
		return new StubServer.Reply(status, "application/json; charset=utf-8",
				("{\"message\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8));
	}

	/** Members (level 2 and up) may open every picture of an album; level 1 is the ordinary user. */
	private static Map<String, Object> forCaller(Map<String, Object> album, Map<String, Object> user) {
		Map<String, Object> a = new LinkedHashMap<String, Object>(album);
		a.put("be_authorised", ((Number) user.get("memberLevel")).intValue() >= 2);
		return a;
	}

	private static <T> List<T> page(List<T> list, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= list.size() ? new ArrayList<T>() : new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
	}

	/** GET new/api/photographers/{id}/albums?page=N */
	private static StubServer.Reply albumsOf(StubServer.Call call) {
		Map<String, Object> user = Store.caller(call);
		if (user == null) {
			return status(401, "Unauthenticated.");
		}
		String[] parts = call.path.split("/");
		if (parts.length != 6 || !parts[5].equals("albums")) {
			return StubServer.Reply.notFound();
		}
		boolean known = false;
		synchronized (PictureApi.class) {
			for (Map<String, Object> p : PictureApi.photographers) {
				known |= String.valueOf(p.get("id")).equals(parts[4]);
			}
		}
		if (!known) {
			return status(404, "No query results.");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		synchronized (Store.class) {
			for (Map<String, Object> a : albums) {
				if (String.valueOf(a.get("photographer_id")).equals(parts[4])) {
					list.add(forCaller(a, user));
				}
			}
		}
		return StubServer.Reply.ok(page(list, call.intParam("page", 1), PAGE));
	}

	/** GET new/api/albums/{id} */
	private static StubServer.Reply album(StubServer.Call call) {
		Map<String, Object> user = Store.caller(call);
		if (user == null) {
			return status(401, "Unauthenticated.");
		}
		String id = call.path.substring("/new/api/albums/".length());
		synchronized (Store.class) {
			for (Map<String, Object> a : albums) {
				if (String.valueOf(a.get("id")).equals(id)) {
					return StubServer.Reply.ok(forCaller(a, user));
				}
			}
		}
		return status(404, "No query results.");
	}

	/** POST sends an order (all fields but comment required); GET lists the caller's orders, page by page. */
	private static StubServer.Reply orders(StubServer.Call call) {
		Map<String, Object> user = Store.caller(call);
		if (user == null) {
			return status(401, "Unauthenticated.");
		}
		synchronized (Store.class) {
			List<Map<String, Object>> mine = orders.computeIfAbsent((Integer) user.get("id"), k -> new ArrayList<Map<String, Object>>());
			if (!"POST".equals(call.method)) {
				return StubServer.Reply.ok(page(mine, call.intParam("page", 1), PAGE));
			}
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			for (String f : new String[] { "name", "mobile", "shoot_time", "half_front_image", "half_side_image", "whole_front_image" }) {
				String v = call.param(f);
				if (v == null || v.trim().isEmpty()) {
					return status(422, f + " is required.");
				}
				o.put(f, v.trim());
			}
			o.put("comment", call.param("comment") == null ? "" : call.param("comment"));
			o.put("id", Store.newId());
			o.put("order_status_id", 1);
			Map<String, Object> st = new LinkedHashMap<String, Object>();
			st.put("name", "待处理");
			o.put("status", st);
			o.put("created_at", Store.now());
			mine.add(0, o);
			return StubServer.Reply.ok(o);
		}
	}

	/** User/scoreList: the caller's points history, newest first. */
	private static StubServer.Reply scoreList(StubServer.Call call) {
		Map<String, Object> user = Store.caller(call);
		if (user == null) {
			return StubServer.Reply.fail("invalid access!");
		}
		synchronized (Store.class) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(
					Store.scores.getOrDefault((Integer) user.get("id"), new ArrayList<Map<String, Object>>()));
			Collections.reverse(list);
			return StubServer.Reply.ok(Collections.singletonMap("datalist", list));
		}
	}

	private static Map<String, Object> notice(int from, String type, String addTime, Object value) {
		Map<String, Object> n = new LinkedHashMap<String, Object>();
		n.put("fromUserId", from);
		n.put("fromUser", Store.users.containsKey(from) ? Store.view(Store.users.get(from)) : null);
		n.put("type", type);
		n.put("addTime", addTime);
		n.put("data", Collections.singletonMap("value", String.valueOf(value)));
		return n;
	}

	/** User/getSysMsg?pageNum=N: who follows the caller, the comments, likes and favourites others gave the caller's posts, and the points and impressions others gave the caller. */
	private static StubServer.Reply notices(StubServer.Call call) {
		Map<String, Object> user = Store.caller(call);
		if (user == null) {
			return StubServer.Reply.fail("invalid access!");
		}
		Integer me = (Integer) user.get("id");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		synchronized (Store.class) {
			for (Map.Entry<Integer, Set<Integer>> f : Store.follows.entrySet()) {
				if (!f.getKey().equals(me) && f.getValue().contains(me)) {
					list.add(notice(f.getKey(), "1", "", f.getKey()));
				}
			}
			for (Map<String, Object> p : Store.posts.values()) {
				if (!me.equals(p.get("userId"))) {
					continue;
				}
				Integer post = (Integer) p.get("id");
				for (Map<String, Object> c : Store.comments.getOrDefault(post, new ArrayList<Map<String, Object>>())) {
					int from = ((Number) c.get("userId")).intValue();
					if (from != me) {
						list.add(notice(from, "5", c.get("addTime") == null ? "" : c.get("addTime").toString(), post));
					}
				}
				for (Integer from : Store.likes.getOrDefault(post, Collections.<Integer>emptySet())) {
					if (!from.equals(me)) {
						list.add(notice(from, "6", "", post));
					}
				}
				for (Integer from : Store.favorites.getOrDefault(post, Collections.<Integer>emptySet())) {
					if (!from.equals(me)) {
						list.add(notice(from, "7", "", post));
					}
				}
			}
			for (Map<String, Object> s : Store.scores.getOrDefault(me, new ArrayList<Map<String, Object>>())) {
				if (s.get("fromUserId") != null) {
					list.add(notice((Integer) s.get("fromUserId"), "4", s.get("addTime").toString(), s.get("score")));
				}
			}
			for (Map<String, Object> i : PeopleApi.impressions.getOrDefault(me, new ArrayList<Map<String, Object>>())) {
				list.add(notice((Integer) i.get("fromUserId"), "8", i.get("addTime").toString(), i.get("tagName")));
			}
		}
		return StubServer.Reply.ok(Collections.singletonMap("datalist", page(list, call.intParam("pageNum", 1), NOTICE_PAGE)));
	}

	/** Log/index?pagelist=S&p=N: the caller's system messages, newest first; those listed are read. */
	private static StubServer.Reply sysMessages(StubServer.Call call) {
		Map<String, Object> user = Store.caller(call);
		if (user == null) {
			return StubServer.Reply.fail("invalid access!");
		}
		synchronized (Store.class) {
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(
					Store.sysMessages.getOrDefault((Integer) user.get("id"), new ArrayList<Map<String, Object>>()));
			Collections.reverse(all);
			List<Map<String, Object>> list = page(all, call.intParam("p", 1), Math.max(1, call.intParam("pagelist", 30)));
			for (Map<String, Object> m : list) {
				m.put("read", true);
			}
			return StubServer.Reply.ok(Collections.singletonMap("datalist", list));
		}
	}
}
