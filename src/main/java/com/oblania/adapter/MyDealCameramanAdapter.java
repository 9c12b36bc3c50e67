/*
 * Lists a user's shooting orders, each row showing a shoot date, name, phone and a status name
 * whose text color depends on the status id. The list passed in is read directly and row positions
 * serve as item ids. Rows are recycled through a holder kept in the view tag.
 */
package com.oblania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblania.anada.R;
import com.oblania.bean.v2.MyDealCameraman;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyDealCameramanAdapter extends BaseAdapter {
	private Context   context;
	private ArrayList<MyDealCameraman> data;
	public MyDealCameramanAdapter(Context context, ArrayList<MyDealCameraman> data){
		this.context = context;
		this.data = data;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MyDealCameraman getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.my_deal_cm_item, null);
			Holder holder = new Holder();
			holder.my_deal_cm_state = (TextView) convertView.findViewById(R.id.my_deal_cm_state);
			holder.my_deal_cm_date  = (TextView) convertView.findViewById(R.id.my_deal_cm_date);
			holder.my_deal_cm_name  = (TextView)convertView. findViewById(R.id.my_deal_cm_name);
			holder.my_deal_cm_phone = (TextView)convertView. findViewById(R.id.my_deal_cm_phone);
			convertView.setTag(holder);
		}
		// The holder is read from the tag on every bind, whether the view was just inflated or
		// recycled.
		MyDealCameraman item = data.get(position);
		Holder holder = (Holder) convertView.getTag();	
		String time = "";
		// A timestamp matching the full pattern is reformatted to its date part only; a
		// non-matching one falls back to its first ten characters, and if that throws as well,
		// time stays empty.
		try {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date dt = sdf.parse(item.getShoot_time());
			time = df.format(dt);
		} catch (ParseException e1) {
			try {
				time = item.getShoot_time().substring(0,10);
			} catch (Exception e) {}
		}finally{
			// Runs on every path, so a recycled row never keeps the previous row's date.
			holder.my_deal_cm_date.setText(time);
		}
		holder.my_deal_cm_name.setText(item.getName());
		holder.my_deal_cm_phone.setText(item.getMobile());
		// Ids 2 and 3 share one color; 4 and any other id get the other color, so the 4 branch
		// matches the default.
		if(item.getOrder_status_id() == 4 ){
			holder.my_deal_cm_state.setTextColor(0xFF505050);
		}else if(item.getOrder_status_id() == 2){
			holder.my_deal_cm_state.setTextColor(0xFFE83E3B);
		}else if(item.getOrder_status_id() == 3){
			holder.my_deal_cm_state.setTextColor(0xFFE83E3B);
		}else{
			holder.my_deal_cm_state.setTextColor(0xFF505050);
		}
		// The shown text is the status object's name, so each item needs a status.
		holder.my_deal_cm_state.setText(item.getStatus().getName());
		return convertView;
	}

	private class Holder{
		public TextView my_deal_cm_state;
		public TextView my_deal_cm_date;
		public TextView my_deal_cm_name;
		public TextView my_deal_cm_phone;
	}
}
