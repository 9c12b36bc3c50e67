/*
 * Serializable wrapper around a list of Favorites entries named userFavorites, with a getter, a
 * setter and a toString that prints the whole list.
 */
package com.oblania.bean;

import java.io.Serializable;
import java.util.List;

public class FavoritesBean implements Serializable {
    private List<Favorites> userFavorites;

    public List<Favorites> getUserFavorites() {
        return userFavorites;
    }

    public void setUserFavorites(List<Favorites> userFavorites) {
        this.userFavorites = userFavorites;
    }

    @Override
    public String toString() {
        return "FavoritesBean [userFavorites=" + userFavorites + "]";
    }

}
