/*
 * Stand-in for the Baidu map SDK's map controller (the map renderer is not rebuilt): keeps the overlays,
 * map status and my-location data it is given, and calls the click listener it is set with the point
 * that MapView reports as tapped.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi mapPoi);
	}

	final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus.Builder().build();
	private MyLocationData locationData;
	private OnMapClickListener clickListener;

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay o : overlays) {
			if (o instanceof Marker) {
				markers.add((Marker) o);
			}
		}
		return markers;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		status = update.status;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	/** A tap dx, dy pixels from the map's centre: the point there at the current centre and zoom. */
	void click(float dx, float dy) {
		if (clickListener != null) {
			double degreesPerPixel = 360 / (256 * Math.pow(2, status.zoom));
			clickListener.onMapClick(new LatLng(status.target.latitude - dy * degreesPerPixel,
					status.target.longitude + dx * degreesPerPixel));
		}
	}
}
