/*
 * Drives the picture section of the main screen, with posts and photographers seeded in the stub
 * server. openPictures() must run before next(), because it sets the `main` controller that next()
 * reads, and the @After hook destroys that controller. The outer list adapter puts one header row
 * before the items and adds one extra row after them. For that reason item() shifts the index by
 * one, and the counts are written as items + 2. The screening test opens the screening activity
 * from the intent the page started, confirms it there, and then checks both the stored config and
 * the filtered list.
 */
package com.oblania.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.anada.AlbumListActivity;
import com.oblania.anada.CameramanHomeActivity;
import com.oblania.anada.DynamicDetailActivity;
import com.oblania.anada.LibraryScreeningActivity;
import com.oblania.anada.MainActivity;
import com.oblania.anada.PublishDynamicActivity;
import com.oblania.anada.R;
import com.oblania.anada.WebViewContentActivity;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.Friend;
import com.oblania.bean.Picture;
import com.oblania.bean.v2.Cameraman;
import com.oblania.testing.MainScreen;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;
import com.oblania.view.TopBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import stubserver.PictureApi;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PictureFragmentTest {
	/**
	 * Set by openPictures(); null in tests that never open the main screen, which is why close()
	 * checks for null.
	 */
	private ActivityController<MainActivity> main;

	@After
	public void close() {
		if (main != null) {
			main.destroy();
		}
	}

	private View openPictures(String tel) throws Exception {
		TestUsers.signIn(TestUsers.create(tel, "看图的人"));
		main = MainScreen.start();
		main.get().findViewById(R.id.menu_item_picture).performClick();
		Waits.until(() -> PictureFragment.getInstance().getView() != null);
		return PictureFragment.getInstance().getView();
	}

	/**
	 * Builds a picture post (type 1 with a picture URL), then applies `more` as alternating key
	 * and value pairs. For example, ("isHot", 1, "lianWu", "球鞋") sets two fields. An odd-length
	 * `more` throws on the missing value.
	 */
	private static Map<String, Object> post(int userId, String content, Object... more) throws Exception {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("content", content);
		p.put("type", 1);
		p.put("objectUrl", CircleTesting.picture());
		for (int i = 0; i < more.length; i += 2) {
			p.put((String) more[i], more[i + 1]);
		}
		return Store.addPost(userId, p);
	}

	/**
	 * Skips the list header: item(list, 0) is adapter position 1.
	 */
	private static Object item(ListView list, int i) {
		return list.getAdapter().getItem(i + 1);
	}

	private Intent next() {
		return shadowOf(main.get()).getNextStartedActivity();
	}

	@Test
	public void tabsListAlbumsPicturesAndPhotographersAndOpenThem() throws Exception {
		int albumId = Store.newId();
		// The album id is stored as a string, yet the list item is compared with the int albumId,
		// so the app has to convert the type along the way.
		Map<String, Object> p = post(3, "达人相册", "albumId", "" + albumId);
		// The flags entry is removed from the returned map before the photographer list loads, so
		// that row later shows no mark. The same map is found again with indexOf().
		Map<String, Object> noFlags = PictureApi.addPhotographer("老赵", "广东", "深圳");
		noFlags.remove("flags");
		View page = openPictures("13700000711");
		assertEquals(0xFFE83E3B, ((TextView) page.findViewById(R.id.one)).getCurrentTextColor());
		ListView list = (ListView) page.findViewById(R.id.pic_list);
		// Waits both for enough rows and for the first item to be a Picture, so an earlier or
		// placeholder list cannot pass.
		Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2 && item(list, 0) instanceof Picture);
		assertEquals(albumId, ((Picture) item(list, 0)).getId());
		// Position 1 is the first item, under the header.
		list.getAdapter().getView(1, null, list).performClick();
		Intent album = next();
		assertEquals(AlbumListActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(albumId, ((Picture) album.getSerializableExtra("data")).getId());

		page.findViewById(R.id.four).performClick();
		// Switching tabs reuses the same ListView, so the wait checks for Friend items rather than
		// only a count.
		Waits.until(() -> list.getAdapter().getCount() > 3 && item(list, 0) instanceof Friend);
		assertEquals(3, ((Friend) item(list, 0)).getType());
		assertEquals(p.get("id"), ((Friend) item(list, 1)).getId());
		ImageView picture = list.getAdapter().getView(2, null, list).findViewById(R.id.pic);
		// Waits for the post's picture to load before clicking, so the click goes to a bound row.
		Waits.until(() -> picture.getDrawable() != null);
		// The first row, of type 3, opens the publishing screen; the post in the next row opens
		// its detail at index 0.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals(PublishDynamicActivity.class.getName(), next().getComponent().getClassName());
		list.getAdapter().getView(2, null, list).performClick();
		Intent detail = next();
		assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(0, detail.getIntExtra("index", -1));
		page.findViewById(R.id.contributes_layout).performClick();
		assertEquals(4, next().getIntExtra("tag", -1));

		for (int i = 0; i < 20; i++) {
			PictureApi.addPhotographer("摄影师" + i, "北京", "北京");
		}
		// Taken after the 20 additions, so it includes every photographer stored so far.
		int all = PictureApi.photographers.size();
		page.findViewById(R.id.five).performClick();
		ListView cms = (ListView) page.findViewById(R.id.ptrlv);
		// A page of 10 photographers plus the two extra adapter rows.
		Waits.until(() -> cms.getAdapter().getCount() == 10 + 2);
		// Two calls in a row must add only one page, giving 20 + 2 rows. The third call then loads
		// the remainder up to `all`.
		PictureFragment.getInstance().onLoadMore();
		PictureFragment.getInstance().onLoadMore();
		Waits.until(() -> cms.getAdapter().getCount() == 20 + 2);
		PictureFragment.getInstance().onLoadMore();
		Waits.until(() -> cms.getAdapter().getCount() == all + 2);
		assertEquals(View.VISIBLE, cms.getVisibility());
		// Rows follow the store's order.
		assertEquals(PictureApi.photographers.get(0).get("nickname"), ((Cameraman) item(cms, 0)).getNickname());
		View marked = cms.getAdapter().getView(1, null, cms);
		assertEquals(View.VISIBLE, marked.findViewById(R.id.cm_mark1).getVisibility());
		// Rebinds the marked row view with the flag-less photographer, to check that a recycled
		// row hides the mark it showed before.
		cms.getAdapter().getView(PictureApi.photographers.indexOf(noFlags) + 1, marked, cms);
		assertEquals("老赵", ((TextView) marked.findViewById(R.id.cm_name)).getText().toString());
		assertEquals(View.GONE, marked.findViewById(R.id.cm_mark1).getVisibility());
		cms.getAdapter().getView(1, null, cms).findViewById(R.id.cameraman_item_body).performClick();
		// This screen is started through the application context, so its intent is read from the
		// application's queue, not the activity's.
		assertEquals(CameramanHomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void theScreeningBarKeepsItsTextSizesOnADenseScreen() throws Exception {
		TestUsers.signIn(TestUsers.create("13700000715", "高密度"));
		LibraryScreeningActivity act = Robolectric.buildActivity(LibraryScreeningActivity.class, new Intent().putExtra("screening_type", 2)).setup().get();
		TopBar bar = act.findViewById(R.id.library_screening_tbr);
		assertEquals(18 * 3f, ((TextView) bar.findViewById(2)).getTextSize(), 0.01);
		assertEquals(16 * 3f, bar.getRightBtn().getTextSize(), 0.01);
	}

	@Test
	public void screeningIsStoredAndTheServerFiltersByIt() throws Exception {
		Map<String, Object> a = TestUsers.create("13700000712", "筛选达人甲");
		int id = (Integer) a.get("id");
		// Only this post fits every filter: it is hot, its lianWu list holds 丝袜 among other
		// values, it has no auth 2, and its author matches the searched title. Each of the other
		// four posts breaks exactly one of these.
		Map<String, Object> wanted = post(id, "甲的丝袜", "isHot", 1, "lianWu", "丝袜|球鞋");
		post(id, "甲的球鞋", "isHot", 1, "lianWu", "球鞋");
		post(id, "甲的不热门", "isHot", 0, "lianWu", "丝袜");
		post(id, "甲的私密", "isHot", 1, "lianWu", "丝袜", "auth", "2");
		post((Integer) TestUsers.create("13700000713", "别人").get("id"), "别人的丝袜", "isHot", 1, "lianWu", "丝袜");
		View page = openPictures("13700000714");
		page.findViewById(R.id.three).performClick();
		page.findViewById(R.id.search).performClick();
		Intent screening = next();
		assertEquals(2, screening.getIntExtra("screening_type", -1));

		LibraryScreeningActivity act = Robolectric.buildActivity(LibraryScreeningActivity.class, screening).setup().get();
		((android.widget.EditText) act.findViewById(R.id.search_title)).setText("筛选达人甲");
		act.findViewById(R.id.two_view).performClick();
		act.findViewById(R.id.toggleButton).performClick();
		// The picker's result is delivered below through receiveResult instead of running the
		// picker screen.
		act.findViewById(R.id.fetish_selection_layout).performClick();
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent().putExtra("content", "丝袜"));
		// Clicking the bar's child with id 3 stores the screening in sysConfig and refreshes the
		// page, which the asserts that follow rely on.
		act.findViewById(R.id.library_screening_tbr).findViewById(3).performClick();
		JobnewApplication app = (JobnewApplication) RuntimeEnvironment.getApplication();
		assertEquals("筛选达人甲", app.sysConfig.getLtScreening().getTitlt());
		assertEquals(1, app.sysConfig.getLtScreening().getSearchMode());
		assertEquals("丝袜", app.sysConfig.getLtScreening().getSelectLianwu());

		ListView list = (ListView) page.findViewById(R.id.pic_list);
		// 3 rows = one matching post + the two extra adapter rows.
		Waits.until(() -> list.getAdapter().getCount() == 3);
		assertEquals(wanted.get("id"), ((Friend) item(list, 0)).getId());

		page.findViewById(R.id.four).performClick();
		Waits.until(() -> list.getAdapter().getCount() > 4);
		page.findViewById(R.id.search).performClick();
		// A second screening activity is built from the intent the search button just started, so
		// it receives the extras for this tab.
		act = Robolectric.buildActivity(LibraryScreeningActivity.class, next()).setup().get();
		((android.widget.EditText) act.findViewById(R.id.search_title)).setText("甲的丝");
		act.findViewById(R.id.library_screening_tbr).findViewById(3).performClick();
		// Two items + 2 rows. The matching post is second, behind the first item this tab also
		// showed without a filter.
		Waits.until(() -> list.getAdapter().getCount() == 4);
		assertEquals(wanted.get("id"), ((Friend) item(list, 1)).getId());
	}
}
