/*
 * Pages a user's 35 stub system messages through the pull-to-refresh list, thirty at a time. It
 * checks that fetched messages are marked read and that the list grows again when new messages
 * appear. loadMore waits on the footer's tips text to know that a load has finished.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {

	private static void loadMore(SystemMessageActivity act, PullToRefreshAndLoadMoreListView list) {
		ListAdapter all = list.getAdapter();
		// The footer is the last view in the list's adapter, and its tips text returns to "上拉加载更多"
		// when a load is done.
		TextView tips = (TextView) all.getView(all.getCount() - 1, null, list).findViewById(R.id.head_tipsTextView);
		act.onLoadMore();
		Waits.until(() -> tips.getText().toString().equals("上拉加载更多"));
	}

	@Test
	public void listsThirtyAPageUntilTheEndOpensOneAndMarksThemRead() throws Exception {
		Map<String, Object> me = TestUsers.create("13911000601", "小吴");
		List<Map<String, Object>> msgs = new ArrayList<Map<String, Object>>();
		for (int i = 1; i <= 35; i++) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("content", "系统消息" + i);
			m.put("addtime", "2024-06-01 10:" + (10 + i));
			msgs.add(m);
		}
		Store.sysMessages.put((Integer) me.get("id"), msgs);
		TestUsers.signIn(me);
		SystemMessageActivity act = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
		PullToRefreshAndLoadMoreListView list = (PullToRefreshAndLoadMoreListView) act.findViewById(R.id.listView);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Waits.until(() -> rows.getCount() == 30);
		// Rows come newest first (row 0 is 系统消息35), so the first page holds messages 35 down to 6.
		// Index 4, which is message 5, has not been fetched yet and carries no read flag.
		assertEquals(null, msgs.get(4).get("read"));
		loadMore(act, list);
		assertEquals(35, rows.getCount());
		loadMore(act, list);
		// A load past the end brings nothing new, so the count stays at 35.
		assertEquals(35, rows.getCount());
		assertEquals(true, msgs.get(0).get("read"));
		for (int i = 36; i <= 65; i++) {
			msgs.add(new HashMap<String, Object>(Map.of("content", "系统消息" + i)));
		}
		loadMore(act, list);
		// The count rises to 40 = 35 + 5, matching a retry of the third page, which holds items 61
		// to 65 once 65 messages exist.
		assertEquals(40, rows.getCount());

		// Row 0 is message 35, so the dialog shows its time, 10:(10 + 35) = 10:45.
		rows.getView(0, null, list).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("系统消息35", ((TextView) d.findViewById(R.id.content)).getText().toString());
		assertEquals("2024-06-01 10:45", ((TextView) d.findViewById(R.id.data)).getText().toString());
	}
}
