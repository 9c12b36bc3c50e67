/*
 * Shows the signed-in user's points balance, member level and points history, with links to the
 * membership, point purchase and rules screens. initData reads the cached user info in app.info to
 * fill the balance and level. It then calls scoreList, which posts one request and hands the
 * parsed records to setData, replacing the adapter's list. The ACTION_UPDATE_USERINFO receiver
 * reruns initData, so both the header and the history reload whenever that broadcast arrives.
 * networkTask keeps at most one history request in flight.
 */
package com.oblania.anada;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.ScoreListBean;
import com.oblania.constant.Constant;
import com.oblania.parser.Response;
import com.oblania.parser.SingleDataResponse;
import com.oblania.utils.ErrorChecker;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;

import java.util.ArrayList;
import java.util.List;

public class MyPointsActivity extends BaseActivity {

    private TopBar topBar;
    private ListView listView;
    private LinearLayout open_member_layout;//开通会员
    private LinearLayout purchase_points_layout;//购买积分
    private TextView integral_rule;//积分规则
    /**
     * This inflater is also used by DataAdapter to build list rows.
     */
    private LayoutInflater inflater;
    /**
     * Non-null while a history request runs; scoreList starts no other request until onTaskDone
     * clears it.
     */
    private NetworkTask networkTask;
    private TextView memberLevel;
    private TextView score;
    /**
     * Created in process; setData writes into its list.
     */
    private DataAdapter adapter;
    private BroadcastReceiver updateUserReceiver;
    private JobnewApplication app;

    @Override
    protected int initLayout() {
        return R.layout.my_points;
    }

    @Override
    protected void initViews() {
        app = (JobnewApplication) getApplication();
        topBar = (TopBar) findViewById(R.id.my_points_tbr);
        inflater = LayoutInflater.from(this);
        listView = (ListView) findViewById(R.id.listView);
        integral_rule = (TextView) findViewById(R.id.integral_rule);//积分规则
        memberLevel = (TextView) findViewById(R.id.memberLevel);//会员等级
        score = (TextView) findViewById(R.id.score);//可用积分
        open_member_layout = (LinearLayout) findViewById(R.id.open_member_layout);//开通会员
        purchase_points_layout = (LinearLayout) findViewById(R.id.purchase_points_layout);//购买积分
    }

    @Override
    protected void setEvent() {
        integral_rule.setOnClickListener(clickListener);
        open_member_layout.setOnClickListener(clickListener);
        purchase_points_layout.setOnClickListener(clickListener);
        topBar.setTopBarClickListener(new TopBarClickListener() {
            @Override
            public void rightBtnClick() {

            }

            @Override
            public void leftBtnClick() {
                finish();
            }
        });
        //刷新页面数据
        updateUserReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Rereads app.info and fetches the history again, so the screen shows whatever
                // user info is cached when the broadcast arrives.
                initData();
            }
        };
        registerReceiver(updateUserReceiver, new IntentFilter("ACTION_UPDATE_USERINFO"));
    }

    @Override
    protected void process() {
        adapter = new DataAdapter();
        listView.setAdapter(adapter);
        initData();
    }

    private void initData() {
        score.setText(app.info.getUserInfo().getScore() + "");
        // Levels 1 and 2 get fixed labels, and levels 3 and 4 depend on the member deadline. Any
        // other level leaves the text as the layout or the last call set it.
        switch (app.info.getUserInfo().getMemberLevel()) {
            case 1:
                memberLevel.setText("普通会员");
                break;
            case 2:
                memberLevel.setText("高级会员");
                break;
            case 3:
                if (!TextUtils.isEmpty(app.info.getUserInfo().getMemberDeadline())) {
                    // A deadline containing 0000 selects the lifetime label. Any other non-empty
                    // deadline is appended to the expiry prefix, and an empty one shows the
                    // paid-member label.
                    if (app.info.getUserInfo().getMemberDeadline().contains("0000")) {
                        memberLevel.setText("终身会员");
                    } else {
                        memberLevel.setText("会员到期日" + app.info.getUserInfo().getMemberDeadline());
                    }
                } else {
                    memberLevel.setText("缴费会员");
                }
                break;
            case 4:
                if (!TextUtils.isEmpty(app.info.getUserInfo().getMemberDeadline())) {
                    if (app.info.getUserInfo().getMemberDeadline().contains("0000")) {
                        memberLevel.setText("终身特邀会员");
                    } else {
                        // Level 4 with an ordinary deadline shows the bare deadline text, without
                        // the expiry prefix used for level 3.
                        memberLevel.setText(app.info.getUserInfo().getMemberDeadline());
                    }
                } else {
                    memberLevel.setText("特邀会员");
                }
                break;
        }

        // The history is fetched on every initData call, not only when the screen first appears.
        scoreList();
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stays null for any other view id, in which case nothing starts.
            Intent intent = null;
            switch (v.getId()) {
                case R.id.open_member_layout://开通会员
                    intent = new Intent(ctx, OpenMemberActivity.class);
                    break;
                case R.id.purchase_points_layout://购买积分
                    intent = new Intent(ctx, PurchasePointsActivity.class);
                    break;
                case R.id.integral_rule: //积分规则
                    intent = new Intent(ctx, IntegralRuleActivity.class);
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    /**
     * 我的积分记录列表
     */
    private void scoreList() {
        // Without a network only a toast is shown, and the list keeps its current rows.
        if (!CommonUtils.isNetworkAvailable(ctx)) {
            Toast.makeText(ctx, "无网络连接", Toast.LENGTH_SHORT).show();
        } else if (networkTask == null) {
            networkTask = NetworkTask.create(
                    Constant.Url.BASE_URL+"User/scoreList?interfaceType=app");
            // lastRecordId is always 0, so every call requests the same starting point and no
            // further records are paged in.
            networkTask.appendBody("lastRecordId", "0");
            networkTask.appendBody("sessionKey", app.info.getSessionKey());
            networkTask.doPost2(new NetworkTaskListener() {
                @Override
                public void onTaskReady(NetworkTask networkTask) {
                }

                @Override
                public void onTaskSuccess(NetworkTask networkTask, String json) {
                    // The body is first checked as a plain Response, then parsed again as a typed
                    // SingleDataResponse. ErrorChecker runs on both with act and true, and setData
                    // runs only if both checks pass.
                    Response rs1 = Response.parse(json);
                    if (ErrorChecker.success(act, rs1, true)) {
                        SingleDataResponse<ScoreListBean> rs = SingleDataResponse.parse(json, ScoreListBean.class);
                        if (ErrorChecker.success(act, rs, true)) {
                            setData(rs.data.getDatalist());
                        }
                    }
                }

                @Override
                public void onTaskError(NetworkTask networkTask, String error) {
                    // The error string from NetworkTask is shown as it is.
                    Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTaskDone(NetworkTask networkTask) {
                    // Clearing the guard in onTaskDone lets the next initData start a new request.
                    MyPointsActivity.this.networkTask = null;
                }

                @Override
                public void onTaskCanceled(NetworkTask networkTask) {
                }
            });
        }
    }

    private void setData(List<ScoreListBean.Score> list) {
        // The list is cleared first, so an empty or null list shows an empty history and no old
        // rows remain.
        adapter.data.clear();
        if (list != null && list.size() > 0) {
            adapter.data.addAll(list);
        }
        // Notifying even when nothing was added redraws the list after it was cleared.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateUserReceiver != null) {
            unregisterReceiver(updateUserReceiver);
        }
    }

    /**
     * Turns the score records in data, which setData fills, into mypoints_list_item rows, reusing
     * rows through ViewHolder.
     */
    class DataAdapter extends BaseAdapter {
        List<ScoreListBean.Score> data = new ArrayList<>();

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
        public View getView(int position, View convertView, ViewGroup parent) {
            ScoreListBean.Score bean = data.get(position);
            ViewHolder holder;
            // A new row is inflated and its three views are cached in the tag; a recycled row
            // reuses that holder and skips the view lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mypoints_list_item, parent, false);
                holder = new ViewHolder();
                holder.user_name = (TextView) convertView.findViewById(R.id.user_name);//明细
                holder.date = (TextView) convertView.findViewById(R.id.date);//时间
                holder.score = (TextView) convertView.findViewById(R.id.score);//积分
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each type from 1 to 22 selects a fixed description text.
            switch (bean.getType()) {
/*			1=完善个人信息80%
            2=上传头像信息
            3=发布
            4=登陆
            5=添加好友印象
            6=相册中照片数达到50张
            7=分享
            8=关注人数达到100人
            9=关注人数达到200人
            10=关注人数达到500人
            11=粉丝人数达到100人
            12=粉丝人数达到200人
            13=粉丝人数达到500人
            14=粉丝人数达到1000人
            15=赞的次数达到100次
            16=赞的次数达到200次
            17=赞的次数达到500次
            18=赞的次数达到1000次
            19=赠送好友积分
            20=兑换会员
            21=邀请会员加分
            22=充值积分*/
                case 1:
                    holder.user_name.setText("完善个人信息80%");
                    break;
                case 2:
                    holder.user_name.setText("上传头像信息");
                    break;
                case 3:
                    holder.user_name.setText("发布动态");
                    break;
                case 4:
                    holder.user_name.setText("登录");
                    break;
                case 5:
                    holder.user_name.setText("添加好友印象");
                    break;
                case 6:
                    holder.user_name.setText("相册中照片数达到50张");
                    break;
                case 7:
                    holder.user_name.setText("分享");
                    break;
                case 8:
                    holder.user_name.setText("关注人数达到100人");
                    break;
                case 9:
                    holder.user_name.setText("关注人数达到200人");
                    break;
                case 10:
                    holder.user_name.setText("关注人数达到500人");
                    break;
                case 11:
                    holder.user_name.setText("粉丝人数达到100人");
                    break;
                case 12:
                    holder.user_name.setText("粉丝人数达到200人");
                    break;
                case 13:
                    holder.user_name.setText("粉丝人数达到500人");
                    break;
                case 14:
                    holder.user_name.setText("粉丝人数达到1000人");
                    break;
                case 15:
                    holder.user_name.setText("赞的次数达到100次");
                    break;
                case 16:
                    holder.user_name.setText("赞的次数达到200次");
                    break;
                case 17:
                    holder.user_name.setText("赞的次数达到500次");
                    break;
                case 18:
                    holder.user_name.setText("赞的次数达到1000次");
                    break;
                case 19:
                    holder.user_name.setText("赠送好友积分");
                    break;
                case 20:
                    holder.user_name.setText("兑换会员");
                    break;
                case 21:
                    holder.user_name.setText("邀请会员加分");
                    break;
                case 22:
                    holder.user_name.setText("充值积分");
                    break;
            }
            holder.score.setText(bean.getScore() + "");
            // The date is set in both branches, so a recycled row never keeps the previous
            // record's time.
            if (TextUtils.isEmpty(bean.getAddTime())) {
                holder.date.setText("");
            } else {
                holder.date.setText(bean.getAddTime());
            }
            return convertView;
        }
    }

    /**
     * Holds one row's three text views and is stored as that row's tag.
     */
    class ViewHolder {
        TextView user_name;//明细
        TextView date;//时间
        TextView score;//积分
    }
}
