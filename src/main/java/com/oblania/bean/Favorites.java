/*
 * Pairs a news id with a Friend object; both are read-only here.
 */
package com.oblania.bean;

import java.io.Serializable;

public class Favorites implements Serializable {

    private int newsId;
    private Friend news;

    public int getNewsId() {
        return newsId;
    }

    public Friend getNews() {
        return news;
    }
}
