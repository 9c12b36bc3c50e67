/*
 * Holds a list of Pois entries, read through getPois; nothing here assigns it.
 */
package com.oblania.bean;

import java.io.Serializable;
import java.util.List;

public class AddressBean implements Serializable {

    private List<Pois> pois;

    public List<Pois> getPois() {
        return pois;
    }
}
