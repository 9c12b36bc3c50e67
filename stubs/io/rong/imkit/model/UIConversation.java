/* Stand-in for the RongCloud chat UI's list row of a conversation. */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

public class UIConversation {
	private final Conversation conversation;
	private final String title;

	public UIConversation(Conversation conversation, String title) {
		this.conversation = conversation;
		this.title = title;
	}

	public Conversation.ConversationType getConversationType() {
		return conversation.getConversationType();
	}

	public String getConversationTargetId() {
		return conversation.getTargetId();
	}

	public String getUIConversationTitle() {
		return title;
	}

	@Override
	public String toString() {
		List<Message> messages = conversation.getMessages();
		return messages.isEmpty() ? title : title + "\n" + messages.get(messages.size() - 1).getContent();
	}
}
