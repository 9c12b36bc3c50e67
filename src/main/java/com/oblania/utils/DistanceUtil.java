package com.oblania.utils;

/**
 * 距离计算
 * 
 */
public class DistanceUtil {
	/**
	 * 格式化距离
	 * 
	 * @param distance
	 * @return 超过1000米时以km表示并保留两位小数，否则以m表示
	 */
	public static String formatDistance(double distance) {
		String s = "";
		// Exactly 1000 still prints "1000m". 1500 prints "1.5km", because a double drops trailing
		// zeros.
		if (distance > 1000) {
			double dis = Arith.div(distance, 1000, 2);
			s = dis + "km";
		} else {
			// The cast truncates, so 999.9 becomes "999m".
			int disInt = (int) distance;
			s = disInt + "m";
		}
		return s;
	}

	/**
	 * 获取两个经纬度间的距离
	 * 
	 * @param long1
	 * @param lat1
	 * @param long2
	 * @param lat2
	 * @return 米
	 */
	public static double distance(double long1, double lat1, double long2,
			double lat2) {
		// Haversine formula taking longitude before latitude, in degrees. R is in meters, so the
		// result is in meters.
		double a, b, R;
		R = 6378137; // 地球半径
		lat1 = lat1 * Math.PI / 180.0;
		lat2 = lat2 * Math.PI / 180.0;
		a = lat1 - lat2;
		b = (long1 - long2) * Math.PI / 180.0;
		double d;
		double sa2, sb2;
		sa2 = Math.sin(a / 2.0);
		sb2 = Math.sin(b / 2.0);
		d = 2 * R
				* Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1)
						* Math.cos(lat2) * sb2 * sb2));
		return d;
	}
}
