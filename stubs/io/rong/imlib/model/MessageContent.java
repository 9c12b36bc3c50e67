/* Stand-in for the RongCloud chat SDK's message body; its toString is the line a chat shows for it. */
package io.rong.imlib.model;

public abstract class MessageContent {
	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
