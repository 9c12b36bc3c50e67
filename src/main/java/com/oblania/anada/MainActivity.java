/*
 * Runs the app's main screen: a sliding side menu whose items swap singleton fragments inside one
 * content container, with the signed-in user's name and avatar shown in the menu header. On
 * creation and on every new intent, setDataUI shows the home fragment, refetches the user profile,
 * routes push-notification extras to detail screens and re-registers the push alias and tags. The
 * first successful profile load fetches a chat token and connects; only then does the static
 * rongimStart flag let the message item open. A heartbeat thread posts the session and location on
 * a timer, and a version check can download, signature-check and install a newer APK.
 */
package com.oblania.anada;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.ixvinia.utils.UIUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.TokenBean;
import com.oblania.bean.UserInfo;
import com.oblania.bean.v2.VersionInfo;
import com.oblania.constant.Constant;
import com.oblania.fragment.CircleFragment;
import com.oblania.fragment.MeFragment;
import com.oblania.fragment.MessageFragment;
import com.oblania.fragment.NewHomeFragment;
import com.oblania.fragment.NoticeFragment;
import com.oblania.fragment.PictureFragment;
import com.oblania.fragment.SettingFragment;
import com.oblania.parser.Response;
import com.oblania.parser.SingleDataResponse;
import com.oblania.utils.ErrorChecker;
import com.oblania.utils.PictureUtils;
import com.oblania.widget.CircleImageView;
import com.oblania.widget.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	/**
	 * Menu positions numbered consecutively, from 0 for home to 7 for community; switchMenu acts
	 * only on POS_ME, and any other value leaves the radio buttons as they are.
	 */
	private static final int POS_HOME = 0;
	private static final int POS_PICTURE = POS_HOME + 1;
	private static final int POS_CIRCLE = POS_PICTURE + 1;
	private static final int POS_MESSAGE = POS_CIRCLE + 1;
	private static final int POS_NOTICE = POS_MESSAGE + 1;
	private static final int POS_SETTING = POS_NOTICE + 1;
	private static final int POS_ME = POS_SETTING + 1;
	private static final int POS_COMMUNITY = POS_ME + 1;
	/**
	 * Fragment now visible in R.id.content. It is null until setDataUI adds the home fragment,
	 * switchContent updates it on every real switch, and onDestroy clears it.
	 */
	private Fragment currentFragment;
	private FragmentManager manager;
	private SlidingMenu menu;
	private RadioButton menu_home;
	private RadioButton menu_picture;
	private RadioButton menu_circle;
	private RadioButton menu_community;
	private RadioButton menu_message;
	private RadioButton menu_notice;
	private RadioButton menu_setting;
	private View menu_item_me;
	private TextView edit_bt;

	private CircleImageView user_avatar;
	private TextView user_name;

	private JobnewApplication app;
	/**
	 * Each of these task fields also guards against duplicate requests: it is non-null while a
	 * request runs and is reset in that request's onTaskDone, so calls made in the meantime are
	 * skipped.
	 */
	private NetworkTask getUserInfoTask;
	private NetworkTask getNoticeNumTask;
	private NetworkTask networkTask;

	public static boolean isForeground = false;

	/**
	 * Static, so the value outlives a single activity instance; it becomes true only in the chat
	 * connect success callback, and the message menu item checks it before opening.
	 */
	private static boolean rongimStart = false;

	/**
	 * Time of the last back press that showed the exit hint. Starting at 0 means the first press
	 * always shows the hint, because the current time minus 0 exceeds 2000.
	 */
	private long exitTime = 0;

	/**
	 * 融云SDK连接服务开启
	 */
	public static boolean isRongimStart() {
		return rongimStart;
	}

	/**
	 * Heartbeat thread, created once by heartBegin and stopped in onDestroy.
	 */
	private HeartThread thread;

	public static final String MESSAGE_RECEIVED_ACTION = "com.oblania.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	/**
	 * Refetches the user profile whenever an "ACTION_GET_USERINFO" broadcast arrives; it is
	 * registered in setEvent and unregistered in onDestroy.
	 */
	public BroadcastReceiver receiver;

	public BroadcastReceiver getReceiver() {
		return receiver;
	}

	/**
	 * Closes this screen when a "USER_LOGOUT" broadcast arrives.
	 */
	public BroadcastReceiver userLogOutreceiver;

	@Override
	protected int initLayout() {
		WindowManager wm = getWindowManager();
		// Stores the display width in a static field on the application class as a side effect,
		// before the layout id is returned.
		JobnewApplication.screenwidth = wm.getDefaultDisplay().getWidth();
		return R.layout.activity_main;
	}

	@Override
	protected void initViews() {
		// Later methods dereference app, manager and the views bound by initMenu, so these must be
		// set before setEvent or process runs.
		app = (JobnewApplication) getApplication();
		manager = getSupportFragmentManager();
		initMenu();
	}

	@Override
	protected void setEvent() {
		// All menu items share clickListener; the edit button gets the same listener later, in
		// initData.
		menu_home.setOnClickListener(clickListener);
		menu_picture.setOnClickListener(clickListener);
		menu_circle.setOnClickListener(clickListener);
		menu_message.setOnClickListener(clickListener);
		menu_notice.setOnClickListener(clickListener);
		menu_setting.setOnClickListener(clickListener);
		menu_item_me.setOnClickListener(clickListener);

		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				getUserInfo();
			}
		};
		ctx.registerReceiver(receiver, new IntentFilter("ACTION_GET_USERINFO"));

		userLogOutreceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				act.finish();
			}
		};

		ctx.registerReceiver(userLogOutreceiver, new IntentFilter(
				"USER_LOGOUT"));

		// Attaching a listener makes the content view clickable, so taps on it are consumed there
		// even though the handler does nothing.
		findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Each menu case switches the content fragment, updates the radio state through switchMenu,
	 * and toggles the sliding menu.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.edit_bt:
				Intent intent = new Intent(ctx, EditDataActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_item_home:
				switchContent(currentFragment, NewHomeFragment.getInstance());
				switchMenu(POS_HOME);
				menu.toggle();
				break;
			case R.id.menu_item_picture:
				switchContent(currentFragment, PictureFragment.getInstance());
				switchMenu(POS_PICTURE);
				menu.toggle();
				break;
			case R.id.menu_item_circle:
				switchContent(currentFragment, CircleFragment.getInstance());
				switchMenu(POS_CIRCLE);
				menu.toggle();
				break;
			case R.id.menu_item_message:

				// The message screen needs a live chat connection; until connectCallback succeeds,
				// the user only sees a wait toast and the menu stays as it is.
				if (rongimStart) {

					switchContent(currentFragment, MessageFragment.getInstance());
					
					switchMenu(POS_MESSAGE);
					menu.toggle();

				} else {
					UIUtils.toast(act, "聊天服务正在启动，请稍候", 3000);
				}

				break;
			case R.id.menu_item_notice:
				switchContent(currentFragment, NoticeFragment.getInstance());
				switchMenu(POS_NOTICE);
				menu.toggle();
				break;
			case R.id.menu_item_setting:
				switchContent(currentFragment, SettingFragment.getInstance());
				switchMenu(POS_SETTING);
				menu.toggle();
				// switchContent may just re-show an existing instance, so settings are refreshed
				// explicitly every time they are chosen.
				SettingFragment.getInstance().refresh();
				break;
			case R.id.menu_item_me:
				switchContent(currentFragment, MeFragment.getInstance());
				switchMenu(POS_ME);
				menu.toggle();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Ensures the chat token is fetched only on the first successful profile load in this activity
	 * instance; later profile refreshes skip getToken.
	 */
	private boolean first = true;
	/**
	 * Filled by checkVersion and read by updateAlert and update; update reads its url field.
	 */
	private VersionInfo versionInfo;

	@Override
	protected void process() {
		
		// Needs manager and the menu views from initViews; it builds the home screen before the
		// profile checks below.
		setDataUI(getIntent());

		// Uses the locally cached profile, since the refetch started in setDataUI is asynchronous.
		// If the name is empty or equals the fixed literal, or if the birthday, head image or city
		// is empty, the editor opens. For example, a profile with a name but an empty city still
		// forces editing. The result comes back through onActivityResult, which runs the same
		// first-start check.
		if (TextUtils.isEmpty(app.info.getUserInfo().getName())
				|| app.info.getUserInfo().getName().equals("无名")
				|| TextUtils.isEmpty(app.info.getUserInfo().getBirthday())
				|| TextUtils.isEmpty(app.info.getUserInfo().getHeadImg())
				|| TextUtils.isEmpty(app.info.getUserInfo().getCity())) {

			Intent intent = new Intent(this, EditDataActivity.class);
			startActivityForResult(intent, Constant.REQUESTCODE_EDITDATA_FORCE);
		} else {
			
			// The key defaults to true, so the guide appears when the key has never been stored;
			// it is set to false before the guide starts, which makes the guide show only once.
			if(preferenceUitl.getBoolean("firstStart", true)){
				
				preferenceUitl.set("firstStart", false);
				
				Intent intent = new Intent(this, GuideActivity.class);
				startActivity(intent);
				
				
			}
		}

		// heartBegin starts the thread only while the field is null, so a repeated process call
		// does not start a second heartbeat.
		heartBegin();

		checkVersion();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// A new intent, such as a tapped push notification reaching the already running activity,
		// returns the screen to home and handles the new extras.
		setDataUI(intent);
		
	}

	/**
	 * 解析数据跳转
	 * @param intent
	 */
	private void setDataUI(Intent intent) {
		
		// The first call adds home directly because switchContent needs a current fragment to
		// hide. Later calls switch back to home, hiding whatever is shown.
		if (currentFragment == null) {
			FragmentTransaction fragmentTransaction = manager
					.beginTransaction();

			currentFragment = NewHomeFragment.getInstance();
			fragmentTransaction.add(R.id.content, currentFragment);
			fragmentTransaction.commit();
		} else {

			switchContent(currentFragment, NewHomeFragment.getInstance());

		}

		menu_home.setChecked(true);

		getUserInfo();
		doPushMsg(intent);
		// Draws the header from cached data right away; when the server profile arrives,
		// onPostExecute calls initData again.
		initData();
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Reads the push extra as a JSON object and opens one screen. Keys are checked in order
	 * (xiangqin, then jf, then otheruserid), and the first match wins. For example,
	 * {"otheruserid":"42"} opens OtherPeopleHomeActivity with userId "42". Missing extras, or an
	 * empty extra string, do nothing.
	 */
	private void doPushMsg(Intent intent) {

		if (intent != null && intent.getExtras() != null) {
			
			Bundle bundle = intent.getExtras();
			
			
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			
			if (!TextUtils.isEmpty(extra)) {
				
				HashMap<String, String> map = new GsonBuilder().create().fromJson(extra, HashMap.class);
				
				if (map.containsKey("xiangqin")) {

					
					// The detail screen receives a one-element id list plus index 0, so it opens
					// on exactly the pushed item.
					Intent intent1 = new Intent(act, DynamicDetailActivity.class);
					intent1.putExtra("isNewIds", true);
					ArrayList<String> newIds = new ArrayList<String>();
					newIds.add(map.get("xiangqin"));
					intent1.putExtra("newIds", newIds);
					intent1.putExtra("index", 0);
					act.startActivity(intent1);

				} else if (map.containsKey("jf")) {

					Intent intent1 = new Intent(ctx, MyPointsActivity.class);
					
					act.startActivity(intent1);
				} else if (map.containsKey("otheruserid")) {

					Intent intent1 = new Intent(act, OtherPeopleHomeActivity.class);
					intent1.putExtra("userId", map.get("otheruserid"));
					act.startActivity(intent1);
				}

			}
		}

	}

	/**
	 * The casts require the layout to declare these ids with these widget types. menu_item_me is
	 * kept as a plain View, so switchMenu must uncheck the radio items by hand.
	 */
	private void initMenu() {
		menu = (SlidingMenu) findViewById(R.id.id_menu);
		menu_home = (RadioButton) findViewById(R.id.menu_item_home);
		menu_picture = (RadioButton) findViewById(R.id.menu_item_picture);
		menu_circle = (RadioButton) findViewById(R.id.menu_item_circle);
		menu_community = (RadioButton) findViewById(R.id.menu_item_community);
		menu_message = (RadioButton) findViewById(R.id.menu_item_message);
		menu_notice = (RadioButton) findViewById(R.id.menu_item_notice);
		menu_setting = (RadioButton) findViewById(R.id.menu_item_setting);
		menu_item_me = findViewById(R.id.menu_item_me);

		user_avatar = (CircleImageView) findViewById(R.id.user_avatar);
		user_name = (TextView) findViewById(R.id.user_name);
		edit_bt = (TextView) findViewById(R.id.edit_bt);

	}

	private void initData() {

		user_name.setText(app.info.getUserInfo().getName());

		// An empty head image shows the bundled default drawable; otherwise the image URL is built
		// at the small square size and loaded asynchronously.
		if (TextUtils.isEmpty(app.info.getUserInfo().getHeadImg())) {

			user_avatar.setImageResource(R.drawable.default_img);
		} else {
			ImageLoader.getInstance().displayImage(
					PictureUtils.getImgUrl(app.info.getUserInfo().getHeadImg(),
							1, Constant.USER_IMG_SIZE_SMALL, Constant.USER_IMG_SIZE_SMALL), user_avatar);
		}

		edit_bt.setOnClickListener(clickListener);

		// 按会员等级打标签，以用户id为别名注册推送
		Set<String> tags = new HashSet<String>();
		
		// The member level is turned into a string tag; for example, a level of 3 becomes the tag
		// "3".
		tags.add(app.info.getUserInfo().getMemberLevel() + "");

		// The user id becomes the push alias, replacing the previous alias and tags on every call;
		// the result callback ignores the outcome.
		JPushInterface.setAliasAndTags(ctx, app.info.getUserInfo().getId() + "", tags,  new TagAliasCallback() {

			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				
			}
		});
	}

	/**
	 * Only POS_ME needs work here: "me" is a plain View rather than a RadioButton, so the radio
	 * items are unchecked explicitly to leave none selected.
	 */
	public void switchMenu(int position) {
		switch (position) {
		case POS_ME:
			menu_home.setChecked(false);
			menu_picture.setChecked(false);
			menu_circle.setChecked(false);
			menu_message.setChecked(false);
			menu_notice.setChecked(false);
			menu_setting.setChecked(false);
			break;

		default:
			break;
		}
	}

	/**
	 * Hides fragments instead of removing them, so each one keeps its views and state between
	 * switches. A fragment not yet attached is added on its first use. commitAllowingStateLoss
	 * avoids the exception that commit throws after the state has been saved. currentFragment
	 * changes right away, even though the transaction runs later.
	 */
	public void switchContent(Fragment from, Fragment to) {
		// The check compares against currentFragment, not the from argument; choosing the fragment
		// already shown does nothing.
		if (currentFragment != to) {
			FragmentTransaction transaction = manager.beginTransaction();
			// 隐藏当前的fragment，add下一个到Activity中
			if (!to.isAdded()) {
				transaction.hide(from).add(R.id.content, to)
						.commitAllowingStateLoss();
			}
			// 隐藏当前的fragment，显示下一个
			else {
				transaction.hide(from).show(to).commitAllowingStateLoss();
			}
			currentFragment = to;
		}

	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Two back presses within 2000 ms exit. For example, a press at t=10000 shows the hint and
		// sets exitTime; a press at 11500 (a gap of 1500) finishes and ends the process; a press
		// at 12500 instead (a gap of 2500) shows the hint again.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

			if ((System.currentTimeMillis() - exitTime) > 2000) {

				UIUtils.toast(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}



	public void openMenu(boolean notice) {
		
		// The unread notice count is refetched every time the menu is opened from outside.
		getNoticeNum();
		menu.openMenu();
	}

	/**
	 * Fetches the unread system-message count with the bearer token and writes it into the notice
	 * item's label. With no network, nothing happens and the label keeps its last value.
	 */
	public void getNoticeNum() {

		if (!CommonUtils.isNetworkAvailable(ctx)) {
		} else {
			if (getNoticeNumTask == null) {
				getNoticeNumTask = NetworkTask.create(Constant.Url.BASE_URL_V2
						+ "new/api/sysmsg/unreadcount");

				getNoticeNumTask.appendHeader("Authorization", "Bearer " + this.app.info.getToken());
				getNoticeNumTask.appendHeader("X-Requested-With", "XMLHttpRequest");

				getNoticeNumTask.doGet(new NetworkTaskListener() {
					@Override
					public void onTaskReady(NetworkTask task) {
					}

					@Override
					public void onTaskSuccess(NetworkTask task, String result) {
						
						try {
							
							Gson gson = new GsonBuilder().create();
							NoticeNum nn = gson.fromJson(result, NoticeNum.class);
							
							// A count of zero or less shows the plain label; otherwise the count
							// is appended in red, so 3 shows the label followed by "(3)". A null
							// or unparsable result throws inside the try, and the label stays as
							// it was.
							if (nn.data<=0) {
								menu_notice.setText("信息通知");
							}else {
								menu_notice.setText(Html.fromHtml("信息通知"+"  <font color=\"#e83e3b\">("+nn.data+")</font>"));
							}
							
						} catch (Exception e) {
						}
					}

					@Override
					public void onTaskError(NetworkTask task, String error) {
					}

					@Override
					public void onTaskDone(NetworkTask task) {
						// Clearing the field here, after success or error, lets the next
						// getNoticeNum call start a new request.
						getNoticeNumTask = null;
					}

					@Override
					public void onTaskCanceled(NetworkTask task) {
					}
				});
			}
		}

	}

	/**
	 * 个人信息
	 */
	private void getUserInfo() {
		// Posts the user id and session key, then parses the reply in a background AsyncTask so
		// that parsing and saving stay off the main thread.
		if (!CommonUtils.isNetworkAvailable(ctx)) {
			Toast.makeText(ctx, "无网络连接", Toast.LENGTH_SHORT).show();
		} else {
			if (getUserInfoTask == null) {
				getUserInfoTask = NetworkTask
						.create(Constant.Url.BASE_URL
								+ "Index/userInfo?interfaceType=app")
						.appendBody("id",
								app.info.getUserInfo().getId() + "")
						.appendBody("sessionKey", app.info.getSessionKey());

				getUserInfoTask.doPost2(new NetworkTaskListener() {
					@Override
					public void onTaskSuccess(NetworkTask task, String result) {
						new AsyncTask<String, Void, SingleDataResponse<UserInfo>>() {

							@Override
							protected SingleDataResponse<UserInfo> doInBackground(
									String... params) {
								SingleDataResponse<UserInfo> rs = null;
								try {
									rs = SingleDataResponse.parse(
											params[0],
											UserInfo.class);
									if (ErrorChecker.success(act, rs, true)) {
										// A head image that is null, or that ends with the fixed
										// file name checked here, is cleared, so initData shows
										// the default drawable instead.
										if (rs.data.getHeadImg() == null || rs.data.getHeadImg().endsWith("146150951851.png")) {
											rs.data.setHeadImg("");
										}
										// 刷新个人信息
										app.info.setUserInfo(rs.data);
										// Saving happens on the background thread; onPostExecute
										// then sets the same data again on the UI thread.
										app.saveData(app.info);
									}
								} catch (Exception e) {
									// Any parse failure gives null; onPostExecute still runs with
									// it, and any exception from its check is swallowed.
									rs = null;
								}
								return rs;
							}

							@Override
							protected void onPostExecute(
									SingleDataResponse<UserInfo> rs) {
								try {
									if (ErrorChecker.success(act, rs, true)) {
										

										app.info.setUserInfo(rs.data);
										
										// Only the first successful load in this activity instance
										// starts the chat token flow.
										if (first) {
											first = false;
											getToken();
										}
										initData();
										// Tells any receivers of ACTION_UPDATE_USERINFO that the
										// cached profile has changed.
										sendBroadcast(new Intent("ACTION_UPDATE_USERINFO"));
									}
								} catch (Exception e) {
								}
							}
						}.execute(result);
					}

					@Override
					public void onTaskReady(NetworkTask task) {
					}

					@Override
					public void onTaskError(NetworkTask task, String error) {
						Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onTaskDone(NetworkTask task) {
						getUserInfoTask = null;
					}

					@Override
					public void onTaskCanceled(NetworkTask task) {
					}

				});
			}
		}

	}

	/**
	 * 刷新token
	 */
	private void getToken() {
		// Requests the chat token using the session key. The token is saved, and the client
		// connects only when the token is non-empty.
		if (!CommonUtils.isNetworkAvailable(ctx)) {
			Toast.makeText(ctx, "无网络连接", Toast.LENGTH_SHORT).show();
		} else {
			if (networkTask == null) {
				networkTask = NetworkTask.create(
						Constant.Url.BASE_URL
								+ "RongCloud/getToken?interfaceType=app")
						.appendBody("sessionKey", app.info.getSessionKey());
				networkTask.doPost2(new NetworkTaskListener() {

					@Override
					public void onTaskReady(NetworkTask task) {

					}

					@Override
					public void onTaskSuccess(NetworkTask task, String result) {
						
						// The reply is checked first as a plain Response, then parsed again into
						// its typed form.
						Response rs = Response.parse(result);
						if (ErrorChecker.success(act, rs, true)) {
							SingleDataResponse<TokenBean> rs1 = SingleDataResponse
									.parse(result, TokenBean.class);
							if (ErrorChecker.success(act, rs1, true)) {
								// The data's token field holds a JSON string in turn, so it is
								// decoded a second time to get the inner token value.
								TokenBean.Token token = new GsonBuilder().create()
										.fromJson(rs1.data.getToken(),
												TokenBean.Token.class);
								app.info.setRongIMToken(token.getToken());
								// 刷新token缓存
								new Thread() {
									@Override
									public void run() {
										app.saveData(app.info);
									}
								}.start();

								if (!TextUtils.isEmpty(app.info
										.getRongIMToken())) {
									connectCallback(app.info
											.getRongIMToken());
								}
							}

						}
					}

					@Override
					public void onTaskError(NetworkTask task, String error) {
						Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onTaskDone(NetworkTask task) {
						networkTask = null;
					}

					@Override
					public void onTaskCanceled(NetworkTask task) {
					}
				});
			}
		}

	}

	// 用缓存好的token连接融云服务器，回调分别监听连接成功、连接错误、token无效。
	private void connectCallback(String token) {

		Log.d("RongLog", "进入 连接融云服务器token-----------");

		// On success, the code registers a lookup for other users, seeds the cache with the
		// current user, and only then sets rongimStart.
		RongIM.connect(token, new RongIMClient.ConnectCallback() {

			@Override
			public void onError(RongIMClient.ErrorCode arg0) {

				Log.d("RongLog", "连接融云服务器错误connect onError");
			}

			@Override
			public void onSuccess(String arg0) {

				Log.d("RongLog", "融云服务器连接成功！");

				// The provider returns null at once and starts a network request; when that
				// request succeeds, the result is pushed into the SDK cache through
				// refreshUserInfoCache.
				RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {									
					
					@Override
					public io.rong.imlib.model.UserInfo getUserInfo(
							final String userId) {

						// Each lookup is a separate request with no duplicate guard, sent with the
						// same bearer token as the notice count.
						NetworkTask getUserinfoNetworkTask = NetworkTask.create(Constant.Url.BASE_URL_V2 + "new/api/users/" + userId);
						getUserinfoNetworkTask.appendHeader("Authorization", "Bearer " + app.info.getToken());
						
						getUserinfoNetworkTask.doGet(new NetworkTaskListener() {

							@Override
							public void onTaskSuccess(NetworkTask task,
									String result) {

								try {
									Gson gson = new Gson();
									UserInfoBean uib = gson.fromJson(result,
											new TypeToken<UserInfoBean>() {
											}.getType());

									// Missing fields or a bad response throw inside the try, which
									// leaves the cache unchanged.
									RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(uib.data.getId() + "", uib.data.getName(), Uri.parse(uib.data.getHeadImg())));							
									
								} catch (Exception e) {
								}
							}

							@Override
							public void onTaskReady(NetworkTask task) {
							}

							@Override
							public void onTaskError(NetworkTask task,
									String error) {
							}

							@Override
							public void onTaskDone(NetworkTask task) {
							}

							@Override
							public void onTaskCanceled(NetworkTask task) {
							}

							// Wrapper matching the response's top-level data field; the TypeToken
							// gives Gson this local type.
							class UserInfoBean {
								public UserInfo data;
							}
						});

						return null;
					}

				}, true);

				// Uses the locally cached profile, which getUserInfo has just refreshed, for the
				// current user's cache entry and identity.
				RongIM.getInstance().refreshUserInfoCache(
						new io.rong.imlib.model.UserInfo(
								app.info.getUserInfo().getId() + "", app.info.getUserInfo()
										.getName(), Uri.parse(app.info.getUserInfo()
										.getHeadImg())));
				
				RongIM.getInstance().setCurrentUserInfo(new io.rong.imlib.model.UserInfo(app.info.getUserInfo().getId() + "", app.info.getUserInfo().getName(), Uri.parse(app.info.getUserInfo().getHeadImg())));
				RongIM.getInstance().setMessageAttachedUserInfo(true);
				// Set last, so the message screen opens only once the SDK knows the current user.
				rongimStart = true;

			}

			@Override
			public void onTokenIncorrect() {

				// The callback only logs, so rongimStart stays false and the message item keeps
				// showing the wait toast.
				Log.d("RongLog", "连接融云服务器onTokenIncorrec");

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// setRun(false) ends the loop at its next check, and interrupt wakes the thread from sleep
		// so it exits through InterruptedException right away.
		thread.setRun(false);
		thread.interrupt();

		if (receiver != null) {
			unregisterReceiver(receiver);
		}

		if (userLogOutreceiver != null) {
			unregisterReceiver(userLogOutreceiver);
		}

		// Receivers held by the fragment singletons are unregistered through this activity.
		// MessageFragment's receiver is removed through LocalBroadcastManager instead.
		if (NewHomeFragment.getInstance().getReceiver() != null) {
			unregisterReceiver(NewHomeFragment.getInstance().getReceiver());
		}

		if (PictureFragment.getInstance().getReceiver() != null) {
			unregisterReceiver(PictureFragment.getInstance().getReceiver());
		}

		if (CircleFragment.getInstance().getReceiver() != null) {
			unregisterReceiver(CircleFragment.getInstance().getReceiver());
		}

		if (MessageFragment.getInstance().getGetLocationReceiver() != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(MessageFragment.getInstance()
					.getGetLocationReceiver());
		}

		if (MeFragment.getInstance().getReceiver() != null) {
			unregisterReceiver(MeFragment.getInstance().getReceiver());
		}

		// Released only after the receivers above have been read from these instances.
		NewHomeFragment.release();
		PictureFragment.release();
		CircleFragment.release();
		MessageFragment.release();
		NoticeFragment.release();
		SettingFragment.release();
		MeFragment.release();
		
		currentFragment = null;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the MeFragment singleton, whatever the request code.
		MeFragment.getInstance().onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case Constant.REQUESTCODE_EDITDATA_FORCE: // 从资料编辑页返回

			// After the forced profile editor returns, the one-time guide check from process runs,
			// with the same preference key.
			if(preferenceUitl.getBoolean("firstStart", true)){
				
				preferenceUitl.set("firstStart", false);
				
				Intent intent = new Intent(this, GuideActivity.class);
				startActivity(intent);
				
				
			}
			break;

		default:
			break;
		}

	}

	public void toggle() {
		// Refreshes the notice count before toggling, just as openMenu does.
		getNoticeNum();
		menu .toggle();

	}

	private void heartBegin() {
		if (thread == null) {

			thread = new HeartThread();
			thread.setRun(true);
			thread.start();
		}
	}

	public void closeMenu() {
		menu.closeMenu();

	}

	/**
	 * Expects {"version":{"code":...,"name":...,"url":...}}. A missing key or a non-string name or
	 * url throws inside the try, so fields set before the failure keep their values and the rest
	 * stay as the new VersionInfo left them.
	 */
	public static VersionInfo getVersionInfo(String json) {
		VersionInfo v = new VersionInfo();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject version = jsonObject.getJSONObject("version");
			v.code = version.get("code") == null ? 0 : version.optInt("code");
			v.name = (String) version.get("name");
			v.url = (String) version.get("url");
		} catch (Exception e) {
		}
		return v;
	}

	/**
	 * 心跳线程，定时发送一个更新用户接口，证明用户在线
	 * 
	 */
	private class HeartThread extends Thread {

		/**
		 * volatile so that a setRun call from the UI thread is seen by the loop running on this
		 * thread.
		 */
		private volatile boolean isrun = false;

		public void setRun(boolean run) {
			this.isrun = run;
		}

		@Override
		public void run() {
			try {
				// Each pass sleeps 20 s, posts, then sleeps 100 s. The first post comes 20 s after
				// start, and later posts come every 120 s.
				while (isrun) {
					sleep(20000);
					// If the session or user info is missing at a check, the thread ends for good;
					// heartBegin will not start another one while the thread field is set.
					if (app.info != null && app.info.getSessionKey() != null
							&& app.info.getUserInfo() != null) {
						System.out.println("heart");

						// Sends the user id and session key, plus the last known coordinates as
						// decimal strings, or "0" for each when no location is known.
						NetworkTask.create(Constant.Url.BASE_URL
								+ "User/updateUserInfo?interfaceType=app")
								.appendBody(
										"id",
										app.info.getUserInfo().getId() + "")
								.appendBody("sessionKey",
										app.info.getSessionKey())
								.appendBody(
										"longitude",
										app.mLocation == null ? "0" : ""
												+ app.mLocation.getLongitude())
								.appendBody(
										"lantitude",
										app.mLocation == null ? "0" : ""
												+ app.mLocation.getLatitude())
								.doPost2(new NetworkTaskListener() {
									@Override
									public void onTaskReady(NetworkTask task) {
									}

									@Override
									public void onTaskSuccess(
											NetworkTask task, String result) {
										Log.i("RongLog", "heart_success");
									}

									@Override
									public void onTaskError(NetworkTask task,
											String error) {
										Log.d("RongLog", "heart_error");
									}

									@Override
									public void onTaskDone(NetworkTask task) {
									}

									@Override
									public void onTaskCanceled(NetworkTask task) {
									}
								});

						sleep(100000);
					} else {
						return;
					}

				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gson target for the unread-count reply; a missing data field leaves 0, which shows the plain
	 * label.
	 */
	class NoticeNum {

		int data;
	}

	/**
	 * Fetches the version JSON in the background with 60 s connect and read timeouts. Only a 200
	 * reply returns a body; anything else, or any exception, returns null, and then nothing is
	 * shown.
	 */
	private void checkVersion() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				HttpClient client = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(Constant.Url.BASE_URL_VERSION);
				try {
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 60000);
					HttpResponse response = client.execute(httpget);
					Log.d("VersionCheck", "code:"
							+ response.getStatusLine().getStatusCode());

					if (response.getStatusLine().getStatusCode() == 200) {
						String s = EntityUtils
								.toString(response.getEntity(), "UTF-8");
						Log.d("VersionCheck", "result:" + s);
						return s;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					versionInfo = MainActivity.getVersionInfo(result);
					try {
						PackageManager packageManager = getPackageManager();
						PackageInfo packInfo = packageManager.getPackageInfo(
								getPackageName(), 0);
						int localVersionCode = packInfo.versionCode;
						// An update is offered only when the remote code is strictly greater; for
						// example, local 15 and remote 16 shows the alert, while remote 15 does
						// nothing.
						if (localVersionCode < versionInfo.code) {
							// new version
							updateAlert();
						}
					} catch (PackageManager.NameNotFoundException e) {
					}
				}
			}

		}.execute();
	}

	/**
	 * Needs both name and url from the parsed version. The positive button only dismisses the
	 * dialog; the negative button dismisses it and starts update(). Touching outside does not
	 * close the dialog.
	 */
	protected void updateAlert() {
		if (versionInfo != null && versionInfo.name != null
				&& versionInfo.url != null) {
			final Dialog alertDialog = new Dialog(this, R.style.dialog1);
			View view = LayoutInflater.from(this).inflate(
					R.layout.update_alert, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			Button button_positive = (Button) view
					.findViewById(R.id.positive_button);
			Button negative_button = (Button) view
					.findViewById(R.id.negative_button);
			title.setText("发现新版本" + versionInfo.name);
			button_positive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					alertDialog.dismiss();
				}
			});
			negative_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					alertDialog.dismiss();
					update();
				}
			});

			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setContentView(view);
			alertDialog.show();
		}
	}

	/**
	 * Shows a progress dialog, downloads versionInfo.url to a fixed file in external storage,
	 * checks its signatures, and then hands the file to the package installer.
	 */
	protected void update() {
		final Dialog alertDialog = new Dialog(this, R.style.dialog1);
		View view = LayoutInflater.from(this).inflate(R.layout.updating_alert,
				null);
		final ProgressBar progressBar1 = (ProgressBar) view
				.findViewById(R.id.progressBar1);

		final TextView pr_text = (TextView) view.findViewById(R.id.pr_text);

		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setContentView(view);
		alertDialog.show();

		new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... params) {
				InputStream inputStream = null;
				OutputStream outputStream = null;
				HttpURLConnection httpURLConnection = null;
				try {
					URL url = new URL(params[0]);
					httpURLConnection = (HttpURLConnection) url
							.openConnection();
					httpURLConnection.setConnectTimeout(60000); // milliseconds
					httpURLConnection.setReadTimeout(60000); // milliseconds
					File file = new File(Environment
							.getExternalStorageDirectory(), "jinchengguanjia.apk");

					// Progress is cur/total as a percentage, published only when it rises by more
					// than 5 points or reaches 100. With a total of 2,000,000 bytes, reaching
					// 120,000 gives 6, which is published, and temp becomes 6; the next update
					// then needs more than 11.
					int total = httpURLConnection.getContentLength();
					int readsize = 0;
					int cur = 0;
					int temp = 0;

					// A 404 fails here explicitly; other error statuses make getInputStream throw,
					// which lands in the same catch.
					if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
						throw new Exception("fail!");
					}

					inputStream = httpURLConnection.getInputStream();
					// An existing file is deleted, and the FileOutputStream below, opened without
					// append, creates a fresh one.
					if (file.exists()) {
						file.delete();
					} else {
						file.createNewFile();
					}
					outputStream = new FileOutputStream(file, false);

					byte[] buffer = new byte[1024];

					while ((readsize = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, readsize);
						cur += readsize;

						int progress = (int) (((float) cur / total) * 100);
						if ((progress - temp) > 5 || progress == 100) {
							publishProgress(progress);
							temp = progress;
						}

					}

					if (httpURLConnection != null) {
						httpURLConnection.disconnect();
					}

				} catch (Exception e) {
					e.printStackTrace();
					// -1 is the failure marker; onProgressUpdate fills the bar instead of showing
					// a percentage.
					publishProgress(-1);
					return "fail";
				} finally {

					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (httpURLConnection != null) {
						httpURLConnection.disconnect();
					}
				}

				return "success";
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				if (values[0] != -1) {
					progressBar1.setProgress(values[0]);
					pr_text.setText("已下载 " + values[0] + "%");
				} else {
					progressBar1.setProgress(100);
				}
			}

			@Override
			protected void onPostExecute(String result) {
				if (result == null) {
					Toast.makeText(MainActivity.this, "下载失败！",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("success")) {

					File file = new File(Environment
							.getExternalStorageDirectory(), "jinchengguanjia.apk");
					if (!file.exists()) {
						return;
					}

					// The download must be the same package, signed with the same signatures as
					// the installed app; otherwise the file is deleted and no install starts.
					if (!hasInstalledSignatures(file)) {
						file.delete();
						Toast.makeText(MainActivity.this, "下载失败！",
								Toast.LENGTH_SHORT).show();
						alertDialog.dismiss();
						return;
					}

					Uri url = Uri.fromFile(file);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK lets the installer start as its own task from this callback.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(url,
							"application/vnd.android.package-archive");
					startActivity(intent);
				} else {
					Toast.makeText(MainActivity.this, "下载失败！",
							Toast.LENGTH_SHORT).show();
				}

				// Dismissed after the installer starts and after any failure; the
				// signature-mismatch path dismisses the dialog and returns above.
				alertDialog.dismiss();
			}

		}.execute(versionInfo.url);
	}

	/**
	 * Returns true only when the archive parses, carries at least one signature, has this app's
	 * package name, and its signature array equals the installed one element by element in order.
	 * Any exception gives false.
	 */
	private boolean hasInstalledSignatures(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}
}
