/* Stand-in for the RongCloud chat SDK's location message: a point, its place name and a map picture. */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {
	private final double lng;
	private final double lat;
	private final String poi;
	private final Uri imgUri;

	private LocationMessage(double lng, double lat, String poi, Uri imgUri) {
		this.lng = lng;
		this.lat = lat;
		this.poi = poi;
		this.imgUri = imgUri;
	}

	public static LocationMessage obtain(double lng, double lat, String poi, Uri imgUri) {
		return new LocationMessage(lng, lat, poi, imgUri);
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getPoi() {
		return poi;
	}

	public Uri getImgUri() {
		return imgUri;
	}

	@Override
	public String toString() {
		return "[位置] " + poi;
	}
}
