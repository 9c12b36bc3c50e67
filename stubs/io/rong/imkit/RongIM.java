/*
 * Stand-in for the RongCloud chat UI kit (the chat service is not rebuilt): connect() accepts any
 * non-empty token; it keeps the user cache, current user, user-info provider, location provider and
 * behaviour listeners the app sets, and calls them from its conversation list and conversation screen;
 * startPrivateChat opens a conversation kept in memory by its RongIMClient.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface LocationProvider {
		void onStartLocation(Context context, LocationCallback callback);

		interface LocationCallback {
			void onSuccess(LocationMessage message);
		}
	}

	public interface ConversationListBehaviorListener {
		boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);

		boolean onConversationClick(Context context, View view, UIConversation uiConversation);
	}

	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

		boolean onMessageClick(Context context, View view, Message message);

		/**
		 * Never called by this stub, unlike RongCloud, which calls it when a link in a message is
		 * tapped.
		 */
		boolean onMessageLinkClick(String link);

		boolean onMessageLongClick(Context context, View view, Message message);
	}

	private static final RongIM instance = new RongIM();
	static UserInfoProvider userInfoProvider;
	static boolean cacheUserInfo;
	static LocationProvider locationProvider;
	static ConversationListBehaviorListener conversationListBehaviorListener;
	static ConversationBehaviorListener conversationBehaviorListener;
	private final RongIMClient client = new RongIMClient();
	private final Map<String, UserInfo> userCache = new HashMap<String, UserInfo>();
	private UserInfo currentUserInfo;
	private boolean messageAttachedUserInfo;

	public static RongIM getInstance() {
		return instance;
	}

	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(token)) {
					callback.onTokenIncorrect();
				} else {
					// onSuccess gets the token itself, unlike RongCloud, which passes the id of
					// the user the token belongs to.
					callback.onSuccess(token);
				}
			}
		});
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
		cacheUserInfo = isCacheUserInfo;
	}

	public static void setLocationProvider(LocationProvider provider) {
		locationProvider = provider;
	}

	public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
		conversationListBehaviorListener = listener;
	}

	public static ConversationListBehaviorListener getConversationListBehaviorListener() {
		return conversationListBehaviorListener;
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		conversationBehaviorListener = listener;
	}

	public RongIMClient getRongIMClient() {
		return client;
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		userCache.put(userInfo.getUserId(), userInfo);
		client.notifyConversationsChanged();
	}

	/** The cached user, else what the user-info provider answers (cached if the app asked for it). */
	public UserInfo getUserInfo(String userId) {
		UserInfo u = userCache.get(userId);
		if (u == null && userInfoProvider != null) {
			u = userInfoProvider.getUserInfo(userId);
			if (u != null && cacheUserInfo) {
				userCache.put(userId, u);
			}
		}
		return u;
	}

	public void setCurrentUserInfo(UserInfo userInfo) {
		currentUserInfo = userInfo;
		userCache.put(userInfo.getUserId(), userInfo);
	}

	public void setMessageAttachedUserInfo(boolean attached) {
		messageAttachedUserInfo = attached;
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		client.startConversation(Conversation.ConversationType.PRIVATE, targetId, title);
		// An explicit intent to this stub's own screen, unlike RongCloud, which starts its
		// conversation screen through a URI the app's manifest declares.
		Intent intent = new Intent(context, ConversationActivity.class)
				.putExtra(ConversationActivity.TYPE, Conversation.ConversationType.PRIVATE.name())
				.putExtra(ConversationActivity.TARGET_ID, targetId);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Sends content from the current user into the conversation. */
	public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
		if (messageAttachedUserInfo) {
			content.setUserInfo(currentUserInfo);
		}
		// Stored locally at once, with no network send and no send callbacks, unlike RongCloud's
		// asynchronous sending.
		return client.insertMessage(type, targetId, currentUserInfo == null ? null : currentUserInfo.getUserId(), content);
	}
}
