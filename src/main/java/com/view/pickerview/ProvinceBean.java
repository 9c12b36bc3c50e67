/*
 * Holds one option's id, name, description and extra text; toString returns the name, which is
 * what WheelView draws for the item.
 */
package com.view.pickerview;

/**
 * 选项数据，滚轮上显示名称
 */
public class ProvinceBean {
	private long id;
	private String name;
	private String description;
	private String others;

	public ProvinceBean(long id, String name, String description, String others) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.others = others;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
