/*
 * Lets the user pick a nearby place, or search for one, and returns the chosen name as the
 * "address" result. process starts location through the application. When the
 * "ON_LOCATION_SUCCESS" broadcast arrives, getAddressList reverse-geocodes app.mLocation and lists
 * its points of interest, with a "不显示" entry placed first. Typing in the search box instead
 * queries places in the current city, and clearing the box reloads the nearby list. Both requests
 * feed setData, which replaces the adapter's rows; tapping a row selects it, and the next getView
 * for that row sets the result and finishes.
 */
package com.oblania.anada;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.AddressBean;
import com.oblania.bean.Pois;
import com.oblania.parser.BaiduListDataResponse;
import com.oblania.parser.BaiduSingleDataResponse;
import com.oblania.view.ClearEditText;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectionActivity extends BaseActivity {
	private ClearEditText search;
	private ListView listView;

	private LayoutInflater inflater;
	private DataAdapter adatper;

	private TopBar topBar;
	private JobnewApplication app;
	/**
	 * Each task field is non-null only while its request runs. A new request starts only when the
	 * field is null, and onTaskDone resets it, so calls made in the meantime are dropped, not
	 * queued.
	 */
	private NetworkTask networkTask;
	private NetworkTask searchNetworkTask;

	/**
	 * Created and registered in setEvent, and unregistered in onDestroy.
	 */
	public BroadcastReceiver updateLocationReceiver;

	private String value;

	@Override
	protected int initLayout() {
		return R.layout.address_selection;
	}

	@Override
	protected void initViews() {
		app = (JobnewApplication) getApplication();
		inflater = LayoutInflater.from(this);
		topBar = (TopBar) findViewById(R.id.address_topBar);
		listView = (ListView) findViewById(R.id.address_list);
		search = (ClearEditText) findViewById(R.id.address_edit);
	}

	@Override
	protected void process() {
		adatper = new DataAdapter();
		listView.setAdapter(adatper);
		
		app.startLocation(act);
	}

	@Override
	protected void setEvent() {
		topBar.setTopBarClickListener(new TopBarClickListener() {
			
			@Override
			public void rightBtnClick() {
				
			}
			
			@Override
			public void leftBtnClick() {
				AddressSelectionActivity.this.finish();
				
			}
		});
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reacts only while the box has focus, so text set while it is unfocused sends no
				// request.
				if (search.hasFocus()) {
					search.setClearIconVisible(search.getText().length() > 0);
					if (search.getText().length() > 0) {
						showSearchResult(search.getText().toString());
					} else {
						getAddressList(true, false);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		updateLocationReceiver = new BroadcastReceiver() {// 定位成功后刷新附近地点

			@Override
			public void onReceive(Context context, Intent intent) {
				getAddressList(true, false);
			}
		};

		act.registerReceiver(updateLocationReceiver, new IntentFilter(
				"ON_LOCATION_SUCCESS"));

	}

	private void showSearchResult(String content) {
		if (!CommonUtils.isNetworkAvailable(ctx)) {
			Toast.makeText(ctx, "无网络连接", Toast.LENGTH_SHORT).show();
		} else {
			// Keystrokes made during a running search are ignored. For example, typing "ab"
			// quickly can send a search for "a" only, and no later search follows until the text
			// changes again.
			if (searchNetworkTask == null) {
				// The region is the city of app.mLocation, so this depends on the location
				// obtained after startLocation.
				searchNetworkTask = NetworkTask.create("http://api.map.baidu.com/place/v2/search")
						.appendBody("q", content)
						.appendBody("region", app.mLocation.getCity())
						.appendBody("output", "json")
						.appendBody("ak", "YOUR_BAIDU_AK");
				searchNetworkTask.doGet(new NetworkTaskListener() {

					@Override
					public void onTaskSuccess(NetworkTask task, String rawData) {
						BaiduListDataResponse<Pois> rs = BaiduListDataResponse.parse(
								rawData, Pois.class);
						// Only status 0 updates the list; any other status is ignored without a
						// message.
						if (rs.status == 0) {
							setData(rs.results);
						}
					}

					@Override
					public void onTaskReady(NetworkTask task) {

					}

					@Override
					public void onTaskError(NetworkTask task, String errTxt) {
						Toast.makeText(ctx, errTxt, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onTaskDone(NetworkTask task) {
						searchNetworkTask = null;
					}

					@Override
					public void onTaskCanceled(NetworkTask task) {

					}
				});
			}
		}
	}

	private void getAddressList(boolean isNet, final boolean loadMore) {
		if (!CommonUtils.isNetworkAvailable(ctx)) {
			Toast.makeText(ctx, "无网络连接", Toast.LENGTH_SHORT).show();
		} else {
			if (networkTask == null) {
				// Sends app.mLocation as "latitude,longitude" with pois set to 1, so the
				// reverse-geocode result includes nearby points of interest.
				networkTask = NetworkTask
						.create("http://api.map.baidu.com/geocoder/v2/")
						.appendBody("ak", "YOUR_BAIDU_AK")
						.appendBody(
								"callback",
								"renderReverse")
						.appendBody(
								"location",
								app.mLocation.getLatitude() + ","
										+ app.mLocation.getLongitude())
						.appendBody("output", "json").appendBody("pois", "1");

				networkTask.doPost2(new NetworkTaskListener() {

					@Override
					public void onTaskSuccess(NetworkTask task, String rawData) {
						BaiduSingleDataResponse<AddressBean> rs = BaiduSingleDataResponse
								.parse(rawData, AddressBean.class);
						if (rs.status == 0) {
							List<Pois> data = rs.result.getPois();
							// Placed at position 0, so choosing the first row returns "不显示" as the
							// address.
							Pois p = new Pois();
							p.setName("不显示");
							data.add(0, p);
							setData(data);
						}
					}

					@Override
					public void onTaskReady(NetworkTask task) {

					}

					@Override
					public void onTaskError(NetworkTask task, String errTxt) {
						Toast.makeText(ctx, errTxt, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onTaskDone(NetworkTask task) {
						networkTask = null;
					}

					@Override
					public void onTaskCanceled(NetworkTask task) {

					}
				}, isNet ? 0 : 3);
			}
		}
	}

	private void setData(List<Pois> data) {
		// Null or empty results keep the current rows, so a search with no hits still shows the
		// previous list.
		if (data != null && data.size() != 0) {
			adatper.data.clear();
			adatper.data.addAll(data);
			adatper.notifyDataSetChanged();
		}
	}

	class ViewHolder {
		TextView name;
		ImageView checked;
		TextView address;
	}

	/**
	 * Holds the rows shown in listView. selectedIndex starts at -1, meaning nothing has been
	 * chosen yet.
	 */
	class DataAdapter extends BaseAdapter {

		List<Pois> data = new ArrayList<Pois>();
		private int selectedIndex = -1;
		private int idx = 0;

		public int getSelectedIndex() {
			return selectedIndex;
		}

		public void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Pois pois = data.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.address_select_item,
						parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.adapter_baidumap_location_name);
				holder.address = (TextView) convertView
						.findViewById(R.id.adapter_baidumap_location_address);
				holder.checked = (ImageView) convertView
						.findViewById(R.id.adapter_baidumap_location_checked);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(pois.getName());
			holder.address.setText(pois.getAddr());
			// A tap only records the position and forces a redraw. The result is delivered when
			// getView binds that row again.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (DataAdapter.this.selectedIndex != position) {
						DataAdapter.this.selectedIndex = position;
						DataAdapter.this.notifyDataSetChanged();
					}
				}
			});

			// 选中某项后返回该地点名称
			if (selectedIndex == position) {
				// Because this runs while binding, it fires during the redraw that follows a tap.
				// For example, tapping row 2 sets selectedIndex to 2, and the next getView(2)
				// returns that row's name and finishes.
				value = data.get(position).getName();
				Intent intent = new Intent();
				intent.putExtra("address", value);
				setResult(RESULT_OK, intent);
				finish();
			}
			return convertView;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because the receiver is only created in setEvent. Unregistering a receiver that
		// was never registered throws IllegalArgumentException.
		if (updateLocationReceiver != null) {
			unregisterReceiver(updateLocationReceiver);
		}
	}
}
