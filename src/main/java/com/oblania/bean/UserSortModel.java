/*
 * Pairs a UserInfo with its sortLetters string, both settable. PinyinComparator orders lists of
 * these by sortLetters and then by the pinyin of the user's name.
 */
package com.oblania.bean;

import java.io.Serializable;

public class UserSortModel implements Serializable {

    private UserInfo info;
    private String sortLetters;

    public UserInfo getInfo() {
        return info;
    }

    public void setInfo(UserInfo info) {
        this.info = info;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
