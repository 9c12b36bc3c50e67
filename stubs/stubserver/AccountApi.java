/* Part of the stub server (see StubServer): the endpoints of log-in, sign-up, captcha and SMS codes, the user's info, adverts, recommended users, the version file and the new version's package. */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public class AccountApi {
	/** captcha id to the code its picture shows. */
	public static final Map<String, String> captchas = new LinkedHashMap<String, String>();
	/** The splash adverts' picture URLs and the home page adverts (id, type 1 = a user, value = the user's id, cover). */
	public static final List<String> splashAds = new ArrayList<String>(Arrays.asList("http://app.example/ad/splash.png"));
	public static final List<Map<String, Object>> homeAds = new ArrayList<Map<String, Object>>();
	/** The newest version the version file names; the package the build makes (target/app.apk) stands for its file. */
	public static int versionCode = 1;
	public static String versionName = "1.0";
	private static final int PAGE_SIZE = 10;
	private static final Random RANDOM = new Random();
	private static final int[] DIGITS = { 0x7B6F, 0x2492, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF };

	static void register(StubServer s) {
		String app = StubServer.APP;
		s.on(app, "/Index/login", AccountApi::login);
		s.on(app, "/Index/userRegister", AccountApi::userRegister);
		s.on(app, "/new/api/picturecaptcha", call -> {
			String id = UUID.randomUUID().toString().replace("-", "");
			String code = String.valueOf(1000 + RANDOM.nextInt(9000));
			synchronized (captchas) {
				captchas.put(id, code);
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("id", id);
			data.put("image", "http://" + app + "/new/api/picturecaptcha/" + id + ".png");
			return StubServer.Reply.ok(data);
		});
		s.on(app, "/new/api/picturecaptcha/", call -> {
			String code = captchas.get(call.path.replaceAll(".*/|\\.png$", ""));
			return code == null ? StubServer.Reply.notFound() : png(code, new Color(0xE8EEF7), new Color(0x1F3A93), 90, 36);
		});
		s.on(app, "/new/api/sendregistersms", AccountApi::sendRegisterSms);
		s.on(app, "/Index/userInfo", call -> {
			Map<String, Object> me = Store.caller(call);
			Map<String, Object> u = Store.users.get(call.intParam("id", -1));
			if (me == null) {
				return StubServer.Reply.fail("invalid access!");
			}
			if (u == null) {
				return StubServer.Reply.fail("用户不存在");
			}
			Map<String, Object> v = Store.view(u);
			v.put("isFavorite", PeopleApi.isFavorite((Integer) me.get("id"), (Integer) u.get("id")));
			return StubServer.Reply.ok(v);
		});
		s.on(app, "/new/api/users/", call -> {
			Map<String, Object> u = Store.users.get(parseInt(call.path.replaceAll(".*/", ""), -1));
			if (Store.caller(call) == null) {
				return new StubServer.Reply(401, "text/plain", new byte[0]);
			}
			return u == null ? StubServer.Reply.notFound() : StubServer.Reply.ok(Store.view(u));
		});
		s.on(app, "/new/api/sysmsg/unreadcount", call -> {
			Map<String, Object> me = Store.caller(call);
			if (me == null) {
				return new StubServer.Reply(401, "text/plain", new byte[0]);
			}
			int n = 0;
			synchronized (Store.class) {
				for (Map<String, Object> m : Store.sysMessages.getOrDefault(me.get("id"), Collections.<Map<String, Object>>emptyList())) {
					n += Boolean.TRUE.equals(m.get("read")) ? 0 : 1;
				}
			}
			return StubServer.Reply.ok(n);
		});
		s.on(app, "/RongCloud/getToken", call -> {
			Map<String, Object> me = Store.caller(call);
			if (me == null) {
				return StubServer.Reply.fail("invalid access!");
			}
			Map<String, Object> token = new LinkedHashMap<String, Object>();
			token.put("userId", String.valueOf(me.get("id")));
			token.put("token", Store.newSession(me));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("token", new com.google.gson.Gson().toJson(token));
			return StubServer.Reply.ok(data);
		});
		s.on("apk.example", "/versiononline.json", call -> {
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			v.put("code", versionCode);
			v.put("name", versionName);
			v.put("url", "http://apk.example/anada-" + versionName + ".apk");
			return StubServer.Reply.json(Collections.singletonMap("version", v));
		});
		s.on("apk.example", "/anada-", call -> call.path.equals("/anada-" + versionName + ".apk")
				? new StubServer.Reply(200, "application/vnd.android.package-archive", Files.readAllBytes(Paths.get("target/app.apk")))
				: StubServer.Reply.notFound());
		s.on(app, "/Index/get_ad", call -> StubServer.Reply.ok(splashAds));
		s.on(app, "/ad/", call -> png("", new Color(0x1F2A44), Color.WHITE, 180, 320));
		s.on(app, "/new/api/homepageadv", call -> StubServer.Reply.ok(homeAds.isEmpty() ? null : homeAds.get(homeAds.size() - 1)));
		s.on(app, "/new/api/recommandusers", AccountApi::recommandUsers);
	}

	private static StubServer.Reply login(StubServer.Call call) {
		Map<String, Object> u = Store.userByTel(String.valueOf(call.param("tel")));
		if (u == null || !u.get("password").equals(call.param("password"))) {
			return StubServer.Reply.fail("手机号或密码错误");
		}
		u.put("lastLoginTime", Store.now());
		String key = Store.newSession(u);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("userInfo", Store.view(u));
		data.put("sessionKey", key);
		data.put("token", key);
		return StubServer.Reply.ok(data);
	}

	private static StubServer.Reply userRegister(StubServer.Call call) {
		String tel = call.param("tel"), password = call.param("password");
		synchronized (Store.class) {
			if (tel == null || call.param("code") == null || !call.param("code").equals(Store.smsCodes.get(tel))) {
				return StubServer.Reply.fail("验证码错误");
			}
			if (Store.userByTel(tel) != null) {
				return StubServer.Reply.fail("该手机号已注册");
			}
			if (password == null || password.length() < 6) {
				return StubServer.Reply.fail("密码长度不能小于6位");
			}
			Store.smsCodes.remove(tel);
			return StubServer.Reply.ok(String.valueOf(Store.addUser(tel, password).get("id")));
		}
	}

	/** A wrong picture code answers 500, which the app reports as a wrong code; the SMS code goes to the log instead of a gateway. */
	private static StubServer.Reply sendRegisterSms(StubServer.Call call) {
		String mobile = call.param("mobile"), value = call.param("captcha_value");
		synchronized (captchas) {
			String code = captchas.get(String.valueOf(call.param("captcha_id")));
			if (code == null || !code.equals(value)) {
				return new StubServer.Reply(500, "text/plain", "captcha".getBytes());
			}
			captchas.remove(call.param("captcha_id"));
		}
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return StubServer.Reply.ok(false);
		}
		String sms = String.valueOf(100000 + RANDOM.nextInt(900000));
		synchronized (Store.class) {
			Store.smsCodes.put(mobile, sms);
		}
		System.out.println("[stub SMS] to " + mobile + ": 验证码 " + sms);
		return StubServer.Reply.ok(true);
	}

	/** The other users matching the filters sent, nearest first (or last logged in first with latestLogin=1), a page at a time. */
	private static StubServer.Reply recommandUsers(StubServer.Call call) {
		Map<String, Object> me = Store.caller(call);
		if (me == null) {
			return new StubServer.Reply(401, "text/plain", new byte[0]);
		}
		final double lat = parseDouble(call.param("lantitude")), lng = parseDouble(call.param("longitude"));
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		synchronized (Store.class) {
			for (Map<String, Object> u : Store.users.values()) {
				if (!u.get("id").equals(me.get("id")) && !Store.set(Store.blacklist, (Integer) me.get("id"), null).contains(u.get("id"))
						&& matches(u, call)) {
					Map<String, Object> v = Store.view(u);
					v.putIfAbsent("lianWu", "");
					found.add(v);
				}
			}
		}
		Comparator<Map<String, Object>> order = "1".equals(call.param("latestLogin"))
				? Comparator.comparing((Map<String, Object> u) -> String.valueOf(u.get("lastLoginTime"))).reversed()
				: Comparator.comparingDouble((Map<String, Object> u) -> u.get("lantitude") == null ? Double.MAX_VALUE
						: Math.hypot(parseDouble(String.valueOf(u.get("lantitude"))) - lat, parseDouble(String.valueOf(u.get("longitude"))) - lng));
		found.sort(order);
		int from = Math.min(found.size(), (Math.max(1, call.intParam("page", 1)) - 1) * PAGE_SIZE);
		return StubServer.Reply.ok(found.subList(from, Math.min(found.size(), from + PAGE_SIZE)));
	}

	private static boolean matches(Map<String, Object> u, StubServer.Call call) {
		String city = call.param("city"), body = call.param("bodyType"), sex = call.param("likeSex"), age = call.param("age"), lianWu = call.param("lianWu");
		if ("1".equals(call.param("hasAvatar")) && String.valueOf(u.getOrDefault("headImg", "")).isEmpty()
				|| city != null && !city.equals(u.get("city")) || body != null && !body.isEmpty() && !body.equals(u.get("bodyType"))
				|| sex != null && !sex.isEmpty() && !sex.equals(u.get("likeSex"))) {
			return false;
		}
		if (age != null && !age.isEmpty()) {
			String[] range = age.replace("岁", "").replace("以上", "|1000").split("[|]");
			int a = (int) parseDouble(String.valueOf(u.get("age")));
			if (range.length == 2 && (a < parseDouble(range[0]) || a > parseDouble(range[1]))) {
				return false;
			}
		}
		if (lianWu != null && !lianWu.isEmpty()) {
			List<String> mine = Arrays.asList(String.valueOf(u.getOrDefault("lianWu", "")).split("[|]"));
			return Arrays.stream(lianWu.split("[|]")).anyMatch(mine::contains);
		}
		return true;
	}

	/** A small picture showing the digits of text in a 3x5 dot font, drawn here (java.awt runs in the stub server's JVM, not in the app). */
	private static StubServer.Reply png(String text, Color bg, Color fg, int w, int h) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(bg);
		g.fillRect(0, 0, w, h);
		g.setColor(fg);
		for (int i = 0; i < text.length(); i++) {
			int glyph = DIGITS[text.charAt(i) - '0'];
			for (int bit = 0; bit < 15; bit++) {
				if ((glyph >> (14 - bit) & 1) != 0) {
					g.fillRect(10 + i * 20 + bit % 3 * 4, 8 + bit / 3 * 4, 4, 4);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new StubServer.Reply(200, "image/png", out.toByteArray());
	}

	private static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static double parseDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}
}
