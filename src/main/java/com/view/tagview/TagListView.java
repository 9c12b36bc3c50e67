/*
 * Lays out TagView children left to right, wrapping to a new line when the next one would pass the
 * inner width. setTags replaces the tag list and rebuilds one child per tag, reading the text
 * color, size, number and delete-mode settings at that moment; those setters must therefore be
 * called before setTags to affect the views. onMeasure and onLayout repeat the same wrapping walk
 * so the line breaks agree.
 */
package com.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.oblania.anada.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式排列的标签列表：一行放不下时换行。点击标签回调onTagClick，删除模式下回调onTagDelete
 */
public class TagListView extends ViewGroup {
	private final List<Tag> mTags = new ArrayList<Tag>();
	private OnTagClickListener mOnTagClickListener;
	private int mTagViewTextColorResId;
	private float mTagViewTextSize;
	private boolean mShowNum;
	private boolean mIsDeleteMode;
	private int horizontalSpacing;
	private int verticalSpacing;

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.tag_horizontal_spacing);
		verticalSpacing = getResources().getDimensionPixelSize(R.dimen.tag_vertical_spacing);
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		mOnTagClickListener = onTagClickListener;
	}

	public void setTagViewTextColorRes(int resId) {
		mTagViewTextColorResId = resId;
	}

	/** 标签文字大小，单位sp */
	public void setTagViewTextSize(float size) {
		mTagViewTextSize = size;
	}

	/** 标签后面是否显示其数量(id) */
	public void setShowNum(boolean showNum) {
		mShowNum = showNum;
	}

	/** 删除模式：标签带关闭图标，点击即回调onTagDelete */
	public void setDeleteMode(boolean isDeleteMode) {
		mIsDeleteMode = isDeleteMode;
	}

	public List<Tag> getTags() {
		// The live internal list, not a copy.
		return mTags;
	}

	public void setTags(List<Tag> tags) {
		// Copied first because the argument may be getTags() itself, which clear() would empty
		// before it is read.
		List<Tag> copy = new ArrayList<Tag>(tags);
		mTags.clear();
		mTags.addAll(copy);
		removeAllViews();
		for (Tag tag : mTags) {
			addTagView(tag);
		}
	}

	private void addTagView(final Tag tag) {
		final TagView tagView = new TagView(getContext());
		int padH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		// 10 dp sideways and half that vertically: 20 px and 10 px at density 2.
		int padV = padH / 2;
		tagView.setPadding(padH, padV, padH, padV);
		tagView.setGravity(Gravity.CENTER);
		tagView.setBackgroundResource(R.drawable.tag_bg);
		// Appends the id only when it is positive, e.g. "Java 12".
		tagView.setText(mShowNum && tag.getId() > 0 ? tag.getTitle() + " " + tag.getId() : tag.getTitle());
		tagView.setChecked(tag.isChecked());
		if (mTagViewTextColorResId > 0) {
			tagView.setTextColor(getResources().getColor(mTagViewTextColorResId));
		}
		if (mTagViewTextSize > 0) {
			tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTagViewTextSize);
		}
		if (mIsDeleteMode) {
			tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.forum_tag_close, 0);
			tagView.setCompoundDrawablePadding(padV);
		}
		tagView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnTagClickListener == null) {
					return;
				}
				// The mode and listener are read at click time, so a later setDeleteMode changes
				// the callback but not the icon already shown.
				if (mIsDeleteMode) {
					mOnTagClickListener.onTagDelete(tag);
				} else {
					mOnTagClickListener.onTagClick(tagView, tag);
				}
			}
		});
		addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An unspecified width allows everything on one line.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// The x > 0 test lets an over-wide child start a line rather than leaving an empty
			// line before it.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += lineHeight + verticalSpacing;
				lineHeight = 0;
			}
			x += child.getMeasuredWidth();
			// Taken before the trailing spacing is added, so width is the widest line's content.
			// Example: with width 300, spacing 10 and three 120 px tags, the third starts a new
			// line because 260 + 120 > 300, and width is 250.
			width = Math.max(width, x);
			x += horizontalSpacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the final width, so the breaks match onMeasure when the view gets the width it
		// measured.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += lineHeight + verticalSpacing;
				lineHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + child.getMeasuredWidth(),
					getPaddingTop() + y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + horizontalSpacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
	}

	public interface OnTagClickListener {
		public void onTagClick(TagView tagView, Tag tag);

		public void onTagDelete(Tag tag);
	}
}
