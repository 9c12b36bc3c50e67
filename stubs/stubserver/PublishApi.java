/* Part of the stub server (see StubServer): the endpoints of publishing posts, upload tokens and uploads, stored files, place search and geocoding. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Upload tokens serve one upload each. Uploaded files are kept by key and served on every file host.
 * Places come from stubs/places.json: its cities (name and centre) and places (name, addr, city and
 * point); distances are in metres.
 */
class PublishApi {
	private static final String MAP = "api.map.baidu.com";
	/** The radius of a point's nearby places, and the farthest a point may lie from every place to get an address. */
	private static final double NEARBY = 1000, CITY_RANGE = 100000;
	private static final Set<String> tokens = new HashSet<String>();
	private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private static Map<String, List<Map<String, Object>>> table;

	static void register(StubServer s) {
		s.on(StubServer.APP, "/User/publishUserNews", PublishApi::publish);
		s.on(StubServer.APP, "/Index/getQiniuTokenFor", call -> {
			String token = UUID.randomUUID().toString();
			synchronized (tokens) {
				tokens.add(token);
			}
			return StubServer.Reply.ok(Collections.singletonMap("token", token));
		});
		s.on("upload.example", "/", PublishApi::upload);
		for (String host : new String[] { "cdn.example", "media.example", "cdn-bucket.example" }) {
			s.on(host, "/", PublishApi::file);
		}
		s.on(MAP, "/place/v2/search", PublishApi::search);
		s.on(MAP, "/geocoder/v2/", PublishApi::geocoder);
		s.on(MAP, "/staticimage", PublishApi::staticImage);
	}

	private static StubServer.Reply publish(StubServer.Call call) {
		Map<String, Object> user = Store.caller(call);
		if (user == null) {
			return StubServer.Reply.fail("invalid access!");
		}
		String content = text(call, "content").trim();
		String objectUrl = text(call, "objectUrl");
		if (content.isEmpty() && objectUrl.isEmpty()) {
			return StubServer.Reply.fail("请输入内容或添加照片、视频");
		}
		Map<String, Object> post = new LinkedHashMap<String, Object>();
		post.put("content", content);
		post.put("objectUrl", objectUrl);
		post.put("maskUrl", text(call, "maskUrl"));
		post.put("type", call.intParam("type", 0));
		post.put("width", text(call, "width"));
		post.put("height", text(call, "height"));
		post.put("addr", text(call, "addr"));
		post.put("auth", call.intParam("auth", 0));
		return StubServer.Reply.ok(Store.addPost((Integer) user.get("id"), post));
	}

	private static String text(StubServer.Call call, String name) {
		return call.param(name) == null ? "" : call.param(name);
	}

	private static StubServer.Reply upload(StubServer.Call call) {
		boolean valid;
		synchronized (tokens) {
			// Each token is accepted for one upload only, and only if this server handed it out. A
			// Qiniu upload token is a signed policy that stays valid for any number of uploads
			// until its deadline.
			valid = tokens.remove(text(call, "token"));
		}
		if (!valid) {
			return status(401, Collections.singletonMap("error", "bad token"));
		}
		String key = text(call, "key");
		if (key.isEmpty() || !call.files.containsKey("file")) {
			return status(400, Collections.singletonMap("error", "key or file missing"));
		}
		files.put(key, call.files.get("file"));
		return StubServer.Reply.json(Collections.singletonMap("key", key));
	}

	private static StubServer.Reply file(StubServer.Call call) {
		String key = URLDecoder.decode(call.path.substring(1), StandardCharsets.UTF_8);
		byte[] data = files.get(key);
		if (data == null) {
			return StubServer.Reply.notFound();
		}
		String type = URLConnection.guessContentTypeFromName(key);
		return new StubServer.Reply(200, type == null ? "application/octet-stream" : type, data);
	}

	private static StubServer.Reply status(int status, Object body) {
		return new StubServer.Reply(status, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	/** Places in the region whose name or address holds the words, nearest to the region's centre first. */
	private static StubServer.Reply search(StubServer.Call call) throws IOException {
		String q = text(call, "q");
		String region = text(call, "region");
		Map<String, Object> centre = city(region);
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		if (q.isEmpty() || centre == null) {
			answer.put("status", 2);
			answer.put("message", "Parameter Invalid");
			return StubServer.Reply.json(answer);
		}
		double lat = num(centre, "lat"), lng = num(centre, "lng");
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		// All matches come back in one list, because page_size and page_num are ignored. Baidu's
		// place search pages its results, ten per page by default.
		for (Map<String, Object> p : nearest(lat, lng, Double.MAX_VALUE,
				p -> sameCity(p.get("city"), region) && (((String) p.get("name")).contains(q) || ((String) p.get("addr")).contains(q)))) {
			results.add(poi(p, lat, lng));
		}
		answer.put("status", 0);
		answer.put("message", "ok");
		answer.put("results", results);
		return StubServer.Reply.json(answer);
	}

	/**
	 * With "location" (lat,lng): reverse geocoding: the address and city of the nearest place, and
	 * with pois=1 the places near the point, nearest first. With "address" (and "city"): the point
	 * of the city or place that matches it best.
	 */
	private static StubServer.Reply geocoder(StubServer.Call call) throws IOException {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		String location = text(call, "location");
		String address = text(call, "address");
		double[] point = point(location, false);
		if (point != null) {
			List<Map<String, Object>> near = nearest(point[0], point[1], CITY_RANGE, p -> true);
			Map<String, Object> first = near.isEmpty() ? null : near.get(0);
			boolean close = first != null && distance(first, point[0], point[1]) <= NEARBY;
			result.put("location", location(point[0], point[1]));
			result.put("formatted_address", first == null ? "" : close ? first.get("addr") : first.get("city"));
			result.put("addressComponent", Collections.singletonMap("city", first == null ? "" : first.get("city")));
			if ("1".equals(call.param("pois"))) {
				List<Map<String, Object>> pois = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> p : nearest(point[0], point[1], NEARBY, p -> true)) {
					pois.add(poi(p, point[0], point[1]));
				}
				result.put("pois", pois);
			}
		} else if (!address.isEmpty()) {
			Map<String, Object> found = city(address);
			int best = found == null ? 0 : 3;
			String city = text(call, "city");
			for (Map<String, Object> p : table().get("places")) {
				String name = (String) p.get("name"), addr = (String) p.get("addr");
				int score = name.equals(address) || addr.equals(address) ? 2
						: address.contains(name) || name.contains(address) || addr.contains(address) ? 1 : 0;
				if (score > best && (city.isEmpty() || sameCity(p.get("city"), city))) {
					best = score;
					found = p;
				}
			}
			if (found == null) {
				answer.put("status", 1);
				answer.put("message", "无相关结果");
				return StubServer.Reply.json(answer);
			}
			result.put("location", location(num(found, "lat"), num(found, "lng")));
		} else {
			answer.put("status", 2);
			answer.put("message", "Parameter Invalid");
			return StubServer.Reply.json(answer);
		}
		answer.put("status", 0);
		answer.put("result", result);
		return StubServer.Reply.json(answer);
	}

	/** A PNG of the given size: a plain map ground with a red dot at each marker (lng,lat, "|" between) around the centre at the zoom level. */
	private static StubServer.Reply staticImage(StubServer.Call call) throws IOException {
		double[] centre = point(text(call, "center"), true);
		if (centre == null) {
			return status(400, Collections.singletonMap("error", "center missing"));
		}
		int w = Math.max(1, Math.min(1024, call.intParam("width", 400)));
		int h = Math.max(1, Math.min(1024, call.intParam("height", 300)));
		double degreesPerPixel = 360 / (256 * Math.pow(2, call.intParam("zoom", 11)));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// Baidu's static map draws real map tiles. This stub paints only a flat ground with red
		// dots, so roads and labels never appear, and styling parameters other than markers are
		// ignored.
		g.setColor(new Color(0xE8E4D8));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(0xE53935));
		for (String m : text(call, "markers").split("\\|")) {
			double[] p = point(m, true);
			if (p != null) {
				int x = (int) (w / 2 + (p[1] - centre[1]) / degreesPerPixel);
				int y = (int) (h / 2 - (p[0] - centre[0]) / degreesPerPixel);
				g.fillOval(x - 6, y - 6, 12, 12);
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new StubServer.Reply(200, "image/png", out.toByteArray());
	}

	private static synchronized Map<String, List<Map<String, Object>>> table() throws IOException {
		if (table == null) {
			String json = new String(Files.readAllBytes(Paths.get("stubs", "places.json")), StandardCharsets.UTF_8);
			table = new Gson().fromJson(json, new TypeToken<Map<String, List<Map<String, Object>>>>() {
			}.getType());
		}
		return table;
	}

	private static List<Map<String, Object>> nearest(double lat, double lng, double radius, Predicate<Map<String, Object>> filter)
			throws IOException {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : table().get("places")) {
			if (distance(p, lat, lng) <= radius && filter.test(p)) {
				found.add(p);
			}
		}
		found.sort(Comparator.comparingDouble(p -> distance(p, lat, lng)));
		return found;
	}

	private static Map<String, Object> poi(Map<String, Object> p, double lat, double lng) {
		Map<String, Object> poi = new LinkedHashMap<String, Object>();
		poi.put("name", p.get("name"));
		poi.put("addr", p.get("addr"));
		poi.put("location", location(num(p, "lat"), num(p, "lng")));
		poi.put("distance", Math.round(distance(p, lat, lng)));
		return poi;
	}

	private static Map<String, Object> city(String name) throws IOException {
		for (Map<String, Object> c : table().get("cities")) {
			if (!name.isEmpty() && sameCity(c.get("name"), name)) {
				return c;
			}
		}
		return null;
	}

	private static boolean sameCity(Object a, String b) {
		return String.valueOf(a).replaceFirst("市$", "").equals(b.replaceFirst("市$", ""));
	}

	/** "a,b" as {lat, lng}: lat,lng, or lng,lat when lngFirst; null when it is no point. */
	private static double[] point(String s, boolean lngFirst) {
		String[] parts = s.split(",");
		try {
			double a = Double.parseDouble(parts[0].trim()), b = Double.parseDouble(parts[1].trim());
			return lngFirst ? new double[] { b, a } : new double[] { a, b };
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Map<String, Object> location(double lat, double lng) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("lat", lat);
		m.put("lng", lng);
		return m;
	}

	private static double num(Map<String, Object> m, String key) {
		return ((Number) m.get(key)).doubleValue();
	}

	private static double distance(Map<String, Object> p, double lat, double lng) {
		double dLat = Math.toRadians(num(p, "lat") - lat), dLng = Math.toRadians(num(p, "lng") - lng);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(num(p, "lat"))) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
