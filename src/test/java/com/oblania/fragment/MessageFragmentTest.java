/*
 * A Robolectric test for the messages tab, built on the RongIM client. An image message from
 * another user is inserted, and the conversation list must show that conversation. Opening it
 * gives a chat screen whose picture opens PhotoActivity1 and whose place button opens MapActivity.
 * A location picked through a local broadcast must be sent as a LocationMessage, and its row opens
 * the map and the home page. A long press on the conversation then removes it. The After step
 * tears the main screen down and releases the shared fragments.
 */
package com.oblania.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.oblania.anada.MainActivity;
import com.oblania.anada.MapActivity;
import com.oblania.anada.MyHomePageActivity;
import com.oblania.anada.PhotoActivity1;
import com.oblania.anada.R;
import com.oblania.anada.UserListSortActivity;
import com.oblania.testing.MainScreen;
import com.oblania.testing.TestUsers;
import com.oblania.testing.Waits;

import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

	private static String opened(MainActivity act) {
		return shadowOf(act).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Set by the test and torn down in releaseMainScreens.
	 */
	private ActivityController<MainActivity> main;

	@After
	public void releaseMainScreens() {
		main.pause().stop().destroy();
		NewHomeFragment.release();
		MessageFragment.release();
	}

	@Test
	public void conversationsOpenShowPicturesAndPlacesSendMyPlaceAndAreRemoved() throws Exception {
		Map<String, Object> me = TestUsers.create("13810011200", "我"), other = TestUsers.create("13810011201", "阿强");
		String otherId = other.get("id") + "";
		TestUsers.signIn(me);
		main = MainScreen.start();
		MainActivity act = main.get();
		// Messages can only be inserted once RongIM has started.
		Waits.until(MainActivity::isRongimStart);
		RongIMClient client = RongIM.getInstance().getRongIMClient();
		// An image message from the other user creates the private conversation that the list must
		// show.
		client.insertMessage(Conversation.ConversationType.PRIVATE, otherId, otherId, ImageMessage.obtain(null, Uri.parse("http://cdn.example/p.jpg")));
		act.findViewById(R.id.menu_item_message).performClick();
		Waits.until(() -> MessageFragment.getInstance().isVisible());
		ViewGroup content = (ViewGroup) MessageFragment.getInstance().getView().findViewById(R.id.rong_content);
		// rong_content gets a single ListView child once the conversation list is built.
		Waits.until(() -> content.getChildCount() == 1 && ((ListView) content.getChildAt(0)).getCount() > 0);
		ListView list = (ListView) content.getChildAt(0);
		shadowOf(act).clearNextStartedActivities();

		// The view with id 3 in the top bar opens UserListSortActivity.
		MessageFragment.getInstance().getView().findViewById(R.id.message_topBar).findViewById(3).performClick();
		assertEquals(UserListSortActivity.class.getName(), opened(act));
		shadowOf(list).performItemClick(0);
		Intent chat = shadowOf(act).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
		ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// Child 1 of the chat screen's root is the message list, and child 2 is the view that
		// starts MapActivity.
		ListView messages = (ListView) root.getChildAt(1);
		((ViewGroup) messages.getAdapter().getView(0, null, messages)).getChildAt(1).performClick();
		assertEquals(PhotoActivity1.class.getName(), opened(act));

		root.getChildAt(2).performClick();
		assertEquals(MapActivity.class.getName(), opened(act));
		Intent place = new Intent("ON_LOCATION_SELECTED").putExtra("lat", 39.9).putExtra("lng", 116.4).putExtra("add", "天安门");
		act.sendBroadcast(place);
		// A global broadcast must not send anything, so the list still holds only the image.
		ShadowLooper.idleMainLooper();
		assertEquals(1, messages.getAdapter().getCount());
		// The same location sent through LocalBroadcastManager is sent as a message, so the count
		// becomes 2.
		LocalBroadcastManager.getInstance(act).sendBroadcast(place);
		Waits.until(() -> messages.getAdapter().getCount() == 2);
		assertEquals("天安门", ((LocationMessage) client.getConversation(Conversation.ConversationType.PRIVATE, otherId)
				.getMessages().get(1).getContent()).getPoi());
		ViewGroup row = (ViewGroup) messages.getAdapter().getView(1, null, messages);
		// Child 1 of the location row opens the map with the place's address, and child 0 opens
		// MyHomePageActivity.
		row.getChildAt(1).performClick();
		Intent map = shadowOf(act).getNextStartedActivity();
		assertEquals("天安门", map.getStringExtra("address"));
		row.getChildAt(0).performClick();
		assertEquals(MyHomePageActivity.class.getName(), opened(act));

		View item = list.getAdapter().getView(0, null, list);
		// A long press opens a dialog whose finished_select button deletes the conversation, after
		// which getConversation returns null.
		list.getOnItemLongClickListener().onItemLongClick(list, item, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.finished_select).performClick();
		Waits.until(() -> client.getConversation(Conversation.ConversationType.PRIVATE, otherId) == null);
	}
}
