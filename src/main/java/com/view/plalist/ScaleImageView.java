/*
 * Sizes itself to a given image's aspect ratio: once both image dimensions are set, the width
 * follows the parent's spec and the height is scaled from it; until then the ImageView's own
 * measuring applies.
 */
package com.view.plalist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按给定的图片宽高比例测量自身高度的ImageView
 */
public class ScaleImageView extends ImageView {
	private int imageWidth;
	private int imageHeight;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWidth(int w) {
		imageWidth = w;
		requestLayout();
	}

	public void setImageHeight(int h) {
		imageHeight = h;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (imageWidth > 0 && imageHeight > 0) {
			int width = resolveSize(imageWidth, widthMeasureSpec);
			// Long arithmetic avoids int overflow; a width of 1080 px for an 800x600 image gives
			// 810.
			setMeasuredDimension(width, (int) ((long) width * imageHeight / imageWidth));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
