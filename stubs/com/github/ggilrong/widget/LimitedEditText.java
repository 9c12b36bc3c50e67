/*
 * Replacement for the LimitedEditText widget library: an EditText that holds at most limitCount
 * characters and shows the count, through the formatter (count, limit), in its wordCountTextView, in
 * warningFontColor once the limit is reached.
 */
package com.github.ggilrong.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblania.anada.R;

public class LimitedEditText extends EditText {
	private int limitCount;
	private String formatter;
	private int warningFontColor;
	private int wordCountTextViewId;
	private TextView wordCountTextView;
	private ColorStateList normalColors;

	public LimitedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LimitedEditText);
		formatter = a.getString(R.styleable.LimitedEditText_formatter);
		if (formatter == null) {
			formatter = "%1$d/%2$d";
		}
		warningFontColor = a.getColor(R.styleable.LimitedEditText_warningFontColor, Color.RED);
		wordCountTextViewId = a.getResourceId(R.styleable.LimitedEditText_wordCountTextView, 0);
		int limit = a.getInt(R.styleable.LimitedEditText_limitCount, 0);
		a.recycle();
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showCount();
			}
		});
		setLimitCount(limit);
	}

	public void setLimitCount(int limitCount) {
		this.limitCount = limitCount;
		setFilters(limitCount > 0 ? new InputFilter[] { new InputFilter.LengthFilter(limitCount) } : new InputFilter[0]);
		if (limitCount > 0 && length() > limitCount) {
			setText(getText().subSequence(0, limitCount));
		}
		showCount();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		showCount();
	}

	private void showCount() {
		if (wordCountTextView == null && wordCountTextViewId != 0) {
			View v = getRootView().findViewById(wordCountTextViewId);
			if (v instanceof TextView) {
				wordCountTextView = (TextView) v;
				normalColors = wordCountTextView.getTextColors();
			}
		}
		if (wordCountTextView != null) {
			wordCountTextView.setText(String.format(formatter, length(), limitCount));
			if (limitCount > 0 && length() >= limitCount) {
				wordCountTextView.setTextColor(warningFontColor);
			} else {
				wordCountTextView.setTextColor(normalColors);
			}
		}
	}
}
