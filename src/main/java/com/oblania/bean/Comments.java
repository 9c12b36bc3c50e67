/*
 * Holds one comment: its author, its text, a replyId and toUserName, and replies nested as further
 * Comments objects, so a thread forms a tree of this one type. The class only exposes getters and
 * no code here assigns the fields.
 */
package com.oblania.bean;

import java.io.Serializable;
import java.util.List;

public class Comments implements Serializable {

    private int id;
    private int userId;
    private String userName;
    private String headImg;
    private String content;
    private String replyId;
    private String toUserName;
    private List<Comments> replys;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getContent() {
        return content;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public List<Comments> getReplys() {
        return replys;
    }
}
