/*
 * Shows a splash screen with a skip countdown and an advert image, then routes to the main screen
 * or to login. initViews starts a once-per-second Handler message that counts count down from 5
 * and calls checkData when it reaches zero. Tapping the countdown text cancels pending ticks and
 * calls checkData at once. process fetches the advert URL list and shows the first entry.
 * checkData opens MainActivity when the application holds a user and LoginActivity otherwise,
 * finishing the splash in both cases.
 */
package com.oblania.anada;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.oblania.app.JobnewApplication;
import com.oblania.constant.Constant;
import com.oblania.parser.ListDataResponse;
import com.oblania.parser.Response;
import com.oblania.utils.ErrorChecker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class SplashActivity extends Activity {

	private TextView textView;
	private ImageView splashImg;
	private JobnewApplication app;
	private Activity act;
	private static final int MSG_MAIN = 1;
	private static final int DELAY = 2000;
	private Animation animation;
	private NetworkTask networkTask;
	private List<String> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before setContentView, which is when Android requires
		// window features to be set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initViews();
		setEvent();
		process();
		WindowManager wm = getWindowManager();  
		// Records the default display's width in the static screenwidth field of the application
		// class each time this activity is created.
		JobnewApplication.screenwidth = wm.getDefaultDisplay().getWidth();
	}
	

	protected int initLayout() {
		return R.layout.splash;
	}

	protected void initViews() {
		act = this;
		app = (JobnewApplication) act.getApplicationContext();
		textView = (TextView) findViewById(R.id.textView);
		splashImg = (ImageView) findViewById(R.id.splash_layout);
		animation = AnimationUtils.loadAnimation(this, R.anim.animation_text);
		// The first tick is delayed one second; each tick reschedules itself while count is above
		// zero.
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	protected void setEvent() {
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pending ticks are removed first so the countdown cannot call checkData a second
				// time after the skip.
				handler.removeMessages(0);
				checkData();
			}
		});
	}
	
	protected void process(){
		getPic();
	}
	
	private void getPic(){
		if (!CommonUtils.isNetworkAvailable(act)) {
			Toast.makeText(act, "无网络连接", Toast.LENGTH_SHORT).show();
		} else {
			// networkTask stays set until onTaskDone, so a second call while a request is pending
			// sends nothing.
			if (networkTask == null) {
				networkTask = NetworkTask.create(Constant.Url.BASE_URL
						+ "Index/get_ad");
				networkTask.doPost2(new NetworkTaskListener() {
					@Override
					public void onTaskReady(NetworkTask task) {
					}

					@Override
					public void onTaskSuccess(NetworkTask task, String result) {
						// Any exception while parsing or displaying is caught and printed, leaving
						// the splash image as it was.
						try {
							Response rs1 = Response.parse(result);
							if (ErrorChecker.success(act, rs1, true)){
								ListDataResponse<String> rs = ListDataResponse.parse(result, String.class);
								if(ErrorChecker.success(act, rs, true)){
									list = rs.data;
									if(list!=null && list.size()>0){
										// Only the first URL is used; an empty entry shows the
										// bundled default image instead.
										if(TextUtils.isEmpty(list.get(0))){
											splashImg.setImageResource(R.drawable.default_img);
										}else{
											ImageLoader.getInstance().displayImage(list.get(0),splashImg);
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onTaskError(NetworkTask task, String error) {
						Toast.makeText(act, error,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onTaskCanceled(NetworkTask task) {
					}

					@Override
					public void onTaskDone(NetworkTask task) {
						networkTask = null;
					}
				});
			}
		}
	}

	private int count = 5;

	/**
	 * Decrements and returns count, calling checkData when it hits zero: starting from 5, the
	 * fifth tick, about five seconds in, navigates away and shows a count of 0.
	 */
	private int getCount() {
		count--;
		if (0 == count) {
			checkData();
		}
		return count;
	}

	private void checkData() {
		// A missing info object and a missing user inside it both send the user to login.
		if (app.info == null || app.info.getUserInfo() ==null) {
			goToSelect();
		} else {
			 //如果账户存在跳转主页面
				Intent intent = new Intent(act, MainActivity.class);
				startActivity(intent);
				finish();
		}
	}

	private void goToSelect() {
		Intent intent = new Intent(act, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	// 每隔1秒执行
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_MAIN:
				checkData();
				break;
			case 0:
				// getCount runs inside the text argument, so the label shows the value after
				// decrementing, e.g. 4 on the first tick.
				textView.setText("跳过" + "(" + getCount() + ")");
				if (count > 0) {
					handler.sendEmptyMessageDelayed(0, 1000);
				}
				animation.reset();
				textView.startAnimation(animation);
				break;
			}
		}
	};
	
	/**
	 * Formats a byte count with one decimal and a unit of B, K, M or G using steps of 1024; for
	 * example 1536 becomes 1.5K and 512 becomes 512.0B. Long.parseLong throws on non-numeric
	 * input.
	 */
	private String getVersionSize(String target_size) {
		long fileS = Long.parseLong(target_size);
		DecimalFormat df = new DecimalFormat("#.0");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	protected void onResume() {
		super.onResume();
		// JPush is notified when this screen resumes and pauses, matching the activity lifecycle
		// calls.
		JPushInterface.onResume(act);
	}

	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(act);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Ticks still queued are removed so the Handler does not update text or navigate after the
		// activity is destroyed.
		handler.removeMessages(0);
	}
}
