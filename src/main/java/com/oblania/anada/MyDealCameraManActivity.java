/*
 * Shows the current user's paged list of completed photographer orders, with pull-to-refresh and
 * load-more. doGetDatas is the only request path, and networkTask guards it so only one request
 * runs at a time. While networkTask is non-null, new loads are ignored, and onRefresh sets
 * refreshPending instead; onTaskDone replays that refresh after clearing the guard. Each page's
 * items are appended to datas, the list the adapter was built on, so a refresh must clear it
 * first. page only advances after a load-more page parses.
 */
package com.oblania.anada;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblania.adapter.MyDealCameramanAdapter;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.v2.MyDealCameraman;
import com.oblania.constant.Constant;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;
import com.oblania.widget.PullToRefreshAndLoadMoreListView;

import java.util.ArrayList;

// 我成交的摄影师页面
public class MyDealCameraManActivity extends BaseActivity implements PullToRefreshAndLoadMoreListView.OnRefreshListener,
        PullToRefreshAndLoadMoreListView.OnLoadMoreListener {
    private TopBar topBar;
    private PullToRefreshAndLoadMoreListView ptrlv;
    private MyDealCameramanAdapter adapter;
    /**
     * 1-based number of the last page loaded; a load-more asks for the next one.
     */
    private int page = 1;
    private boolean refreshPending;
    private JobnewApplication app;
    private NetworkTask networkTask;
    /**
     * The adapter shares this list by reference; rows are only appended or cleared here and the
     * adapter is notified, and the list object is never replaced.
     */
    private ArrayList<MyDealCameraman> datas = new ArrayList<>();

    @Override
    protected int initLayout() {
        return R.layout.activity_my_deal_cameraman;
    }

    @Override
    protected void initViews() {
        app = (JobnewApplication) getApplicationContext();
        topBar = (TopBar) findViewById(R.id.top_bar);
        ptrlv = (PullToRefreshAndLoadMoreListView) findViewById(R.id.ptrlv);
        adapter = new MyDealCameramanAdapter(this, datas);
    }

    @Override
    protected void process() {
        doGetDatas(true, false);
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
        ptrlv.setOnRefreshListener(this);
        ptrlv.setOnLoadListener(this);
        ptrlv.setAdapter(adapter);
    }

    @Override
    public void onLoadMore() {
        doGetDatas(true, true);
    }

    @Override
    public void onRefresh() {
        // A refresh asked for while a request runs starts once that request is done.
        if (networkTask != null) {
            refreshPending = true;
            return;
        }
        page = 1;
        datas.clear();
        adapter.notifyDataSetChanged();
        doGetDatas(true, false);
    }

    // 获取我成交的摄影师
    private void doGetDatas(boolean isNet, final boolean loadMore) {
        // A load started while another is running is dropped without any callback, including a
        // load-more from scrolling.
        if (networkTask == null) {
            if (!loadMore) {
                page = 1;
            }
            networkTask = NetworkTask.create(Constant.Url.BASE_URL_V2 + "/new/api/photographorders");
            networkTask.appendHeader("Authorization", "Bearer " + app.info.getToken());
            // Load-more asks for page + 1 but only stores the new number on success. With page 2
            // loaded, a load-more requests 3, and page becomes 3 after the rows parse; a failed
            // request leaves page at 2, so the next try asks for 3 again.
            networkTask.appendBody("page", "" + (loadMore ? page + 1 : page));
            networkTask.doGet(new NetworkTaskListener() {
                @Override
                public void onTaskReady(NetworkTask networkTask) {

                }

                @Override
                public void onTaskSuccess(NetworkTask networkTask, String json) {
                    try {
                        Gson gson = new Gson();
                        MydealCmBean bean = gson.fromJson(json, new TypeToken<MydealCmBean>() {
                        }.getType());
                        // A body without data makes addAll throw; that lands in the catch below,
                        // which only stops the loading indicator.
                        datas.addAll(bean.data);
                        if (loadMore) {
                            page++;
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        ptrlv.setLoading(loadMore, false);
                    }
                }

                @Override
                public void onTaskError(NetworkTask networkTask, String error) {
                    ptrlv.setLoading(loadMore, false);
                }

                @Override
                public void onTaskDone(NetworkTask networkTask) {
                    // The guard is cleared before a pending refresh is replayed, so onRefresh
                    // passes its networkTask check and starts a new first-page request.
                    MyDealCameraManActivity.this.networkTask = null;
                    ptrlv.setLoading(loadMore, false);
                    if (refreshPending) {
                        refreshPending = false;
                        onRefresh();
                    }
                }

                @Override
                public void onTaskCanceled(NetworkTask networkTask) {
                    ptrlv.setLoading(loadMore, false);
                }
            });
        }
    }

    /**
     * Gson target for the response body; only the data array is read.
     */
    private class MydealCmBean {
        public ArrayList<MyDealCameraman> data;
    }
}
