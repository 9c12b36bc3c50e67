/*
 * A flag with a name and a background_color stored as an int.
 */
package com.oblania.bean.v2;

import java.io.Serializable;

public class CmFlags implements Serializable {

	private String name;
	private int background_color;

	public String getName() {
		return name;
	}

	public int getBackground_color() {
		return background_color;
	}
}
