/*
 * Shows a bottom picker with one wheel listing consecutive calendar days, starting at a given
 * millisecond timestamp and formatted as yyyy-MM-dd. The constructor inflates the layout into the
 * base view's container, tags the submit and cancel buttons and builds a WheelTime1, which fills
 * the wheel. A submit click passes the selected date string to the OnTimeSelectListener, if one is
 * set, and either button then dismisses the picker.
 */
package com.view.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oblania.anada.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 日期选择控件
 */
public class TimePickerView1 extends BasePickerView implements View.OnClickListener {
    WheelTime1 wheelTime;
    private View btnSubmit, btnCancel;
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    private TextView tvTitle;
    private OnTimeSelectListener timeSelectListener;

    public enum Type {
        YEAR_MONTH_DAY
    }

    public TimePickerView1(Context context, Type type,long timestamps,int days) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_time1, contentContainer);
        // -----确定和取消按钮
        btnSubmit = findViewById(R.id.btnSubmit);
        // The tags let onClick tell the two buttons apart through one shared listener.
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        // ----时间转轮
        final View timepickerview = findViewById(R.id.timepicker);
        wheelTime = new WheelTime1(timepickerview, type,timestamps,days);
    }

    public void setCyclic(boolean cyclic) {
        wheelTime.setCyclic(cyclic);
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        // Any tag other than the cancel tag counts as submit.
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
            return;
        } else {
            if (timeSelectListener != null) {
                timeSelectListener.onTimeSelect(wheelTime.getTime());
            }
            dismiss();
            return;
        }
    }

    public interface OnTimeSelectListener {
        public void onTimeSelect(String time);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }
    public void setTitle(String title){
        tvTitle.setText(title);
    }

    private class DateAdapter<String> implements WheelAdapter<String> {
        private ArrayList<String> data;
        public DateAdapter(ArrayList<String> data) {
            this.data = data;
        }
        @Override public int getItemsCount() {return data.size();}
        @Override public String getItem(int index) {return data.get(index);}
        /**
         * Returns -1 when the item is not in the list.
         */
        @Override public int indexOf(String o) {
            return data.indexOf(o);
        }
    }

    private class WheelTime1 {
        public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        private View view;
        private ArrayList<String> data = new ArrayList<>();
        private WheelView wv_content;

        public WheelTime1(View view, Type type,long timestamps,int days) {
            super();
            // Each pass adds 86,400,000 ms, one day, so days 3 gives the start day and the two
            // days after it; with days 0 or less the list stays empty.
            for(int i=0;i<days;i++){
                data.add(sdf.format(new Date(timestamps)));
                timestamps+=24*60*60*1000;
            }
            this.view = view;
            setView(view);
            wv_content = (WheelView) view.findViewById(R.id.year);
            wv_content.setAdapter(new DateAdapter<String>(data));
            // The wheel opens on the first entry, the date of the start timestamp.
            wv_content.setCurrentItem(0);
            wv_content.setTextSize(30);
        }

        public void setView(View view) {
            this.view = view;
        }

        public void setCyclic(boolean cyclic) {
            wv_content.setCyclic(cyclic);
        }

        public String getTime() {
            StringBuffer sb = new StringBuffer();
            // The wheel's current index maps straight into data because the adapter wraps this
            // same list.
            sb.append(data.get(wv_content.getCurrentItem()));
            return sb.toString();
        }
    }

}
