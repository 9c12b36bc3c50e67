/*
 * Clips the image to a rounded rectangle covering the whole view. Corner radii come from XML
 * attributes, with a 5dp default.
 */
package com.oblania.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.oblania.anada.R;

/**
 * 圆角图片: 四角按 roundWidth/roundHeight (默认 5dp) 裁成圆角.
 */
public class RoundAngleImageView2 extends ImageView {

	private final Path clip = new Path();
	private final RectF rect = new RectF();
	private float roundWidth, roundHeight;

	public RoundAngleImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 5dp in pixels, e.g. 10 at density 2.
		float def = 5 * context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, def);
		roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, def);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
		// Saving before the clip and restoring after drawing keeps the rounded clip from affecting
		// anything drawn later on this canvas.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
