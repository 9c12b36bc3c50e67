/*
 * Shows a pageable list of notices fetched by POST from the server's system-message endpoint, with
 * pull-to-refresh and load-more on the list view. The first load, showing the fragment again,
 * refreshing and scrolling to the end all go through getSysMsg. getSysMsg uses the networkTask
 * field to keep requests from overlapping and records in pageNum the last page that returned rows.
 * Non-empty pages go to setData, which filters them and then replaces or appends the adapter's
 * rows.
 */
package com.oblania.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ixvinia.app.BaseFragment;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.oblania.adapter.NoticeAdapter;
import com.oblania.anada.MainActivity;
import com.oblania.anada.R;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.NoticeBean;
import com.oblania.constant.Constant;
import com.oblania.parser.Response;
import com.oblania.parser.SingleDataResponse;
import com.oblania.utils.ErrorChecker;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;
import com.oblania.widget.PullToRefreshAndLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息通知
 */
public class NoticeFragment extends BaseFragment implements PullToRefreshAndLoadMoreListView.OnRefreshListener,
		PullToRefreshAndLoadMoreListView.OnLoadMoreListener{


	private Activity act;
	private LayoutInflater inflater;

	/**
	 * One shared instance is handed out by getInstance() until release() clears it, after which
	 * the next call builds a fresh fragment.
	 */
	private static NoticeFragment instence;
	public static NoticeFragment getInstance() {
		if (instence == null) {
			instence = new NoticeFragment();
		}
		return instence;
	}
	public static void release()
	{
		instence = null;
	}
	@Override
	protected int initLayout() {
		return R.layout.fragment_notice;
	}
	private TopBar topBar;
	private PullToRefreshAndLoadMoreListView lv_main_list;

	private NoticeAdapter adapter;

    private JobnewApplication app;


	/**
	 * Must run before setEvent and process, which dereference the list view and top bar found
	 * here.
	 */
	protected void initViews(View view) {
        app = (JobnewApplication) (ctx.getApplicationContext());
		act = getActivity();
		inflater = LayoutInflater.from(ctx);

		topBar = (TopBar) view.findViewById(R.id.black_list_topBar);

		lv_main_list= (PullToRefreshAndLoadMoreListView) view.findViewById(R.id.listView);
	}


	@Override
	protected void setEvent() {
		// setOnRefreshListener
		lv_main_list.setOnRefreshListener(this);
		lv_main_list.setOnLoadListener(this);

		topBar.setTopBarClickListener(new TopBarClickListener() {
			@Override
			public void rightBtnClick() {
			}

			// Casts ctx to MainActivity, so the fragment must be hosted by that activity for the
			// left button to work.
			@Override
			public void leftBtnClick() {
				((MainActivity)ctx).openMenu(false);
			}
		});

	}

	@Override
	protected void process() {
		adapter = new NoticeAdapter(ctx);
		lv_main_list.setAdapter(adapter);
		update(true,false);
	}

	/**
	 * With network true the request goes to the network only if a connection is available;
	 * otherwise it falls back to the non-network mode and shows a short toast. With network false
	 * it always uses the non-network mode.
	 */
	public void update(boolean network,boolean loadmore){
		if(network){
			if (CommonUtils.isNetworkAvailable(ctx)) {
				getSysMsg(true,loadmore);
			} else {
				getSysMsg(false,loadmore);
				Toast.makeText(ctx, "暂无网络连接", Toast.LENGTH_SHORT).show();
			}
		}else{
			getSysMsg(false,loadmore);
		}
	}

	/**
	 * Reloads the first page each time the fragment is shown again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			update(true,false);
		}
	}

	/**
	 * Non-null while a request is pending; getSysMsg starts nothing new until onTaskDone resets
	 * it.
	 */
	private NetworkTask networkTask;
	/**
	 * Last page that returned rows; set back to 1 by a plain load or refresh.
	 */
	private int pageNum = 1;

	/**
	 * 获取系统消息通知
	 * <p/>
	 * sessionKey 用户登录标示
	 * @param isNet 是否从网络获取
	 */
	private void getSysMsg(boolean isNet,final boolean loadmore) {
		if(!loadmore){
			pageNum = 1;
		}
		// A call made while a request is still pending is dropped, so a refresh and a load-more
		// cannot overlap.
		if (networkTask == null) {
			networkTask = NetworkTask.create(Constant.Url.BASE_URL
					+ "User/getSysMsg"+ "?interfaceType=app");
			// Load-more asks for the page after pageNum, which moves on only once that page
			// arrives.
			final int page = loadmore ? pageNum + 1 : pageNum;
			networkTask.appendBody("pageNum", page+"");
			networkTask.appendBody("sessionKey", app.info.getSessionKey());
			networkTask.doPost2(new NetworkTaskListener() {

				@Override
				public void onTaskCanceled(NetworkTask task) {
				}

				// Ends the list's loading indicator and frees the guard so the next call can post.
				@Override
				public void onTaskDone(NetworkTask task) {
					lv_main_list.setLoading(loadmore,false);
					networkTask = null;
				}

				@Override
				public void onTaskError(NetworkTask task, String error) {
					System.out.println("onTaskError******************" + error);
					Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onTaskReady(NetworkTask task) {
					lv_main_list.setLoading(loadmore,true);
				}

				@Override
				public void onTaskSuccess(NetworkTask task, String taskResult) {
					System.out.println("信息通知===="+taskResult);
					Response rs1 = Response.parse(taskResult);
					if (ErrorChecker.success(act, rs1, true)) {
						SingleDataResponse<NoticeBean> rs = SingleDataResponse
								.parse(taskResult, NoticeBean.class);
						// An empty or missing list leaves pageNum and the shown rows unchanged.
						// For example, with pageNum 3 a load-more posts page 4; if page 4 is
						// empty, pageNum stays 3 and the next load-more asks for page 4 again.
						if (!rs.error && rs.data.getDatalist() != null
								&& rs.data.getDatalist().size() != 0) {
							pageNum = page;
                            setData(rs.data.getDatalist(), loadmore);
						}
					}
				}
			}, isNet ? 0 : 3);
		}
	}

	/**
	 * Entries whose type is "anada" are removed from the passed list itself before it reaches the
	 * adapter. Without loadmore the rows are replaced and the list scrolls to the top; with
	 * loadmore they are appended at the end.
	 */
	private void setData(List<NoticeBean.Notice> data,boolean loadmore) {
        ArrayList<NoticeBean.Notice> removeData = new ArrayList<NoticeBean.Notice>();
        if(data != null){
            for(NoticeBean.Notice n :data){
                if("anada".equals(n.getType())){
                    removeData.add(n);
                }
            }
            data.removeAll(removeData);
        }
		if (!loadmore) {
			adapter.data.clear();
            if(data != null){
                adapter.data.addAll(data);
            }
		} else  if(data != null){
			adapter.data.addAll(data);
		}
		adapter.notifyDataSetChanged();
		if (!loadmore) {
            lv_main_list.setSelection(0);
		}

	}

	@Override
	public void onLoadMore() {
		getSysMsg(true, true);
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		getSysMsg(true, false);
	}
}
