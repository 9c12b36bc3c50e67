/*
 * Groups a user's UserInfo with a sessionKey, a token and a rongIMToken. userInfo and rongIMToken
 * can be replaced, and the other two are read-only.
 */
package com.oblania.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored instances readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    private UserInfo userInfo;
    private String sessionKey;
    private String token;
    private String rongIMToken;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getToken() {
        return token;
    }

    public String getRongIMToken() {
        return rongIMToken;
    }

    public void setRongIMToken(String rongIMToken) {
        this.rongIMToken = rongIMToken;
    }
}
