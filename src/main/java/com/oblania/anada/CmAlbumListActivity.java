/*
 * Shows the entries of one album in a pull-to-refresh list, starting from the album passed in the
 * "data" extra. Every list load goes through getAlbum: update picks network or non-network mode,
 * pull-to-refresh restarts from cursor "0", and load-more resumes from the current item count.
 * Results replace or extend the shared album list that the adapter renders. Access is set by
 * isfree and freecount: items past the free count open a membership dialog instead of the detail
 * screen. A broadcast receiver, registered in process and removed in onDestroy, re-fetches the
 * album record and pushes new access settings to the adapter.
 */
package com.oblania.anada;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.ixvinia.utils.UIUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblania.adapter.CmAlbumAdapter;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.DynamicBean;
import com.oblania.bean.Friend;
import com.oblania.bean.Picture;
import com.oblania.bean.v2.CmPic;
import com.oblania.constant.Constant;
import com.oblania.parser.Response;
import com.oblania.parser.SingleDataResponse;
import com.oblania.utils.ErrorChecker;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;
import com.view.plalist.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CmAlbumListActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, XListView.IXListViewListener,
		CmAlbumAdapter.OnItemClickListener {
	/**
	 * Paging cursor sent as lastRecordId; empty on the very first load, "0" after a
	 * pull-to-refresh, and set from the list size by onLoadMore.
	 */
	private String lastRecordId = "";
	private XListView mListView = null;
	/**
	 * Stays true until the first non-network load finishes, so that load triggers exactly one
	 * follow-up update(true, false) from onTaskDone.
	 */
	private boolean firstLoad = true;
	private CmAlbumAdapter mAdapter = null;
	/**
	 * Backing list shared with the adapter by reference; setData mutates it in place and then
	 * notifies the adapter.
	 */
	private ArrayList<Friend> album = new ArrayList<Friend>();
	private TopBar topBar;
	private JobnewApplication app;
	private NetworkTask networkTask,networkTask1;
	private Picture bean;
	private Dialog dialog1;
	private ImageView close;
	private Button bt_enter;
	private CmPic cmbean;
	/**
	 * True unless the album is marked not free (is_free == 0) and the user is not authorised; when
	 * true every item opens.
	 */
	private boolean isfree;
	/**
	 * Number of leading items openable without access; -1 also lets every item open in
	 * onItemClick.
	 */
	private int freecount=-1;

	@Override
	protected int initLayout() {
		return R.layout.album_cm_list;
	}

	@Override
	protected void initViews() {
		app = (JobnewApplication) getApplication();
		topBar = (TopBar) findViewById(R.id.album_list_tbr);
		mListView = (XListView) findViewById(R.id.list);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		
		// The extra must be present, since its fields are read right away; a missing extra fails
		// on the next line.
		cmbean=(CmPic) getIntent().getSerializableExtra("data");
		bean=cmbean;
		isfree = true;
		if(cmbean.getIs_free() == 0 && !cmbean.isBe_authorised())isfree=false;
		freecount=cmbean.getFree_count();
		
	}

	@Override
	protected void setEvent() {
		mListView.setXListViewListener(this);

		// setEvent relies on isfree and freecount already being set by initViews, because the
		// adapter receives them at construction.
		mAdapter = new CmAlbumAdapter(act, mListView, album, isfree,freecount);
		mListView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(this);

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
		// The initial load goes through update, which checks connectivity before choosing the
		// mode.
		update(true, false);
		try {
			// Any exception from registering is swallowed; onDestroy unregisters under the same
			// guard.
			registerReceiver(receiver, new IntentFilter("ACTION_REFRESH_CMALBUM"));
		} catch (Exception e) {

		}

	}

	/**
	 * With network requested and available, the load goes to the network; otherwise a non-network
	 * load runs, plus a toast when network was requested but is absent.
	 */
	public void update(boolean network, boolean loadMore) {
		if (network) {
			if (CommonUtils.isNetworkAvailable(ctx)) {
				getAlbum(true, loadMore);
			} else {
				getAlbum(false, loadMore);
				Toast.makeText(ctx, "暂无网络连接", Toast.LENGTH_SHORT).show();
			}
		} else {
			getAlbum(false, loadMore);
		}
	}

	private void getAlbum(final boolean isNet, final boolean loadMore) {
		// Only one list request runs at a time; calls made while networkTask is set are dropped,
		// and onTaskDone clears it.
		if (networkTask == null) {
			networkTask = NetworkTask.create(Constant.Url.BASE_URL
					+ "Index/userNewsLists?interfaceType=app");
			// Page size is fixed at 20, and the cursor is read now, so callers must set
			// lastRecordId before calling.
			networkTask.appendBody("sessionKey", app.info.getSessionKey())
					.appendBody("size", "20")
					.appendBody("albumId", bean.getId() + "")
					.appendBody("userId", "").appendBody("lastRecordId", lastRecordId);
			// The second argument to doPost2 is 0 for network loads and 3 for non-network loads.
			networkTask.doPost2(new NetworkTaskListener() {

				@Override
				public void onTaskReady(NetworkTask task) {

				}

				@Override
				public void onTaskError(NetworkTask task, String error) {

				}

				@Override
				public void onTaskDone(NetworkTask task) {
					// Clearing the task first lets the follow-up update below start a new request
					// instead of being dropped.
					networkTask = null;
					// After the first non-network load, a network load is chained once; firstLoad
					// is reset first so the chain cannot repeat.
					if (firstLoad && !isNet) {
						firstLoad = false;
						update(true, false);
					}
					mListView.stopRefresh();
					mListView.stopLoadMore();
					// Both refresh and load-more indicators are stopped, whichever one started the
					// request, and the refresh time is stamped with the current time.
					mListView.setRefreshTime(new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(new Date()));

				}

				@Override
				public void onTaskCanceled(NetworkTask task) {

				}

				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					if (!TextUtils.isEmpty(result)) {
						// Every pair of adjacent quotes becomes null, so "name":"" parses as
						// "name":null.
						result = result.replaceAll("\"\"", "null");
					}
					Response rs1 = Response.parse(result);

					// The generic response is checked for an error first; only then is the body
					// parsed again with DynamicBean as its data type.
					if (ErrorChecker.success(act, rs1, true)) {
						SingleDataResponse<DynamicBean> rs = SingleDataResponse
								.parse(result, DynamicBean.class);
						if (!rs.error) {
							// An empty or absent page leaves the current list and adapter
							// untouched.
							if (rs.data.getUserNewsLists() != null
									&& rs.data.getUserNewsLists().size() != 0) {
								setData(rs.data.getUserNewsLists(), loadMore);
							}
						}
					}

				}

			}, isNet ? 0 : 3);

		}

	}

	/**
	 * Replaces the list for a refresh or first load, and appends for load-more.
	 */
	private void setData(List<Friend> data, boolean loadMore) {
		if (!loadMore) {
			album.clear();
			if (data != null) {
				album.addAll(data);
			} else {
				UIUtils.toast(act, "没有数据", 2000);
			}
		} else {
			if (data != null) {
				album.addAll(data);
			} else {
				UIUtils.toast(act, "没有更多数据", 2000);
			}
		}
		// Notifies after either branch so the adapter redraws the shared album list.
		mAdapter.notifyDataSetChanged();

	}

	// ----------------interface method---------------------

	@Override
	public void onItemClick(int index, final Friend bean) {
		Intent intent = new Intent(act, DynamicDetailActivity.class);
		// With freecount 3 and isfree false, indexes 0 to 2 open the detail screen and index 3
		// shows the dialog.
		if(isfree||freecount==-1||index<freecount){
			// Passes the adapter's own friend field rather than the album list, together with the
			// tapped index.
			intent.putExtra("data", mAdapter.friend);
			intent.putExtra("index", index);
			act.startActivity(intent);
		}else{
			showDialogWindow();
		}
		
	}
	/**
	 * 弹出开通会员提示窗口
	 */
	@SuppressLint("NewApi") 
	private void showDialogWindow(){
		dialog1 = new Dialog(this,R.style.dialog1);
		View contentView = LayoutInflater.from(this).inflate(R.layout.window_cameraman, null);
		dialog1.setContentView(contentView);
		RelativeLayout body_rl = (RelativeLayout) contentView.findViewById(R.id.body_rl);
		// The layout's background must be a GradientDrawable for this cast; its colour is set to
		// white before being reapplied.
		GradientDrawable mGroupDrawable =(GradientDrawable) body_rl.getBackground(); 
		mGroupDrawable.setColor(Color.WHITE);
		body_rl.setBackground(mGroupDrawable);
		 close = (ImageView) contentView.findViewById(R.id.close);
		 bt_enter = (Button) contentView.findViewById(R.id.bt_enter);
		 
		 close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});
		 // Leaving for the membership screen also dismisses the dialog, so returning does not show
		 // it again.
		 bt_enter.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CmAlbumListActivity.this,OpenMemberActivity.class);
					startActivity(intent);
					dialog1.dismiss();
					
				}
			});
		dialog1.show();
	}
	@Override
	public void onLoadMore() {
		// The cursor is the index of the last loaded item as text. For example, 20 items give
		// "19". "0" asks from the start, so an empty list gives "0" and a single item "1".
		if (album.size() <= 1) {
			lastRecordId = album.size() + "";
		} else {
			lastRecordId = (album.size() - 1) + "";
		}
		getAlbum(true, true);
	}

	@Override
	public void onRefresh() {
		// Resets the cursor to the start; getAlbum with loadMore false then replaces the list in
		// setData.
		lastRecordId = "0";
		getAlbum(true, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Exceptions are swallowed, for example if registration in process had failed.
			unregisterReceiver(receiver);
		} catch (Exception e) {

		}
	}
	/**
	 * Any ACTION_REFRESH_CMALBUM broadcast re-reads the album's access settings but does not
	 * reload the list.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshAlnumInfos();
		}

		
	};
	protected void refreshAlnumInfos() {
		if (networkTask1 == null) {

			// Uses the second API base and a bearer token, unlike the list request's session key,
			// and skips the call while a previous one is pending.
			networkTask1 = NetworkTask.create(Constant.Url.BASE_URL_V2 +"new/api/albums/"+cmbean.getId());
			networkTask1.appendHeader("Authorization", "Bearer " + app.info.getToken());

			networkTask1.doGet(new NetworkTaskListener() {

				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					try {
						Gson gson = new Gson();
						// Parsing or field errors, including a missing data object, are caught and
						// printed, leaving the previous settings in place.
						CmpicBean  data = gson.fromJson(result, new TypeToken<CmpicBean>() {
						}.getType());
						
						
						// Both cmbean and bean are replaced, so later list requests use the
						// refreshed album's id.
						cmbean= data.data;
						bean=cmbean;
						isfree = true;
						if(cmbean.getIs_free() == 0&&!cmbean.isBe_authorised())isfree=false;
						freecount=cmbean.getFree_count();
						// Only the adapter is reconfigured here; onItemClick reads the updated
						// fields directly.
						mAdapter.setConfig(isfree,freecount);
						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onTaskReady(NetworkTask task) {

				}

				@Override
				public void onTaskError(NetworkTask task, String error) {

				}

				@Override
				public void onTaskDone(NetworkTask task) {
					// Cleared on completion so the next broadcast can start a new request.
					networkTask1 = null;
				}

				@Override
				public void onTaskCanceled(NetworkTask task) {

				}

			});

		}
	}
	/**
	 * Wrapper matching the response shape, whose album record sits under a top-level "data" field.
	 */
	private class CmpicBean{
		public CmPic data;
	}
	
}
