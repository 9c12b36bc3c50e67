/*
 * Serializable wrapper around a list of Friend entries named userNewsLists, with a getter, a
 * setter and a toString that prints the list.
 */
package com.oblania.bean;

import java.io.Serializable;
import java.util.List;

public class DynamicBean implements Serializable {

    private List<Friend> userNewsLists;

    public List<Friend> getUserNewsLists() {
        return userNewsLists;
    }

    public void setUserNewsLists(List<Friend> userNewsLists) {
        this.userNewsLists = userNewsLists;
    }

    @Override
    public String toString() {
        return "DynamicBean [userNewsLists=" + userNewsLists + "]";
    }

}
