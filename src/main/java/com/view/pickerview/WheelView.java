/*
 * Draws a scrolling list of adapter items with the selected one in the middle band, tracking
 * position as initPosition plus totalScrollY pixels divided by the row height, which is 1.4 times
 * the text height. Dragging changes totalScrollY on the main thread. A fling runs a decaying task
 * on this view's own single-thread scheduler that moves totalScrollY and asks the main-thread
 * handler to redraw. Each drag or fling ends by scheduling SmoothScrollTimerTask with the distance
 * to the nearest row. setCurrentItem and setAdapter cancel any running task and zero totalScrollY,
 * so the index is then exactly initPosition.
 */
package com.view.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 滚轮控件：中间一项为选中项，可拖动、惯性滚动，松手后对齐到最近的一项
 */
public class WheelView extends View {
	static final int WHAT_INVALIDATE_LOOP_VIEW = 1000;
	static final int WHAT_SMOOTH_SCROLL = 2000;
	static final int WHAT_ITEM_SELECTED = 3000;

	/**
	 * Bound to the main Looper so scheduler threads can request redraws, snapping and the
	 * item-selected callback, which then run on the UI thread.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_INVALIDATE_LOOP_VIEW:
				invalidate();
				break;
			case WHAT_SMOOTH_SCROLL:
				smoothScroll(0);
				break;
			case WHAT_ITEM_SELECTED:
				if (onItemSelectedListener != null) {
					onItemSelectedListener.onItemSelected(getCurrentItem());
				}
				break;
			}
		}
	};
	private GestureDetector gestureDetector;
	private OnItemSelectedListener onItemSelectedListener;
	private ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "WheelView");
			thread.setDaemon(true);
			return thread;
		}
	});
	private ScheduledFuture<?> mFuture;
	private Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint paintIndicator = new Paint();
	private WheelAdapter adapter;
	int maxTextHeight;
	// 每行高度为文字高度的1.4倍，SmoothScrollTimerTask按此计算
	private float lineSpacingMultiplier = 1.4F;
	boolean isLoop = true;
	int totalScrollY;
	int initPosition;
	private int itemsVisible = 7;
	private float previousY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintOuterText.setColor(0xffa8a8a8);
		paintCenterText.setColor(0xff2a2a2a);
		paintIndicator.setColor(0xffd5d5d5);
		setTextSize(16);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				scrollBy(velocityY);
				return true;
			}
		});
	}

	public final void setCyclic(boolean cyclic) {
		isLoop = cyclic;
	}

	public final void setTextSize(float size) {
		if (size > 0) {
			float px = getResources().getDisplayMetrics().scaledDensity * size;
			paintOuterText.setTextSize(px);
			paintCenterText.setTextSize(px);
			// The text size in pixels stands in for the text height in every row-height
			// calculation.
			maxTextHeight = (int) px;
			requestLayout();
			invalidate();
		}
	}

	public final void setCurrentItem(int currentItem) {
		// Stopping a running scroll first keeps its task from moving totalScrollY after the reset.
		cancelFuture();
		initPosition = currentItem;
		totalScrollY = 0;
		invalidate();
	}

	public final void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	public final void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(0);
		requestLayout();
	}

	public final int getCurrentItem() {
		int count = getItemsCount();
		if (count == 0) {
			return 0;
		}
		float itemHeight = lineSpacingMultiplier * maxTextHeight;
		// Example: 16sp at scaled density 3 gives 48 px text and 67.2 px rows; a totalScrollY of
		// 100 rounds 1.49 to 1, one row past initPosition.
		int index = initPosition + (itemHeight > 0 ? Math.round(totalScrollY / itemHeight) : 0);
		if (isLoop) {
			return (index % count + count) % count;
		}
		return Math.max(0, Math.min(count - 1, index));
	}

	int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	void cancelFuture() {
		if (mFuture != null && !mFuture.isCancelled()) {
			mFuture.cancel(true);
			mFuture = null;
		}
	}

	/** 平滑滚动offset像素后对齐，offset为0时对齐到最近的一项 */
	private void smoothScroll(int offset) {
		cancelFuture();
		if (offset == 0) {
			float itemHeight = lineSpacingMultiplier * maxTextHeight;
			// Positive remainder of the scroll within a row, even for negative totals: with 67.2
			// px rows, -100 gives 34.
			offset = (int) ((totalScrollY % itemHeight + itemHeight) % itemHeight);
			// Past half a row the offset runs forward to the next row boundary (34 becomes 33);
			// otherwise it goes back by the remainder.
			offset = offset > itemHeight / 2 ? (int) (itemHeight - offset) : -offset;
		}
		mFuture = mExecutor.scheduleWithFixedDelay(new SmoothScrollTimerTask(this, offset), 0, 10, TimeUnit.MILLISECONDS);
	}

	/** 惯性滚动，速度逐渐衰减，停下后对齐 */
	private void scrollBy(final float velocityY) {
		cancelFuture();
		mFuture = mExecutor.scheduleWithFixedDelay(new Runnable() {
			float velocity = Math.max(-2000F, Math.min(2000F, velocityY));

			@Override
			public void run() {
				// Once slow, the snap is handed to the main thread through the handler instead of
				// running here.
				if (Math.abs(velocity) <= 20F) {
					cancelFuture();
					handler.sendEmptyMessage(WHAT_SMOOTH_SCROLL);
					return;
				}
				// A downward fling (positive velocity) lowers totalScrollY, toward earlier items;
				// at 2000 px/s each tick moves 20 px.
				totalScrollY -= (int) (velocity * 10F / 1000F);
				// Hitting an end in non-cyclic mode zeroes the speed, so the next tick snaps.
				if (!isLoop && clampScroll()) {
					velocity = 0;
				}
				// Loses 4% per 5 ms tick: starting from 2000 px/s, it takes about 113 ticks to
				// fall to 20.
				velocity *= 0.96F;
				handler.sendEmptyMessage(WHAT_INVALIDATE_LOOP_VIEW);
			}
		}, 0, 5, TimeUnit.MILLISECONDS);
	}

	/** 非循环模式下不超出首尾项，返回是否到了边界 */
	private boolean clampScroll() {
		float itemHeight = lineSpacingMultiplier * maxTextHeight;
		// Scroll values that put item 0 or the last item in the middle: initPosition 3, 12 items
		// and 67.2 px rows give -201 and 537.
		int top = (int) (-initPosition * itemHeight);
		int bottom = (int) ((getItemsCount() - 1 - initPosition) * itemHeight);
		if (totalScrollY < top || totalScrollY > bottom) {
			totalScrollY = totalScrollY < top ? top : bottom;
			return true;
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (lineSpacingMultiplier * maxTextHeight * itemsVisible);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		float itemHeight = lineSpacingMultiplier * maxTextHeight;
		if (count == 0 || itemHeight <= 0) {
			return;
		}
		float centerY = getHeight() / 2F;
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintIndicator);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintIndicator);
		// Whole rows scrolled and the leftover pixels: a totalScrollY of -100 with 67.2 px rows
		// gives change -2 and itemOffset 34.4.
		int change = (int) Math.floor(totalScrollY / itemHeight);
		float itemOffset = totalScrollY - change * itemHeight;
		// Nine rows, one beyond each edge of the seven visible, so partially scrolled rows fill
		// the top and bottom.
		for (int i = -itemsVisible / 2 - 1; i <= itemsVisible / 2 + 1; i++) {
			int index = initPosition + change + i;
			if (isLoop) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = String.valueOf(adapter.getItem(index));
			float y = centerY + i * itemHeight - itemOffset;
			Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? paintCenterText : paintOuterText;
			canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, y + maxTextHeight / 2F, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A fling is handled by the gesture detector and skips the switch, so its own task does
		// the snapping.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			cancelFuture();
			previousY = event.getRawY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up raises totalScrollY, toward later items.
			totalScrollY += (int) (previousY - event.getRawY());
			previousY = event.getRawY();
			if (!isLoop) {
				clampScroll();
			}
			invalidate();
			break;
		default:
			// Release, cancel and any other action snap to the nearest row.
			smoothScroll(0);
			break;
		}
		return true;
	}
}
