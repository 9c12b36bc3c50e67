/*
 * CheckedTextView for a single tag; TagListView sets its text, style and checked state.
 */
package com.view.tagview;

import android.content.Context;
import android.widget.CheckedTextView;

/**
 * 单个标签，选中状态对应其Tag的checked
 */
public class TagView extends CheckedTextView {

	public TagView(Context context) {
		super(context);
	}
}
