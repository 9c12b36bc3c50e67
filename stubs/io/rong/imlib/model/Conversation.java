/* Stand-in for the RongCloud chat SDK's conversation, kept in memory with its messages. */
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	public enum ConversationType {
		PRIVATE("private"), DISCUSSION("discussion"), GROUP("group"), SYSTEM("system");

		private final String name;

		ConversationType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private final ConversationType conversationType;
	private final String targetId;
	private String conversationTitle;
	/**
	 * Unlike the SDK's Conversation, which keeps only the latest message and counts, this stub
	 * holds every message itself.
	 */
	private final List<Message> messages = new ArrayList<Message>();

	public Conversation(ConversationType conversationType, String targetId) {
		this.conversationType = conversationType;
		this.targetId = targetId;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getConversationTitle() {
		return conversationTitle;
	}

	public void setConversationTitle(String conversationTitle) {
		this.conversationTitle = conversationTitle;
	}

	/** The messages, oldest first (the live list). */
	public List<Message> getMessages() {
		return messages;
	}
}
