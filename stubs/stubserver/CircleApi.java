/* Part of the stub server (see StubServer): the endpoints of the circle feed, a post's detail, likes, favourites, comments, reports, scores, shares. */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every call needs a session ("invalid access!" otherwise). Feeds are newest first, PAGE posts a page:
 * the circle holds the caller's posts and those of the users they follow that the author lets them see
 * (auth 0 everyone, 1 the people the author follows, 2 the author alone), status 0 (hidden) left out. A post goes out with its
 * author, likers, favouriters and comments, and isPraise/isFavorite for the caller.
 */
class CircleApi {
	static final int PAGE = 10;
	/** Points a share earns (points type 7), for at most SHARE_DAILY shares a day. */
	static final int SHARE_SCORE = 2, SHARE_DAILY = 5;
	/** post id to the ids of the users who reported it. */
	static final Map<Integer, Set<Integer>> reports = new HashMap<Integer, Set<Integer>>();

	interface Action {
		StubServer.Reply run(Map<String, Object> me, int myId, StubServer.Call call);
	}

	static void register(StubServer s) {
		on(s, "/UserNews/friendFeed", (me, myId, call) -> {
			int last = call.intParam("lastRecordId", 0);
			Set<Integer> follows = Store.follows.getOrDefault(myId, Collections.emptySet());
			List<Integer> ids = new ArrayList<Integer>(Store.posts.keySet());
			Collections.sort(ids, Collections.reverseOrder());
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < ids.size() && list.size() < PAGE; i++) {
				Map<String, Object> p = Store.posts.get(ids.get(i));
				int author = num(p.get("userId"));
				String auth = String.valueOf(p.get("auth"));
				boolean seen = author == myId || follows.contains(author) && !auth.equals("2")
						&& (!auth.equals("1") || Store.follows.getOrDefault(author, Collections.emptySet()).contains(myId));
				if ((last <= 0 || ids.get(i) < last) && seen && !"0".equals(String.valueOf(p.get("status")))) {
					list.add(post(p, myId));
				}
			}
			return StubServer.Reply.ok(Collections.singletonMap("datalist", list));
		});
		on(s, "/UserNews/detail", (me, myId, call) -> {
			Map<String, Object> p = Store.posts.get(call.intParam("id", 0));
			return p == null ? StubServer.Reply.fail("动态不存在") : StubServer.Reply.ok(post(p, myId));
		});
		on(s, "/UserNews/like", (me, myId, call) -> mark(Store.likes, "likeTimes", true, "已经点赞过", myId, call));
		on(s, "/UserNews/favorite", (me, myId, call) -> mark(Store.favorites, "favorite", true, "已经收藏过", myId, call));
		on(s, "/UserNews/unfavorite", (me, myId, call) -> mark(Store.favorites, "favorite", false, "还没有收藏", myId, call));
		on(s, "/UserNews/report", (me, myId, call) -> {
			int id = call.intParam("newsId", 0);
			if (!Store.posts.containsKey(id)) {
				return StubServer.Reply.fail("动态不存在");
			}
			return Store.set(reports, id, null).add(myId) ? StubServer.Reply.ok(null) : StubServer.Reply.fail("您已经举报过该动态");
		});
		on(s, "/UserNews/del", (me, myId, call) -> {
			int id = call.intParam("id", 0);
			Map<String, Object> p = Store.posts.get(id);
			if (p == null || num(p.get("userId")) != myId) {
				return StubServer.Reply.fail(p == null ? "动态不存在" : "只能删除自己的动态");
			}
			Store.posts.remove(id);
			Store.likes.remove(id);
			Store.favorites.remove(id);
			Store.comments.remove(id);
			reports.remove(id);
			return StubServer.Reply.ok(null);
		});
		on(s, "/UserNews/comment", (me, myId, call) -> {
			int id = call.intParam("newsId", 0);
			String content = call.param("content");
			if (!Store.posts.containsKey(id) || content == null || content.isEmpty()) {
				return StubServer.Reply.fail(content == null || content.isEmpty() ? "请填写评论内容" : "动态不存在");
			}
			List<Map<String, Object>> list = Store.comments.computeIfAbsent(id, k -> new ArrayList<Map<String, Object>>());
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("id", Store.newId());
			c.put("userId", myId);
			c.put("userName", me.get("name"));
			c.put("headImg", me.get("headImg"));
			c.put("content", content);
			c.put("addTime", Store.now());
			String to = call.param("commentId");
			if (to == null) {
				c.put("replys", new ArrayList<Map<String, Object>>());
				list.add(c);
				return StubServer.Reply.ok(c);
			}
			for (Map<String, Object> parent : list) {
				if (String.valueOf(parent.get("id")).equals(to)) {
					c.put("replyId", to);
					c.put("toUserId", call.intParam("toUserId", 0));
					c.put("toUserName", call.param("toUserName"));
					((List<Map<String, Object>>) parent.get("replys")).add(c);
					return StubServer.Reply.ok(c);
				}
			}
			return StubServer.Reply.fail("评论不存在");
		});
		on(s, "/User/sendScore", (me, myId, call) -> {
			int to = call.intParam("toUserId", 0), score = call.intParam("score", 0);
			String error = !Store.users.containsKey(to) ? "用户不存在" : to == myId ? "不能给自己赠送积分"
					: score <= 0 ? "积分数量不正确" : num(me.get("score")) < score ? "当前积分不足" : null;
			if (error != null) {
				return StubServer.Reply.fail(error);
			}
			Store.addScore(myId, 19, -score);
			Store.addScore(to, 19, score).put("fromUserId", myId);
			return StubServer.Reply.ok(Collections.singletonMap("score", me.get("score")));
		});
		on(s, "/User/getUserFavorites", (me, myId, call) -> {
			List<Integer> ids = new ArrayList<Integer>();
			for (Map.Entry<Integer, Set<Integer>> e : Store.favorites.entrySet()) {
				if (e.getValue().contains(myId) && Store.posts.containsKey(e.getKey())) {
					ids.add(e.getKey());
				}
			}
			Collections.sort(ids, Collections.reverseOrder());
			int last = call.intParam("lastRecordId", 0), from = Math.min(last > 0 ? last + 1 : 0, ids.size());
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int id : ids.subList(from, Math.min(from + PAGE, ids.size()))) {
				Map<String, Object> f = new LinkedHashMap<String, Object>();
				f.put("newsId", id);
				f.put("news", post(Store.posts.get(id), myId));
				list.add(f);
			}
			return StubServer.Reply.ok(Collections.singletonMap("userFavorites", list));
		});
		on(s, "/User/share", (me, myId, call) -> {
			int today = 0;
			for (Map<String, Object> e : Store.scores.getOrDefault(myId, Collections.emptyList())) {
				if (num(e.get("type")) == 7 && String.valueOf(e.get("addTime")).startsWith(Store.now().substring(0, 10))) {
					today++;
				}
			}
			if (today < SHARE_DAILY) {
				Store.addScore(myId, 7, SHARE_SCORE);
			}
			return StubServer.Reply.ok(Collections.singletonMap("score", me.get("score")));
		});
	}

	private static void on(StubServer s, String path, Action action) {
		s.on(StubServer.APP, path, call -> {
			synchronized (Store.class) {
				Map<String, Object> me = Store.caller(call);
				return me == null ? StubServer.Reply.fail("invalid access!") : action.run(me, num(me.get("id")), call);
			}
		});
	}

	/** Adds (or takes) the caller to a post's likers or favouriters and keeps the post's count field in step. */
	private static StubServer.Reply mark(Map<Integer, Set<Integer>> marks, String count, boolean add, String refusal, int myId, StubServer.Call call) {
		int id = call.intParam("newsId", 0);
		Map<String, Object> p = Store.posts.get(id);
		if (p == null) {
			return StubServer.Reply.fail("动态不存在");
		}
		Set<Integer> users = Store.set(marks, id, null);
		if (!(add ? users.add(myId) : users.remove(myId))) {
			return StubServer.Reply.fail(refusal);
		}
		p.put(count, users.size());
		return StubServer.Reply.ok(null);
	}

	/** A post as the app's Friend bean reads it, for the user myId. */
	static Map<String, Object> post(Map<String, Object> p, int myId) {
		int id = num(p.get("id"));
		Map<String, Object> v = new LinkedHashMap<String, Object>(p);
		Map<String, Object> author = Store.users.get(num(p.get("userId")));
		if (author != null) {
			v.put("User", brief(author));
			if (author.get("isChat") != null) {
				v.put("isChat", String.valueOf(author.get("isChat")));
			}
		}
		Set<Integer> likes = Store.likes.getOrDefault(id, Collections.emptySet());
		Set<Integer> favorites = Store.favorites.getOrDefault(id, Collections.emptySet());
		v.put("likes", briefs(likes));
		v.put("Favorites", briefs(favorites));
		v.put("comments", Store.comments.getOrDefault(id, Collections.emptyList()));
		v.put("isPraise", likes.contains(myId) ? 1 : 0);
		v.put("isFavorite", favorites.contains(myId) ? 1 : 0);
		return v;
	}

	/** Users as the app's UserInfo (id) and Friend.LikeUser (userId) read them. */
	private static List<Map<String, Object>> briefs(Set<Integer> ids) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int id : ids) {
			list.add(brief(Store.users.get(id)));
		}
		return list;
	}

	private static Map<String, Object> brief(Map<String, Object> user) {
		Map<String, Object> b = new LinkedHashMap<String, Object>();
		b.put("id", user.get("id"));
		b.put("userId", user.get("id"));
		b.put("name", user.get("name"));
		b.put("headImg", user.get("headImg"));
		return b;
	}

	static int num(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o).trim());
	}
}
