/*
 * Shows a photographer's profile, received through the launching intent, above a pull-to-refresh
 * list of that photographer's albums, which is fetched page by page from the v2 API. initViews
 * binds the header and hands the shared datas list to the adapter. process starts the first fetch
 * and registers the refresh receiver. onRefresh and onLoadMore both go through getPics. Only one
 * request runs at a time, tracked by networkTask. A refresh asked for while a request is running
 * is held in refreshPending and replayed once that request finishes.
 */
package com.oblania.anada;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.v2.Cameraman;
import com.oblania.bean.v2.CmPic;
import com.oblania.constant.Constant;
import com.oblania.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.view.plalist.CameramanPicsAdapter;
import com.view.plalist.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CameramanHomeActivity extends BaseActivity implements XListView.IXListViewListener {
	private LinearLayout back;
	private TextView cm_name, cm_position, cm_text;
	private CircleImageView cameraman_logo;
	private ImageView cameraman_bg;
	private XListView lv_pics;
	private CameramanPicsAdapter adapter;
	private ArrayList<CmPic> datas;
	private Cameraman cm;
	private NetworkTask networkTask;
	private JobnewApplication app;
	/**
	 * The last page loaded successfully. Load-more asks for page + 1 and only moves this forward
	 * when that request succeeds.
	 */
	private int page = 1;
	/**
	 * Set when a refresh arrives during a running request, so the refresh can run after that
	 * request ends instead of being lost.
	 */
	private boolean refreshPending;

	@Override
	protected int initLayout() {
		return R.layout.cameraman_home;
	}

	// Reloads the album list when a refresh broadcast arrives
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	};

	@Override
	protected void initViews() {
		app = (JobnewApplication) getApplication();
		// The launching intent must carry a serialized Cameraman under the "data" extra, or the
		// header code below fails.
		cm = (Cameraman) getIntent().getExtras().getSerializable("data");
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		cm_name = (TextView) findViewById(R.id.cameraman_name);
		back = (LinearLayout) findViewById(R.id.back);
		cameraman_bg = (ImageView) findViewById(R.id.cameraman_bg);
		cameraman_logo = (CircleImageView) findViewById(R.id.cameraman_logo);
		cm_position = (TextView) findViewById(R.id.cm_position);
		cm_text = (TextView) findViewById(R.id.cm_text);
		lv_pics = (XListView) findViewById(R.id.lv_pics);
		datas = new ArrayList<CmPic>();
		lv_pics.setPullRefreshEnable(true);
		lv_pics.setPullLoadEnable(true);
		lv_pics.setXListViewListener(this);
		// The adapter works on the same datas list, so each change to datas followed by
		// notifyDataSetChanged redraws the list.
		adapter = new CameramanPicsAdapter(act, lv_pics, datas, width);
		lv_pics.setAdapter(adapter);

		cm_name.setText(cm.getNickname());
		ImageLoader.getInstance().displayImage(cm.getAvatar(), cameraman_logo);
		// The code expects both province and city to be set, since it calls getName on them
		// directly.
		cm_position.setText(cm.getProvince().getName() + " " + cm.getCity().getName());
		// An empty or missing signature leaves the text blank, and a present one gets a label in
		// front of it.
		if (cm.getSign() == null || cm.getSign().equals("")) {
			cm_text.setText("");
		} else {
			cm_text.setText("签名：" + cm.getSign());
		}

	}

	@Override
	protected void process() {
		getPics(true, false);
		try {
			// Registration errors are swallowed. onDestroy swallows unregister errors in the same
			// way.
			registerReceiver(receiver, new IntentFilter("ACTION_REFRESH_CMALBUM"));
		} catch (Exception e) {
		}
	}

	@Override
	protected void setEvent() {
		back.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// A request is already running, so the reset is put off until onTaskDone replays it.
		if (networkTask != null) {
			refreshPending = true;
			return;
		}
		page = 1;
		// The list is cleared before fetching, so the new first page replaces the old rows instead
		// of being added after them.
		datas.clear();
		adapter.notifyDataSetChanged();
		getPics(true, false);
	}

	@Override
	public void onLoadMore() {
		// If a request is running, getPics does nothing, so this load-more is dropped and not
		// queued.
		getPics(true, true);
	}

	private void getPics(boolean isNet, final boolean loadMore) {
		if (networkTask == null) {
			if (loadMore == false)
				page = 1;
			networkTask = NetworkTask.create(Constant.Url.BASE_URL_V2 + "/new/api/photographers/" + cm.getId() + "/albums");
			networkTask.appendHeader("Authorization", "Bearer " + app.info.getToken());
			// For example, with page = 2 a load-more sends "3" and moves page to 3 only on
			// success, while a refresh sends "1".
			networkTask.appendBody("page", "" + (loadMore ? page + 1 : page));
			networkTask.doGet(new NetworkTaskListener() {

				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					try {
						Gson gson = new Gson();
						CmPicsBean data = gson.fromJson(result, new TypeToken<CmPicsBean>() {
						}.getType());
						// The parsed rows are added after the existing ones, and a missing data
						// array throws into the catch below.
						datas.addAll(data.data);
						if (loadMore)
							page++;
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						Toast.makeText(act, "网络状态异常，请稍候再试!", Toast.LENGTH_SHORT).show();
						lv_pics.stopRefresh();
						lv_pics.stopLoadMore();
					}
				}

				@Override
				public void onTaskReady(NetworkTask task) {
				}

				@Override
				public void onTaskError(NetworkTask task, String error) {
					lv_pics.stopRefresh();
					lv_pics.stopLoadMore();
				}

				@Override
				public void onTaskDone(NetworkTask task) {
					// Cleared before the pending refresh is replayed, because onRefresh only goes
					// ahead when no task is set.
					networkTask = null;
					lv_pics.stopRefresh();
					lv_pics.stopLoadMore();
					lv_pics.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					if (refreshPending) {
						refreshPending = false;
						onRefresh();
					}
				}

				@Override
				public void onTaskCanceled(NetworkTask task) {
					lv_pics.stopRefresh();
					lv_pics.stopLoadMore();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Gson target for the response, mapping its "data" array to the album entries.
	 */
	private class CmPicsBean {
		public ArrayList<CmPic> data;
	}
}
