/*
 * Holds a title and a subtitle string, exposed only through getters; nothing here assigns them.
 */
package com.oblania.bean;

import java.io.Serializable;

public class IntegralRule implements Serializable {

    private String title;
    private String subTitle;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
