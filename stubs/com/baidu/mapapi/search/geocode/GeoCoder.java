/*
 * Stand-in for the Baidu map SDK's geocoder: sends each request to the geocoding web API the app itself
 * calls (http://api.map.baidu.com/geocoder/v2/, served here by the stub server) off the main thread and
 * gives the listener its answer, or a not-found result, on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class GeoCoder {
	private static final String URL = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&output=json&";
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private volatile boolean destroyed;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		request("address=" + URLEncoder.encode(option.address, StandardCharsets.UTF_8) + "&city=" + URLEncoder.encode(option.city, StandardCharsets.UTF_8), false);
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		request("location=" + option.location.latitude + "," + option.location.longitude + "&pois=0", true);
		return true;
	}

	public void destroy() {
		destroyed = true;
	}

	private void request(final String query, final boolean reverse) {
		new Thread() {
			@Override
			public void run() {
				final SearchResult result = reverse ? new ReverseGeoCodeResult() : new GeoCodeResult();
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(URL + query).openConnection();
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					in.close();
					JSONObject json = new JSONObject(out.toString("UTF-8"));
					JSONObject r = json.optInt("status", -1) == 0 ? json.optJSONObject("result") : null;
					if (reverse) {
						String address = r == null ? "" : r.optString("formatted_address");
						((ReverseGeoCodeResult) result).address = address;
						result.error = address.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
					} else {
						JSONObject loc = r == null ? null : r.optJSONObject("location");
						if (loc != null) {
							((GeoCodeResult) result).location = new LatLng(loc.getDouble("lat"), loc.getDouble("lng"));
							result.error = SearchResult.ERRORNO.NO_ERROR;
						}
					}
				} catch (Exception e) {
					result.error = SearchResult.ERRORNO.NETWORK_ERROR;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (destroyed || listener == null) {
							return;
						}
						if (reverse) {
							listener.onGetReverseGeoCodeResult((ReverseGeoCodeResult) result);
						} else {
							listener.onGetGeoCodeResult((GeoCodeResult) result);
						}
					}
				});
			}
		}.start();
	}
}
