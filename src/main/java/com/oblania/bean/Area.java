/*
 * A state name with its cities, each city carrying latitude and longitude.
 */
package com.oblania.bean;

import java.util.List;

public class Area {
    public String State;
    public List<City> Cities;

    public class City {
        public String city;
        public double lat, lon;
    }

}
