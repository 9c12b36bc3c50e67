/* Part of the stub server (see StubServer): the data it keeps in memory, shared by every endpoint. */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Users and posts are maps whose keys are the field names of the app's beans (UserInfo, Friend), so
 * an endpoint can send them as they are. A user's "password" never leaves the server (see view).
 * Callers synchronize on Store.class when they change more than one thing at once.
 */
public class Store {
	public static final Map<Integer, Map<String, Object>> users = new LinkedHashMap<Integer, Map<String, Object>>();
	/** sessionKey (v1 API) or token (v2 API, "Authorization" header) to user id. */
	public static final Map<String, Integer> sessions = new HashMap<String, Integer>();
	public static final Map<Integer, Map<String, Object>> posts = new LinkedHashMap<Integer, Map<String, Object>>();
	/** post id to the ids of the users who liked / favourited it. */
	public static final Map<Integer, Set<Integer>> likes = new HashMap<Integer, Set<Integer>>();
	public static final Map<Integer, Set<Integer>> favorites = new HashMap<Integer, Set<Integer>>();
	/** post id to its comments (maps with the fields of the app's Comments bean). */
	public static final Map<Integer, List<Map<String, Object>>> comments = new HashMap<Integer, List<Map<String, Object>>>();
	/** user id to the ids of the users they follow / have blacklisted. */
	public static final Map<Integer, Set<Integer>> follows = new HashMap<Integer, Set<Integer>>();
	public static final Map<Integer, Set<Integer>> blacklist = new HashMap<Integer, Set<Integer>>();
	/** user id to their points history (type, score, addTime, and fromUserId for points another user gave), newest last; the balance is the user's "score". */
	public static final Map<Integer, List<Map<String, Object>>> scores = new HashMap<Integer, List<Map<String, Object>>>();
	/** user id to their system messages (content, addtime, read). */
	public static final Map<Integer, List<Map<String, Object>>> sysMessages = new HashMap<Integer, List<Map<String, Object>>>();
	/** the codes the SMS gateway would have sent, by phone number (the stub server logs each one). */
	public static final Map<String, String> smsCodes = new HashMap<String, String>();
	private static int nextId = 1000;

	public static synchronized int newId() {
		return nextId++;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static synchronized Map<String, Object> addUser(String tel, String password) {
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		int id = newId();
		u.put("id", id);
		u.put("tel", tel);
		u.put("password", password);
		u.put("name", "");
		u.put("headImg", "");
		u.put("score", 0);
		u.put("memberLevel", 1);
		u.put("inviteCode", Integer.toString(id, 36).toUpperCase());
		u.put("lastLoginTime", now());
		users.put(id, u);
		return u;
	}

	public static synchronized Map<String, Object> userByTel(String tel) {
		for (Map<String, Object> u : users.values()) {
			if (u.get("tel").equals(tel)) {
				return u;
			}
		}
		return null;
	}

	/** A new session for the user: its key answers both the v1 sessionKey and the v2 token. */
	public static synchronized String newSession(Map<String, Object> user) {
		String key = UUID.randomUUID().toString().replace("-", "");
		sessions.put(key, (Integer) user.get("id"));
		return key;
	}

	/** The caller's user, from the sessionKey parameter or the Authorization header ("Bearer " optional); null if none. */
	public static synchronized Map<String, Object> caller(StubServer.Call call) {
		String key = call.param("sessionKey");
		if (key == null && call.header("Authorization") != null) {
			key = call.header("Authorization").replaceFirst("^Bearer\\s+", "");
		}
		Integer id = key == null ? null : sessions.get(key);
		return id == null ? null : users.get(id);
	}

	/** The user as other people and the app see it: everything but the password. */
	public static Map<String, Object> view(Map<String, Object> user) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(user);
		v.remove("password");
		return v;
	}

	public static synchronized Map<String, Object> addPost(int userId, Map<String, Object> fields) {
		Map<String, Object> p = new LinkedHashMap<String, Object>(fields);
		int id = newId();
		p.put("id", id);
		p.put("userId", userId);
		p.put("addTime", now());
		p.put("likeTimes", 0);
		p.put("shareTimes", 0);
		p.put("favorite", 0);
		p.put("status", 1);
		posts.put(id, p);
		return p;
	}

	/** Adds (or with a negative amount, takes) points and records them in the user's history; returns the record. */
	public static synchronized Map<String, Object> addScore(int userId, int type, int amount) {
		Map<String, Object> u = users.get(userId);
		u.put("score", ((Number) u.get("score")).intValue() + amount);
		Map<String, Object> s = new LinkedHashMap<String, Object>();
		s.put("type", type);
		s.put("score", amount);
		s.put("addTime", now());
		scores.computeIfAbsent(userId, k -> new ArrayList<Map<String, Object>>()).add(s);
		return s;
	}

	public static <K> Set<Integer> set(Map<K, Set<Integer>> map, K key, Integer add) {
		Set<Integer> s = map.computeIfAbsent(key, k -> new HashSet<Integer>());
		if (add != null) {
			s.add(add);
		}
		return s;
	}
}
