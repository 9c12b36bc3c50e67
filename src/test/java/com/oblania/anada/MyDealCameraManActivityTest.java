/*
 * Drives the photographer-order list screen against the in-process stub server. It seeds twelve
 * orders for the signed-in user and a copy of them under another id. It then checks that the first
 * page shows ten rows, that load-more appends the last two, and that refresh returns to ten. A
 * load-more made after the session is dropped adds nothing, and paging resumes once the user signs
 * in again. Waits.until polls each condition because the screen's requests finish after the calls
 * that start them.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;
import com.oblania.widget.PullToRefreshAndLoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.PhotographerApi;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyDealCameraManActivityTest {

	@Test
	public void listsTheUsersOwnOrdersWithLoadMoreAndRefresh() throws Exception {
		Map<String, Object> me = TestUsers.create("13911000401", "小张");
		TestUsers.signIn(me);
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		// Counting down adds order 12 first, so it becomes row 0. Only order 12 gets status id 2
		// and its own status name, so the row assertions can tell it apart from the others.
		for (int i = 12; i >= 1; i--) {
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			o.put("name", "小张" + i);
			o.put("mobile", "13911000401");
			o.put("shoot_time", "2024-05-" + (10 + i) + " 09:30:00");
			o.put("order_status_id", i == 12 ? 2 : 1);
			o.put("status", Collections.singletonMap("name", i == 12 ? "已联系" : "待处理"));
			mine.add(o);
		}
		synchronized (Store.class) {
			PhotographerApi.orders.put((Integer) me.get("id"), mine);
			// A second id holding the same orders checks that the screen lists only the signed-in
			// user's orders: the counts stay at ten and twelve rather than growing to twenty-four.
			PhotographerApi.orders.put(Store.newId(), new ArrayList<Map<String, Object>>(mine));
		}
		MyDealCameraManActivity act = Robolectric.buildActivity(MyDealCameraManActivity.class).setup().get();
		PullToRefreshAndLoadMoreListView list = (PullToRefreshAndLoadMoreListView) act.findViewById(R.id.ptrlv);
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so counts and
		// rows are read from the wrapped adapter, which holds only order rows.
		ListAdapter orders = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Waits.until(() -> orders.getCount() == 10);
		View row = orders.getView(0, null, list);
		// The date column keeps only the date part of shoot_time and drops the time. The day is 10
		// + i, so order 12 shows day 22.
		assertEquals("2024-05-22", ((TextView) row.findViewById(R.id.my_deal_cm_date)).getText().toString());
		assertEquals("小张12", ((TextView) row.findViewById(R.id.my_deal_cm_name)).getText().toString());
		assertEquals("已联系", ((TextView) row.findViewById(R.id.my_deal_cm_state)).getText().toString());

		act.onLoadMore();
		Waits.until(() -> orders.getCount() == 12);
		act.onRefresh();
		Waits.until(() -> orders.getCount() == 10);
		act.onLoadMore();
		act.onRefresh();
		// Load-more followed at once by refresh: the wait also requires networkTask to be cleared,
		// so no request is still running that could change the count after the check.
		Waits.until(() -> orders.getCount() == 10 && ReflectionHelpers.getField(act, "networkTask") == null);

		synchronized (Store.class) {
			// Removing every session mapped to this user's id signs them out on the server side,
			// so the next load-more fails. Waiting for networkTask to clear ensures that failed
			// request has ended before signing in again.
			Store.sessions.values().removeIf(me.get("id")::equals);
		}
		act.onLoadMore();
		Waits.until(() -> ReflectionHelpers.getField(act, "networkTask") == null);
		TestUsers.signIn(me);
		act.onLoadMore();
		// Reaching twelve after the failed attempt shows the failure did not move the paging
		// position. Had it advanced, this page would be empty and the count would stay at ten.
		Waits.until(() -> orders.getCount() == 12);
	}
}
