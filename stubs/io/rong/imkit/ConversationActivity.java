/*
 * Stand-in for the RongCloud chat UI's conversation screen: the messages of one conversation kept in
 * memory, a tap on a sender or a message going to the app's behaviour listener, and a button that asks
 * the app's location provider for a place and sends it as a location message.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationActivity extends Activity {
	static final String TYPE = "conversationType";
	static final String TARGET_ID = "targetId";
	private Conversation.ConversationType type;
	private String targetId;
	private final List<Message> messages = new ArrayList<Message>();
	private TextView title;
	private BaseAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Type and target arrive as string extras from RongIM.startPrivateChat, unlike RongCloud's
		// conversation screen, which reads them from the intent's URI.
		type = Conversation.ConversationType.valueOf(getIntent().getStringExtra(TYPE));
		targetId = getIntent().getStringExtra(TARGET_ID);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		title = new TextView(this);
		root.addView(title);
		ListView list = new ListView(this);
		adapter = new MessageAdapter();
		list.setAdapter(adapter);
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		Button location = new Button(this);
		location.setText("发送位置");
		location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (RongIM.locationProvider != null) {
					RongIM.locationProvider.onStartLocation(ConversationActivity.this, new RongIM.LocationProvider.LocationCallback() {
						@Override
						public void onSuccess(LocationMessage message) {
							RongIM.getInstance().sendMessage(type, targetId, message);
						}
					});
				}
			}
		});
		root.addView(location);
		setContentView(root);
		RongIM.getInstance().getRongIMClient().registerConversationObserver(observer);
		refresh();
	}

	@Override
	protected void onDestroy() {
		RongIM.getInstance().getRongIMClient().unregisterConversationObserver(observer);
		super.onDestroy();
	}

	private void refresh() {
		Conversation c = RongIM.getInstance().getRongIMClient().getConversation(type, targetId);
		UserInfo u = RongIM.getInstance().getUserInfo(targetId);
		title.setText(u != null ? u.getName() : c != null && c.getConversationTitle() != null ? c.getConversationTitle() : targetId);
		messages.clear();
		if (c != null) {
			messages.addAll(c.getMessages());
		}
		adapter.notifyDataSetChanged();
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Message m = messages.get(position);
			final Context ctx = ConversationActivity.this;
			UserInfo cached = RongIM.getInstance().getUserInfo(String.valueOf(m.getSenderUserId()));
			final UserInfo sender = cached != null ? cached : new UserInfo(m.getSenderUserId(), m.getSenderUserId(), null);
			LinearLayout row = new LinearLayout(ctx);
			TextView name = new TextView(ctx);
			name.setText(sender.getName() + "：");
			TextView content = new TextView(ctx);
			content.setText(String.valueOf(m.getContent()));
			row.addView(name);
			row.addView(content);
			final RongIM.ConversationBehaviorListener l = RongIM.conversationBehaviorListener;
			if (l != null) {
				// The sender's name stands in for the portrait, which this stub does not show, and
				// the listener's answer is ignored, unlike RongCloud, where false lets the kit
				// handle the tap.
				name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						l.onUserPortraitClick(ctx, type, sender);
					}
				});
				name.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return l.onUserPortraitLongClick(ctx, type, sender);
					}
				});
				// No default action follows a message tap, unlike RongCloud, where a false answer
				// lets the kit handle it, such as opening a location.
				content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						l.onMessageClick(ctx, v, m);
					}
				});
				content.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return l.onMessageLongClick(ctx, v, m);
					}
				});
			}
			return row;
		}
	}
}
