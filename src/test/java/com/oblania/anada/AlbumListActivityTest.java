/*
 * Checks paging of an album's pictures and opening one of them. The test signs in an owner and
 * stores 25 pictures in one album on the stub server. It then opens the album screen with a
 * Picture built from JSON. The first page holds 20 pictures, newest first. One pull-up adds the
 * other 5, and a second adds nothing. Tapping a row starts the detail screen with that row's index
 * and all 25 items. The list adapter also holds a header row and a footer row, so adapter
 * positions are one more than item indexes, and the count is two more than the number of pictures.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblania.fragment.CircleTesting;
import com.oblania.bean.Friend;
import com.oblania.bean.Picture;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {

	@Test
	public void listsTheAlbumPageByPageAndOpensAPicture() throws Exception {
		Map<String, Object> owner = TestUsers.create("13700000701", "相册主人");
		TestUsers.signIn(owner);
		int albumId = Store.newId();
		String picture = CircleTesting.picture();
		// 25 pictures give a full first page of 20 and a second page of 5.
		for (int i = 0; i < 25; i++) {
			Map<String, Object> post = new HashMap<String, Object>();
			post.put("albumId", "" + albumId);
			post.put("content", "第" + i + "张");
			post.put("type", 1);
			post.put("objectUrl", picture);
			Store.addPost((Integer) owner.get("id"), post);
		}
		// Only the id and name are filled; the id is what ties the screen to the stored pictures.
		Picture album = new Gson().fromJson("{\"id\":" + albumId + ",\"name\":\"第0张\"}", Picture.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumListActivity.class).putExtra("data", album);
		AlbumListActivity act = Robolectric.buildActivity(AlbumListActivity.class, intent).setup().get();
		ListView list = (ListView) act.findViewById(R.id.list);
		// 20 pictures plus the header and footer rows.
		Waits.until(() -> list.getAdapter().getCount() == 20 + 2);
		// Newest first: the last picture added, number 24, is item 0.
		assertEquals("第24张", item(list, 0).getContent());

		loadMore(list);
		assertEquals(25 + 2, list.getAdapter().getCount());
		// With all 25 shown newest first, item 19 is picture 24 − 19 = 5, and item 20 is picture
		// 4.
		assertEquals("第5张", item(list, 19).getContent());
		assertEquals("第4张", item(list, 20).getContent());
		loadMore(list);
		// The count stays at 27 because the second pull-up finds no more pictures and adds
		// nothing.
		assertEquals(25 + 2, list.getAdapter().getCount());

		// Adapter position 3 is item 2, once the header row is skipped, so the detail screen must
		// receive index 2.
		list.getAdapter().getView(3, null, list).performClick();
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("index", -1));
		assertEquals(25, ((ArrayList<?>) detail.getSerializableExtra("data")).size());
	}

	/** Pulls up as a user would (the footer) and waits until the footer is back to its normal hint. */
	public static void loadMore(ListView list) {
		// The footer is the last adapter position; clicking it starts loading the next page.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		TextView hint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footer.performClick();
		String normal = list.getContext().getString(R.string.xlistview_footer_hint_normal);
		// The hint returns to its normal text only when loading has finished, so the wait covers
		// the whole request.
		Waits.until(() -> hint.getText().toString().equals(normal));
	}

	private static Friend item(ListView list, int i) {
		// Adds 1 to skip the header row at adapter position 0.
		return (Friend) list.getAdapter().getItem(i + 1);
	}
}
