/*
 * Robolectric tests for the home list of nearby users. The first test places twelve users just
 * south of a fixed point, adds a home advert that points at the nearest one, and sets the
 * application's mLocation to that point. It then checks that the list pages ten users at a time
 * and that a recycled row keeps nothing from the user it showed before. It also checks that a pull
 * down reloads the first page and that the row and the advert open that user's home page. With no
 * location, load-more must fail until the location is restored. The second test gives the location
 * only through the location prompt.
 */
package com.oblania.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.anada.MainActivity;
import com.oblania.anada.OtherPeopleHomeActivity;
import com.oblania.anada.R;
import com.oblania.app.CityLocation;
import com.oblania.app.JobnewApplication;
import com.oblania.testing.MainScreen;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;
import com.oblania.widget.PullToRefreshAndLoadMoreListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import stubserver.AccountApi;

@RunWith(RobolectricTestRunner.class)
public class NewHomeFragmentTest {
	private ActivityController<MainActivity> main;

	@After
	public void destroy() {
		// Runs after each test, so every test must set main.
		main.pause().stop().destroy();
	}

	/**
	 * The + 1 skips the row before the users, so row counts users from 0.
	 */
	private static String name(ListView list, int row) {
		View v = list.getAdapter().getView(row + 1, null, list);
		return ((TextView) v.findViewById(R.id.nickname)).getText().toString();
	}

	/**
	 * One press, ten moves 50 ms apart and a release at 600 ms. For example, drag(v, 300, 0) moves
	 * through y 270, 240 and so on down to 0.
	 */
	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	@Test
	public void listsTheAdvertAndNearbyUsersPageByPageAndOpensTheirHomePages() throws Exception {
		Map<String, Object> me = TestUsers.create("13800005041", "看首页");
		Object first = null;
		// Latitudes step by 0.001 from -40.000 to -40.011, so 附近0 is nearest and the list follows
		// i. Phones run from 13800005110 to 13800005121.
		for (int i = 0; i < 12; i++) {
			Map<String, Object> u = TestUsers.create("138000051" + (10 + i), "附近" + i);
			u.put("lantitude", -40.0 - i * 0.001);
			u.put("longitude", -70.0);
			u.put("lianWu", "皮鞋|丝袜");
			u.put("memberLevel", i == 0 ? 3 : 1);
			// first keeps the id of 附近0, the nearest user and the only one with memberLevel 3.
			first = first == null ? u.get("id") : first;
		}
		Map<String, Object> ad = new HashMap<String, Object>();
		ad.put("type", 1);
		// A type 1 advert whose value is that user's id, so the banner must open 附近0's home page.
		ad.put("value", first);
		ad.put("cover", "http://app.example/ad/home.png");
		AccountApi.homeAds.add(ad);
		TestUsers.signIn(me);
		Location here = new Location("gps");
		here.setLatitude(-40.0);
		here.setLongitude(-70.0);
		((JobnewApplication) RuntimeEnvironment.getApplication()).mLocation = new CityLocation(here);

		main = MainScreen.start();
		MainActivity act = main.get();
		// Discards the intent started while the screen started.
		shadowOf(act).getNextStartedActivity();
		ListView list = (ListView) act.findViewById(R.id.ptrlv);
		// 12 is the first ten users plus two extra rows.
		Waits.until(() -> list.getAdapter().getCount() == 12);
		assertEquals("附近0", name(list, 0));
		assertEquals("附近9", name(list, 9));
		View badge = list.getAdapter().getView(1, null, list);
		// Binds row 1's view (memberLevel 3) again to row 2 (memberLevel 1). isshow_picture_one
		// must lose its background, so a recycled row carries nothing over.
		list.getAdapter().getView(2, badge, list);
		assertNull(badge.findViewById(R.id.isshow_picture_one).getBackground());

		// Drags upward, at most 30 times, until the next page starts to load.
		for (int i = 0; i < 30 && list.getAdapter().getCount() == 12; i++) {
			drag(list, 300, 0);
			Waits.until(() -> true);
		}
		Waits.until(() -> list.getAdapter().getCount() > 12);
		// The second page brings 附近10 and 附近11.
		assertEquals("附近11", name(list, 11));
		// Drags down until the top is visible. One more pull then refreshes back to the first page
		// of 12 rows.
		for (int i = 0; i < 30 && list.getFirstVisiblePosition() > 0; i++) {
			drag(list, 20, 340);
			Waits.until(() -> true);
		}
		drag(list, 20, 340);
		Waits.until(() -> list.getAdapter().getCount() == 12);

		list.getAdapter().getView(1, null, list).findViewById(R.id.home_item_body).performClick();
		Intent row = shadowOf(act).getNextStartedActivity();
		assertEquals(OtherPeopleHomeActivity.class.getName(), row.getComponent().getClassName());
		assertEquals(String.valueOf(first), row.getStringExtra("userId"));
		View banner = act.findViewById(R.id.rl_ad);
		Waits.until(() -> banner.getVisibility() == View.VISIBLE);
		banner.performClick();
		assertEquals(String.valueOf(first), shadowOf(act).getNextStartedActivity().getStringExtra("userId"));

		JobnewApplication app = (JobnewApplication) RuntimeEnvironment.getApplication();
		CityLocation at = app.mLocation;
		// With mLocation cleared, onLoadMore must put the footer back to its 上拉加载更多 prompt and
		// load nothing. Restoring the location lets the same call load the next page.
		app.mLocation = null;
		((PullToRefreshAndLoadMoreListView) list).setLoading(true, true);
		NewHomeFragment.getInstance().onLoadMore();
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("上拉加载更多", ((TextView) footer.findViewById(R.id.head_tipsTextView)).getText().toString());
		app.mLocation = at;
		NewHomeFragment.getInstance().onLoadMore();
		Waits.until(() -> list.getAdapter().getCount() > 12);
		assertEquals("附近11", name(list, 11));
	}

	/**
	 * mLocation is not set up front here. A last known GPS fix at latitude -41.0 is given, and
	 * tapping ll_location must list the user placed there.
	 */
	@Test
	public void tappingTheLocationPromptListsTheNearbyUsers() throws Exception {
		// Only this user is placed at -41.0, so it must come first.
		TestUsers.create("13800005201", "定位后附近").put("lantitude", -41.0);
		TestUsers.signIn(TestUsers.create("13800005200", "开定位"));
		main = MainScreen.start();
		MainActivity act = main.get();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-41.0);
		shadowOf(act.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		act.findViewById(R.id.ll_location).performClick();
		ListView list = (ListView) act.findViewById(R.id.ptrlv);
		Waits.until(() -> list.getAdapter().getCount() > 2);
		assertEquals("定位后附近", name(list, 0));
	}
}
