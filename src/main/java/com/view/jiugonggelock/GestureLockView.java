/*
 * Draws a 3x3 grid of points in a square view and records, in order, the digits 0-8 of the points
 * the finger passes over. onTouchEvent adds points and calls the listener when the finger lifts.
 * The owner then calls clearDrawLine, which may mark the points wrong and schedules clearTask to
 * reset them. states and code are the shared state that onDraw reads.
 */
package com.view.jiugonggelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.oblania.anada.R;
import com.oblania.constant.Constant;

/**
 * 九宫格手势视图：3x3个点，按顺序连成的点号（0-8）组成手势密码，手指抬起时回调
 */
public class GestureLockView extends View {

	public interface OnGestureFinishListener {
		void onGestureFinished(String code);
	}

	/**
	 * Each point's state is used directly as an index into nodes.
	 */
	private final int[] states = new int[9];
	/**
	 * One digit per selected point, in selection order. A point appears at most once, because only
	 * points still in the normal state are added.
	 */
	private final StringBuilder code = new StringBuilder();
	private final Drawable[] nodes;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnGestureFinishListener listener;
	private float touchX, touchY;
	private boolean drawing;

	private final Runnable clearTask = new Runnable() {
		@Override
		public void run() {
			clear();
		}
	};

	public GestureLockView(Context context, OnGestureFinishListener listener) {
		super(context);
		this.listener = listener;
		nodes = new Drawable[] { getResources().getDrawable(R.drawable.gesture_node_normal),
				getResources().getDrawable(R.drawable.gesture_node_pressed),
				getResources().getDrawable(R.drawable.gesture_node_wrong) };
		linePaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The square's side is the width, reduced to the height when the height is constrained.
		int size = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(size, size);
	}

	private float cell() {
		return getWidth() / 3f;
	}

	private float centerX(int i) {
		return (i % 3 + 0.5f) * cell();
	}

	private float centerY(int i) {
		return (i / 3 + 0.5f) * cell();
	}

	private int pointAt(float x, float y) {
		// A touch counts within 0.3 of a cell from a center. A 300px view has 100px cells and a
		// 30px radius, and point 4 is centered at (150,150).
		float r = cell() * 0.3f;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i), dy = y - centerY(i);
			if (dx * dx + dy * dy <= r * r) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Lines turn red when the first recorded point was marked wrong by clearDrawLine.
		boolean wrong = code.length() > 0 && states[code.charAt(0) - '0'] == Constant.POINT_STATE_WRONG;
		linePaint.setColor(wrong ? Color.RED : 0xff3a9ff2);
		linePaint.setStrokeWidth(cell() / 15);
		for (int k = 1; k < code.length(); k++) {
			int a = code.charAt(k - 1) - '0', b = code.charAt(k) - '0';
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), linePaint);
		}
		// While the finger is down, an extra segment follows it from the last point.
		if (drawing && code.length() > 0) {
			int last = code.charAt(code.length() - 1) - '0';
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
		}
		int r = (int) (cell() * 0.3f);
		for (int i = 0; i < 9; i++) {
			Drawable d = nodes[states[i]];
			d.setBounds((int) centerX(i) - r, (int) centerY(i) - r, (int) centerX(i) + r, (int) centerY(i) + r);
			d.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch cancels any pending clear, which would otherwise wipe the new gesture
			// mid-draw, then resets at once.
			removeCallbacks(clearTask);
			clear();
			drawing = true;
			// falls through
		case MotionEvent.ACTION_MOVE:
			if (!drawing) {
				break;
			}
			touchX = event.getX();
			touchY = event.getY();
			int i = pointAt(touchX, touchY);
			if (i >= 0 && states[i] == Constant.POINT_STATE_NORMAL) {
				states[i] = Constant.POINT_STATE_SELECTED;
				code.append(i);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (drawing) {
				drawing = false;
				// Lifting without having crossed any point reports nothing.
				if (code.length() > 0 && listener != null) {
					listener.onGestureFinished(code.toString());
				}
			}
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * 清除已画的线：wrong为true时先把已选的点标为错误状态，稍后再清除
	 */
	public void clearDrawLine(boolean wrong) {
		if (wrong) {
			for (int i = 0; i < 9; i++) {
				if (states[i] == Constant.POINT_STATE_SELECTED) {
					states[i] = Constant.POINT_STATE_WRONG;
				}
			}
		}
		invalidate();
		// Wrong patterns stay visible for one second; other patterns clear after 300ms.
		postDelayed(clearTask, wrong ? 1000 : 300);
	}

	private void clear() {
		code.setLength(0);
		for (int i = 0; i < 9; i++) {
			states[i] = Constant.POINT_STATE_NORMAL;
		}
		invalidate();
	}
}
