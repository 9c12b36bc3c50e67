/*
 * Shows the signed-in user's profile page: a header with name, counts, sign and background image,
 * above a tab strip with four child pages. Header values come only from the cached user info in
 * app.info. initData fills them 50 ms after process runs, and again on each ACTION_UPDATE_USERINFO
 * broadcast. One shared click listener sends taps to other screens, an invite-share dialog, a QR
 * code dialog, or a picture picker. A new background goes through a chain: pick or shoot, crop,
 * edit, save, compress, upload, then post the profile. The lastFile field carries the working file
 * from one onActivityResult step to the next.
 */
package com.oblania.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinia.app.BaseFragment;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.ixvinia.utils.FilesUtils;
import com.ixvinia.utils.UIUtils;
import com.oblania.anada.EditDataActivity;
import com.oblania.anada.MainActivity;
import com.oblania.anada.MyDealCameraManActivity;
import com.oblania.anada.MyPointsActivity;
import com.oblania.anada.R;
import com.oblania.anada.UserListActivity;
import com.oblania.anada.UserListSortActivity;
import com.oblania.app.JobnewApplication;
import com.oblania.constant.Constant;
import com.oblania.fragment.NewHomeFragment.DoingSomethingListener;
import com.oblania.parser.Response;
import com.oblania.utils.ErrorChecker;
import com.oblania.utils.FileUploader;
import com.oblania.utils.PictureUtils;
import com.oblania.utils.ShareUtils;
import com.oblania.utils.UploadListener;
import com.oblania.view.CustomProgressDialog;
import com.oblania.widget.ActionSheetDialog;
import com.oblania.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.oblania.widget.ActionSheetDialog.SheetItemColor;
import com.oblania.widget.CircleImageView;
import com.oblania.widget.PagerSlidingTabStrip;
import com.oblania.widget.ViewPagerForMeFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scan.qr.code.CaptureActivity;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * getInstance hands out one shared instance until release clears it; the public no-argument
 * constructor can still create others.
 */
public class MeFragment extends BaseFragment {
	private PagerSlidingTabStrip tabs;
	private ViewPagerForMeFragment pager;
	private MyPagerAdapter adapter;
	private LayoutInflater inflater;
	private LinearLayout popularity_layout, integral_layout, edit_data,
			like_layout, more,back;
	private ImageView bgcolor,iv_my_deal_cameraman;
	private TextView popularity, integral, user_name, iLike, sign;
	private JobnewApplication app;
	private CustomProgressDialog customProgressDialog;
	private Activity act;
	private Dialog dialog;
	private LinearLayout qq_share, sina_share, wx_share, wx_circle_share;
	/**
	 * PictureUtils passes these codes when it starts the camera, gallery and crop screens on the
	 * host activity, and onActivityResult switches on them to move the background chain forward.
	 */
	public static final int REQUEST_TAKE_PHOTO = 2; // 拍照
	public static final int REQUEST_PICK_PHOTO = 1; // 选择图片
	public static final int REQUEST_PHOTO_CUT = 3; // 选择图片裁剪
	/**
	 * Reassigned at each step: first the camera output, then the crop target, which the
	 * REQUEST_PHOTO_CUT step reads back.
	 */
	private File lastFile; // 上次拍照的文件
	private FileUploader fileUploader;
	/**
	 * Each task field is non-null only while its request is in flight; onTaskDone sets it back to
	 * null, and a call made while it is set does nothing.
	 */
	private NetworkTask networkTask, networkTaskOne, updataNetworkTask;// 获取我的主页数据网络
	private List<String> titles = new ArrayList<String>();
	private List<Fragment> fragments;// 第二层fragment
	private AlbumFragment albumFragment; // 相册
	private CollectionFragment collection;// 收藏
	private DataFragment dataFragment;// 资料
	private DynamicFragment dynamicFragment;// 动态
	public static final String ACTION_UPDATE_USER = "update_user";
	public BroadcastReceiver receiver;
	/**
	 * True when hosted in MainActivity: back opens the side menu and swipes may toggle it. False
	 * makes back send a "finish" broadcast instead.
	 */
	private boolean entryMark = true;// 进入级别
	private NetworkTask downLoadImageTask;// 下载二维码网络
	/**
	 * Raw screen X of the last ACTION_DOWN on the background or tab strip, used to measure a right
	 * swipe.
	 */
	private float oldX = 0;
	// 点击事件
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the navigation cases set intent; the rest act directly and leave it null, so
			// the launch at the end is skipped for them.
			Intent intent = null;
			String imageUrl = "";
			// Built on every click, even clicks that share nothing; the share link ends with the
			// user's invite code, and content repeats the link after the message, so all four
			// share buttons send the same text and link.
			String targetUrl ="http://invite.example/index.php/Index/download?code="
						+ app.info.getUserInfo().getInviteCode();
			String content = "我在使用国内首款同志恋物图片社区软件Anada,你也赶紧加入我们吧！"+targetUrl;
			switch (v.getId()) {
			// Inside MainActivity this opens the side menu; elsewhere it sends a broadcast with
			// the action "finish" for another component to close the host screen.
			case R.id.back:
				if(entryMark){
					((MainActivity) ctx).openMenu(true);
				}else{
					Intent i = new Intent("finish");
					ctx.sendBroadcast(i);
				}
				break;
			case R.id.like_layout:// 我喜欢的人
				// Both list screens receive a title and a mark value, 2 here and 1 for the
				// follower list.
				intent = new Intent(ctx, UserListSortActivity.class);
				intent.putExtra("title", "我喜欢的人");
				intent.putExtra("mark", 2);
				break;
			case R.id.integral_layout:// 积分
				intent = new Intent(ctx, MyPointsActivity.class);
				break;
			case R.id.popularity_layout:// 我的粉丝
				intent = new Intent(ctx, UserListActivity.class);
				intent.putExtra("title", "我的粉丝");
				intent.putExtra("mark", 1);
				break;
			case R.id.edit_data:// 编辑资料
				intent = new Intent(ctx, EditDataActivity.class);
				break;
			// Three-item action sheet: share invite code, show own QR code, or start the scanner
			// to add a friend.
			case R.id.more:
				new ActionSheetDialog(ctx)
						.builder()
						.setCancelable(false)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("分享我的邀请码", SheetItemColor.Blue,
								new OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										showMyDialog();
									}
								})
						.addSheetItem("查看我的二维码", SheetItemColor.Blue,
								new OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										showQrCodeDialog();
									}
								})
						.addSheetItem("扫描二维码加好友", SheetItemColor.Blue,
								new OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										Intent intent = new Intent(ctx,
												CaptureActivity.class);
										startActivity(intent);

									}
								}).show();
				break;
			// The background view also has the swipe touch listener; a right swipe of more than 20
			// px is consumed on release, so only a shorter drag or a tap reaches this click.
			case R.id.bgcolor:
				showPickPictureDialog();
				break;
			// The share cases are reached only through buttons in showMyDialog, which reuse this
			// listener.
			case R.id.wx_share:
				ShareUtils.share(act, SHARE_MEDIA.WEIXIN, content, imageUrl,
						targetUrl, uMShareListener);
				break;
			case R.id.wx_circle_share:
				ShareUtils.share(act, SHARE_MEDIA.WEIXIN_CIRCLE, content,
						imageUrl, targetUrl, uMShareListener);
				break;
			case R.id.qq_share:
				ShareUtils.share(act, SHARE_MEDIA.QQ, content, imageUrl,
						targetUrl, uMShareListener);
				break;
			case R.id.sina_share:
				ShareUtils.share(act, SHARE_MEDIA.SINA, content, imageUrl,
						targetUrl, uMShareListener);
				break;
			}
			if (intent != null) {
				startActivity(intent);
			}
		}

	};

	/**
	 * Read again on each click and swipe, so a change takes effect at once.
	 */
	public void setEntryMark(boolean entryMark) {
		this.entryMark = entryMark;
	}

	public File getLastFile() {
		return lastFile;
	}

	public void setLastFile(File lastFile) {
		this.lastFile = lastFile;
	}

	/**
	 * Returns the receiver created in setEvent; before that it is null.
	 */
	public BroadcastReceiver getReceiver() {
		return receiver;
	}

	private static MeFragment instence;

	/**
	 * Creates the instance lazily on first call; after release the next call builds a fresh
	 * fragment.
	 */
	public static MeFragment getInstance() {
		if (instence == null) {
			instence = new MeFragment();
		}
		return instence;
	}

	public MeFragment() {
	}

	public static void release() {
		instence = null;
	}

	@Override
	protected int initLayout() {
		return R.layout.fragment_me;
	}

	/**
	 * Binds the header views, builds the four child pages and the tab strip, and installs the
	 * swipe handling. isMeShow is set only when the host is MainActivity.
	 */
	@Override
	protected void initViews(View view) {
		System.out.println("MeFragment==========================");
		app = (JobnewApplication) ctx.getApplicationContext();
		customProgressDialog = CustomProgressDialog.createDialog(ctx);
		act = getActivity();
		if(act instanceof MainActivity){
			JobnewApplication.isMeShow = true;
		}
		
		fileUploader = new FileUploader(act);
		inflater = LayoutInflater.from(ctx);
		back=(LinearLayout) view.findViewById(R.id.back);
		popularity_layout = (LinearLayout) view
				.findViewById(R.id.popularity_layout);
		integral_layout = (LinearLayout) view.findViewById(R.id.integral_layout);
		bgcolor = (ImageView) view.findViewById(R.id.bgcolor);
		like_layout = (LinearLayout) view.findViewById(R.id.like_layout);
		more = (LinearLayout) view.findViewById(R.id.more);
		edit_data = (LinearLayout) view.findViewById(R.id.edit_data);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		// Normal and checked icon arrays follow the same order as titles and fragments: album,
		// collection, data, dynamic.
		int[] iconRes = new int[] { R.drawable.album, R.drawable.collection,
				R.drawable.data, R.drawable.dynamic };
		tabs.setTabIcons(
				iconRes,
				new int[] { R.drawable.album_checked,
						R.drawable.collection_checked, R.drawable.data_chekced,
						R.drawable.dynamic_checked });
		pager = (ViewPagerForMeFragment) view.findViewById(R.id.pager);
		adapter = new MyPagerAdapter(((FragmentActivity) ctx)
				.getSupportFragmentManager());
		// Converts 4 dp to pixels for the gap between pages; at a density of 2.0 this gives 8 px.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		user_name = (TextView) view.findViewById(R.id.user_name);
		popularity = (TextView) view.findViewById(R.id.popularity);
		integral = (TextView) view.findViewById(R.id.integral);
		sign = (TextView) view.findViewById(R.id.sign);
		iLike = (TextView) view.findViewById(R.id.Ilike);
		iv_my_deal_cameraman=(ImageView) view.findViewById(R.id.iv_my_deal_cameraman);

		// The adapter counts pages from titles but returns them from fragments, so both lists must
		// keep the same length and order.
		fragments = new ArrayList<Fragment>();
		albumFragment = new AlbumFragment();
		collection = new CollectionFragment();
		dataFragment = new DataFragment();
		dynamicFragment = new DynamicFragment();

		// titles is a field that lives as long as the fragment; clearing it keeps a repeated
		// initViews from growing it past four entries.
		titles.clear();
		titles.add("相册");
		titles.add("收藏");
		titles.add("资料");
		titles.add("动态");

		fragments.add(albumFragment);
		fragments.add(collection);
		fragments.add(dataFragment);
		fragments.add(dynamicFragment);
		pager.setAdapter(adapter);

		tabs.setViewPager1(
				pager,
				new DoingSomethingListener() {
					@Override
					public void doit(boolean flag) {
						// Only the fragment in MainActivity opens the side menu.
						if(flag && entryMark)
						((MainActivity) act).toggle();
					}
				});
		// With four pages, a limit of 4 keeps every page alive, so switching tabs never rebuilds
		// one.
		pager.setOffscreenPageLimit(4);
		pager.setCurrentItem(0);

		// 在主界面中向右滑动时打开侧滑菜单
		OnTouchListener onTouchListener = new OnTouchListener() {

			// Only inside MainActivity: if the release is more than 20 px right of the press, the
			// menu toggles and the event is consumed. For example, a press at 100 and a release at
			// 130 toggles; a release at 115 returns false and the tap goes on as a click.
			public boolean onTouch(View v, MotionEvent event) {
				if(act instanceof MainActivity){
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					oldX = event.getRawX();
				}
				if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (event.getRawX() - oldX > 20) {
						((MainActivity) act).toggle();
						return true;
					}
				}
				}
				return false;
			}

		};
		bgcolor.setOnTouchListener(onTouchListener);
		tabs.setOnTouchListener(onTouchListener);
		
		// Opens the screen for the user's cameraman deals; unlike the others, this view does not
		// use the shared click listener.
		iv_my_deal_cameraman.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyDealCameraManActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Senders must use the literal action ACTION_UPDATE_USERINFO; on receipt, only the cached data
	 * is re-read, with no network call.
	 */
	@Override
	protected void setEvent() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				initData();
			}
		};
		// Registered on ctx, the context field this fragment uses throughout.
		ctx.registerReceiver(receiver, new IntentFilter(
				"ACTION_UPDATE_USERINFO"));
		popularity_layout.setOnClickListener(clickListener);
		integral_layout.setOnClickListener(clickListener);
		like_layout.setOnClickListener(clickListener);
		more.setOnClickListener(clickListener);
		edit_data.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);
		bgcolor.setOnClickListener(clickListener);

	}

	@Override
	protected void process() {
		// The Handler is bound to the looper of the calling thread; any exception from initData is
		// printed and does not propagate.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					initData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 50);
	}

	/**
	 * Reads only the cached user info in app.info. An empty bgcolor shows the bundled background,
	 * otherwise the URL is loaded. Member level 3 gets a yellow diamond badge and level 4 a blue
	 * one. Counts become text through string concatenation. Three of the four child pages get the
	 * same user info object.
	 */
	private void initData() {
		if(TextUtils.isEmpty(app.info.getUserInfo().getBgcolor())){
			bgcolor.setImageResource(R.drawable.me_bg);
		}else{
			ImageLoader.getInstance().displayImage(app.info.getUserInfo().getBgcolor(), bgcolor);
		}
		user_name.setText(app.info.getUserInfo().getName());
		Drawable drawable=null;
		if (app.info.getUserInfo().getMemberLevel() == 3) {
			drawable=getResources().getDrawable(R.drawable.yellow_diamond_img);
		} else if (app.info.getUserInfo().getMemberLevel() == 4) {
			drawable=getResources().getDrawable(R.drawable.blue_zuan);
		}
		if(drawable!=null){
			// setCompoundDrawables needs explicit bounds; the drawable's minimum size is used so
			// the badge draws at its natural size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			user_name.setCompoundDrawables(null, null, drawable, null);
		}
		popularity.setText(app.info.getUserInfo().getFollowerNumber() + "");
		integral.setText(app.info.getUserInfo().getScore() + "");
		sign.setText(app.info.getUserInfo().getSign());
		iLike.setText(app.info.getUserInfo().getLikeNumber() + "");
		albumFragment.setData(app.info.getUserInfo());
		dataFragment.setData(app.info.getUserInfo());
		dynamicFragment.setData(app.info.getUserInfo());
	}

	/**
	 * With no network it shows a toast and stops. Otherwise it posts the user id and session key;
	 * a success response is only printed, and errors are shown as a toast.
	 */
	private void getMyHomePage() {
		if (!CommonUtils.isNetworkAvailable(ctx)) {
			Toast.makeText(ctx, "无网络连接", Toast.LENGTH_SHORT).show();
			return;
		}
		if (networkTask == null) {
			networkTask = NetworkTask.create(Constant.Url.BASE_URL
					+ "Index/userInfo?interfaceType=app");
			networkTask.appendBody(
					"id",
					app.info.getUserInfo().getId() + "");
			networkTask.appendBody(
					"sessionKey",
					app.info.getSessionKey());
			networkTask.doPost2(new NetworkTaskListener() {
				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					System.out.println("我的主页返回======" + result);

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
					networkTask = null;
				}

				@Override
				public void onTaskCanceled(NetworkTask task) {

				}
			});
		}
	}

	/**
	 * Pages are taken from the fragments list by position, under this fragment's child fragment
	 * manager, so they are nested inside it.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(MeFragment.this.getChildFragmentManager());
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


	// dialog视图控件  微信  qq  微信圈 新浪微博
	private void showMyDialog() {
		// Creates a new dialog on each call and rebinds the four share views to the shared click
		// listener, so their taps run the share cases there. An empty head image shows the default
		// avatar; an empty invite code shows a blank.
		dialog = new Dialog(ctx, R.style.CustomProgressDialog);
		View convertView = inflater.inflate(R.layout.share_invitation_code_dialog, null,
				false);
		CircleImageView user_avatar = (CircleImageView) convertView
				.findViewById(R.id.user_avatar);
		TextView inviteCode = (TextView) convertView
				.findViewById(R.id.inviteCode);
		qq_share = (LinearLayout) convertView.findViewById(R.id.qq_share);
		sina_share = (LinearLayout) convertView.findViewById(R.id.sina_share);
		wx_share = (LinearLayout) convertView.findViewById(R.id.wx_share);
		wx_circle_share = (LinearLayout) convertView
				.findViewById(R.id.wx_circle_share);
		qq_share.setOnClickListener(clickListener);
		sina_share.setOnClickListener(clickListener);
		wx_share.setOnClickListener(clickListener);
		wx_circle_share.setOnClickListener(clickListener);
		
		if (TextUtils.isEmpty(app.info.getUserInfo().getHeadImg())) {
			user_avatar.setImageResource(R.drawable.default_img);
		} else {
			ImageLoader.getInstance().displayImage(
					PictureUtils.getImgUrl(app.info.getUserInfo().getHeadImg(), 1, Constant.USER_IMG_SIZE_SMALL, Constant.USER_IMG_SIZE_SMALL),
					user_avatar);
		}
		if (!TextUtils.isEmpty(app.info.getUserInfo().getInviteCode())) {
			inviteCode.setText(app.info.getUserInfo().getInviteCode());
		} else {
			inviteCode.setText("");
		}
		dialog.setContentView(convertView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
      
	// 我的二维码对话框
	private void showQrCodeDialog() {
		// This local dialog hides the field of the same name, so the field keeps pointing at the
		// invite dialog.
		Dialog dialog = new Dialog(ctx, R.style.CustomProgressDialog);
		View convertView = inflater.inflate(R.layout.share_two_dimensional_code_dialog, null,
				false);
		ImageView codeView = (ImageView) convertView
				.findViewById(R.id.qr_code);// 二维码
		// Requests a 250 by 250 QR image for the user id from a remote service.
		String uri = "http://" + "pan.baidu.com" + "/share/qrcode?w=250&h=250&url=" + app.info.getUserInfo().getId();
		System.out.println("查看我的二维码 地址======" + uri);
		CircleImageView user_avatar = (CircleImageView) convertView
				.findViewById(R.id.user_avatar);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		// The download goes to an external file named "codeimage_" plus the user id plus ".jpg",
		// so each download writes to the same path for a given user.
		downLoadImage(uri, FilesUtils.getInstance().getExtFile(
				"codeimage_" + app.info.getUserInfo().getId(), ".jpg"), codeView);
		if (TextUtils.isEmpty(app.info.getUserInfo().getHeadImg())) {
			user_avatar.setImageResource(R.drawable.default_img);
		} else {
			ImageLoader.getInstance().displayImage(
					PictureUtils.getImgUrl(app.info.getUserInfo().getHeadImg(), 1, Constant.USER_IMG_SIZE_SMALL, Constant.USER_IMG_SIZE_SMALL),
					user_avatar);
		}
		if (!TextUtils.isEmpty(app.info.getUserInfo().getName())) {
			name.setText(app.info.getUserInfo().getName());
		} else {
			name.setText("");
		}
		dialog.setContentView(convertView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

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

	/**
	 * Both sheet items hand the result to onActivityResult: the camera under REQUEST_TAKE_PHOTO,
	 * the gallery under REQUEST_PICK_PHOTO.
	 */
	private void showPickPictureDialog() {

		new ActionSheetDialog(ctx).builder().setCancelable(false)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// Each photo gets a new random cache file; if none can be created, the
						// camera is not started. The result goes to the host activity under
						// REQUEST_TAKE_PHOTO, which hands it to onActivityResult here.
						lastFile = FilesUtils.getInstance()
								.createExtCache(UUID.randomUUID().toString() + ".jpg");
						if (lastFile != null) {
							PictureUtils.getInstance().takePhoto(act, lastFile,
									REQUEST_TAKE_PHOTO);
						}
					}
				})
				.addSheetItem("从手机相册选择", SheetItemColor.Blue, new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								PictureUtils.getInstance().selectPicture(act,
										REQUEST_PICK_PHOTO);
							}
						}).show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code other than RESULT_OK ends the chain at that step, and the background
		// stays as it was.
		switch (requestCode) {
		case REQUEST_PICK_PHOTO:// 本地图库

			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				// The gallery URI is resolved to a file path; if the path is empty the crop never
				// starts.
				String path = PictureUtils.getInstance().getPath(act, uri);

				if (!TextUtils.isEmpty(path)) {
					Uri pickUri = Uri.fromFile(new File(path));
					// A fresh external file becomes lastFile and is passed as the crop target,
					// which REQUEST_PHOTO_CUT later reads back.
					setLastFile(
							FilesUtils.getInstance().createExtFile(
									UUID.randomUUID().toString() + ".jpg"));
					PictureUtils.getInstance().cropPictureForPersonBg(act,
							pickUri, getLastFile(), REQUEST_PHOTO_CUT);
				}
			}
			break;
		case REQUEST_TAKE_PHOTO: // 调用照相机

			if (resultCode == Activity.RESULT_OK) {
				if (getLastFile() == null) {
					break;
				}
				// The URI must be taken before setLastFile replaces the camera file with the crop
				// target.
				Uri takUri = Uri.fromFile(getLastFile());

				setLastFile(
						FilesUtils.getInstance().createExtFile(
								UUID.randomUUID().toString() + ".jpg"));
				PictureUtils.getInstance().cropPictureForPersonBg(act, takUri,
						getLastFile(), REQUEST_PHOTO_CUT);

			}
			break;
		case REQUEST_PHOTO_CUT:

			if (resultCode == Activity.RESULT_OK) {
				if (getLastFile() == null) {
					break;
				}
				// lastFile now holds the cropped image, which is opened in the TuSdk editor.
				String mPicturePath = getLastFile()
						.getAbsolutePath();

				PictureUtils.openEditMultiple(act, mPicturePath,
						new TuSdkComponent.TuSdkComponentDelegate() {

							@Override
							public void onComponentFinished(TuSdkResult result,
									Error error, TuFragment lastFragment) {
								// Only a finished edit with an image and no error goes on; it is
								// saved to yet another new file and uploaded.
								if (result != null && result.image != null
										&& error == null) {

									File f = FilesUtils.getInstance()
											.createExtFile(
													UUID.randomUUID()
															.toString()
															+ ".jpg");

									PictureUtils.saveBitmap(result.image, f);

									uploadBgImg(
											f.getAbsolutePath());
								}
							}
						});

			}
			break;
		}
	}

	// 上传背景图片 file为本地图片路径
		public void uploadBgImg(String file) {
			// Compresses and rotates the edited image into a new external file, then uploads that
			// copy. On success the returned file name is appended to the storage base address and
			// passed to updateUserInfo. The progress dialog shows on start and is dismissed when
			// the upload is done.
			final String newPath = FilesUtils.getInstance().getExtFile(
					UUID.randomUUID().toString(), "jpg");
			PictureUtils.compressAndRotaingImage(file, newPath);
			if (TextUtils.isEmpty(newPath)) {
				UIUtils.toast(act, "图片无效", Toast.LENGTH_SHORT, true);
				return;
			}
			fileUploader.upload(newPath, new UploadListener() {
				@Override
				public void onUploadSuccess(String fileName) {
					// key为图片在服务器上的地址
					String key = "http://cdn-bucket.example/"+ fileName;
						updateUserInfo(key);
				}

				@Override
				public void onUploadStart() {
					if(!customProgressDialog.isShowing()){
						customProgressDialog.show();
					}
				}

				@Override
				public void onUploadFiled(String msg) {
					UIUtils.toast(act, "图片上传失败" + msg, Toast.LENGTH_SHORT,
							true);
				}

				@Override
				public void onUploadDone() {
					if(customProgressDialog.isShowing()){
						customProgressDialog.dismiss();
					}
				}
			});
		}
		
		/**
		 * Posts every field of the cached profile, with only bgcolor replaced by the new value, so
		 * the other fields go out unchanged. With no network, or while an update is in flight,
		 * nothing is sent.
		 */
		private void updateUserInfo(final String value) {
			System.out.println("进入修改背景地址===="+value);
			if (!CommonUtils.isNetworkAvailable(ctx)) {
				Toast.makeText(ctx, "无网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			if (updataNetworkTask == null) {
				updataNetworkTask = NetworkTask.create(Constant.Url.BASE_URL
						+ "User/updateUserInfo?interfaceType=app");
				updataNetworkTask.appendBody(
						"id",
						app.info.getUserInfo().getId() + "");
				updataNetworkTask.appendBody(
						"sessionKey",
						app.info.getSessionKey());
				updataNetworkTask.appendBody("bgcolor", value);
				updataNetworkTask.appendBody(
						"age",
						app.info.getUserInfo().getAge() + "");
				updataNetworkTask.appendBody("headImg",app.info.getUserInfo().getHeadImg());
				updataNetworkTask.appendBody("name",app.info.getUserInfo().getName());
				updataNetworkTask.appendBody(
						"height",
						app.info.getUserInfo().getHeight() + "");
				updataNetworkTask.appendBody("birthday", app.info.getUserInfo().getBirthday());
				updataNetworkTask.appendBody(
						"weight",
						app.info.getUserInfo().getWeight() + "");
				updataNetworkTask.appendBody("emotion",app.info.getUserInfo().getEmotion());
				updataNetworkTask.appendBody("location",app.info.getUserInfo().getLocation());
				updataNetworkTask.appendBody("likeSex",app.info.getUserInfo().getLikeSex());
				updataNetworkTask.appendBody("friendPurpose", app.info.getUserInfo().getFriendPurpose());
				updataNetworkTask.appendBody("bodyType", app.info.getUserInfo().getBodyType());
				updataNetworkTask.appendBody("type", app.info.getUserInfo().getType());
				updataNetworkTask.appendBody("likeType", app.info.getUserInfo().getLikeType());
				updataNetworkTask.appendBody("lianWu", app.info.getUserInfo().getLianWu());
				updataNetworkTask.appendBody("sign", app.info.getUserInfo().getSign());
				updataNetworkTask.doPost2(new NetworkTaskListener() {
					@Override
					public void onTaskSuccess(NetworkTask task, String result) {
						System.out.println("修改用户背景result======"+result);
						Response rs = Response.parse(result);
						// Only a response that ErrorChecker accepts changes the cached bgcolor,
						// saves it through app.saveData and reloads the background; otherwise the
						// old image stays.
						if (ErrorChecker.success(act, rs, true)) {
							app.info.getUserInfo().setBgcolor(value);
							app.saveData(app.info);
							ImageLoader.getInstance().displayImage(app.info.getUserInfo().getBgcolor(),bgcolor);
						}
						
					}

					@Override
					public void onTaskReady(NetworkTask task) {
						if (!customProgressDialog.isShowing()) {
							customProgressDialog.show();
						}
					}

					@Override
					public void onTaskError(NetworkTask task, String error) {
						Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onTaskDone(NetworkTask task) {
						// Clearing the field lets a later background change send again; the
						// progress dialog shown in onTaskReady is hidden here.
						updataNetworkTask = null;
						if (customProgressDialog.isShowing()) {
							customProgressDialog.dismiss();
						}
					}

					@Override
					public void onTaskCanceled(NetworkTask task) {
					}
				});
			}
		}
		
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(act instanceof MainActivity){
			JobnewApplication.isMeShow = !hidden;
		}
	}
		/**
		 * The WeChat favorite target is told apart by its enum name so the toast says collect
		 * rather than share; the platform itself is printed through its string form.
		 */
		private UMShareListener uMShareListener = new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA platform) {
				if(platform.name().equals("WEIXIN_FAVORITE")){
					UIUtils.toast(act, platform + "收藏成功啦",  Toast.LENGTH_SHORT);
				}else{
					UIUtils.toast(act, platform + "分享成功啦",  Toast.LENGTH_SHORT);
				}
					
				
				
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				if(platform.name().equals("WEIXIN_FAVORITE")){
					UIUtils.toast(act, platform + "收藏失败啦",  Toast.LENGTH_SHORT);
				}else{
					UIUtils.toast(act, platform + " 分享失败啦",  Toast.LENGTH_SHORT);
				}
				
				
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				if(platform.name().equals("WEIXIN_FAVORITE")){
					UIUtils.toast(act, platform + "收藏取消啦",  Toast.LENGTH_SHORT);
				}else{
					UIUtils.toast(act, platform + " 分享取消了",  Toast.LENGTH_SHORT);
				}
				
			}
		};
}
