/*
 * Serializable wrapper around a list of UserInfo named datalist, the same field name CircleBean
 * uses for its Friend list.
 */
package com.oblania.bean;

import java.io.Serializable;
import java.util.List;

public class UserListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<UserInfo> datalist;

    public List<UserInfo> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<UserInfo> datalist) {
        this.datalist = datalist;
    }

    @Override
    public String toString() {
        return "UserListBean [datalist=" + datalist + "]";
    }


}
