/*
 * Holds a name and an addr string. Only name has a setter, so addr cannot be changed through this
 * class.
 */
package com.oblania.bean;

import java.io.Serializable;

public class Pois implements Serializable {

    private String name;
    private String addr;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr() {
        return addr;
    }
}
