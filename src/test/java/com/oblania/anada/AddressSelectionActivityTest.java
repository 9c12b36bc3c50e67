/*
 * Opens the address picker the way the publish screen does, by tapping its position row and
 * replaying the intent it started. Before that, a fixed last-known GPS fix is set and the stub
 * server is started, so the picker has a place and a source for nearby places. Each test then
 * waits for the list to fill asynchronously. One test checks the nearby order and that a chosen
 * place reaches the publish screen. The other checks a word search.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.bean.Pois;
import com.oblania.testing.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddressSelectionActivityTest {
	private PublishDynamicActivity publish;
	private Intent started;
	private AddressSelectionActivity act;
	private ListView list;

	@Before
	public void openFromThePublishScreen() throws Exception {
		// Starts the stub server that answers the app's place requests.
		StubServer.start();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9080);
		here.setLongitude(116.3990);
		here.setTime(System.currentTimeMillis());
		// Any activity can supply the LocationManager; its Robolectric shadow then reports this
		// fixed fix as the last known GPS location.
		LocationManager lm = Robolectric.setupActivity(Activity.class).getSystemService(LocationManager.class);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		publish = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
		publish.findViewById(R.id.position_layout).performClick();
		started = shadowOf(publish).getNextStartedActivity();
		act = Robolectric.buildActivity(AddressSelectionActivity.class, started).setup().get();
		list = (ListView) act.findViewById(R.id.address_list);
		// More than one row means results have arrived, since the first row is always the "不显示"
		// entry.
		Waits.until(() -> list.getCount() > 1);
	}

	/**
	 * Collects the name of every row, including the leading "不显示" entry.
	 */
	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((Pois) list.getItemAtPosition(i)).getName());
		}
		return names;
	}

	@Test
	public void nearbyPlacesNearestFirstAndTheChosenOneGoesBack() {
		assertEquals(Arrays.asList("不显示", "天安门", "中国国家博物馆", "人民大会堂", "故宫博物院"), names());
		// Child 2 is "中国国家博物馆": position 0 is "不显示", position 1 is "天安门".
		list.getChildAt(2).performClick();
		Waits.until(act::isFinishing);
		// Robolectric does not deliver activity results by itself, so the picker's result code and
		// intent are passed to the publish screen by hand.
		shadowOf(publish).receiveResult(started, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
		assertEquals("中国国家博物馆", ((TextView) publish.findViewById(R.id.address)).getText().toString());
	}

	@Test
	public void searchByWordsListsTheCitysMatchesNearestItsCentreFirst() {
		TextView search = (TextView) act.findViewById(R.id.address_edit);
		search.requestFocus();
		search.setText("博物");
		// The search is done once the first row is no longer the "不显示" entry, which shows the
		// nearby list has been replaced.
		Waits.until(() -> !"不显示".equals(names().get(0)));
		assertEquals(Arrays.asList("故宫博物院", "中国国家博物馆", "北京自然博物馆", "首都博物馆"), names());
	}
}
