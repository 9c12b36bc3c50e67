/*
 * Shows another user's profile page: the target id comes from the "userId" intent extra, a delayed
 * fetch loads that user's details, and initData fills the header views and hands the same bean to
 * the album, data and dynamic tab fragments. All clicks, including those in the options dialog, go
 * through one shared listener that switches on the view id. The overflow sheet leads to a QR code
 * dialog, an invite and share dialog, or blacklisting. Like, blacklist, add-tag and download
 * requests each sit in a nullable task field that is reset in onTaskDone, so while one of a kind
 * is in flight a repeat call is ignored. A successful like or tag add triggers a fresh profile
 * fetch.
 */
package com.oblania.anada;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.ixvinia.utils.FilesUtils;
import com.ixvinia.utils.UIUtils;
import com.oblania.app.JobnewApplication;
import com.oblania.constant.Constant;
import com.oblania.fragment.AlbumFragment;
import com.oblania.fragment.DataFragment;
import com.oblania.fragment.DynamicFragment;
import com.oblania.parser.Response;
import com.oblania.parser.SingleDataResponse;
import com.ixvinia.utils.DateUtils;
import com.oblania.utils.DistanceUtil;
import com.oblania.utils.ErrorChecker;
import com.oblania.utils.ImpressionInfoUtils;
import com.oblania.utils.PictureUtils;
import com.oblania.utils.ShareUtils;
import com.oblania.widget.ActionSheetDialog;
import com.oblania.widget.CircleImageView;
import com.oblania.widget.PagerSlidingTabStrip;
import com.oblania.widget.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 他人主页
 */
public class OtherPeopleHomeActivity extends BaseActivity {

	public static final int REQUEST_SINGLE_TAG_SELECT = 1;
	private LinearLayout more;
	private LinearLayout back;
	private Button chat;
	private CircleImageView user_avatar;
	private TextView user_name;
	private TextView age;
	private TextView weight;
	private TextView height;
	/** 我喜欢的 **/
	private TextView Ilike;
	/** 最后登录时间 **/
	private TextView data;
	private ImageView bgcolor;
	/** 地址和距离 **/
	private TextView address_distance;
	/** 人气 **/
	private TextView popularity;
	/** 个性签名 **/
	private TextView sign;
	private LayoutInflater inflater;
	private JobnewApplication app;
	/** 获取该用户的用户信息 **/
	private NetworkTask getUserInfoTask;
	/**
	 * Stays null until the first profile fetch succeeds, so handlers that read it either
	 * null-check it or sit inside a try block.
	 */
	private com.oblania.bean.UserInfo userInfo;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private DataFragment dataFragment;
	private AlbumFragment albumFragment;
	private MyPagerAdapter adapter;
	private DynamicFragment dynamicFragment;
	private BroadcastReceiver onUpdateOtherInfoReceiver;
	/**
	 * Target user's id, read once in initViews. It is used for the first fetch and for the refetch
	 * after a tag is added.
	 */
	private String userId;
	/** 添加或解除喜欢 **/
	private NetworkTask networkTaskOne;
	/** 添加或解除,黑名单 **/
	private NetworkTask networkTaskTwo;
	/**
	 * Non-null while the QR image download runs; a second QR dialog opened meanwhile starts no
	 * download, so its image stays empty.
	 */
	private NetworkTask downLoadImageTask;
	/** 高级选择对话框 **/
	private Dialog dialog;
	private LinearLayout invite_users;
	private LinearLayout open_member;
	private LinearLayout cancel;
	private Button islike;
	/**
	 * Parallel to titles: index 0, 1 and 2 are album, data and dynamic in both lists, and
	 * MyPagerAdapter reads the two lists by the same position.
	 */
	private List<Fragment> fragments;
	/**
	 * Its size is the adapter's page count, so titles and fragments must stay the same length.
	 */
	private List<String> titles = new ArrayList<String>();
	private NetworkTask addTagTask;

	@Override
	protected int initLayout() {
		return R.layout.other_people_home;
	}

	@Override
	protected void initViews() {
		app = (JobnewApplication) getApplication();
		inflater = LayoutInflater.from(ctx);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		more = (LinearLayout) findViewById(R.id.more);
		back = (LinearLayout) findViewById(R.id.back);
		chat = (Button) findViewById(R.id.chat);
		user_avatar = (CircleImageView) findViewById(R.id.user_avatar);
		user_name = (TextView) findViewById(R.id.user_name);
		age = (TextView) findViewById(R.id.age);
		weight = (TextView) findViewById(R.id.weight);
		height = (TextView) findViewById(R.id.height);
		Ilike = (TextView) findViewById(R.id.Ilike);
		data = (TextView) findViewById(R.id.data);
		bgcolor = (ImageView) findViewById(R.id.bgcolor);
		address_distance = (TextView) findViewById(R.id.address_distance);
		popularity = (TextView) findViewById(R.id.popularity);
		sign = (TextView) findViewById(R.id.sign);
		islike = (Button) findViewById(R.id.islike);
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new MyPagerAdapter(((FragmentActivity) ctx)
				.getSupportFragmentManager());
		// Converts 4 dp to pixels for the gap between pages; at a density of 2.0 this gives 8 px,
		// with any fraction cut off by the int cast.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		// Normal icons here and checked icons in the next call must follow the page order album,
		// data, dynamic.
		int[] iconRes=new int[]{R.drawable.album,R.drawable.data,R.drawable.dynamic};
		tabs.setTabIcons(iconRes, new int[]{R.drawable.album_checked,R.drawable.data_chekced,R.drawable.dynamic_checked});
		pager.setPageMargin(pageMargin);
		userId = getIntent().getStringExtra("userId");
		fragments = new ArrayList<Fragment>();
		albumFragment = new AlbumFragment();
		dataFragment = new DataFragment();
		dynamicFragment = new DynamicFragment();
		titles.add("相册");
		titles.add("资料");
		titles.add("动态");
		fragments.add(albumFragment);
		fragments.add(dataFragment);
		fragments.add(dynamicFragment);
		// Both lists are filled above before the adapter is attached, because getCount and getItem
		// read them when the pager first lays out.
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		// A limit of 4 is above the 3 pages, so no fragment is torn down when swiping and each
		// keeps the data pushed by initData.
		pager.setOffscreenPageLimit(4);
		pager.setCurrentItem(0);
	}

	@Override
	protected void setEvent() {
		user_avatar.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);
		more.setOnClickListener(clickListener);
		chat.setOnClickListener(clickListener);
		islike.setOnClickListener(clickListener);
	}

	@Override
	protected void process() {
		// The Handler is bound to the main thread's looper, so the fetch starts on the UI thread
		// 50 ms after process runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getUserInfo(userId);
			}
		}, 50);
	}

	/** 点击监听器 **/
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Set by the cases that open another screen; a single startActivity after the switch
			// launches it.
			Intent intent = null;
			switch (v.getId()) {
			// These three ids belong to views inside the options dialog built by
			// showSeclectDialog, which registers this same listener, so the field dialog is set by
			// the time they fire.
			case R.id.cancel:
				dialog.dismiss();
				break;
			case R.id.invite_users:
				dialog.dismiss();
				new ShareDialog(ctx,
						new ShareDialog.OnShareItemClickListener() {
							@Override
							public void onShareItemClick(int positon) {
								// The share carries no image, only text and a link.
								String imageUrl = "";
								/**
								 * 获取固定分享的链接;
								 */
								String targetUrl = "http://app.sample-community.example/index.php/Index/download?code="
										+ app.info.getUserInfo()
												.getInviteCode();
								/**
								 * 获取分享的内容;
								 */
								String content = "我在使用国内首款同志恋物图片社区软件Anada,小伙伴们赶紧下载吧,记得注册时输入我的邀请码噢"
										+ targetUrl;
								/** 分享 **/
								switch (positon) {
								// Positions 0 to 5 follow the order of items in the share dialog;
								// any other position shares nothing.
								case 0: // 1分享微信
									ShareUtils.share(act, SHARE_MEDIA.WEIXIN,
											content, imageUrl, targetUrl,
											uMShareListener);
									break;
								case 1: // 2分享微信朋友圈
									ShareUtils.share(act,
											SHARE_MEDIA.WEIXIN_CIRCLE, content,
											imageUrl, targetUrl, uMShareListener);
									break;
								case 2: // 3.分享微信收藏
									ShareUtils.share(act,
											SHARE_MEDIA.WEIXIN_FAVORITE,
											content, imageUrl, targetUrl,
											uMShareListener);
									break;
								case 3: // 4.分享新浪微博
									ShareUtils.share(act, SHARE_MEDIA.SINA,
											content, imageUrl, targetUrl,
											uMShareListener);
									break;
								case 4: // 5.分享QQ
									ShareUtils.share(act, SHARE_MEDIA.QQ,
											content, imageUrl, targetUrl,
											uMShareListener);
									break;
								case 5: // 6.分享到空间
									ShareUtils.share(act, SHARE_MEDIA.QZONE,
											content, imageUrl, targetUrl,
											uMShareListener);
									break;
								default:
									break;
								}
							}
						}).builder()
						.setCanceledOnTouchOutside(true).show();
				break;
			case R.id.open_member:
				// Started after the switch, once the options dialog has been dismissed.
				intent = new Intent(ctx, OpenMembershipServiceActivity.class);
				dialog.dismiss();
				break;
			case R.id.back:
				finish();
				break;
			case R.id.user_avatar:
				// A tap before the profile has loaded opens nothing, because intent stays null.
				if (userInfo != null) {
					intent = new Intent(ctx, AvatarImageActivity.class);
					intent.putExtra("headImg", userInfo.getHeadImg());
				}
				break;

			case R.id.more:
				// Builds a three-item sheet: QR code, invite options, and blacklist.
				new ActionSheetDialog(ctx).builder().setCancelable(false)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("查看二维码", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										showQrCodeDialog();
									}
								})
						.addSheetItem("邀请好友", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										showSeclectDialog();
									}
								})
						.addSheetItem("加入黑名单", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										addToBlacklist();
									}
								}).show();
				break;
			case R.id.islike:
				try{
				// A favorite state of 1 or 2 both count as liked, so an empty action is sent to
				// undo it; any other value sends "like". While userInfo is still null the
				// NullPointerException is caught and the tap does nothing.
				if (userInfo.getIsFavorite() == 1|| userInfo.getIsFavorite()==2) {
					likeOrDislike("");
				} else {
					likeOrDislike("like");
				}
				}catch(Exception e){
					
				}
				break;
			case R.id.chat:
				try {
					// The private chat opens only after the IM client has started. The current
					// user's id, name and avatar are then set and attached to outgoing messages,
					// so the other side can show the sender.
					if (MainActivity.isRongimStart()) {
						RongIM.getInstance().startPrivateChat(
								ctx,
								String.valueOf(userInfo.getId()),
								userInfo.getName());
						RongIM.getInstance().setCurrentUserInfo(
								new UserInfo(String.valueOf(app.info
										.getUserInfo().getId()), app.info
										.getUserInfo().getName(), Uri
										.parse(app.info.getUserInfo()
												.getHeadImg())));
						RongIM.getInstance().setMessageAttachedUserInfo(true);
					} else {
						UIUtils.toast(act, "聊天服务正在启动，请稍后再试", 2000);
					}
				} catch (Exception e) {
				}
				break;
			}
			if (intent != null) {
				startActivity(intent);
			}
		}
	};

	/** 获取该用户的信息 **/
	private void getUserInfo(String id) {
		// Without a network only a toast is shown and no request is made.
		if (!CommonUtils.isNetworkAvailable(ctx)) {
			Toast.makeText(ctx, "无网络连接",
					Toast.LENGTH_SHORT).show();
		} else {
			// Guard against overlapping fetches: a call made while a fetch is pending is dropped,
			// and onTaskDone clears the field.
			if (getUserInfoTask == null) {
				getUserInfoTask = NetworkTask
						.create(Constant.Url.BASE_URL
								+ "Index/userInfo?interfaceType=app");
				getUserInfoTask.appendBody("id", id);
				getUserInfoTask.appendBody("isDetail", "1");
				getUserInfoTask.appendBody("sessionKey",
						app.info.getSessionKey());
				getUserInfoTask
						.doPost2(new NetworkTaskListener() {

							@Override
							public void onTaskSuccess(NetworkTask task,
									String result) {
								Log.e("runsnailrun", result);
								SingleDataResponse<com.oblania.bean.UserInfo> rs = SingleDataResponse
										.parse(result,
												com.oblania.bean.UserInfo.class);
								// The bean is stored and rendered only when the checker accepts
								// the response; otherwise the views keep their previous content.
								if (ErrorChecker
										.success(act, rs, true)) {
									userInfo = rs.data;
									initData();
								}
							}

							@Override
							public void onTaskReady(NetworkTask task) {

							}

							@Override
							public void onTaskError(NetworkTask task,
									String error) {
								Toast.makeText(ctx, error,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onTaskDone(NetworkTask task) {
								// Resetting the field lets the later refetches from a like or a
								// tag add create a new task.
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
	 * Requires userInfo to be non-null; it is called only from the fetch success path, and again
	 * on every refetch.
	 */
	private void initData() {
		/** 更新bgcolor **/
		if (TextUtils.isEmpty(userInfo.getBgcolor())) {
			bgcolor.setImageResource(R.drawable.me_bg);
		} else {
			ImageLoader.getInstance().displayImage(userInfo.getBgcolor(),
					bgcolor);
		}
		/** 更新name **/
		if (TextUtils.isEmpty(userInfo.getName())) {
			user_name.setText("");
		} else {
			user_name.setText(userInfo.getName());
		}
		/** 更新头像 **/
		if (TextUtils.isEmpty(userInfo.getHeadImg())) {
			user_avatar.setImageResource(R.drawable.default_img);
		} else {
			ImageLoader.getInstance().displayImage(
					PictureUtils.getImgUrl(userInfo.getHeadImg(), 1, Constant.USER_IMG_SIZE_SMALL, Constant.USER_IMG_SIZE_SMALL),
					user_avatar);
		}
		/** 更新user vip 图标 **/
		Drawable drawable = null;
		// Only levels 3 and 4 get an icon; any other level leaves the name's compound drawable as
		// an earlier render set it.
		if (userInfo.getMemberLevel() == 3) {
			drawable = getResources().getDrawable(R.drawable.yellow_diamond_img);
		} else if (userInfo.getMemberLevel() == 4) {
			drawable = getResources().getDrawable(R.drawable.blue_zuan);
		}
		/**这一步必须要做,否则不会显示.**/
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			user_name.setCompoundDrawables(null, null, drawable, null);
		}
		/** 我喜欢的数量 **/
		Ilike.setText(userInfo.getLikeNumber() + "");
		/** 人气 **/
		popularity.setText(userInfo.getFollowerNumber() + "");
		/** 年龄 **/
		age.setText(userInfo.getAge() + "岁");
		/** 体重 **/
		weight.setText(userInfo.getWeight() + "kg");
		/** 身高 **/
		height.setText(userInfo.getHeight() + "cm");
		if (TextUtils.isEmpty(userInfo.getSign())) {
			sign.setText("");
		} else {
			sign.setText(userInfo.getSign());
		}
		// Background picks the look for the three like states: 1, 2, and anything else.
		if (userInfo.getIsFavorite() == 1) {
			islike.setBackgroundResource(R.drawable.anada_cancel);
		} else if(userInfo.getIsFavorite() == 2){
			islike.setBackgroundResource(R.drawable.anada_round);
		} else{
			islike.setBackgroundResource(R.drawable.anada_else);
		}
		if (TextUtils.isEmpty(userInfo.getLastLoginTime())) {
			data.setText("最后登录：不详");
		} else {
			try {
				// The server time string is parsed with the pattern "yyyy-MM-dd HH:mm:ss" into
				// milliseconds and then formatted; a string such as "2020/01/01" throws
				// ParseException and falls back to the unknown-login text.
				String time = DateUtils.formatTime(DateUtils.stringToLong(
						userInfo.getLastLoginTime(), "yyyy-MM-dd HH:mm:ss"));
				data.setText(time + "登录");
			} catch (ParseException e) {
				data.setText("最后登录：不详");
			}
		}
		/** 地址和距离 **/
		if (!TextUtils.isEmpty(userInfo.getLantitude() + "")
				&& !TextUtils.isEmpty(userInfo.getLongitude() + "")) {
			// Distance needs the app's last known location. Both points are passed longitude
			// first, then latitude; without a location a placeholder is shown instead of a
			// distance.
			if (app.mLocation != null) {
				double distance = DistanceUtil.distance(
						app.mLocation.getLongitude(),
						app.mLocation.getLatitude(), userInfo.getLongitude(),
						userInfo.getLantitude());
				address_distance.setText("距离："+DistanceUtil.formatDistance(distance));
			} else {
				address_distance.setText("火星");
			}
		} else {
			address_distance.setText("火星");
		}
		// All three fragments get the same bean; each refetch pushes the new one to them again.
		dataFragment.setData(userInfo);
		albumFragment.setData(userInfo);
		dynamicFragment.setData(userInfo);
		try {
			// A value of -1 disables chat; nothing here enables it again, even after a refetch.
			if (userInfo.getIsChat() == -1) {
				chat.setEnabled(false);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the prebuilt fragment instances from the outer list instead of creating new ones, so
	 * the references held by the activity are the pages that get shown.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

	}

	/** 添加或解除喜欢 **/
	private void likeOrDislike(final String value) {
		// While a like or unlike request is pending, further taps are ignored until onTaskDone
		// clears the field.
		if (networkTaskOne == null) {
			networkTaskOne = NetworkTask
					.create(Constant.Url.BASE_URL
							+ "User/likeOrDislike?interfaceType=app");
			networkTaskOne.appendBody("action", value);
			// Local copy of the loaded user's numeric id, taken as text; it shadows the field and
			// is reused for the refetch on success.
			final String userId = userInfo.getId() + "";
			networkTaskOne.appendBody("userId", userId);
			networkTaskOne.appendBody("sessionKey", app.info.getSessionKey());
			networkTaskOne.doPost2(new NetworkTaskListener() {

				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					Response rs = Response.parse(result);
					if (ErrorChecker.success(act, rs, true)) {
						getUserInfo(userId);
						// After a successful change, "ACTION_GET_USERINFO" is broadcast so other
						// receivers reload their data.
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

	/** 显示二维码对话框 **/
	private void showQrCodeDialog() {
		// This local dialog shadows the field, so the options dialog that the click handler
		// dismisses is not replaced.
		Dialog dialog = new Dialog(ctx, R.style.CustomProgressDialog);
		View convertView = inflater.inflate(
				R.layout.share_two_dimensional_code_dialog, null, false);
		ImageView codeView = (ImageView) convertView
				.findViewById(R.id.qr_code);
		// QR image request whose encoded content is the viewed user's id, at 250 by 250 pixels.
		String uri = "http://pan.baidu.com/share/qrcode?w=250&h=250&url="
				+ userInfo.getId();
		CircleImageView user_avatar = (CircleImageView) convertView
				.findViewById(R.id.user_avatar);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		// The QR image is saved to an external file named "codeimage_" plus the id with a ".jpg"
		// extension, and it appears in codeView only after the download succeeds.
		downLoadImage(uri, FilesUtils.getInstance().getExtFile(
				"codeimage_" + userInfo.getId(), ".jpg"), codeView);
		if (TextUtils.isEmpty(userInfo.getHeadImg())) {
			user_avatar.setImageResource(R.drawable.default_img);
		} else {
			ImageLoader.getInstance().displayImage(
					PictureUtils.getImgUrl(userInfo.getHeadImg(), 1, Constant.USER_IMG_SIZE_SMALL, Constant.USER_IMG_SIZE_SMALL),
					user_avatar);
		}
		if (!TextUtils.isEmpty(userInfo.getName())) {
			name.setText(userInfo.getName());
		} else {
			name.setText("");
		}
		dialog.setContentView(convertView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/** 下载二维码 **/
	private void downLoadImage(String imageUrl, final String target,
			final ImageView codeView) {
		if (downLoadImageTask == null) {
			downLoadImageTask = NetworkTask.create(imageUrl);
			downLoadImageTask.download(new NetworkTaskListener() {
				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					ImageLoader.getInstance().displayImage("file://" + target,
							codeView);
				}

				@Override
				public void onTaskReady(NetworkTask task) {

				}

				@Override
				public void onTaskError(NetworkTask task, String error) {

				}

				@Override
				public void onTaskDone(NetworkTask task) {
					downLoadImageTask = null;
				}

				@Override
				public void onTaskCanceled(NetworkTask task) {

				}
			}, target);
		}
	}

	/** 高级选择对话框 **/
	private void showSeclectDialog() {
		// Stores the dialog in the field so that the cancel, invite and open-member clicks can
		// dismiss it.
		dialog = new Dialog(ctx, R.style.CustomProgressDialog);
		View convertView = inflater.inflate(R.layout.advanced_options_dialog,
				null, false);
		dialog.setContentView(convertView);
		invite_users = (LinearLayout) convertView
				.findViewById(R.id.invite_users);
		open_member = (LinearLayout) convertView
				.findViewById(R.id.open_member);
		cancel = (LinearLayout) convertView
				.findViewById(R.id.cancel);
		// All three rows share the activity's click listener, which is why their ids appear in its
		// switch.
		invite_users.setOnClickListener(clickListener);
		open_member.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/** 加入黑名单 **/
	private void addToBlacklist() {
		// Only one blacklist request at a time; the field is reset in onTaskDone.
		if (networkTaskTwo == null) {
			networkTaskTwo = NetworkTask
					.create(Constant.Url.BASE_URL
							+ "User/likeOrDislike?interfaceType=app");
			// Uses the same endpoint as like and unlike, told apart only by the "blacklist" action
			// value.
			networkTaskTwo.appendBody("action", "blacklist");
			if (!TextUtils.isEmpty(userInfo.getId() + "")) {
				networkTaskTwo.appendBody("userId", userInfo.getId() + "");
			} else {
				UIUtils.toast(ctx, "该用户id为null", 3000);
			}
			networkTaskTwo.appendBody("sessionKey", app.info.getSessionKey());
			networkTaskTwo.doPost2(new NetworkTaskListener() {
				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					Response rs = Response.parse(result);
					if (ErrorChecker.success(act, rs, true)) {
						UIUtils.toast(ctx, "成功加入黑名单", 3000);
						// On success two broadcasts go out, one to reload user info and one to
						// refresh the dynamic list.
						ctx.sendBroadcast(new Intent(
								"ACTION_GET_USERINFO"));
						sendBroadcast(new Intent(
								"UPDATE_DYNAMIC_LIST"));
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
					networkTaskTwo = null;
				}

				@Override
				public void onTaskCanceled(NetworkTask task) {

				}
			});
		}
	}

	/** 添加印象标签 **/
	public void addTag(final String tag) {
		// The duplicate check is local, keyed by the current user's id, the viewed user's id and
		// the tag text; a match stops the request before it is sent.
		if(ImpressionInfoUtils.impressionTagIsExists(app.info.getUserInfo().getId(), userInfo.getId(), tag)){
			UIUtils.toast(ctx, "不能重复添加", 2000);
		}else{
			if (addTagTask == null) {
				addTagTask = NetworkTask
						.create(Constant.Url.BASE_URL + "User/addTag?interfaceType=app");
				addTagTask.appendBody("sessionKey", app.info.getSessionKey())
						.appendBody("uid", userInfo.getId() + "")
						.appendBody("tagName", tag);
				addTagTask.doPost2(new NetworkTaskListener() {
					@Override
					public void onTaskSuccess(NetworkTask arg0, String result) {
						Response rs = Response.parse(result);
						// Uses the two-argument checker, unlike the other requests in this class.
						if (ErrorChecker.success(act, rs)) {
							UIUtils.toast(ctx, "添加成功",2000);
							// The tag is recorded locally only after the server accepts it, so a
							// failed add can be retried while a successful one is later refused as
							// a duplicate.
							ImpressionInfoUtils.saveImpressionTag(app.info.getUserInfo().getId(), userInfo.getId(), tag);
							// Uses the userId field from the intent to reload the profile and show
							// the new tag.
							getUserInfo(userId);
						}
					}

					@Override
					public void onTaskReady(NetworkTask arg0) {}

					@Override
					public void onTaskError(NetworkTask arg0, String arg1) {}

					@Override
					public void onTaskDone(NetworkTask arg0) {
						addTagTask = null;
					}

					@Override
					public void onTaskCanceled(NetworkTask arg0) {}
				});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Neither requestCode nor resultCode is checked; any returned intent with a non-empty
		// "tag" extra adds that tag.
		if (data != null && !TextUtils.isEmpty(data.getStringExtra("tag"))) {
			addTag(data.getStringExtra("tag"));
		}
	}
	
	//  umeng分享侦听器
	private UMShareListener uMShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// The favorite target is told apart by its enum name so its toast can read as a save
			// rather than a share; the other targets share one message.
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				UIUtils.toast(act, platform + "收藏成功啦", 0);
			} else {
				UIUtils.toast(act, platform + "分享成功啦", 0);
			}
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				UIUtils.toast(act, platform + "收藏失败啦", 0);
			} else {
				UIUtils.toast(act, platform + " 分享失败啦", 0);
			}
		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				UIUtils.toast(act, platform + "收藏取消啦", 0);
			} else {
				UIUtils.toast(act, platform + " 分享取消了", 0);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receivers each fragment exposes; a null check skips any fragment that
		// never registered one.
		if(dataFragment!=null&&dataFragment.getReceiver()!=null){
			unregisterReceiver(dataFragment.getReceiver());	
		}
		if(albumFragment!=null&&albumFragment.getReceiver()!=null){
			unregisterReceiver(albumFragment.getReceiver());	
		}
		if(dynamicFragment!=null&&dynamicFragment.getReceiver()!=null){
			unregisterReceiver(dynamicFragment.getReceiver());	
		}
	}
}
