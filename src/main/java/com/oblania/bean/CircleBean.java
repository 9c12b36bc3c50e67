/*
 * Serializable wrapper around one list of Friend entries named datalist, with a getter, a setter
 * and a toString that prints the list.
 */
package com.oblania.bean;

import java.io.Serializable;
import java.util.List;

public class CircleBean implements Serializable {
    private List<Friend> datalist;

    public List<Friend> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<Friend> datalist) {
        this.datalist = datalist;
    }

    @Override
    public String toString() {
        return "CircleBean [datalist=" + datalist + "]";
    }

}
