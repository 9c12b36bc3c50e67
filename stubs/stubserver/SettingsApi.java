/* Part of the stub server (see StubServer): the endpoints of password reset and change, feedback, the app's web pages. */
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Reply;

public class SettingsApi {
	/** The feedback received (User/tickling): userId, title, content, tel, addTime. */
	public static final List<Map<String, Object>> tickling = new ArrayList<Map<String, Object>>();
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(StubServer s) {
		s.on(StubServer.APP, "/Index/SendVerifyCode", call -> {
			String tel = call.param("tel");
			if (tel == null || Store.userByTel(tel) == null) {
				return Reply.fail("该手机号未注册");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			synchronized (Store.class) {
				Store.smsCodes.put(tel, code);
			}
			System.out.println("[sms] " + tel + ": " + code);
			return ok("验证码已发送");
		});
		s.on(StubServer.APP, "/Index/checkVerifyCode", call -> {
			String tel = call.param("tel");
			synchronized (Store.class) {
				String code = Store.smsCodes.get(tel);
				if (code == null || !code.equals(call.param("code"))) {
					return Reply.fail("验证码错误");
				}
				Store.smsCodes.remove(tel);
			}
			return ok("验证成功");
		});
		s.on(StubServer.APP, "/Index/changePassword", call -> {
			Map<String, Object> user = Store.userByTel(String.valueOf(call.param("tel")));
			String password = call.param("password_new");
			if (user == null) {
				return Reply.fail("该手机号未注册");
			}
			if (password == null || password.length() < 6) {
				return Reply.fail("密码不能少于6位");
			}
			if (call.param("password_old") != null && !call.param("password_old").equals(user.get("password"))) {
				return Reply.fail("旧密码错误");
			}
			user.put("password", password);
			return ok("密码修改成功");
		});
		s.on(StubServer.APP, "/User/tickling", call -> {
			Map<String, Object> user = Store.caller(call);
			String content = call.param("content");
			if (user == null) {
				return Reply.fail("invalid access!");
			}
			if (content == null || content.trim().isEmpty()) {
				return Reply.fail("请填写意见建议");
			}
			Map<String, Object> t = new LinkedHashMap<String, Object>();
			t.put("userId", user.get("id"));
			t.put("title", call.param("title"));
			t.put("content", content);
			t.put("tel", call.param("tel"));
			t.put("addTime", Store.now());
			synchronized (tickling) {
				tickling.add(t);
			}
			return ok("提交成功");
		});
		page(s, "/Index/concat", "联系我们", "客服邮箱：service@app.example<br>工作时间：周一至周五 9:00-18:00");
		page(s, "/Index/about", "关于", "Anada 摄影社区，发现和分享身边的摄影作品。");
		page(s, "/Index/sethtml", "用户投稿协议", "投稿作品须为本人原创，不得侵犯他人权益。");
		page(s, "/Index/customphotohtml", "平台规则", "摄影师按积分和会员等级排名，违规内容将被删除。");
		page(s, "/new/html/invite.html", "接单摄影师", "开通会员并完善资料后即可申请成为接单摄影师。");
	}

	private static Reply ok(String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("error", false);
		m.put("message", message);
		return Reply.json(m);
	}

	private static void page(StubServer s, String path, String title, String body) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3><p>" + body + "</p></body></html>";
		s.on(StubServer.APP, path, call -> Reply.html(html));
	}
}
