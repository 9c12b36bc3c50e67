/*
 * Hosts the RongIM conversation list in this fragment's layout, beside a top bar and a
 * system-message entry, and installs process-wide RongIM listeners for location picking, portrait
 * and message taps, and long-press removal. Picking a location runs in two halves: the provider
 * stores RongIM's callback and opens MapActivity in selection mode, and later a local
 * "ON_LOCATION_SELECTED" broadcast is turned into a LocationMessage handed to that stored
 * callback. setEvent dereferences the views found in initViews, so it must run after it. One
 * shared instance is handed out by getInstance until release clears it.
 */
package com.oblania.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvinia.app.BaseFragment;
import com.ixvinia.utils.UIUtils;
import com.oblania.anada.MainActivity;
import com.oblania.anada.MapActivity;
import com.oblania.anada.MyHomePageActivity;
import com.oblania.anada.OtherPeopleHomeActivity;
import com.oblania.anada.PhotoActivity1;
import com.oblania.anada.R;
import com.oblania.anada.SystemMessageActivity;
import com.oblania.anada.UserListSortActivity;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.Friend;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

import java.util.ArrayList;

public class MessageFragment extends BaseFragment {

    /**
     * Created lazily by getInstance and kept until release sets it to null, after which the next
     * getInstance builds a fresh fragment.
     */
    private static MessageFragment instence;
    private TopBar topBar;
    private AlertDialog myDialog = null;
    private JobnewApplication app; // 全局变量
    /**
     * Holds only the most recent request from RongIM; a second location request before the first
     * completes replaces it.
     */
    private RongIM.LocationProvider.LocationCallback locationCallback;
    /**
     * Null until setEvent creates it; the same object is registered with LocalBroadcastManager and
     * returned by getGetLocationReceiver.
     */
    public BroadcastReceiver getLocationReceiver;
    private LinearLayout system_message;

    public BroadcastReceiver getGetLocationReceiver() {
        return getLocationReceiver;
    }

    public static MessageFragment getInstance() {
        if (instence == null) {
            instence = new MessageFragment();
        }
        return instence;
    }

    public static void release(){
        instence = null;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initViews(View view) {
        // Kept so the portrait handler can compare a tapped user against the logged-in user's id.
        app = (JobnewApplication) ctx.getApplicationContext();
        topBar = (TopBar) view.findViewById(R.id.message_topBar);
        system_message = (LinearLayout) view.findViewById(R.id.system_message_layout);
    }

    @Override
    protected void setEvent() {
        topBar.setTopBarClickListener(new TopBarClickListener() {
            @Override
            public void rightBtnClick() {
                Intent intent = new Intent(ctx, UserListSortActivity.class);
                intent.putExtra("title", "选择用户");
                intent.putExtra("mark", 3);
                startActivity(intent);
            }

            // The cast requires the fragment to be hosted in MainActivity; any other host throws
            // ClassCastException when the left button is tapped.
            @Override
            public void leftBtnClick() {
                ((MainActivity) ctx).openMenu(true);
            }
        });

        system_message.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, SystemMessageActivity.class);
                startActivity(intent);
            }
        });

        // RongIM setters are static, so this provider, like the listeners below, applies to every
        // RongIM screen in the app, not only this fragment.
        RongIM.setLocationProvider(new RongIM.LocationProvider() {
            @Override
            public void onStartLocation(Context context, LocationCallback callback) {
                selectLocation(callback);
            }
        });

        RongIM.setConversationListBehaviorListener(new MyConversationListBehaviorListener());//长按事件

        //点击头像和点击消息方法
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                return false;
            }

            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo bean) {
                Intent intent = null;
                // The logged-in id is turned into a string with + "" so it can be compared with
                // RongIM's string user id; a match opens the user's own home page, anything else
                // opens the other person's page with that id.
                if (bean.getUserId().equals(app.info.getUserInfo().getId() + "")) { // 是自己
                    intent = new Intent(ctx, MyHomePageActivity.class);
                } else { // 是别人
                    intent = new Intent(ctx, OtherPeopleHomeActivity.class);
                    intent.putExtra("userId", bean.getUserId() + "");
                }
                if (intent != null)
                    ctx.startActivity(intent);
                // Returning false leaves the tap unconsumed, so RongIM may still apply its own
                // handling after the page is opened.
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLinkClick(String s) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                //点击消息体内容时的回调
                boolean result = false;
                // An image is shown through PhotoActivity1 as a one-item list: a single Friend of
                // type 1 at index 0, using the local URI when the image is on the device and the
                // remote URI otherwise.
                if (message.getContent() instanceof ImageMessage) {// 图片消息
                    ImageMessage imageMessage = (ImageMessage) message.getContent();
                    System.out.println("message.getContent().getUserInfo()===" + message.getContent().getUserInfo());
                    Intent intent = new Intent(ctx, PhotoActivity1.class);
                    ArrayList<Friend> temp = new ArrayList<>();
                    Friend f = new Friend();
                    f.setType(1);
                    if (imageMessage.getLocalUri() == null) {
                        f.setObjectUrl(imageMessage.getRemoteUri() + "");
                    } else {
                        f.setObjectUrl(imageMessage.getLocalUri() + "");
                    }
                    temp.add(f);
                    intent.putExtra("data", temp);
                    intent.putExtra("index", 0);
                    ctx.startActivity(intent);
                    // Returning true for images and locations marks the tap as handled; other
                    // message types return false.
                    result = true;
                } else if (message.getContent() instanceof LocationMessage) {// 位置消息
                    Intent intent = new Intent(ctx, MapActivity.class);
                    intent.putExtra("address", ((LocationMessage) message.getContent()).getPoi());
                    intent.putExtra("lat", ((LocationMessage) message.getContent()).getLat());
                    intent.putExtra("lng", ((LocationMessage) message.getContent()).getLng());
                    ctx.startActivity(intent);
                    result = true;
                }
                return result;
            }
        });


        // Both coordinates default to 0 when the extra is absent, and the map preview URI puts
        // longitude before latitude, so lat 30.5, lng 114.3 gives center=114.3,30.5.
        getLocationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                double lat = Double.valueOf(intent.getDoubleExtra("lat", 0));
                double lng = Double.valueOf(intent.getDoubleExtra("lng", 0));
                String add = intent.getStringExtra("add");
                System.out.println("tt========" + lat + "==" + lng + "==" + add);
                Uri uri = Uri.parse("http://api.map.baidu.com/staticimage?center="
                        + lng + "," + lat + "&width=400&height=300&zoom=11&markers="
                        + lng + "," + lat + "&markerStyles=m,A");
                LocationMessage locationMessage = LocationMessage.obtain(
                        lng, lat, add, uri);
                // Assumes selectLocation has already stored a callback; a broadcast arriving
                // before any location request finds the field still null.
                locationCallback.onSuccess(locationMessage);
            }
        };
        // Local broadcasts stay inside this app, and each run of setEvent registers another
        // receiver for the same action.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(getLocationReceiver, new IntentFilter(
                "ON_LOCATION_SELECTED"));


    }

    @Override
    protected void process() {
        enterFragment();
    }


    /**
     * 加载 会话列表 ConversationListFragment
     */
    private void enterFragment() {

        ConversationListFragment fragment = new ConversationListFragment();
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon().appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")//设置私聊会话是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//设置群组会话聚合显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false").build();//设置系统会话是否聚合显示

        fragment.setUri(uri);
        // The list is added through the activity's fragment manager, so R.id.rong_content must be
        // found in the activity's view tree, and each call to enterFragment adds another list
        // fragment.
        FragmentTransaction transaction = ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rong_content, fragment);
        transaction.commit();
    }

    private void selectLocation(RongIM.LocationProvider.LocationCallback locationCallback) {
        // The callback is stored before MapActivity opens because the chosen location comes back
        // later through the ON_LOCATION_SELECTED broadcast, not as a return value.
        this.locationCallback = locationCallback;
        Intent intent = new Intent(ctx, MapActivity.class);
        intent.putExtra("selectLocation", true);
        ctx.startActivity(intent);
    }

    /**
     * 会话列表界面的长按事件
     */
    class MyConversationListBehaviorListener implements RongIM.ConversationListBehaviorListener {

        @Override
        public boolean onConversationLongClick(Context context, View view, final UIConversation uiConversation) {
            System.out.println("长按会话列表中的 item 时执行。");
            //不使用默认单击长按事件

            myDialog = new AlertDialog.Builder(ctx).create();
            // show() must come before setContentView on the window, since AlertDialog installs its
            // own layout when shown; each long press also replaces myDialog, and both buttons
            // dismiss whatever dialog the field holds at click time.
            myDialog.show();
            myDialog.getWindow().setContentView(R.layout.dialog_main_info);

            Window window = myDialog.getWindow();

            // Integer sizing makes the dialog two thirds of the screen width wide and two thirds
            // of that high: a 1080-pixel width gives 720 by 480.
            window.setLayout(UIUtils.getScreenWidth(ctx) * 2 / 3, UIUtils.getScreenWidth(ctx) * 2 / 3 * 2 / 3);

            ((TextView) window.findViewById(R.id.tv_dialog_message)).setText("确定从会话列表中移除?");//对话框提示语


            window.findViewById(R.id.cancel_operation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
            window.findViewById(R.id.finished_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The conversation is removed by its type and target id taken from the
                    // long-pressed row, and only then is the dialog closed.
                    RongIM.getInstance().getRongIMClient().removeConversation(uiConversation.getConversationType(), uiConversation.getConversationTargetId());
                    myDialog.dismiss();

                }
            });
            return true;
        }

        @Override
        public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
            System.out.println("点击会话列表中的 item 时执行。");
            // Returning false leaves the tap unconsumed, so RongIM goes on with its default
            // handling for a conversation tap.
            return false;
        }
    }

}
