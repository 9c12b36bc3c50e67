/*
 * Checks the photographer album screen. For a members-only album, pictures up to the free count
 * open directly, and the rest are locked. Tapping a locked picture offers membership, and paying
 * through the stubbed pay service unlocks them. A single-picture album does not gain a copy when
 * another page is requested. Each test ends by waiting until the screen's requests have ended.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.oblania.fragment.CircleTesting;
import com.oblania.bean.v2.CmPic;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import billing.PayService;
import stubserver.PictureApi;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CmAlbumListActivityTest {

	/** Waits until the screen's list and album requests have ended, so no callback reaches a later test. */
	private static void settled(CmAlbumListActivity act) {
		// The two fields are read by name through reflection; each holds a running request and is
		// null when none is running.
		Waits.until(() -> ReflectionHelpers.getField(act, "networkTask") == null && ReflectionHelpers.getField(act, "networkTask1") == null);
	}

	/** Opens the album screen on an album of the stub server, handed over as the photographer's page does. */
	private static CmAlbumListActivity open(Map<String, Object> album) {
		// A JSON round trip turns the stub server's album record into the CmPic the screen
		// expects.
		Gson gson = new Gson();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CmAlbumListActivity.class)
				.putExtra("data", gson.fromJson(gson.toJson(album), CmPic.class));
		return Robolectric.buildActivity(CmAlbumListActivity.class, intent).setup().get();
	}

	@Test
	public void membersOnlyAlbumOpensItsFreePicturesAndTheRestAfterTheMembershipIsPaid() throws Exception {
		Map<String, Object> me = TestUsers.create("13911000201", "看客");
		me.put("memberLevel", 1);
		TestUsers.signIn(me);
		int cm = (Integer) PictureApi.addPhotographer("小周", "浙江", "杭州").get("id");
		// The free flag is 0 and the free count is 1, so only the first picture is free to view.
		Map<String, Object> album = CameramanHomeActivityTest.album(cm, "人像", 0, 1);
		Map<String, Object> pic = new HashMap<String, Object>();
		pic.put("albumId", album.get("id"));
		pic.put("type", 1);
		pic.put("objectUrl", CircleTesting.picture());
		pic.put("width", 300);
		pic.put("height", 200);
		// The same map is posted twice, which gives the album two pictures.
		Store.addPost((Integer) me.get("id"), pic);
		Store.addPost((Integer) me.get("id"), pic);
		CmAlbumListActivity act = open(album);
		ListView list = (ListView) act.findViewById(R.id.list);
		ListAdapter pics = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Waits.until(() -> pics.getCount() == 2);
		// The second picture is beyond the free count, so its lock icon is shown.
		assertEquals(View.VISIBLE, pics.getView(1, null, list).findViewById(R.id.lock).getVisibility());
		pics.getView(0, null, list).performClick();
		assertEquals(DynamicDetailActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		pics.getView(1, null, list).performClick();
		Dialog window = ShadowDialog.getLatestDialog();
		window.findViewById(R.id.bt_enter).performClick();
		Intent open = shadowOf(act).getNextStartedActivity();
		assertEquals(OpenMemberActivity.class.getName(), open.getComponent().getClassName());

		// Raising the stub user's level and making payment succeed lets the paid-membership path
		// complete.
		me.put("memberLevel", 3);
		PayService.setPaid(true);
		Robolectric.buildActivity(OpenMemberActivity.class, open).setup().get().findViewById(R.id.pay_btn).performClick();
		// Payment is set back to failing right after the tap so later tests are not affected.
		PayService.setPaid(false);
		// The screen reloads after the payment, and the lock is gone once the new level is
		// applied.
		Waits.until(() -> pics.getView(1, null, list).findViewById(R.id.lock).getVisibility() == View.GONE);
		pics.getView(1, null, list).performClick();
		assertEquals(DynamicDetailActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		settled(act);
	}

	@Test
	public void loadingMoreAfterASinglePictureAddsNoCopy() throws Exception {
		Map<String, Object> me = TestUsers.create("13911000202", "看客");
		TestUsers.signIn(me);
		Map<String, Object> album = CameramanHomeActivityTest.album((Integer) PictureApi.addPhotographer("小吴", "浙江", "宁波").get("id"), "风景", 1, 0);
		Map<String, Object> pic = new HashMap<String, Object>();
		pic.put("albumId", album.get("id"));
		pic.put("type", 1);
		pic.put("objectUrl", CircleTesting.picture());
		Store.addPost((Integer) me.get("id"), pic);
		CmAlbumListActivity act = open(album);
		ListView list = (ListView) act.findViewById(R.id.list);
		ListAdapter pics = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The album has one picture, so one pull-up must not add it again.
		Waits.until(() -> pics.getCount() == 1);
		AlbumListActivityTest.loadMore(list);
		assertEquals(1, pics.getCount());
		settled(act);
	}
}
