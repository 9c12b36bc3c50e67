/*
 * Shows the signed-in user's favourites, fetched from User/getFavs, as a list sorted by the pinyin
 * of each name, with a side bar of initial letters that jumps to the first row for the touched
 * letter. process starts the fetch. On success setData turns the users into sort models, sorts
 * them, builds the side bar's letter list and installs a new adapter whose row actions call back
 * into this activity. The "mark" intent extra decides what those actions do: 3 opens a private
 * chat on item click, 2 makes a like/dislike click reload the list afterwards. Each request is
 * held in a field that guards against a second concurrent request and is cleared in onTaskDone.
 */
package com.oblania.anada;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.UIUtils;
import com.oblania.adapter.UserListSortAdapter;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.UserInfo;
import com.oblania.bean.UserListBean;
import com.oblania.bean.UserSortModel;
import com.oblania.constant.Constant;
import com.oblania.parser.Response;
import com.oblania.parser.SingleDataResponse;
import com.oblania.utils.ErrorChecker;
import com.oblania.view.CharacterParser;
import com.oblania.view.CustomProgressDialog;
import com.oblania.view.PinyinComparator;
import com.oblania.view.SideBar;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserListSortActivity extends BaseActivity implements UserListSortAdapter.OnItemActionListener {
    private TopBar topBar;
    private LayoutInflater inflater;
    private ListView listView;
    private SideBar sideBar;
    /**
     * Each is non-null only while its request is pending; the method that creates it does nothing
     * while it is set.
     */
    private NetworkTask networkTask, networkTaskOne;

    private JobnewApplication app;

    private String title; //标题
    /**
     * 汉字转拼音类
     */
    private CharacterParser characterParser;
    /**
     * Replaced on every successful load with the sorted models, and the adapter is built over this
     * list.
     */
    private List<UserSortModel> SourceDateList;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    private CustomProgressDialog progressDialog = null;
    /**
     * Defaults to -1 when the intent lacks the extra, and it is also handed to the adapter.
     */
    private int mark; //用来标记 2是取消对某人的关注 3是直接私聊
    /**
     * Created only in setData, so it is null until the first successful load.
     */
    private UserListSortAdapter sortAdapter;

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
        mark = getIntent().getIntExtra("mark", -1);

        // Created once and then shown and dismissed by the getUserList listener for each fetch.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(ctx);
        }

        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        // 设置右侧触摸监听
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = sortAdapter.getPositionForSection(s.charAt(0));
                // -1 means no row has that letter, so the list keeps its current position.
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
    }

    @Override
    protected void setEvent() {
        if (!TextUtils.isEmpty(title)) {
            topBar.setTitle(title);
        }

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
        // Both callers pass isNet true, so doPost2 always gets mode 0.
        getUserList(true, false);
    }

    /**
     * Maps each user to a model keyed by the uppercase first letter of its name's pinyin, or "#"
     * when that letter is not A to Z. For example, pinyin "zhang" gives "Z" and pinyin starting
     * with "3" gives "#". Users whose pinyin is empty are dropped, so they never appear in the
     * list.
     */
    private List<UserSortModel> filledData(List<UserInfo> data) {
        List<UserSortModel> mSortList = new ArrayList<UserSortModel>();

        for (int i = 0; i < data.size(); i++) {
            UserSortModel sortModel = new UserSortModel();
            sortModel.setInfo(data.get(i));
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(data.get(i).getName());
            if(pinyin.length()==0){ //拼音为空的跳过
                continue;
            }
            // The empty check above guarantees at least one character here.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * 获取用户列表
     */
    private void getUserList(boolean isNet, boolean loadMore) {
        // Asks for page "1" with "pagelist" 5000 in a single request. A call made while a fetch is
        // pending is ignored.
        if (networkTask == null) {
            networkTask = NetworkTask.create(Constant.Url.BASE_URL + "User/getFavs?interfaceType=app");
            networkTask.appendBody("pagelist", "5000");
            networkTask.appendBody("p", "1");
            networkTask.appendBody("sessionKey", app.info.getSessionKey());
            networkTask.doPost2(new NetworkTaskListener() {
                @Override
                public void onTaskSuccess(NetworkTask task, String result) {
                    progressDialog.dismiss();
                    Response response = Response.parse(result);
                    if (ErrorChecker.success(act, response, true)) {
                        SingleDataResponse<UserListBean> rsp = SingleDataResponse
                                .parse(result, UserListBean.class);
                        // If parsing reports an error, the list on screen stays unchanged.
                        if (!rsp.error) {
                            setData(rsp.data.getDatalist());
                        }
                    }
                }

                @Override
                public void onTaskReady(NetworkTask task) {
                    progressDialog.show();
                }

                @Override
                public void onTaskError(NetworkTask task, String error) {
                    progressDialog.dismiss();
                }

                @Override
                public void onTaskDone(NetworkTask task) {
                    // Clearing the field is what lets a later call, such as the reload after an
                    // unfollow, start a new request.
                    networkTask = null;
                }

                @Override
                public void onTaskCanceled(NetworkTask task) {

                }
            }, isNet ? 0 : 3);
        }
    }


    /**
     * After sorting with the pinyin comparator, the letters are collected in first-seen order
     * without duplicates. Sorted letters A, A, C, # give the side bar [A, C, #], so it only offers
     * letters that have rows.
     */
    private void setData(List<UserInfo> data) {
        SourceDateList = filledData(data);
        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        List<String> letters = new ArrayList<String>();
        for (int i = 0; i < SourceDateList.size(); i++) {
            if (!letters.contains(SourceDateList.get(i).getSortLetters())) {
                letters.add(SourceDateList.get(i).getSortLetters());
            }
        }

        sideBar.setLetters(letters);

        // A new adapter is built on each load instead of updating the old one.
        sortAdapter = new UserListSortAdapter(this, SourceDateList, mark);
        listView.setAdapter(sortAdapter);
        // The listener is cleared again in onDestroy.
        sortAdapter.setOnItemActionListener(this);

        // The side bar becomes visible only once data has loaded.
        sideBar.setVisibility(View.VISIBLE);
    }

    /**
     * 关注或者取消关注
     */
    private void likeOrDislike(final UserInfo bean) {
        // Ignored while an earlier like/dislike request is still pending.
        if (networkTaskOne == null) {
            networkTaskOne = NetworkTask.create(Constant.Url.BASE_URL + "User/likeOrDislike?interfaceType=app");
            // In mark 2 mode the body carries an "action" field with an empty value. In other
            // modes the field is not sent.
            if (mark == 2)
                networkTaskOne.appendBody("action", "");
            networkTaskOne.appendBody("userId", bean.getId() + "");
            networkTaskOne.appendBody("sessionKey", app.info.getSessionKey());
            networkTaskOne.doPost2(new NetworkTaskListener() {
                @Override
                public void onTaskSuccess(NetworkTask task, String result) {
                    Response response = Response.parse(result);
                    if (ErrorChecker.success(act, response, true)) {
                        // Only in mark 2 mode is the favourites list fetched again. Failures show
                        // nothing here.
                        if (mark == 2) {
                            UIUtils.toast(ctx, "取消关注", 3000);
                            getUserList(true, false);
                        }
                        // Sent after any successful request so that other receivers can refresh
                        // user info.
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
                    networkTaskOne = null;
                }

                @Override
                public void onTaskCanceled(NetworkTask task) {

                }
            });
        }
    }


    @Override
    public void onLikeOrDislikeClick(UserInfo bean) {
        likeOrDislike(bean);
    }

    @Override
    public void onItemClick(UserInfo bean) {
        // In chat mode, this opens a chat with the tapped user and stores that user's id, name and
        // avatar in the chat SDK's cache. It also sets the current user from app.info and turns on
        // attaching user info to messages.
        if (mark == 3) {
            RongIM.getInstance().startPrivateChat(ctx, bean.getId() + "", bean.getName());
            // 刷新用户缓存数据
            RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(bean.getId() + "", bean.getName(), Uri.parse(bean.getHeadImg())));
            /** 设置当前用户信息。 */
            RongIM.getInstance().setCurrentUserInfo(new io.rong.imlib.model.UserInfo(app.info.getUserInfo().getId() + "", app.info.getUserInfo().getName(), Uri.parse(app.info.getUserInfo().getHeadImg())));
            /** 设置消息体内是否携带用户信息。 */
            RongIM.getInstance().setMessageAttachedUserInfo(true);
        } else {
            // Tapping your own entry opens your own home page. Any other entry opens
            // OtherPeopleHomeActivity with its id as a string "userId" extra.
            if (bean.getId() == app.info.getUserInfo().getId()) {
                Intent intent = new Intent(act, MyHomePageActivity.class);
                act.startActivity(intent);
            } else {
                Intent intent = new Intent(ctx, OtherPeopleHomeActivity.class);
                intent.putExtra("userId", bean.getId() + "");
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the adapter. The adapter is still null if no load ever
        // succeeded.
        if (sortAdapter != null) {
            sortAdapter.setOnItemActionListener(null);
        }
        super.onDestroy();
    }
}
