/*
 * Full-screen viewer that pages through a list of Friend items passed in the launching Intent, one
 * page per item. Items of type 1 are shown as images from their object URL; other items show their
 * mask image with a button that opens the object URL as video. A Handler-driven slideshow steps
 * every 5000 ms to the next type-1 item while a progress bar grows. Saving either captures the
 * on-screen image, optionally watermarked by member level, or downloads the video on a worker
 * thread. High-definition download goes through a chain of network calls: fetch base user info,
 * optionally exchange points, load and save the image, then report the download.
 */
package com.oblania.anada;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.FilesUtils;
import com.ixvinia.utils.UIUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.Friend;
import com.oblania.bean.UserInfo;
import com.oblania.constant.Constant;
import com.oblania.imageloadinglistener.CustomImageLoadingListener;
import com.oblania.utils.PictureUtils;
import com.oblania.utils.ShareUtils;
import com.oblania.view.CustomProgressDialog;
import com.oblania.widget.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouch.OnImageViewTouchSingleTapListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** 图片浏览界面 */
public class PhotoActivity extends BaseActivity {
	/**
	 * Shown while the base-info and exchange requests run, from onTaskReady, and dismissed on
	 * success, error or cancel.
	 */
	private CustomProgressDialog customProgressDialog;
	/** 详情界面索引 */
	private int index;
	/** 装分享图 */
	private ArrayList<View> listViews = null;
	private ViewPager pager;
	/** 数据源 */
	private List<Friend> data = new ArrayList<Friend>();
	/** 左右滑动适配器 */
	private MyPageAdapter adapter;
	/** 保存 */
	private ImageButton save;
	/** 高清下载按钮 */
	private ImageButton save_high;
	/**播放按钮*/
	private ImageButton play;
	/**暂停按钮*/
	private ImageButton pause;
	/**嵌套播放按钮，暂停按钮，高清下载按钮的帧布局*/
	private FrameLayout fl_btns;	
	/**滚动进度条底层*/
	private TextView progress_bg;
	/**滚动进度条顶层*/
	private TextView progress_fg;
	/**是否播放*/
	private boolean isplay=false;
	/**滚动控制器*/
	private Handler handler=new Handler(){
		// Each message 1 is one slideshow tick; after stop() clears isplay, a message already
		// queued does nothing and posts no further tick.
		@Override
		public void handleMessage(Message msg) {
			if(isplay){
				progress_fg.clearAnimation();
				// The bar grows horizontally from its left edge, with x scale going from 0 to
				// JobnewApplication.screenwidth and y unchanged. The 5000 ms duration equals the
				// delay of the next tick, so each fill ends as the page changes.
				ScaleAnimation sa = new ScaleAnimation(0, JobnewApplication.screenwidth, 1, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
				sa.setDuration(5000);
				progress_fg.startAnimation(sa);
				handler.sendEmptyMessageDelayed(1, 5000);
				// Advances at least one step, then skips non-type-1 items with wrap-around.
				// Example with types [1,2,1] and index 0: index goes to 1 (type 2, skipped), then
				// to 2 (type 1, stop). On the next tick it goes to 3, which wraps to 0.
				do{
					index++;
					if(index>=data.size())index=0;
				}while(data.get(index).getType()!=1);
				Log.e("runsnailrun",index+" "+data.get(index).getType());
				// A page change runs pageChangeListener, which calls selectIndex and setUpViews
				// for the new item.
				pager.setCurrentItem(index);
			}
		};
	};
	/**正在播放的小标签*/
	private TextView photo_play_dialog;
	/**弹框*/
	private Dialog dialog1;
	/**图片1*/
	private TextView choose1;
	/**图片2*/
	private TextView choose2;
	/**取消*/
	private TextView cancel_choose;
	/**
	 * Supplies the current user info, member level and token used by the save and network paths.
	 */
	private JobnewApplication app;
	
	@Override
	protected int initLayout() {
		return R.layout.activity_photo;
	}

	@Override
	protected void initViews() {
		// Views are bound here and data is filled in process(), so setUpViews and selectIndex must
		// not run before both have happened.
		app=(JobnewApplication) getApplication();
		customProgressDialog = CustomProgressDialog.createDialog(ctx);
		save = (ImageButton) findViewById(R.id.save);
		save_high = (ImageButton) findViewById(R.id.save_high);
		play = (ImageButton) findViewById(R.id.play);
		pause = (ImageButton) findViewById(R.id.pause);
		photo_play_dialog=(TextView) findViewById(R.id.photo_play_dialog);
		fl_btns=(FrameLayout) findViewById(R.id.fl_btns);
		progress_bg=(TextView) findViewById(R.id.progress_bg);
		progress_fg=(TextView) findViewById(R.id.progress_fg);
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageChangeListener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void process() {
		// Assumes the launching Intent carries a "data" list; index defaults to 0 when the extra
		// is absent.
		data = (List<Friend>) getIntent().getSerializableExtra("data");
		index = getIntent().getIntExtra("index", 0);
		// Builds one page per item, in order, so listViews.get(i) is the page for data.get(i); the
		// save handler relies on this.
		for (int i = 0; i < data.size(); i++) {
			initListViews(data.get(i));
		}
		// The adapter takes the page count once at construction, so every page must exist before
		// this line.
		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
		pager.setCurrentItem(index);		
		// Called directly so the starting page gets the same button setup and broadcast that a
		// swipe would give.
		selectIndex(index);
		setUpViews();
		// The playing label is hidden 2000 ms after opening; start() and non-type-1 pages also
		// hide it earlier.
		photo_play_dialog.postDelayed(new Runnable() {				
			@Override
			public void run() {
				photo_play_dialog.setVisibility(View.GONE);								
			}
		}, 2000);
		// dialog1 must exist before save_high can be clicked, because getBaseUserState may show
		// it.
		initItemsDialog();
		play.setOnClickListener(clickListener);
		pause.setOnClickListener(clickListener);
		save_high.setOnClickListener(clickListener);
		
	}
	
	/**设置页面*/
	private void setUpViews(){
		// For type 1 the control frame is shown: while paused, save, HD save and play are visible;
		// while playing, only pause is. Other types hide the frame, HD save and both progress
		// bars.
		if(data.get(index).getType()==1){
			fl_btns.setVisibility(View.VISIBLE);
			if(!isplay){
				save_high.setVisibility(View.VISIBLE);
				save.setVisibility(View.VISIBLE);
				play.setVisibility(View.VISIBLE);
				pause.setVisibility(View.GONE);
			}else{
				save_high.setVisibility(View.GONE);
				save.setVisibility(View.GONE);
				play.setVisibility(View.GONE);
				pause.setVisibility(View.VISIBLE);
			}
			progress_bg.setVisibility(View.VISIBLE);
			progress_fg.setVisibility(View.VISIBLE);
		}else{
			photo_play_dialog.setVisibility(View.GONE);
			save_high.setVisibility(View.GONE);
			fl_btns.setVisibility(View.GONE);
			progress_bg.setVisibility(View.GONE);
			progress_fg.setVisibility(View.GONE);
			
		}
	}

	/** 积分确认弹窗 */
	private Dialog dialog2;
	/** 用户信息 */
	private UserInfo user;
	/** 点击监听 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shared by the slideshow buttons, the HD button and the three items of dialog1.
			// choose1 checks the 2-point option and choose2 the 500-point option.
			switch (v.getId()) {
				case R.id.save_high:					
					getBaseUserState();
					break;
				case R.id.play:
					start();
					break;
				case R.id.pause:
					stop();
					break;
				case R.id.choose1:
					judge1();
					dialog1.dismiss();
					break;
				case R.id.choose2:
					judge2();
					dialog1.dismiss();
					break;
				case R.id.cancel_choose:
					dialog1.dismiss();
					break;
			}
		}
	};
	/**提示框*/
	private TextView tv_text;
	/**进入按钮*/
	private Button bt_enter;
	/**取消按钮*/
	private Button bt_cancel;

	/** 初始化高清下载选择对话框 */
	protected void initItemsDialog() {
		// Built once and reused; it is shown only from getBaseUserState, after the user field has
		// been set.
		dialog1 = new Dialog(this, R.style.AlertDialogStyle);
		View dialogView = LayoutInflater.from(act).inflate(R.layout.photo_high_download_choose_items, null);
		choose1 = (TextView) dialogView.findViewById(R.id.choose1);
		choose2 = (TextView) dialogView.findViewById(R.id.choose2);
		cancel_choose = (TextView) dialogView.findViewById(R.id.cancel_choose);
		choose1.setOnClickListener(clickListener);
		choose2.setOnClickListener(clickListener);
		cancel_choose.setOnClickListener(clickListener);
		dialog1.setContentView(dialogView);
	}

	/**
	 * 停止播放幻灯片
	 */
	protected void stop() {		
		// Restores the paused button set and drops any pending tick, so the slideshow halts
		// immediately rather than after the current 5000 ms.
		play.setVisibility(View.VISIBLE);
		pause.setVisibility(View.GONE);
		save_high.setVisibility(View.VISIBLE);
		save.setVisibility(View.VISIBLE);		
		isplay=false;		
		progress_fg.clearAnimation();
		handler.removeMessages(1);
	}

	/**
	 * 开始播放幻灯片
	 */
	protected void start() {
		// Arms the first tick 5000 ms ahead; every later tick is posted by the handler itself
		// while isplay stays true.
		photo_play_dialog.setVisibility(View.GONE);
		play.setVisibility(View.GONE);
		pause.setVisibility(View.VISIBLE);
		save_high.setVisibility(View.GONE);
		save.setVisibility(View.GONE);		
		isplay=true;		
		progress_fg.clearAnimation();
		ScaleAnimation sa = new ScaleAnimation(0, JobnewApplication.screenwidth, 1, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setDuration(5000);
		progress_fg.startAnimation(sa);
		handler.sendEmptyMessageDelayed(1, 5000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending tick so the handler does not touch views after the activity is
		// destroyed.
		handler.removeMessages(1);
	}

	@Override
	protected void setEvent() {
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Members at level 1 cannot save; they get the invite or open-membership dialog
				// instead.
				if(app.info.getUserInfo().getMemberLevel()==1){
					showSeclectDialog();
					return;
				}
				Friend f = data.get(index);
				if (f != null) {
					if (f.getType() == 1 && !TextUtils.isEmpty(f.getObjectUrl())) {
						UIUtils.toast(act, "图片正在保存...", 20000);
						File file = FilesUtils.getInstance().createExtFile(String.valueOf(System.currentTimeMillis()) + ".jpg");
						// Uses the page view at index, which matches data.get(index) because the
						// pages were built in data order.
						ImageViewTouch image = (ImageViewTouch) listViews.get(index).findViewById(R.id.image);
						// The image is taken from the view's drawing cache, so what is saved is
						// the view as currently displayed, zoom included.
						image.setDrawingCacheEnabled(true);
						Bitmap bitmap = null;
						// Levels 2 and 3 get the mark drawable overlaid on the image; level 4 and
						// above get a plain copy.
						if(app.info.getUserInfo().getMemberLevel()<4){
							Bitmap markBm=BitmapFactory.decodeResource(getResources(), R.drawable.mark);
							bitmap = PictureUtils.createMarkBitmap(image.getDrawingCache(),markBm);
						}else{
							bitmap = Bitmap.createBitmap(image.getDrawingCache());
						}
						// The cache is turned off only after the bitmap has been derived from it.
						image.setDrawingCacheEnabled(false);
						if (PictureUtils.saveImageToGallery(ctx, bitmap, file)) {
							UIUtils.toast(act, "图片保存成功", 0);
						} else {
							UIUtils.toast(act, "图片保存失败", 0);
						}
					} else if (!TextUtils.isEmpty(f.getObjectUrl())) {
						// Non-type-1 items with an object URL are saved as video through
						// saveVideo.
						saveVideo(f);
					}
				} else {
					UIUtils.toast(ctx, "保存失败", 3000);
				}
			}
		});
	}

	/** 初始化分享图相关资源 */
	private void initListViews(final Friend friend) {
		// Created lazily on the first call, so the list stays null only if data is empty.
		if (listViews == null)
			listViews = new ArrayList<View>();
		String image = "";
		View parent = LayoutInflater.from(this).inflate(R.layout.picture_pager_item, null);
		ImageViewTouch mImage = (ImageViewTouch) parent.findViewById(R.id.image);
		mImage.setBackgroundColor(Color.BLACK);
		// A single tap stops the slideshow, drops any pending tick and closes the viewer.
		mImage.setSingleTapListener(new OnImageViewTouchSingleTapListener() {			
			@Override
			public void onSingleTapConfirmed() {
				stop();
				handler.removeMessages(1);
				finish();
			}
		});
		// Type 1 displays the object URL itself; other types display the mask URL and show the
		// video button.
		if (friend.getType() == 1) {
			image = friend.getObjectUrl();
			parent.findViewById(R.id.video).setVisibility(View.GONE);
		} else {
			image = friend.getMaskUrl();
			parent.findViewById(R.id.video).setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(image)) {
			// The request is sized to the screen width in both dimensions through
			// PictureUtils.getImgUrl; empty URLs leave the page blank.
			ImageLoader.getInstance().displayImage(PictureUtils.getImgUrl(image, 0, JobnewApplication.screenwidth, JobnewApplication.screenwidth), mImage, new CustomImageLoadingListener(ctx));
		}
		parent.findViewById(R.id.video).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the object URL as "video/mp4" in an external app, and only if some
				// activity can handle that Intent.
				Uri uri = Uri.parse(friend.getObjectUrl());
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(uri, "video/mp4");
				if (i.resolveActivity(getPackageManager()) != null)
					startActivity(i);
			}
		});
		listViews.add(parent);
	}

	/** 左右切换监听 */
	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		// Keeps index and the control buttons in step with the visible page, whether it was swiped
		// to or set by the slideshow.
		public void onPageSelected(int arg0) {
			selectIndex(arg0);
			setUpViews();
		}
	};

	/**
	 * 选中
	 * 
	 * @param position
	 */
	private void selectIndex(int position) {
		// Only turns save on for type-1 items; this method never hides it.
		index = position;
		if (data.get(position).getType() == 1) {
			save.setVisibility(View.VISIBLE);			
		}
		// Announces the new position to any broadcast receiver listening for
		// "ON_IMAGE_PAGE_SELECTED".
		Intent intent = new Intent("ON_IMAGE_PAGE_SELECTED");
		intent.putExtra("index", position);
		sendBroadcast(intent);
	}

	/** 适配器 */
	class MyPageAdapter extends PagerAdapter {
		private ArrayList<View> listViews;
		/**
		 * Cached count; a later change to the list is seen only through setListViews.
		 */
		private int size;

		public MyPageAdapter(ArrayList<View> listViews) {
			this.listViews = listViews;
			this.size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {
			this.listViews = listViews;
			this.size = listViews == null ? 0 : listViews.size();
		}

		public int getCount() {
			return size;
		}

		/**
		 * POSITION_NONE tells the ViewPager to rebuild every page on a data-set change instead of
		 * keeping the old ones.
		 */
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Since getCount returns size, positions stay below size and the modulo leaves them
		 * unchanged.
		 */
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(listViews.get(arg1 % size));
		}

		public void finishUpdate(View arg0) {
		}

		public Object instantiateItem(View arg0, int arg1) {
			// Errors from adding the page, for example when the view already has a parent, are
			// swallowed. The view is still returned as the page key.
			try {
				((ViewPager) arg0).addView(listViews.get(arg1 % size), 0);
			} catch (Exception e) {
			}
			return listViews.get(arg1 % size);
		}

		/**
		 * The page key is the view itself, so identity comparison is enough.
		 */
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * 弹出提示选择对话框
	 */
	private void showSeclectDialog() {
		// Offers two options: share an invite through ShareDialog, or open the membership screen.
		final Dialog dialog = new Dialog(ctx, R.style.CustomProgressDialog);
		View convertView = LayoutInflater.from(ctx).inflate(R.layout.advanced_options_dialog, null, false);
		dialog.setContentView(convertView);
		convertView.findViewById(R.id.invite_users).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				new ShareDialog(ctx, new ShareDialog.OnShareItemClickListener() {
					@Override
					public void onShareItemClick(int positon) {
						String imageUrl = "";
						// The shared link and text embed the current user's invite code.
						String targetUrl = "http://app.example/index.php/Index/download?code=" + app.info.getUserInfo().getInviteCode();
						String content = "我在使用国内首款同志恋物图片社区软件Anada,小伙伴们赶紧下载吧,记得注册时输入我的邀请码喔" + targetUrl;
						// Positions 0 to 5 map to the share targets in ShareDialog's order; any
						// other position does nothing.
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
		});
		convertView.findViewById(R.id.open_member).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, OpenMembershipServiceActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		convertView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 保存视频
	 */
	protected void saveVideo(final Friend f) {
		// Runs the download off the main thread; results reach the UI only through h.
		new Thread() {
			public void run() {
				try {
					String signedURL = f.getObjectUrl();
					URL url = new URL(signedURL);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// Only the connect phase has a 5000 ms limit; reads use the connection's
					// default.
					conn.setConnectTimeout(5000);
					conn.setDoInput(true);
					conn.connect();
					InputStream inputStream = conn.getInputStream();
					BufferedInputStream inBuff = null;
					BufferedOutputStream outBuff = null;
					try {
						// Videos go to an "anada" folder under external storage, in a subfolder
						// named after the user id. The file name is the current time in
						// milliseconds.
						File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "anada" + File.separator + app.info.getUserInfo().getId());
						if (!dir.exists())
							dir.mkdirs();
						String localPath = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
						outBuff = new BufferedOutputStream(new FileOutputStream(localPath));
						inBuff = new BufferedInputStream(inputStream);
						byte[] buffer = new byte[1024];
						// Copies in 1024-byte chunks, flushing each one, until read returns -1.
						while (true) {
							int len = inBuff.read(buffer);
							if (len != -1) {
								outBuff.write(buffer, 0, len);
								outBuff.flush();
							} else {
								// Success is reported only once the end of the stream has been
								// reached.
								h.sendEmptyMessage(1);
								break;
							}
						}
					} finally {
						// Streams are closed and the connection dropped whether the copy finished
						// or threw; a failure while closing is only logged.
						try {
							if (inBuff != null)
								inBuff.close();
							if (outBuff != null)
								outBuff.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						conn.disconnect();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					h.sendEmptyMessage(0);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					h.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					h.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					h.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Reports share results as toasts; the favorites target uses the "collected" wording instead
	 * of "shared".
	 */
	private UMShareListener uMShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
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

	/**
	 * Created with the activity, so it runs on the main thread and can show toasts for the worker
	 * in saveVideo. what 1 means success; any other value means failure.
	 */
	private Handler h = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 1:
					Toast.makeText(ctx, "视频保存成功", Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(ctx, "视频保存失败", Toast.LENGTH_LONG).show();
					break;
			}
		}
	};

	/**判断积分是否够*/
	protected void judge2() {
		// 500 points is the cost checked for the exchange option; user was set by getBaseUserState
		// before dialog1 could be shown.
		if(user.getScore()>=500){
			showDialogWindow(true, 500);
		}else{
			showDialogWindow(false, 500);
		}		
	}
	
	/**判断积分是否够*/
	protected void judge1() {
		// 2 points is the cost checked for the direct-save option.
		if(user.getScore()>=2){
			showDialogWindow(true, 2);
		}else{
			showDialogWindow(false, 2);
		}		
	}

	/**
	 * 显示弹窗
	 * @param isenough
	 * @param num 
	 */
	private void showDialogWindow(final boolean isenough, final int num) {
		// A new dialog is built on every call, replacing the one held in dialog2 and the three
		// view fields.
		dialog2 = new Dialog(this,R.style.dialog1);
		View contentView = LayoutInflater.from(this).inflate(R.layout.window_high_download, null);
		dialog2.setContentView(contentView);
		tv_text = (TextView) contentView.findViewById(R.id.tv_text);		
		bt_enter = (Button) contentView.findViewById(R.id.bt_enter);
		bt_cancel = (Button) contentView.findViewById(R.id.bt_cancel);
		if(isenough){
			tv_text.setText("当前操作需消耗"+num+"积分，是否继续？");
		}else{
			tv_text.setText("积分不足啦，快去充值吧！");
		}
		bt_cancel.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		bt_enter.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// With enough points, 500 goes to the server exchange and 2 saves directly with
				// isright false, so no remaining count is shown. Without enough points, the
				// purchase screen always opens with "num" set to "500".
				if(isenough){
					if(num==500){
						requestDownloadRight();
					}else{
						save(data.get(index).getObjectUrl(),false);
					}					
				}else{
					Intent intent=new Intent(PhotoActivity.this,PurchasePointsActivity.class);
					intent.putExtra("num","500");
					startActivity(intent);
				}
				dialog2.dismiss();
			}
		});
		dialog2.show();	
	}
	
	
	
	/**
	 * 获取用户基本信息
	 */
	private NetworkTask getBaseUserTask;

	/**
	 * The task field works as an in-flight guard: clicks are ignored until onTaskDone sets it back
	 * to null.
	 */
	protected void getBaseUserState() {
		if (getBaseUserTask == null) {
			getBaseUserTask = NetworkTask.create(Constant.Url.BASE_URL_V2 + "/new/api/my/baseinfo");
			getBaseUserTask.appendHeader("Authorization", "Bearer " + app.info.getToken());
			getBaseUserTask.doGet(new NetworkTaskListener() {
				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					try {
						Gson gson = new Gson();
						// The response is a wrapper whose "data" object is read into user through
						// UserInfoBean.
						UserInfoBean uib = gson.fromJson(result, new TypeToken<UserInfoBean>() {
						}.getType());
						user = uib.data;
						// A positive exchange_image_count means the HD image can be saved now;
						// otherwise dialog1 offers the point options.
						if (user.getExchange_image_count() > 0) {
							save(data.get(index).getObjectUrl(),true);
						} else {
							dialog1.show();
						}
					} catch (Exception e) {
						Toast.makeText(PhotoActivity.this, "网络状态异常，请稍候再试!", Toast.LENGTH_SHORT).show();
					}
					try {
						customProgressDialog.dismiss();
					} catch (Exception e) {
					}
				}
				@Override
				public void onTaskReady(NetworkTask task) {
					try {
						if (!customProgressDialog.isShowing()) {
							customProgressDialog.show();
						}
					} catch (Exception e) {
					}
				}
				@Override
				public void onTaskError(NetworkTask task, String error) {
					Toast.makeText(PhotoActivity.this, "下载失败，请检查网络！", Toast.LENGTH_SHORT).show();
					try {
						customProgressDialog.dismiss();
					} catch (Exception e) {
					}
				}
				@Override
				public void onTaskDone(NetworkTask task) {
					// Clearing the field allows the next click to start a new request.
					getBaseUserTask = null;
				}
				@Override
				public void onTaskCanceled(NetworkTask task) {
					Toast.makeText(PhotoActivity.this, "取消下载", Toast.LENGTH_SHORT).show();
					try {
						customProgressDialog.dismiss();
					} catch (Exception e) {
					}
				}
			});
		}
	}
	
	/**
	 * 兑换下载权限
	 */
	private NetworkTask getDownloadRightTask;
	/**
	 * Asks the server to exchange points for download rights, with the same one-request-at-a-time
	 * guard as getBaseUserState. The reply carries the updated user.
	 */
	private void requestDownloadRight() {
		if (getDownloadRightTask == null) {
			getDownloadRightTask = NetworkTask.create(Constant.Url.BASE_URL_V2 + "/new/api/score/exchange");
			getDownloadRightTask.appendHeader("Authorization", "Bearer " + app.info.getToken());
			getDownloadRightTask.doPost(new NetworkTaskListener() {
				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					try {
						Gson gson = new Gson();
						UserInfoBean uib = gson.fromJson(result, new TypeToken<UserInfoBean>() {
						}.getType());
						user = uib.data;
						// The save goes ahead only if the server now reports at least one download
						// right.
						if (user.getExchange_image_count() > 0) {
							save(data.get(index).getObjectUrl(),true);
						} else {
							Toast.makeText(PhotoActivity.this, "兑换失败，请重试！", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(PhotoActivity.this, "兑换失败", Toast.LENGTH_SHORT).show();
					}
					try {
						customProgressDialog.dismiss();
					} catch (Exception e) {
					}
				}
				@Override
				public void onTaskReady(NetworkTask task) {
					try {
						if (!customProgressDialog.isShowing()) {
							customProgressDialog.show();
						}
					} catch (Exception e) {
					}
				}
				@Override
				public void onTaskError(NetworkTask task, String error) {
					Toast.makeText(PhotoActivity.this, "兑换失败，请重试！", Toast.LENGTH_SHORT).show();
					try {
						customProgressDialog.dismiss();
					} catch (Exception e) {
					}
				}
				@Override
				public void onTaskDone(NetworkTask task) {
					getDownloadRightTask = null;
				}
				@Override
				public void onTaskCanceled(NetworkTask task) {
					Toast.makeText(PhotoActivity.this, "取消兑换", Toast.LENGTH_SHORT).show();
					try {
						customProgressDialog.dismiss();
					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * 上报下载
	 */
	private NetworkTask downloadSuccessTask;

	/**
	 * Reports the item at index when this runs; results are ignored and only the in-flight guard
	 * is reset.
	 */
	protected void reportDownloadSuccess() {
		if (downloadSuccessTask == null) {
			downloadSuccessTask = NetworkTask.create(Constant.Url.BASE_URL_V2 + "/new/api/usernews/downloadcallback");
			downloadSuccessTask.appendHeader("Authorization", "Bearer " + app.info.getToken());
			downloadSuccessTask.appendBody("user_news_id", "" + data.get(index).getId());
			downloadSuccessTask.doPost2(new NetworkTaskListener() {
				@Override
				public void onTaskSuccess(NetworkTask task, String result) {

				}

				@Override
				public void onTaskReady(NetworkTask task) {

				}

				@Override
				public void onTaskError(NetworkTask task, String error) {

				}

				@Override
				public void onTaskDone(NetworkTask task) {
					downloadSuccessTask = null;
				}

				@Override
				public void onTaskCanceled(NetworkTask task) {

				}
			});
		}
	}

	/**
	 * Gson target for responses of the form {"data": user}.
	 */
	private class UserInfoBean {
		public UserInfo data;
	}

	/**
	 * Loads the full image through ImageLoader rather than the on-screen view, so no watermark is
	 * added here.
	 */
	private void save(String url,final boolean isright) {
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				UIUtils.toast(act, "图片正在保存...", 20000);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				UIUtils.toast(act, "图片保存失败", 0);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if(loadedImage!=null){
					File file = FilesUtils.getInstance().createExtFile(String.valueOf(System.currentTimeMillis()) + ".jpg");
					if (PictureUtils.saveImageToGallery(ctx, loadedImage, file)) {
						String str="图片保存成功";
						if (isright)
							str+=",还有"+ (user.getExchange_image_count() - 1) + "张高清图片下载权限";
						UIUtils.toast(act,str, 0);
						// 上报下载成功
						reportDownloadSuccess();
					} else {
						UIUtils.toast(act, "图片保存失败", 0);
					}			
				}else{
					UIUtils.toast(act, "图片保存失败", 0);
				}				
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	
	
}
