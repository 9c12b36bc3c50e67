/*
 * Serializable holder for one tag's id, title and checked flag, which TagListView reads when it
 * builds each TagView.
 */
package com.view.tagview;

import java.io.Serializable;

/**
 * 标签数据
 */
public class Tag implements Serializable {
	private int id;
	private String title;
	private boolean isChecked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
