/*
 * Tests the map screen against the stub server in two ways. One geocodes a given address into a
 * marker, and the other reverse-geocodes the device location and a tapped point, then broadcasts
 * the chosen place. `server` starts the stub server before each test, so both geocoding calls are
 * answered. Results are observed through the `BaiduMap` marker list and map status, the address
 * text view, and a local broadcast receiver.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.oblania.testing.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	@Before
	public void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void aGivenPlaceIsShownWithAMarker() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("address", "故宫博物院");
		BaiduMap map = ((MapView) Robolectric.buildActivity(MapActivity.class, intent).setup().get().findViewById(R.id.bmapView)).getMap();
		// Geocoding is asynchronous, so the test waits for exactly one marker before reading its
		// position.
		Waits.until(() -> map.getMarkers().size() == 1);
		LatLng at = map.getMarkers().get(0).getPosition();
		assertEquals(39.9163, at.latitude, 1e-9);
		assertEquals(116.3972, at.longitude, 1e-9);
		// The map is zoomed to 18 and centred on the marker.
		assertEquals(18f, map.getMapStatus().zoom, 0);
		assertEquals(at, map.getMapStatus().target);
	}

	@Test
	public void aTappedPointIsReverseGeocodedAndBroadcast() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9070);
		here.setLongitude(116.3995);
		here.setTime(System.currentTimeMillis());
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("selectLocation", true);
		Activity act = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		TextView address = (TextView) act.findViewById(R.id.address);
		Waits.until(() -> "北京市东城区东长安街".equals(address.getText().toString()));

		MapView mapView = (MapView) act.findViewById(R.id.bmapView);
		// The tap is an ACTION_UP 100 pixels right of and below the map's centre, which moves the
		// point east and south.
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, mapView.getWidth() / 2f + 100,
				mapView.getHeight() / 2f + 100, 0));
		Waits.until(() -> "北京市东城区东长安街16号".equals(address.getText().toString()));
		Intent[] got = new Intent[1];
		// The receiver is registered after the tap and before OK, so it catches only the broadcast
		// sent by OK.
		LocalBroadcastManager.getInstance(act).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent i) {
				got[0] = i;
			}
		}, new IntentFilter("ON_LOCATION_SELECTED"));
		act.findViewById(R.id.ok_bt).performClick();
		Waits.until(() -> got[0] != null);
		Intent sent = got[0];
		// This is 100 pixels in degrees at zoom 18 with a 256-pixel world width: 36000 / 67108864
		// ≈ 0.000536, so the expected point is 39.906464, 116.400036.
		double step = 100 * 360 / (256 * Math.pow(2, 18));
		assertEquals(39.9070 - step, sent.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(116.3995 + step, sent.getDoubleExtra("lng", 0), 1e-9);
		assertEquals("北京市东城区东长安街16号", sent.getStringExtra("add"));
	}
}
