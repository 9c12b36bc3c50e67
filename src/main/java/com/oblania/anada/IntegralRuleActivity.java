/*
 * Lists points rules loaded from the bundled asset integrarRule.json. process reads the asset,
 * parses it into IntegralRule items and replaces the list, and the inner adapter reads that list
 * directly. Each row shows the 1-based index with the title, plus an optional subtitle line.
 */
package com.oblania.anada;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.utils.FilesUtils;
import com.oblania.bean.IntegralRule;
import com.oblania.parser.ListDataResponse;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;

import java.util.ArrayList;
import java.util.List;

public class IntegralRuleActivity extends BaseActivity{

	private TopBar topBar;
	private LayoutInflater inflater;
	private ListView listView;
	/**
	 * Starts as an empty list so that getCount returns 0 if the adapter is asked for rows before
	 * process replaces it.
	 */
	private List<IntegralRule> list = new ArrayList<IntegralRule>();
	private DataAdapter adapter;

	@Override
	protected int initLayout() {
		return R.layout.integral_rule;
	}

	@Override
	protected void initViews() {
		topBar = (TopBar) findViewById(R.id.integral_rule_tbr);
		inflater = LayoutInflater.from(this);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void setEvent() {
		topBar.setTopBarClickListener(new TopBarClickListener() {
			@Override
			public void rightBtnClick() {
			}
			@Override
			public void leftBtnClick() {
				finish();
			}
		});
	}

	@Override
	protected void process() {
		String integrarRule = FilesUtils.readAssets(ctx, "integrarRule.json");
		ListDataResponse<IntegralRule> rs = ListDataResponse.parse(integrarRule, IntegralRule.class);
		// The parsed list replaces the initial one wholesale, and the adapter below always reads
		// the current field, so it sees the new data.
		list = rs.data;

		adapter = new DataAdapter();
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * An inner (non-static) class, so it uses the activity's list and inflater fields instead of
	 * holding its own copies.
	 */
	class DataAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IntegralRule bean = list.get(position);
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated only when convertView is null, and its
			// holder is stored in the tag so later rebinds skip findViewById.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.integral_rule_item, parent, false);
				holder = new ViewHolder();
				holder.textOne = (TextView) convertView.findViewById(R.id.textOne);
				holder.textTwo = (TextView) convertView.findViewById(R.id.textTwo);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			// The position is 0-based, so the first item shows as "1." followed by its title, and
			// the third as "3.".
			holder.textOne.setText((position+1) + "." + bean.getTitle());
			if(!TextUtils.isEmpty(bean.getSubTitle())){
				holder.textTwo.setVisibility(View.VISIBLE);
				holder.textTwo.setText("."+bean.getSubTitle());
			}else{
				holder.textTwo.setText("");
				holder.textTwo.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	class ViewHolder{
		TextView textOne;
		TextView textTwo;
	}
}
