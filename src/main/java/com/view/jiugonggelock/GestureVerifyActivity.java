/*
 * Blocks the app until the drawn gesture equals the saved password. A match finishes the screen; a
 * miss shows a red message and flashes the points as wrong. The other-account link disables and
 * empties the lock, saves it, then logs the user out.
 */
package com.view.jiugonggelock;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvinia.app.BaseActivity;
import com.oblania.anada.R;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.PasswordLock;

/**
 * 验证手势密码：绘制已保存的图案才能解锁，返回键不能跳过
 */
public class GestureVerifyActivity extends BaseActivity implements GestureLockView.OnGestureFinishListener {

	private JobnewApplication app;
	private TextView textTip;
	private TextView textOtherAccount;
	private GestureLockView lockView;

	@Override
	protected int initLayout() {
		return R.layout.gesture_verify;
	}

	@Override
	protected void initViews() {
		app = (JobnewApplication) getApplication();
		textTip = (TextView) findViewById(R.id.text_tip);
		textOtherAccount = (TextView) findViewById(R.id.text_other_account);
		lockView = new GestureLockView(this, this);
		((FrameLayout) findViewById(R.id.gesture_container)).addView(lockView,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void setEvent() {
		textOtherAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PasswordLock lock = app.sysConfig.getPasswordLock();
				lock.setUnlock(false);
				lock.setPassword("");
				app.saveSecuritySetting(lock);
				app.userLogOut(act);
			}
		});
	}

	@Override
	protected void process() {
	}

	@Override
	public void onGestureFinished(String code) {
		// No attempt counter is kept here; every mismatch just resets the view for another try.
		if (code.equals(app.sysConfig.getPasswordLock().getPassword())) {
			finish();
		} else {
			textTip.setText(R.string.gesture_wrong);
			textTip.setTextColor(Color.RED);
			lockView.clearDrawLine(true);
		}
	}

	@Override
	public void onBackPressed() {
		// Sending the task to the background leaves this screen on top, so returning to the app
		// shows it again.
		moveTaskToBack(true);
	}
}
