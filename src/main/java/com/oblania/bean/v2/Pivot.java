/*
 * Serializable pairing of a photographer id with a tag id, held as two ints behind getters and
 * setters with no further logic.
 */
package com.oblania.bean.v2;

import java.io.Serializable;

public class Pivot  implements Serializable{
	/**
	 * 摄影师id
	 * */
	private int photographer_id;
	/**
	 * 标签id
	 * */
	private int flag_id;
	public int getPhotographer_id() {
		return photographer_id;
	}
	public void setPhotographer_id(int photographer_id) {
		this.photographer_id = photographer_id;
	}
	public int getFlag_id() {
		return flag_id;
	}
	public void setFlag_id(int flag_id) {
		this.flag_id = flag_id;
	}
	
}
