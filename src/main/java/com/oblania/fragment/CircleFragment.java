/*
 * Drives the friends' feed screen: it loads pages of Friend posts from the UserNews/friendFeed
 * endpoint into a DynamicAdapter shown in a pull-to-refresh list, and handles the adapter's
 * per-item actions. Pull-to-refresh resets the paging cursor lastRecordId to "0" and replaces the
 * list, while load-more sets it to the last item's id and appends. Likes, favorites, reports and
 * score gifts each post to their own endpoint, and likes and favorites then update the Friend
 * object in place and redraw the adapter. Each request lives in its own NetworkTask field that
 * stays set until onTaskDone, so a second request of the same kind is dropped while one runs. A
 * broadcast receiver lets other screens force a reload or patch or remove a single item by id.
 */
package com.oblania.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinia.app.BaseFragment;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.ixvinia.utils.UIUtils;
import com.oblania.adapter.DynamicAdapter;
import com.oblania.anada.CircleOfFriendsDetailsActivity;
import com.oblania.anada.DynamicDetailActivity;
import com.oblania.anada.MainActivity;
import com.oblania.anada.MapActivity;
import com.oblania.anada.MyHomePageActivity;
import com.oblania.anada.OtherPeopleHomeActivity;
import com.oblania.anada.PublishDynamicActivity;
import com.oblania.anada.R;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.CircleBean;
import com.oblania.bean.Friend;
import com.oblania.constant.Constant;
import com.oblania.parser.Response;
import com.oblania.parser.SingleDataResponse;
import com.oblania.utils.ErrorChecker;
import com.oblania.utils.ShareUtils;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;
import com.oblania.widget.ActionSheetDialog;
import com.oblania.widget.PullToRefreshAndLoadMoreListView;
import com.oblania.widget.ShareDialog;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

/**
 * 朋友圈
 */
public class CircleFragment extends BaseFragment implements PullToRefreshAndLoadMoreListView.OnRefreshListener, PullToRefreshAndLoadMoreListView.OnLoadMoreListener, DynamicAdapter.OnItemActionListener {
    /**
     * Single shared instance handed out by getInstance; release sets it to null so the next
     * getInstance call builds a new fragment.
     */
    private static CircleFragment instence;

    private LayoutInflater inflater;
    private PullToRefreshAndLoadMoreListView listView;
    private DynamicAdapter adapter;
    private boolean firstLoad = true;
    private JobnewApplication app;
    private TopBar topBar;
    /**
     * Each task field is non-null only while its request runs; the method that owns it returns at
     * once while it is set, and onTaskDone resets it to null.
     */
    private NetworkTask networkTask, networkTaskOne, networkTaskTwo, networkTaskThree, sendScoreTask;
    private CircleBean circleBean;
    private Activity act;
    /**
     * Paging cursor sent as lastRecordId: "0" after a refresh, the id of the last loaded item
     * before a load more.
     */
    private String lastRecordId = "0";

    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    /**
     * Created in setEvent and registered on ctx for UPDATE_DYNAMIC_LIST; it is null until setEvent
     * has run.
     */
    public BroadcastReceiver receiver;

    /**
     * 实例化当前这个类
     */
    public static CircleFragment getInstance() {
        if (instence == null) {
            instence = new CircleFragment();
        }
        return instence;
    }

    /**
     * 当前这个类释放
     */
    public static void release() {
        instence = null;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_circle;
    }

    /**
     * app and act are cached here and read by every later click and network callback, so those
     * handlers depend on initViews having run first.
     */
    @Override
    protected void initViews(View view) {
        app = (JobnewApplication) ctx.getApplicationContext();
        act = getActivity();
        listView = (PullToRefreshAndLoadMoreListView) view.findViewById(R.id.list);
        inflater = LayoutInflater.from(ctx);
        topBar = (TopBar) view.findViewById(R.id.circle_topBar);
        // The empty view's tip text also works as a retry button that calls onRefresh.
        View emptyView = inflater.inflate(R.layout.list_empty_view, null, false);
        TextView emptyTips = (TextView) emptyView.findViewById(R.id.empty_tips);

        emptyTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        listView.initEmptyView(emptyView);
    }

    @Override
    protected void setEvent() {
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        // The right button opens the publish screen; the left one casts ctx to MainActivity to
        // open its menu, so the fragment must be hosted by MainActivity.
        topBar.setTopBarClickListener(new TopBarClickListener() {
            @Override
            public void rightBtnClick() {
                Intent intent = new Intent(ctx, PublishDynamicActivity.class);
                startActivity(intent);
            }

            @Override
            public void leftBtnClick() {
                ((MainActivity)ctx).openMenu(true);
            }
        });
        // Other screens send UPDATE_DYNAMIC_LIST either to reload the feed or, with fromNet false,
        // to patch one post by id without a network call.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing fromNet extra counts as true, so a bare broadcast reloads the whole
                // feed from the top.
                boolean fromNet = intent.getBooleanExtra("fromNet", true);
                if (fromNet) {
                    onRefresh();
                } else {
                    try {
                        int id = intent.getIntExtra("id", -1);
                        Friend f = (Friend) intent.getSerializableExtra("data");
                        // Walks backwards so removing an entry does not shift the ones still to
                        // check; e.g. ids [5, 7, 9] with id 7 and no data leave [5, 9], while a
                        // Friend in data replaces the entry at that index instead. Every matching
                        // entry is handled, not just the first.
                        for (int index = adapter.data.size() - 1; index >= 0; index--) {
                            if (adapter.data.get(index).getId() == id) {
                                if (f == null) {
                                    adapter.data.remove(index);
                                } else {
                                    adapter.data.set(index, f);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The receiver is registered on ctx rather than on the view, so it outlives any one layout
        // inflation.
        ctx.registerReceiver(receiver, new IntentFilter("UPDATE_DYNAMIC_LIST"));

    }

    @Override
    protected void process() {

        // The adapter must exist before the first load because setData and the receiver write
        // straight into adapter.data.
        adapter = new DynamicAdapter(ctx, DynamicAdapter.TAG_FROM_CIRCLE);
        adapter.setOnItemActionListener(this);
        listView.setAdapter(adapter);

        update(true, false);

    }

    public void update(boolean network, boolean loadMore) {
        // With network requested but unavailable, the request is still made with isNet false and a
        // no-connection toast is shown; network false skips the availability check entirely.
        if (network) {
            if (CommonUtils.isNetworkAvailable(ctx)) {
                getCircle(true, loadMore);
            } else {
                getCircle(false, loadMore);
                Toast.makeText(ctx, "暂无网络连接", Toast.LENGTH_SHORT).show();
            }
        } else {
            // 不用获取网络数据
            getCircle(false, loadMore);
        }
    }

    /**
     * 朋友圈
     */
    private void getCircle(boolean isNet, final boolean loadMore) {
        // Builds and sends the feed request; loadMore is captured by the listener so the response
        // is appended or replaces the list, and the indicator shown matches the request kind.
        if (networkTask == null) {
            networkTask = NetworkTask.create(Constant.Url.BASE_URL + "UserNews/friendFeed?interfaceType=app");
            // lastRecordId is read here when the task is built, so the caller must set it first,
            // as onRefresh and onLoadMore do.
            networkTask.appendBody("lastRecordId", lastRecordId);
            networkTask.appendBody("sessionKey", app.info.getSessionKey());
            System.out.println("lastRecordId===============" + lastRecordId);
            // The final argument is 0 when a network fetch is wanted and 3 otherwise; the other
            // requests in this class use the overload without it.
            networkTask.doPost2(new NetworkTaskListener() {
                @Override
                public void onTaskSuccess(NetworkTask task, String result) {
                    System.out.println("朋友圈====" + result);
                    Response rs1 = Response.parse(result);
                    // ErrorChecker validates the base response first; only then is the same body
                    // parsed again as a CircleBean.
                    if (ErrorChecker.success(act, rs1, true)) {
                        SingleDataResponse<CircleBean> rs = SingleDataResponse.parse(result, CircleBean.class);
                        if (!rs.error) {
                            circleBean = rs.data;
                            // An empty or missing datalist skips setData, so the adapter keeps its
                            // current items in that case for both refresh and load more.
                            if (rs.data.getDatalist() != null && rs.data.getDatalist().size() != 0) {
                                setData(rs.data.getDatalist(), loadMore);
                            }
                        }
                    }


                }

                @Override
                public void onTaskReady(NetworkTask task) {
                    // Shows the refresh or load-more indicator, chosen by loadMore, for the
                    // request's duration; onTaskDone hides it.
                    listView.setLoading(loadMore, true);
                }

                @Override
                public void onTaskError(NetworkTask task, String error) {
                    System.out.println("onTaskError******************" + error);
                }

                @Override
                public void onTaskDone(NetworkTask task) {
                    listView.setLoading(loadMore, false);
                    // Clearing the field reopens getCircle for the next request whatever the
                    // outcome, including after an error.
                    networkTask = null;
                }

                @Override
                public void onTaskCanceled(NetworkTask task) {

                }
            }, isNet ? 0 : 3);

        }

    }

    private void setData(List<Friend> data, boolean loadMore) {

        // A refresh replaces adapter.data with the new page; a load more appends it after the
        // existing items. A null list leaves a refresh with an empty adapter and adds nothing on
        // load more.
        if (!loadMore) {
            adapter.data.clear();
            if (data != null) {
                adapter.data.addAll(data);
            }
        }
        // load more
        else {
            if (data != null) {
                adapter.data.addAll(data);
            }
        }

        if (!loadMore) {
            // The image loading listener is reset only when the list is replaced, not when a page
            // is appended.
            adapter.reSetImageLoadingListener(ctx);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Does nothing on an empty list, since there is no last id to page from; with items ending
        // in id 42 the request asks for records after cursor "42". The call is dropped if a feed
        // request is still running.
        if (adapter != null && adapter.data.size() > 0) {
            lastRecordId = adapter.data.get(adapter.data.size() - 1).getId() + "";
            getCircle(true, true);
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Resetting the cursor to "0" makes the next request start from the top and makes setData
        // replace the list.
        lastRecordId = "0";
        refresh();
    }

    private void refresh() {
        getCircle(true, false);
    }

    /**
     * 用户头像点击事件
     */
    @Override
    public void onAvatarClick(int index, Friend bean) {
        // Compares the post author's id with the logged-in user's id: the user's own posts open
        // their home page, anyone else's opens the other-person page with the id passed as a
        // string.
        if (bean.getUserId() == app.info.getUserInfo().getId()) {

            Intent intent = new Intent(act, MyHomePageActivity.class);
            act.startActivity(intent);
        } else {
            Intent intent = new Intent(act, OtherPeopleHomeActivity.class);
            intent.putExtra("userId", bean.getUserId() + "");
            act.startActivity(intent);
        }

    }

    /**
     * 举报事件
     */
    @Override
    public void onReportClick(int index, final Friend bean) {
        // Shows a one-item action sheet; the report request is sent only when that item is tapped,
        // and a cancel sends nothing.
        new ActionSheetDialog(ctx).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("举报该用户", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        report(bean);
                    }
                }).show();

    }

    /**
     * 评论事件
     *
     * @param index 位置
     * @param bean  item数据
     */
    @Override
    public void onEvaluateClick(int index, Friend bean) {

        // index tells the details screen which list row was tapped; the Friend itself is passed
        // whole under data.
        Intent intent = new Intent(act, CircleOfFriendsDetailsActivity.class);
        intent.putExtra("index", index);//点击的是listView里面哪一个的item
        intent.putExtra("data", bean);
        act.startActivity(intent);
    }

    /**
     * 收藏事件
     */
    @Override
    public void onCollectionClick(int index, Friend bean) {
        addCollection(bean);
    }

    /**
     * 点赞事件
     */
    @Override
    public void onZanClick(int index, Friend bean) {

        addZan(bean);
    }

    /**
     * 分享事件
     */
    @Override
    public void onShareClick(int index, final Friend bean) {
        new ShareDialog(ctx, new ShareDialog.OnShareItemClickListener() {
            @Override
            public void onShareItemClick(int positon) {
                String content;
                // An empty post text falls back to a fixed share caption, so every share carries
                // some text.
                if (TextUtils.isEmpty(bean.getContent())) {
                    content = "分享来自Anada";
                } else {
                    content = bean.getContent();
                }
                String imageUrl;
                // Type 1 posts use the object URL as the share image; all other types use the mask
                // URL.
                if (bean.getType() == 1) {
                    imageUrl = bean.getObjectUrl();
                } else {
                    imageUrl = bean.getMaskUrl();
                }
                String targetUrl = "http://www.circle-share.example/";
                // Positions 0 to 5 map in order to SHARE_MEDIA WEIXIN, WEIXIN_CIRCLE,
                // WEIXIN_FAVORITE, SINA, QQ and QZONE; any other position shares nothing. Results
                // go to uMShareListener.
                switch (positon) {
                    case 0:
                        ShareUtils.share(act, SHARE_MEDIA.WEIXIN, content, imageUrl, targetUrl, uMShareListener);
                        break;
                    case 1:
                        ShareUtils.share(act, SHARE_MEDIA.WEIXIN_CIRCLE, content, imageUrl, targetUrl, uMShareListener);
                        break;
                    case 2:
                        ShareUtils.share(act, SHARE_MEDIA.WEIXIN_FAVORITE, content, imageUrl, targetUrl, uMShareListener);
                        break;
                    case 3:
                        ShareUtils.share(act, SHARE_MEDIA.SINA, content, imageUrl, targetUrl, uMShareListener);
                        break;
                    case 4:
                        ShareUtils.share(act, SHARE_MEDIA.QQ, content, imageUrl, targetUrl, uMShareListener);
                        break;
                    case 5:
                        ShareUtils.share(act, SHARE_MEDIA.QZONE, content, imageUrl, targetUrl, uMShareListener);
                        break;
                    default:
                        break;
                }
            }
        }).builder().setCanceledOnTouchOutside(true).show();
    }

    /**
     * 视频播放
     */
    @Override
    public void onVideoPlayClick(int index, Friend bean) {
        // Only type 2 posts with a non-empty object URL are played, handed to an external app as
        // an mp4 view intent.
        if (bean.getType() == 2 && !TextUtils.isEmpty(bean.getObjectUrl())) {
            Uri uri = Uri.parse(bean.getObjectUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/mp4");
            // Starting only when some app can handle the intent keeps startActivity from throwing
            // when no video player is installed.
            if (intent.resolveActivity(act.getPackageManager()) != null)
                startActivity(intent);
        }
    }

    /**
     * 给用户积分
     */
    @Override
    public void onXinClick(int index, final Friend bean) {
        // Offers gifts of 1, 5 or 10 points to the post's author, each guarded by the same balance
        // check.
        new ActionSheetDialog(ctx).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("+1积分", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Checks the locally cached score before sending; e.g. with a score of 4,
                        // +1 is sent while +5 and +10 show the insufficient-score toast.
                        if (app.info.getUserInfo().getScore() < 1) {
                            UIUtils.toast(ctx, "当前积分不足!", 3000);
                        } else {
                            sendScore(bean, 1);
                        }
                    }
                }).addSheetItem("+5积分", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (app.info.getUserInfo().getScore() < 5) {
                            UIUtils.toast(ctx, "当前积分不足!", 3000);
                        } else {
                            sendScore(bean, 5);
                        }
                    }
                }).addSheetItem("+10积分", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (app.info.getUserInfo().getScore() < 10) {
                            UIUtils.toast(ctx, "当前积分不足!", 3000);
                        } else {
                            sendScore(bean, 10);
                        }
                    }
                }).show();
    }

    @Override
    public void onLocationClick(int index, Friend bean) {
        showMap(act, bean);
    }

    /**
     * 进入到地图界面
     */
    static void showMap(Activity act, Friend bean) {
        // Static and package-private, needing only an Activity and the post; MapActivity receives
        // just the address string under address.
        Intent intent = new Intent(act, MapActivity.class);
        intent.putExtra("address", bean.getAddr());
        act.startActivity(intent);
    }

    /**
     * Item点击事件
     */
    @Override
    public void onItemClick(int index, Friend bean) {
        Intent intent = new Intent(act, DynamicDetailActivity.class);
        // The whole adapter list and the tapped index are passed, so the detail screen gets every
        // loaded post, not only the tapped one.
        intent.putExtra("data", adapter.data);
        intent.putExtra("index", index);
        act.startActivity(intent);
    }

    /**
     * 收藏动态
     */
    private void addCollection(final Friend bean) {
        if (networkTaskTwo == null) {
            // The endpoint is picked from the favorite flag at send time: 0 favorites the post,
            // any other value unfavorites it.
            if (bean.getIsFavorite() == 0) {
                networkTaskTwo = NetworkTask.create(Constant.Url.BASE_URL + "UserNews/favorite?interfaceType=app");
            } else {
                networkTaskTwo = NetworkTask.create(Constant.Url.BASE_URL + "UserNews/unfavorite?interfaceType=app");
            }
            networkTaskTwo.appendBody("newsId", bean.getId() + "");
            networkTaskTwo.appendBody("sessionKey", app.info.getSessionKey());
            networkTaskTwo.doPost2(new NetworkTaskListener() {
                @Override
                public void onTaskSuccess(NetworkTask task, String result) {
                    System.out.println("朋友圈收藏====" + result);
                    Response rs1 = Response.parse(result);
                    if (ErrorChecker.success(act, rs1, true)) {

                        // The flag still holds its pre-request value here, so this branch matches
                        // the endpoint chosen; e.g. flag 0 with count 3 becomes flag 1 with count
                        // 4.
                        if (bean.getIsFavorite() == 0) {
                            UIUtils.toast(ctx, "收藏成功", 3000);
                            bean.setIsFavorite(1);
                            bean.setFavorite(bean.getFavorite() + 1);
                        } else {
                            UIUtils.toast(ctx, "取消收藏成功", 3000);
                            bean.setIsFavorite(0);
                            bean.setFavorite(bean.getFavorite() - 1);
                        }

                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onTaskReady(NetworkTask task) {

                }

                @Override
                public void onTaskError(NetworkTask task, String error) {
                    System.out.println("onTaskError******************" + error);
                }

                @Override
                public void onTaskDone(NetworkTask task) {

                    networkTaskTwo = null;
                }

                @Override
                public void onTaskCanceled(NetworkTask task) {

                }
            });

        }

    }

    /**
     * 举报
     */
    private void report(final Friend bean) {
        // A successful report only shows a toast; the post stays in the list unchanged.
        if (networkTaskThree == null) {
            networkTaskThree = NetworkTask.create(Constant.Url.BASE_URL + "UserNews/report?interfaceType=app");
            networkTaskThree.appendBody("newsId", bean.getId() + "");
            networkTaskThree.appendBody("sessionKey", app.info.getSessionKey());
            System.out.println("newsId=============" + bean.getId());

            networkTaskThree.doPost2(new NetworkTaskListener() {
                @Override
                public void onTaskSuccess(NetworkTask task, String result) {
                    System.out.println("朋友圈举报====" + result);
                    Response rs1 = Response.parse(result);
                    if (ErrorChecker.success(act, rs1, true)) {

                        UIUtils.toast(ctx, "举报成功", 3000);

                    }
                }

                @Override
                public void onTaskReady(NetworkTask task) {

                }

                @Override
                public void onTaskError(NetworkTask task, String error) {
                    System.out.println("onTaskError******************" + error);
                }

                @Override
                public void onTaskDone(NetworkTask task) {
                    networkTaskThree = null;
                }

                @Override
                public void onTaskCanceled(NetworkTask task) {

                }
            });
        }
    }

    /**
     * 点赞
     */
    private void addZan(final Friend bean) {
        if (networkTaskOne == null) {
            networkTaskOne = NetworkTask.create(Constant.Url.BASE_URL + "UserNews/like?interfaceType=app");
            networkTaskOne.appendBody("newsId", bean.getId() + "");
            networkTaskOne.appendBody("sessionKey", app.info.getSessionKey());
            System.out.println("newsId=============" + bean.getId());
            networkTaskOne.doPost2(new NetworkTaskListener() {
                @Override
                public void onTaskSuccess(NetworkTask task, String result) {
                    System.out.println("朋友圈点赞====" + result);
                    // Every occurrence of the text "Invalid notification" is removed from a
                    // non-empty body before it is parsed; other bodies are parsed unchanged.
                    Response rs1 = Response.parse(!TextUtils.isEmpty(result) && result.indexOf("Invalid notification") != -1 ? result.replace("Invalid notification", "") : result);
                    if (ErrorChecker.success(act, rs1, true)) {

                        UIUtils.toast(ctx, "点赞成功", 3000);

                        // The like is recorded locally by adding one to the count and setting
                        // isPraise to 1, with no reload from the server.
                        bean.setLikeTimes(bean.getLikeTimes() + 1);
                        bean.setIsPraise(1);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onTaskReady(NetworkTask task) {

                }

                @Override
                public void onTaskError(NetworkTask task, String error) {
                    System.out.println("onTaskError******************" + error);
                }

                @Override
                public void onTaskDone(NetworkTask task) {

                    networkTaskOne = null;
                }

                @Override
                public void onTaskCanceled(NetworkTask task) {

                }
            });
        }
    }

    /**
     * 给用户赠送积分
     *
     * @param score 赠送的积分数量
     */
    private void sendScore(final Friend bean, int score) {
        if (sendScoreTask == null) {
            sendScoreTask = NetworkTask.create(Constant.Url.BASE_URL + "User/sendScore?interfaceType=app");
            // appendBody returns the task, so the three fields chain; the recipient is the post's
            // author, taken from getUserId, not the post id.
            sendScoreTask.appendBody("toUserId", bean.getUserId() + "").appendBody("score", score + "").appendBody("sessionKey", app.info.getSessionKey());

            sendScoreTask.doPost2(new NetworkTaskListener() {
                @Override
                public void onTaskSuccess(NetworkTask task, String result) {
                    System.out.println("赠送积分====" + result);
                    Response rs1 = Response.parse(result);
                    if (ErrorChecker.success(act, rs1, true)) {

                        UIUtils.toast(ctx, "赠送积分成功", 3000);
                        // After a gift succeeds ACTION_GET_USERINFO is broadcast; the cached score
                        // is not changed here, so the balance check uses the old value until user
                        // info is updated.
                        Intent intent = new Intent("ACTION_GET_USERINFO");
                        ctx.sendBroadcast(intent);
                    }
                }

                @Override
                public void onTaskReady(NetworkTask task) {
                }

                @Override
                public void onTaskError(NetworkTask task, String error) {
                    System.out.println("onTaskError******************" + error);
                }

                @Override
                public void onTaskDone(NetworkTask task) {

                    sendScoreTask = null;
                }

                @Override
                public void onTaskCanceled(NetworkTask task) {
                }
            });
        }
    }

    /**
     * Reports share outcomes as toasts; WEIXIN_FAVORITE is worded as a save to favorites, every
     * other platform as a share.
     */
    private UMShareListener uMShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                UIUtils.toast(act, platform + "收藏成功啦", Toast.LENGTH_SHORT);
            } else {
                UIUtils.toast(act, platform + "分享成功啦", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                UIUtils.toast(act, platform + "收藏失败啦", Toast.LENGTH_SHORT);
            } else {
                UIUtils.toast(act, platform + " 分享失败啦", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                UIUtils.toast(act, platform + "收藏取消啦", Toast.LENGTH_SHORT);
            } else {
                UIUtils.toast(act, platform + " 分享取消了", Toast.LENGTH_SHORT);
            }
        }
    };
}
