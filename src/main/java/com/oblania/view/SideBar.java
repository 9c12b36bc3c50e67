/*
 * Draws a vertical column of index letters and turns touches into letter picks. onDraw and
 * dispatchTouchEvent split the height into equal slots, and choose records the highlighted slot.
 * The listener and an optional TextView hear about each new pick, and setLetters swaps the list
 * and redraws.
 */
package com.oblania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.oblania.anada.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 右侧的字母索引栏，触摸时回调当前字母
 */
public class SideBar extends View {
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private List<String> letters = new ArrayList<String>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
	/**
	 * A value of -1 means no letter is highlighted.
	 */
	private int choose = -1;// 选中
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 字母触摸时在中间显示的提示 */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	/** 设置显示的字母 */
	public void setLetters(List<String> letters) {
		this.letters = letters;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// An empty list would divide by zero below, so nothing is drawn.
		if (letters.isEmpty()) {
			return;
		}
		int height = getHeight();
		int width = getWidth();
		int singleHeight = height / letters.size();
		paint.setAntiAlias(true);
		paint.setTextSize(getResources().getDisplayMetrics().density * 12);
		for (int i = 0; i < letters.size(); i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			float xPos = width / 2 - paint.measureText(letters.get(i)) / 2;
			// Each letter's baseline sits at the bottom of its slot. A height of 540 with 27
			// letters gives 20 px slots, so letter i sits at 20*(i+1).
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters.get(i), xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// For example, y 105 of 540 with 27 letters gives 5.25, which truncates to 5, the letter
		// F. A y just above the top truncates toward zero and still gives 0.
		final int c = (int) (event.getY() / getHeight() * letters.size());// 点击y坐标所占总高度的比例*letters的长度就等于点击letters中的个数
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else {
			setBackgroundResource(R.drawable.sidebar_background);
			// The callback fires only when the slot changes and stays in range, so dragging within
			// one letter reports it once.
			if (choose != c && c >= 0 && c < letters.size()) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters.get(c));
				}
				if (mTextDialog != null) {
					mTextDialog.setText(letters.get(c));
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
