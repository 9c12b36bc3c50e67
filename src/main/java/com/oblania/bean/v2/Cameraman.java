/*
 * Describes a cameraman by id, nickname, avatar, sign, a list of CmFlags, and a province and city
 * held as Region objects that carry only a name. All fields are read-only, so a place name is read
 * as getCity().getName().
 */
package com.oblania.bean.v2;

import java.io.Serializable;
import java.util.List;

public class Cameraman implements Serializable {

	private int id;
	private String nickname;
	private String avatar;
	private String sign;
	private Region province;
	private Region city;
	private List<CmFlags> flags;

	public int getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSign() {
		return sign;
	}

	public Region getProvince() {
		return province;
	}

	public Region getCity() {
		return city;
	}

	public List<CmFlags> getFlags() {
		return flags;
	}

	public static class Region implements Serializable {

		private String name;

		public String getName() {
			return name;
		}
	}
}
