/*
 * Builds a year, month and day picker on top of BasePickerView: the year wheel spans 1900 to 2100
 * and the month wheel 1 to 12. The day wheel is rebuilt by setDays for the selected month's real
 * length whenever the year or month wheel reports a selection. setTime maps a Date to wheel
 * indexes, getTime maps them back, and the submit button passes that Date to the listener before
 * the panel dismisses.
 */
package com.view.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.oblania.anada.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择器：年、月、日三个滚轮
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {
	private static final int START_YEAR = 1900, END_YEAR = 2100;
	private static final String TAG_SUBMIT = "submit";
	private static final String TAG_CANCEL = "cancel";
	private WheelView wv_year, wv_month, wv_day;
	private OnTimeSelectListener timeSelectListener;

	public enum Type {
		YEAR_MONTH_DAY
	}

	public TimePickerView(Context context, Type type) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);
		View btnSubmit = findViewById(R.id.btnSubmit);
		btnSubmit.setTag(TAG_SUBMIT);
		View btnCancel = findViewById(R.id.btnCancel);
		btnCancel.setTag(TAG_CANCEL);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		wv_year = (WheelView) findViewById(R.id.year);
		wv_month = (WheelView) findViewById(R.id.month);
		wv_day = (WheelView) findViewById(R.id.day);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		// 年或月改变时，日的范围随之改变
		OnItemSelectedListener listener = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// Reads the day before setDays replaces the adapter, since setAdapter resets the
				// day wheel to 0.
				setDays(wv_day.getCurrentItem());
			}
		};
		wv_year.setOnItemSelectedListener(listener);
		wv_month.setOnItemSelectedListener(listener);
		setTime(new Date());
	}

	/** 设置选中的日期 */
	public void setTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Wheel indexes are offsets from the first value: 2024 becomes 124, Calendar's zero-based
		// MONTH already matches the month wheel, and day 15 becomes index 14.
		wv_year.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
		wv_month.setCurrentItem(calendar.get(Calendar.MONTH));
		setDays(calendar.get(Calendar.DAY_OF_MONTH) - 1);
	}

	private void setDays(int dayIndex) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		// With the month wheel on index 1 (February), 2023 gives 28 and 2024 gives 29.
		int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		wv_day.setAdapter(new NumericWheelAdapter(1, max));
		// Clamps a day past the month's end: index 30 (day 31) in a 28-day month becomes 27, which
		// is day 28.
		wv_day.setCurrentItem(Math.min(dayIndex, max - 1));
	}

	private Date getTime() {
		Calendar calendar = Calendar.getInstance();
		// Clearing first zeroes the time fields, so the Date is midnight in the default time zone.
		calendar.clear();
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1 + wv_day.getCurrentItem());
		return calendar.getTime();
	}

	@Override
	public void onClick(View v) {
		if (TAG_SUBMIT.equals(v.getTag()) && timeSelectListener != null) {
			timeSelectListener.onTimeSelect(getTime());
		}
		dismiss();
	}

	public interface OnTimeSelectListener {
		public void onTimeSelect(Date date);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	private static class NumericWheelAdapter implements WheelAdapter<Integer> {
		private int minValue, maxValue;

		NumericWheelAdapter(int minValue, int maxValue) {
			this.minValue = minValue;
			this.maxValue = maxValue;
		}

		@Override
		public int getItemsCount() {
			// Inclusive range: 1 to 12 gives 12 items.
			return maxValue - minValue + 1;
		}

		@Override
		public Integer getItem(int index) {
			return minValue + index;
		}

		@Override
		public int indexOf(Integer o) {
			return o - minValue;
		}
	}
}
