/*
 * Builds a picker of one or two wheels on top of BasePickerView: setPicker fills the first wheel
 * and, when a second list is given, the second wheel. In linkage mode the second list must hold
 * one inner list per first-wheel item, and moving the first wheel swaps the second wheel's items.
 * The submit button reports the three wheels' current indexes to the listener, and either button
 * dismisses the panel. setPicker always hides the third wheel, and with no adapter its
 * getCurrentItem returns 0.
 */
package com.view.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.oblania.anada.R;

import java.util.ArrayList;

/**
 * 选项选择器，一级选项或联动的两级选项
 */
public class OptionsPickerView<T> extends BasePickerView implements View.OnClickListener {
	private WheelView wv_option1, wv_option2, wv_option3;
	private ArrayList<ArrayList<T>> mOptions2Items;
	private boolean linkage;
	private OnOptionsSelectListener optionsSelectListener;
	private static final String TAG_SUBMIT = "submit";
	private static final String TAG_CANCEL = "cancel";

	public OptionsPickerView(Context context) {
		super(context);
		// Inflated directly into contentContainer, so the inherited findViewById can find the
		// buttons and wheels below.
		LayoutInflater.from(context).inflate(R.layout.pickerview_options, contentContainer);
		View btnSubmit = findViewById(R.id.btnSubmit);
		// Tags let the shared onClick tell the two buttons apart.
		btnSubmit.setTag(TAG_SUBMIT);
		View btnCancel = findViewById(R.id.btnCancel);
		btnCancel.setTag(TAG_CANCEL);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		wv_option1 = (WheelView) findViewById(R.id.options1);
		wv_option2 = (WheelView) findViewById(R.id.options2);
		wv_option3 = (WheelView) findViewById(R.id.options3);
		// 联动时一级选项改变，二级选项随之更换
		wv_option1.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				if (linkage && mOptions2Items != null) {
					// The new adapter resets the second wheel to its first item.
					wv_option2.setAdapter(new ArrayWheelAdapter<T>(mOptions2Items.get(index)));
				}
			}
		});
	}

	public void setPicker(ArrayList<T> optionsItems) {
		setPicker(optionsItems, null, false);
	}

	public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
		this.mOptions2Items = options2Items;
		this.linkage = linkage;
		wv_option1.setAdapter(new ArrayWheelAdapter<T>(options1Items));
		if (options2Items == null) {
			wv_option2.setVisibility(View.GONE);
		} else {
			wv_option2.setVisibility(View.VISIBLE);
			// Without linkage the second wheel shows the first inner list, whatever the first
			// wheel selects.
			wv_option2.setAdapter(new ArrayWheelAdapter<T>(options2Items.get(0)));
		}
		wv_option3.setVisibility(View.GONE);
	}

	public void setSelectOptions(int option1) {
		setSelectOptions(option1, 0);
	}

	public void setSelectOptions(int option1, int option2) {
		wv_option1.setCurrentItem(option1);
		if (linkage && mOptions2Items != null) {
			// setCurrentItem on the first wheel sends no item-selected callback, so the second
			// wheel's list is swapped here; this must come before the next line because setAdapter
			// resets the position to 0.
			wv_option2.setAdapter(new ArrayWheelAdapter<T>(mOptions2Items.get(option1)));
		}
		wv_option2.setCurrentItem(option2);
	}

	public void setCyclic(boolean cyclic) {
		setCyclic(cyclic, cyclic, cyclic);
	}

	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		wv_option1.setCyclic(cyclic1);
		wv_option2.setCyclic(cyclic2);
		wv_option3.setCyclic(cyclic3);
	}

	@Override
	public void onClick(View v) {
		if (TAG_SUBMIT.equals(v.getTag()) && optionsSelectListener != null) {
			optionsSelectListener.onOptionsSelect(wv_option1.getCurrentItem(), wv_option2.getCurrentItem(),
					wv_option3.getCurrentItem());
		}
		dismiss();
	}

	public interface OnOptionsSelectListener {
		public void onOptionsSelect(int options1, int option2, int options3);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
		this.optionsSelectListener = optionsSelectListener;
	}

	static class ArrayWheelAdapter<T> implements WheelAdapter<T> {
		private ArrayList<T> items;

		ArrayWheelAdapter(ArrayList<T> items) {
			// Keeps a reference to the caller's list, not a copy.
			this.items = items;
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		public T getItem(int index) {
			return items.get(index);
		}

		@Override
		public int indexOf(T o) {
			return items.indexOf(o);
		}
	}
}
