/*
 * Displays one of several user lists chosen by the integer mark extra, with an optional title
 * taken from the title extra. Marks 1 to 3 load a single page of up to 5000 users through
 * getUserList, while mark 4 loads the blacklist through getBlackLists. Both loaders show a
 * progress dialog and replace the adapter's rows through setData. The adapter reports row actions
 * back through OnItemActionListener. A like tap goes to likeOrDislike, which posts to the server
 * and then updates the row or reloads the list; a row tap opens a chat for mark 3 or a profile
 * page otherwise.
 */
package com.oblania.anada;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.UIUtils;
import com.oblania.adapter.UserListDataAdapter;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.UserInfo;
import com.oblania.bean.UserListBean;
import com.oblania.constant.Constant;
import com.oblania.parser.Response;
import com.oblania.parser.SingleDataResponse;
import com.oblania.utils.ErrorChecker;
import com.oblania.view.CustomProgressDialog;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;

import io.rong.imkit.RongIM;

import java.util.List;

/**
 * 用户列表
 */
public class UserListActivity extends BaseActivity implements UserListDataAdapter.OnItemActionListener {
    private LayoutInflater inflater;
    private JobnewApplication app;
    /**
     * Guards getUserList: it is non-null while a list request runs and is cleared in onTaskDone.
     */
    private NetworkTask networkTask;
    /**
     * The same kind of guard for likeOrDislike, so a second tap while a like request is pending
     * sends nothing.
     */
    private NetworkTask networkTaskOne;

    private TopBar topBar;
    private ListView listView;
    private UserListDataAdapter adapter;
    /**
     * Created once in initViews and shared by both loaders. Every show and dismiss call is wrapped
     * in try/catch, so an exception from the dialog is swallowed and the callback carries on.
     */
    private CustomProgressDialog progressDialog = null;


    //传进来的是哪个用户列表 1,2,3,4
    private int mark;
    private String title;

    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    /**
     * Assigned in setEvent and exposed through getReceiver.
     */
    public BroadcastReceiver receiver;

    @Override
    protected int initLayout() {
        return R.layout.select_user;
    }

    @Override
    protected void initViews() {
        app = (JobnewApplication) getApplication();
        inflater = LayoutInflater.from(ctx);
        topBar = (TopBar) findViewById(R.id.select_user_topBar);
        listView = (ListView) findViewById(R.id.listView);

        title = getIntent().getStringExtra("title");
        // Falls back to -1 when the extra is absent; the branches in this class act only on values
        // 1 to 4.
        mark = getIntent().getIntExtra("mark", -1); //默认-1
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(ctx);
        }
    }

    @Override
    protected void setEvent() {
        if (!TextUtils.isEmpty(title)) {
            topBar.setTitle(title);
        }
        topBar.setTopBarClickListener(new TopBarClickListener() {
            @Override
            public void leftBtnClick() {
                finish();
            }

            @Override
            public void rightBtnClick() {

            }
        });
        //设置接收者
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reloads the whole blacklist on ACTION_UPDATE_USERINFO; for any other mark the
                // broadcast has no effect.
                if (mark == 4) //如果是黑名单
                {
                    getBlackLists();//更新数据
                }
            }
        };
        //注册接收广播
        ctx.registerReceiver(receiver, new IntentFilter("ACTION_UPDATE_USERINFO"));

    }

    @Override
    protected void process() {
        adapter = new UserListDataAdapter(ctx, mark);

        listView.setAdapter(adapter);
        adapter.setOnItemActionListener(this);
        // The blacklist endpoint is sent only the session key, with no paging fields; every other
        // mark goes through getUserList.
        if (mark == 4) {
            getBlackLists();
        } else {
            getUserList(true, false);
        }
    }

    /**
     * Each request asks for page 1 with a page size of 5000, so the list arrives in one response
     * and replaces the current rows rather than appending.
     */
    private void getUserList(boolean isNet, final boolean loadMore) {
        if (networkTask == null) {
            // Mark 1 posts to getFans, while marks 2 and 3 post to getFavs with the same body
            // fields.
            switch (mark) {
                case 1:// 我的 "他的粉丝列表"
                    networkTask = NetworkTask.create(Constant.Url.BASE_URL + "User/getFans?interfaceType=app");
                    networkTask.appendBody("pagelist", "5000");
                    networkTask.appendBody("p", "1");
                    networkTask.appendBody("sessionKey", app.info.getSessionKey());
                    break;
                case 2: // 我的 "我关注的人列表"
                    networkTask = NetworkTask.create(Constant.Url.BASE_URL + "User/getFavs?interfaceType=app");
                    networkTask.appendBody("pagelist", "5000");
                    networkTask.appendBody("p", "1");
                    networkTask.appendBody("sessionKey", app.info.getSessionKey());
                    break;
                case 3: // 喜欢我的 "有点TA n次的用户列表"
                    networkTask = NetworkTask.create(Constant.Url.BASE_URL + "User/getFavs?interfaceType=app");
                    networkTask.appendBody("pagelist", "5000");
                    networkTask.appendBody("p", "1");
                    networkTask.appendBody("sessionKey", app.info.getSessionKey());
                    break;

            }

            // The second argument is 0 when isNet is true and 3 otherwise; both callers here pass
            // true.
            networkTask.doPost2(new NetworkTaskListener() {

                @Override
                public void onTaskSuccess(NetworkTask task, String result) {
                    // The dialog is dismissed before parsing, so the spinner goes away even when
                    // the reply turns out to be an error.
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    Response rs1 = Response.parse(result);
                    // ErrorChecker checks the generic envelope, and only on success is the body
                    // parsed into a UserListBean.
                    if (ErrorChecker.success(act, rs1, true)) {
                        SingleDataResponse<UserListBean> rs = SingleDataResponse.parse(result, UserListBean.class);
                        if (!rs.error) {
                            setData(rs.data.getDatalist());
                        }
                    }
                }

                @Override
                public void onTaskReady(NetworkTask task) {
                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onTaskError(NetworkTask task, String error) {

                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onTaskDone(NetworkTask task) {
                    // Clearing the guard lets the reload after an unfollow in the following list,
                    // or any later load, go through.
                    networkTask = null;
                }

                @Override
                public void onTaskCanceled(NetworkTask task) {
                }
            }, isNet ? 0 : 3);
        }
    }

    //显示黑名单列表
    private void getBlackLists() {
        // Uses a local task with no in-flight guard, so each broadcast or call starts its own
        // request.
        NetworkTask networkTask = NetworkTask.create(Constant.Url.BASE_URL + "User/getBlacklist?interfaceType=app")
                .appendBody("sessionKey", app.info.getSessionKey());
        networkTask.doPost2(new NetworkTaskListener() {

            @Override
            public void onTaskSuccess(NetworkTask task, String result) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                System.out.println("" + result);
                Response rs1 = Response.parse(result);
                if (ErrorChecker.success(act, rs1, true)) {
                    SingleDataResponse<UserListBean> rs = SingleDataResponse.parse(result, UserListBean.class);
                    if (!rs.error) {
                        setData(rs.data.getDatalist());
                    }
                }
            }

            @Override
            public void onTaskReady(NetworkTask task) {
                try {
                    progressDialog.show();
                } catch (Exception e) {
                }
            }

            @Override
            public void onTaskError(NetworkTask task, String error) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }

            @Override
            public void onTaskDone(NetworkTask task) {

            }

            @Override
            public void onTaskCanceled(NetworkTask task) {
            }
        });
    }

    /**
     * Always replaces the rows: a null or empty list clears the adapter, so an empty reply shows
     * an empty list.
     */
    private void setData(List<UserInfo> data) {
        adapter.data.clear();
        if (data != null && data.size() > 0) {
            adapter.data.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 点赞或关注
     */
    private void likeOrDislike(final UserInfo bean) {
        // Drops the tap while an earlier like request is still pending.
        if (networkTaskOne == null) {
            networkTaskOne = NetworkTask.create(Constant.Url.BASE_URL + "User/likeOrDislike?interfaceType=app");
            // The action field depends on the list and the row: in the fans list, isFavorite 0
            // sends like and 1 sends an empty action. Marks 2 and 4 send an empty action, and mark
            // 3 sends no action field.
            if (mark == 1) {
                if (bean.getIsFavorite() == 0) {
                    networkTaskOne.appendBody("action", "like");

                } else if (bean.getIsFavorite() == 1) {
                    networkTaskOne.appendBody("action", "");
                }
            } else if (mark == 2) {
                networkTaskOne.appendBody("action", "");
            } else if (mark == 4) {
                networkTaskOne.appendBody("action", "");
            }
            networkTaskOne.appendBody("userId", bean.getId() + "");
            networkTaskOne.appendBody("sessionKey", app.info.getSessionKey());
            networkTaskOne.doPost2(new NetworkTaskListener() {

                @Override
                public void onTaskSuccess(NetworkTask task, String result) {
                    Response rs1 = Response.parse(result);
                    if (ErrorChecker.success(act, rs1, true)) {
                        // After any successful reply, the fans list flips isFavorite from 0 to 1
                        // or from 1 to 0 and redraws, the following list reloads from the server,
                        // and the blacklist only shows a toast. The ACTION_GET_USERINFO broadcast
                        // then goes out for every mark; it differs from the action this screen
                        // listens for, so it does not trigger this screen's own reload.
                        if (mark == 1) {
                            if (bean.getIsFavorite() == 0) {
                                bean.setIsFavorite(bean.getIsFavorite() + 1);
                                UIUtils.toast(ctx, "关注", 3000);
                                adapter.notifyDataSetChanged();
                            } else if (bean.getIsFavorite() == 1) {
                                UIUtils.toast(ctx, "取消关注", 3000);
                                bean.setIsFavorite(bean.getIsFavorite() - 1);
                            }
                            adapter.notifyDataSetChanged();
                        } else if (mark == 2) {
                            // 取消关注
                            UIUtils.toast(ctx, "取消关注", 3000);
                            // Reloads page 1 so the list matches the server after the unfollow,
                            // rather than removing the row locally.
                            getUserList(true, false);
                        } else if (mark == 4) {
                            UIUtils.toast(ctx, "洗白白成功", 3000);

                        }
                        //发送一个广播
                        sendBroadcast(new Intent("ACTION_GET_USERINFO"));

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
                    // Runs after success or error, so the next like tap can send a request again.
                    networkTaskOne = null;
                }

                @Override
                public void onTaskCanceled(NetworkTask task) {
                }
            });
        }
    }

    @Override
    public void onLikeOrDislikeClick(final UserInfo bean) {
        likeOrDislike(bean);
    }

    @Override
    public void onItemClick(UserInfo bean) {
        // 喜欢我的 你点击了某项 可以进行私信聊天
        if (mark == 3) {
            //在调用startActivity启动会话界面之前, 需要先连接融云服务器.
            RongIM.getInstance().startPrivateChat(ctx, bean.getId() + "", bean.getName());//userid, 你要发起单聊的user的昵称
            // Caches the other user's name and avatar and sets the current user's own, so the chat
            // screen has both users' details. setMessageAttachedUserInfo(true) makes that user
            // info travel with the messages.
            RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(bean.getId() + "", bean.getName(), Uri.parse(bean.getHeadImg())));
            RongIM.getInstance().setCurrentUserInfo(new io.rong.imlib.model.UserInfo(app.info.getUserInfo().getId() + "", app.info.getUserInfo().getName(), Uri.parse(app.info.getUserInfo().getHeadImg())));
            RongIM.getInstance().setMessageAttachedUserInfo(true);


        } else {
            // Ids are compared as numbers, and the other user's id is passed as a String extra, so
            // the receiving screen has to read it with getStringExtra.
            if (bean.getId() == (app.info.getUserInfo().getId())) { // 跳转到我的主页
                Intent intent = new Intent(act, MyHomePageActivity.class);
                act.startActivity(intent);
            } else { // 跳转到TA的主页
                Intent intent = new Intent(ctx, OtherPeopleHomeActivity.class);
                // 传递用户的id
                intent.putExtra("userId", bean.getId() + "");
                startActivity(intent);
            }
        }
    }
}
