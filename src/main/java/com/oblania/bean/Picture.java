/*
 * Describes one picture by id, name, a maskUrl and its pixel width and height, all read-only. sid
 * is the opposite case, since it is only settable.
 */
package com.oblania.bean;

import java.io.Serializable;

public class Picture implements Serializable {

    private int id;
    private String name;
    private String maskUrl;
    private int width;
    private int height;
    private int sid;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMaskUrl() {
        return maskUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }
}
