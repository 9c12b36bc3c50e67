/*
 * Fragment that lists one user's posts in a pull-to-refresh XListView. setData(UserInfo), process
 * and the UPDATE_DYNAMIC_LIST receiver all call update. update picks network or fallback mode and
 * calls getAlbum, which posts one request at a time. On success, setData(list, loadMore) either
 * replaces or extends the album list shared with AlbumAdapter. When the shown user is the
 * logged-in user, a type-3 placeholder at the head of the list opens the publish screen.
 */
package com.oblania.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ixvinia.app.BaseFragment;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.ixvinia.utils.UIUtils;
import com.oblania.adapter.AlbumAdapter;
import com.oblania.anada.DynamicDetailActivity;
import com.oblania.anada.PublishDynamicActivity;
import com.oblania.anada.R;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.DynamicBean;
import com.oblania.bean.Friend;
import com.oblania.bean.UserInfo;
import com.oblania.constant.Constant;
import com.oblania.parser.Response;
import com.oblania.parser.SingleDataResponse;
import com.oblania.utils.ErrorChecker;
import com.view.plalist.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlbumFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, XListView.IXListViewListener, AlbumAdapter.OnItemClickListener {

	/**
	 * Handed to AlbumAdapter and changed only in place, so notifyDataSetChanged is enough to
	 * refresh the list.
	 */
	private ArrayList<Friend> album = new ArrayList<Friend>();
	/**
	 * Sent as lastRecordId only on load-more requests; onLoadMore derives it from the list size
	 * and onRefresh resets it to "0".
	 */
	private String lastRecordId = "";
	private UserInfo userInfo;

	private Activity act;

	private XListView mListView = null;
	private JobnewApplication app;
	private LayoutInflater inflater;
	/**
	 * Allows exactly one automatic network reload after the first non-network load finishes.
	 */
	private boolean firstLoad = true;
	private AlbumAdapter mAdapter = null;
	public BroadcastReceiver receiver;

	public BroadcastReceiver getReceiver() {
		return receiver;
	}

	/**
	 * Stores the user to show and reloads at once; process reloads again if the user was set
	 * before the views existed.
	 */
	public void setData(UserInfo userInfo) {
		this.userInfo = userInfo;
		update(true, false);

	}

	@Override
	protected int initLayout() {
		return R.layout.fragment_album;
	}

	@Override
	protected void initViews(View view) {
		app = (JobnewApplication) ctx.getApplicationContext();
		act = getActivity();
		inflater = LayoutInflater.from(ctx);
		mListView = (XListView) view.findViewById(R.id.list);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
	}

	@Override
	protected void setEvent() {
		mListView.setXListViewListener(this);
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				update(true, false);

			}
		};
		ctx.registerReceiver(receiver, new IntentFilter(
				Constant.ReceiverAction.UPDATE_DYNAMIC_LIST));
	}

	@Override
	protected void process() {
		mAdapter = new AlbumAdapter(act, mListView, album);
		mListView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(this);
		// getAlbum does nothing without a user, so there is no point calling update before one is
		// set.
		if (userInfo != null) {
			update(true, false);
		}
	}

	/**
	 * Non-null while a request is pending; getAlbum ignores new calls until onTaskDone clears it.
	 */
	private NetworkTask networkTask;

	/**
	 * With no connection it falls back to the non-network mode and shows a toast, so the list
	 * still gets filled.
	 */
	public void update(boolean network, boolean loadMore) {

		try {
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

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getAlbum(final boolean isNet, final boolean loadMore) {
		if (networkTask == null && userInfo != null) {
			networkTask = NetworkTask
					.create(Constant.Url.BASE_URL + "Index/userNewsLists?interfaceType=app");
			networkTask.appendBody("size", "20");// 条目数量
			networkTask.appendBody("albumId", "");
			networkTask.appendBody("userId", userInfo.getId() + "");// user id
			// The first page always sends "0"; only load-more sends the stored offset.
			networkTask.appendBody("lastRecordId", loadMore ? lastRecordId : "0");

			networkTask.appendBody("sessionKey", app.info.getSessionKey());

			if (loadMore) {
				networkTask.appendBody("fromUserId", userInfo.getId() + "");
				networkTask.appendBody("actiontype", 2 + "");

			}

			networkTask.doPost2(new NetworkTaskListener() {

				@Override
				public void onTaskReady(NetworkTask task) {
				}

				@Override
				public void onTaskError(NetworkTask task, String error) {
					System.out.println("onTaskError******************" + error);
					Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onTaskDone(NetworkTask task) {
					// Cleared before the possible call to update below; otherwise that follow-up
					// request would be blocked by the guard.
					networkTask = null;
					// After the first non-network load, fire one real network reload; clearing
					// firstLoad keeps this from repeating.
					if (firstLoad && !isNet) {
						firstLoad = false;
						update(true, false);
					}

					mListView.stopRefresh();
					mListView.stopLoadMore();
					mListView.setRefreshTime(new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(new Date()));
				}

				@Override
				public void onTaskCanceled(NetworkTask task) {

				}

				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					System.out.println("相册====" + result);
					// Turns every "" into null before parsing, e.g. "title":"" becomes
					// "title":null.
					if (!TextUtils.isEmpty(result))
						result = result.replaceAll("\"\"", "null");
					Response rs1 = Response.parse(result);
					// The generic Response is checked for errors first; only then is the text
					// parsed again into the typed DynamicBean.
					if (ErrorChecker.success(act, rs1, true)) {

						SingleDataResponse<DynamicBean> rs = SingleDataResponse
								.parse(result, DynamicBean.class);
						if (!rs.error) {
							setData(rs.data.getUserNewsLists(), loadMore);

						}
					}
				}

			}, isNet ? 0 : 3);
		}
	}

	private void setData(List<Friend> data, boolean loadMore) {
		if (!loadMore) {
			album.clear();
			// Null becomes an empty list so the placeholder below can still be inserted.
			if (data == null) {
				data = new ArrayList<Friend>();
			}
			// The type-3 placeholder goes in only when the shown user is the logged-in user.
			if (app.info != null && app.info.getUserInfo() != null
					&& app.info.getUserInfo().getId() == userInfo.getId()) {
				Friend bean = new Friend();
				bean.setType(3);
				data.add(0, bean);
			}
			if (data != null) {
				album.addAll(data);

			} else {
				UIUtils.toast(act, "没有数据", 2000);

			}

		} else {
			// Load-more appends to the current list; a null page leaves the list unchanged and
			// shows a toast.
			if (data != null) {
				album.addAll(data);
			} else {
				UIUtils.toast(act, "没有更多数据", 2000);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore() {
		// The placeholder is not counted. With a placeholder and 20 posts, records is 20 and
		// lastRecordId becomes "19"; with 0 or 1 posts it becomes "1".
		int records = album.size() > 0 && album.get(0).getType() == 3 ? album.size() - 1 : album.size();
		if (records <= 1) {

			lastRecordId = "1";
		} else {
			lastRecordId = (records - 1) + "";
		}
		getAlbum(true, true);
	}

	@Override
	public void onRefresh() {
		lastRecordId = "0";

		getAlbum(true, false);

	}

	@Override
	public void onItemClick(int index, Friend bean) {
		if (bean.getType() == 3) {
			Intent intent = new Intent(ctx, PublishDynamicActivity.class);
			startActivity(intent);
		} else {

			// The detail screen gets only real posts, so index drops by one for each placeholder.
			// A click at 3 with the placeholder at 0 becomes index 2 in datas.
			Intent intent = new Intent(act, DynamicDetailActivity.class);
			ArrayList<Friend> datas = new ArrayList<Friend>();
			if (mAdapter.friend != null) {
				for (Friend f : mAdapter.friend) {
					if (f.getType() == 3) {
						index--;
					} else {
						datas.add(f);
					}
				}
			}
			intent.putExtra("data", datas);
			intent.putExtra("index", index);
			act.startActivity(intent);
		}
	}

}
