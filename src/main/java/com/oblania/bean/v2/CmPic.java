/*
 * Picture subclass that adds per-photographer purchase data: an owner id, an int free flag, a
 * free-use count and a boolean purchase state. Each field is reached only through a plain getter
 * and setter pair.
 */
package com.oblania.bean.v2;

import com.oblania.bean.Picture;

import java.io.Serializable;

public class CmPic extends Picture implements Serializable{

	/**
	 * 用户id
	 * */
	private int photographer_id;
	/**
	 * 是否可以免费
	 * */
	private int is_free;
	/**
	 * 免费次数
	 * */
	private int free_count;
	/**
	 * 是否已购买,true:已购买
	 * */
	private boolean be_authorised;
	public int getPhotographer_id() {
		return photographer_id;
	}
	public void setPhotographer_id(int photographer_id) {
		this.photographer_id = photographer_id;
	}
	public int getIs_free() {
		return is_free;
	}
	public void setIs_free(int is_free) {
		this.is_free = is_free;
	}
	public int getFree_count() {
		return free_count;
	}
	public void setFree_count(int free_count) {
		this.free_count = free_count;
	}
	/**
	 * Unlike the int is_free flag, the purchase state is a real boolean.
	 */
	public boolean isBe_authorised() {
		return be_authorised;
	}
	public void setBe_authorised(boolean be_authorised) {
		this.be_authorised = be_authorised;
	}
	
}
