/*
 * Shows the posts of one album, given as the "data" Picture extra, in a list that supports
 * pull-to-refresh and load-more, and opens DynamicDetailActivity when an item is tapped. getAlbum
 * posts the album id, a page size of 20 and lastRecordId. setData then replaces or appends to the
 * album list that the adapter shares. If the first request was made with isNet false, onTaskDone
 * clears firstLoad and retries once through update. Refresh resets lastRecordId, and load more
 * derives it from the current list size.
 */
package com.oblania.anada;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.ixvinia.utils.UIUtils;
import com.oblania.adapter.AlbumAdapter;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.DynamicBean;
import com.oblania.bean.Friend;
import com.oblania.bean.Picture;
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

/**
 * 相册
 * 
 */
public class AlbumListActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, XListView.IXListViewListener,
		AlbumAdapter.OnItemClickListener {

	private JobnewApplication app;
	/** 网络请求 */
	private NetworkTask networkTask;
	private TopBar topBar;

	/**
	 * Empty for the first request, then set by onRefresh or onLoadMore; it is read only when
	 * getAlbum builds a request.
	 */
	private String lastRecordId = "";
	private XListView mListView = null;
	/**
	 * Stays true until a request made with isNet false finishes, which allows exactly one
	 * follow-up attempt through update.
	 */
	private boolean firstLoad = true;

	private AlbumAdapter mAdapter = null;
	/**
	 * Shared with mAdapter by reference, so setData changes it in place and then notifies the
	 * adapter.
	 */
	private ArrayList<Friend> album = new ArrayList<Friend>();

	private Picture bean;

	@Override
	protected int initLayout() {
		return R.layout.album_list;
	}

	@Override
	protected void initViews() {
		app = (JobnewApplication) getApplication();
		topBar = (TopBar) findViewById(R.id.album_list_tbr);

		mListView = (XListView) findViewById(R.id.list);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);

		bean = (Picture) getIntent().getSerializableExtra("data");
	}

	@Override
	protected void process() {
		update(true, false);

	}

	@Override
	protected void setEvent() {
		mListView.setXListViewListener(this);
		mAdapter = new AlbumAdapter(act, mListView, album);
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

	/**
	 * 获取相册数据
	 */
	private void getAlbum(final boolean isNet, final boolean loadMore) {
		// A call made while a request is running is dropped. This includes a pull-to-refresh
		// during a load more.
		if (networkTask == null) {
			networkTask = NetworkTask.create(Constant.Url.BASE_URL
					+ "Index/userNewsLists?interfaceType=app");
			networkTask.appendBody("sessionKey", app.info.getSessionKey());
			networkTask.appendBody("size", "20");
			networkTask.appendBody("albumId", bean.getId() + "");
			networkTask.appendBody("userId", "");
			networkTask.appendBody("lastRecordId", lastRecordId);
			networkTask.doPost2(new NetworkTaskListener() {

				@Override
				public void onTaskSuccess(NetworkTask task, String rawData) {

					try {
						if (!TextUtils.isEmpty(rawData)) {
							// Each pair of double quotes becomes null before parsing, so empty
							// JSON strings turn into nulls. For example, {"a":""} becomes
							// {"a":null}.
							rawData = rawData.replaceAll("\"\"", "null");
						}
						Response rs1 = Response.parse(rawData);
						// The body is parsed a second time, as a typed response, only after
						// ErrorChecker accepts the generic parse.
						if (ErrorChecker.success(act, rs1, true)) {
							SingleDataResponse<DynamicBean> rs = SingleDataResponse
									.parse(rawData, DynamicBean.class);
							if (!rs.error) {
								// A missing or empty list skips setData, so the adapter keeps its
								// current rows.
								if (rs.data.getUserNewsLists() != null
										&& rs.data.getUserNewsLists().size() != 0) {
									setData(rs.data.getUserNewsLists(), loadMore);
								}
							}
						}
					} catch (Exception e) {
						// Any parse or access failure, such as a null data field, ends in this
						// toast instead of escaping the callback.
						Toast.makeText(ctx, "网络状态异常，请稍候再试!", Toast.LENGTH_SHORT).show();
					}

				}

				@Override
				public void onTaskReady(NetworkTask task) {

				}

				@Override
				public void onTaskError(NetworkTask task, String errTxt) {
				}

				@Override
				public void onTaskDone(NetworkTask task) {
					networkTask = null;
					if (firstLoad) {
						if (!isNet) {
							firstLoad = false;
							update(true, false);
						}
					}
					// Runs in onTaskDone, so the refresh and load-more indicators stop and the
					// refresh time is stamped as each request finishes.
					mListView.stopRefresh();
					mListView.stopLoadMore();
					mListView.setRefreshTime(new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(new Date()));
				}

				@Override
				public void onTaskCanceled(NetworkTask task) {

				}
			}, isNet ? 0 : 3);
		}
	}

	private void setData(List<Friend> data, boolean loadMore) {
		// A refresh replaces the list; a load more appends to it.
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
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onItemClick(int index, Friend bean) {
		Intent intent = new Intent(act, DynamicDetailActivity.class);
		// Passes the adapter's friend field, rather than the bean argument, together with the
		// tapped index.
		intent.putExtra("data", mAdapter.friend);
		intent.putExtra("index", index);
		act.startActivity(intent);
	}

	@Override
	public void onLoadMore() {
		// With 20 items loaded, the next page is requested with lastRecordId "19". "0" asks from
		// the start, so a single item gives "1".
		if (album.size() <= 1) {
			lastRecordId = album.size() + "";
		} else {
			lastRecordId = (album.size() - 1) + "";
		}
		getAlbum(true, true);
	}

	@Override
	public void onRefresh() {
		lastRecordId = "0";
		// Calls getAlbum directly with isNet true, bypassing update's network check.
		getAlbum(true,false);
	}

}
