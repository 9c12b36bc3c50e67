/*
 * Feeds a GPS fix through Robolectric's LocationManager shadow after startLocation. It waits for
 * the ON_LOCATION_SUCCESS broadcast, then checks that the application kept the fix's longitude and
 * a city name for it, with the stub server running.
 */
package com.oblania.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	@Test
	public void theNextFixIsKeptWithItsCityThenBroadcast() throws Exception {
		StubServer.start();
		JobnewApplication app = (JobnewApplication) RuntimeEnvironment.getApplication();
		LocationManager lm = app.getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// startLocation runs before the fix is simulated, so the app is already listening when the
		// fix arrives.
		app.startLocation(app);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2398);
		fix.setLongitude(121.4950);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Waits.until(() -> sent.stream().anyMatch(i -> "ON_LOCATION_SUCCESS".equals(i.getAction())));
		assertEquals(121.4950, app.mLocation.getLongitude(), 1e-9);
		// The city is resolved from the coordinates, so it is checked only after the success
		// broadcast has been seen.
		assertEquals("上海市", app.mLocation.getCity());
	}
}
