/*
 * Stand-in for the RongCloud chat UI's conversation list: a support Fragment listing the conversations
 * RongIMClient keeps, newest first; a click goes to the app's list listener and, if it does not take it,
 * opens the conversation; a long click goes to the listener.
 */
package io.rong.imkit.fragment;

import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {
	private Uri uri;
	private ArrayAdapter<UIConversation> adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}
	};

	/** The list's address with the aggregation settings; every conversation is listed on its own here. */
	public void setUri(Uri uri) {
		this.uri = uri;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		adapter = new ArrayAdapter<UIConversation>(getActivity(), android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UIConversation c = adapter.getItem(position);
				RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
				if (l == null || !l.onConversationClick(getActivity(), view, c)) {
					RongIM.getInstance().startPrivateChat(getActivity(), c.getConversationTargetId(), c.getUIConversationTitle());
				}
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
				return l != null && l.onConversationLongClick(getActivity(), view, adapter.getItem(position));
			}
		});
		RongIM.getInstance().getRongIMClient().registerConversationObserver(observer);
		refresh();
		return list;
	}

	@Override
	public void onDestroyView() {
		RongIM.getInstance().getRongIMClient().unregisterConversationObserver(observer);
		super.onDestroyView();
	}

	private void refresh() {
		adapter.clear();
		for (Conversation c : RongIM.getInstance().getRongIMClient().getConversationList()) {
			UserInfo u = RongIM.getInstance().getUserInfo(c.getTargetId());
			String title = u != null ? u.getName() : c.getConversationTitle() != null ? c.getConversationTitle() : c.getTargetId();
			adapter.add(new UIConversation(c, title));
		}
	}
}
