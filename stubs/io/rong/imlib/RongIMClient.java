/*
 * Stand-in for the RongCloud chat SDK's client (the chat service is not rebuilt): keeps the conversations
 * in memory, newest first, and tells its observers when they change.
 */
package io.rong.imlib;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class RongIMClient {
	public enum ErrorCode {
		RC_NET_UNAVAILABLE
	}

	public interface ConnectCallback {
		void onSuccess(String userId);

		void onError(ErrorCode errorCode);

		void onTokenIncorrect();
	}

	private final List<Conversation> conversations = new ArrayList<Conversation>();
	private final DataSetObservable observable = new DataSetObservable();

	public List<Conversation> getConversationList() {
		return new ArrayList<Conversation>(conversations);
	}

	public Conversation getConversation(Conversation.ConversationType type, String targetId) {
		for (Conversation c : conversations) {
			if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
				return c;
			}
		}
		return null;
	}

	/** Opens the conversation, creating it if needed, and puts it first. */
	public Conversation startConversation(Conversation.ConversationType type, String targetId, String title) {
		Conversation c = toFront(type, targetId);
		if (title != null) {
			c.setConversationTitle(title);
		}
		notifyConversationsChanged();
		return c;
	}

	/** Adds a message from senderUserId to the conversation, which comes first. */
	public Message insertMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
		Message m = new Message(type, targetId, senderUserId, content);
		toFront(type, targetId).getMessages().add(m);
		notifyConversationsChanged();
		return m;
	}

	private Conversation toFront(Conversation.ConversationType type, String targetId) {
		Conversation c = getConversation(type, targetId);
		if (c == null) {
			c = new Conversation(type, targetId);
		}
		conversations.remove(c);
		conversations.add(0, c);
		return c;
	}

	public boolean removeConversation(Conversation.ConversationType type, String targetId) {
		boolean removed = conversations.remove(getConversation(type, targetId));
		notifyConversationsChanged();
		return removed;
	}

	public void registerConversationObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterConversationObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	public void notifyConversationsChanged() {
		observable.notifyChanged();
	}
}
