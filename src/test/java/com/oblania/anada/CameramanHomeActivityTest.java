/*
 * Checks a photographer's home screen. The test checks the profile text shown from the Cameraman
 * passed in, then pages through the photographer's albums. It also checks that a refresh broadcast
 * resets the list to the first page, and that tapping an album's picture opens that album. Albums
 * are put straight into the stub photographer API's list, and one belongs to another photographer
 * so that filtering by owner is exercised. Pages hold 10 albums, so 12 albums make two pages.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblania.fragment.CircleTesting;
import com.oblania.bean.v2.Cameraman;
import com.oblania.bean.v2.CmPic;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;
import com.view.plalist.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.PhotographerApi;
import stubserver.PictureApi;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CameramanHomeActivityTest {

	/**
	 * Builds an album record with a fresh id, adds it to the stub photographer API's album list,
	 * and returns it so callers can read the id. The free flag and free count are passed through
	 * as given.
	 */
	static Map<String, Object> album(int photographer, String name, int isFree, int freeCount) throws Exception {
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("id", Store.newId());
		a.put("photographer_id", photographer);
		a.put("name", name);
		a.put("maskUrl", CircleTesting.picture());
		a.put("is_free", isFree);
		a.put("free_count", freeCount);
		// The list is changed while the Store class lock is held.
		synchronized (Store.class) {
			PhotographerApi.albums.add(a);
		}
		return a;
	}

	/**
	 * Clicks the footer to load the next page and waits until its hint is back to "查看更多", which
	 * means loading has ended.
	 */
	private static void loadMore(XListView list) {
		ListAdapter a = list.getAdapter();
		View footer = a.getView(a.getCount() - 1, null, list);
		footer.performClick();
		TextView hint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		Waits.until(() -> hint.getText().toString().equals("查看更多"));
	}

	@Test
	public void showsProfileAndAlbumsPageByPageAndOpensAnAlbum() throws Exception {
		TestUsers.signIn(TestUsers.create("13911000101", "看客"));
		Map<String, Object> p = PictureApi.addPhotographer("老王", "广东", "深圳");
		p.put("sign", "爱拍照");
		int cm = (Integer) p.get("id");
		for (int i = 1; i <= 12; i++) {
			album(cm, "相册" + i, 1, 0);
		}
		// The id is offset by 1000 so that this album belongs to a different photographer and must
		// not appear in the list.
		album(cm + 1000, "别人的相册", 1, 0);
		Gson gson = new Gson();
		// A JSON round trip turns the stub server's record into the Cameraman bean the screen
		// expects.
		Cameraman c = gson.fromJson(gson.toJson(p), Cameraman.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameramanHomeActivity.class).putExtra("data", c);
		CameramanHomeActivity act = Robolectric.buildActivity(CameramanHomeActivity.class, intent).setup().get();
		assertEquals("老王", ((TextView) act.findViewById(R.id.cameraman_name)).getText().toString());
		assertEquals("广东 深圳", ((TextView) act.findViewById(R.id.cm_position)).getText().toString());
		assertEquals("签名：爱拍照", ((TextView) act.findViewById(R.id.cm_text)).getText().toString());

		XListView list = (XListView) act.findViewById(R.id.lv_pics);
		// The XListView wraps its adapter with header and footer rows; the inner adapter counts
		// only albums.
		ListAdapter pics = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Waits.until(() -> pics.getCount() == 10);
		// A pull-down refresh is called directly, before the two pages are loaded.
		act.onRefresh();
		loadMore(list);
		loadMore(list);
		assertEquals(12, pics.getCount());
		// The footer is clicked again with no more pages, just before the refresh broadcast
		// arrives.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		act.sendBroadcast(new Intent("ACTION_REFRESH_CMALBUM"));
		// The broadcast reloads only the first page. Waiting also for networkTask to be cleared
		// ensures no request is still running before the next pull-up.
		Waits.until(() -> pics.getCount() == 10 && ReflectionHelpers.getField(act, "networkTask") == null);
		loadMore(list);
		assertEquals(12, pics.getCount());
		// A further pull-up finds nothing more, so the count does not change.
		loadMore(list);
		assertEquals(12, pics.getCount());

		// Albums are listed in the order they were added, so row 11 is "相册12".
		View row = pics.getView(11, null, list);
		assertEquals("相册12", ((TextView) row.findViewById(R.id.title)).getText().toString());
		row.findViewById(R.id.pic).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(CmAlbumListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("相册12", ((CmPic) next.getSerializableExtra("data")).getName());
	}
}
