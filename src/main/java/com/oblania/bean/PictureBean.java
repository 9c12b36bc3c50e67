/*
 * Serializable wrapper for a list of Picture entries named userNewsLists, the same field name
 * DynamicBean uses for its Friend list.
 */
package com.oblania.bean;

import java.io.Serializable;
import java.util.List;

public class PictureBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Picture> userNewsLists;

    public List<Picture> getUserNewsLists() {
        return userNewsLists;
    }

    public void setUserNewsLists(List<Picture> userNewsLists) {
        this.userNewsLists = userNewsLists;
    }

    @Override
    public String toString() {
        return "PictureBean [userNewsLists=" + userNewsLists + "]";
    }

}
