package com.oblania.app;

import android.location.Location;

/**
 * A device location together with the city it lies in.
 */
public class CityLocation extends Location {
	private String city;

	public CityLocation(Location l) {
		super(l);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
