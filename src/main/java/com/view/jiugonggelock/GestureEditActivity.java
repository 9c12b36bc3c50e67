/*
 * Collects a gesture twice through a GestureLockView and saves it as the lock password once both
 * match. onGestureFinished drives the steps: too-short patterns are rejected, the first valid
 * pattern is kept in firstCode, and the second must equal it. The reset link clears firstCode to
 * start over. On success the lock is enabled, saved through the application, and the screen
 * finishes.
 */
package com.view.jiugonggelock;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.utils.UIUtils;
import com.oblania.anada.PrivacySettingsActivity;
import com.oblania.anada.R;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.PasswordLock;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;

/**
 * 设置手势密码：绘制两次相同的图案（至少4个点）后保存
 */
public class GestureEditActivity extends BaseActivity implements GestureLockView.OnGestureFinishListener {

	/**
	 * Each point adds one digit to the code, so this is the minimum number of points connected.
	 */
	private static final int MIN_POINTS = 4;

	private JobnewApplication app;
	private TopBar topBar;
	private TextView textTip;
	private TextView textReset;
	private GestureLockView lockView;
	private int tipColor;
	private String firstCode;

	@Override
	protected int initLayout() {
		return R.layout.gesture_edit;
	}

	@Override
	protected void initViews() {
		app = (JobnewApplication) getApplication();
		topBar = (TopBar) findViewById(R.id.gesture_edit_topBar);
		textTip = (TextView) findViewById(R.id.text_tip);
		textReset = (TextView) findViewById(R.id.text_reset);
		// Keeps the layout's tip color so showTip can return to it after a red error message.
		tipColor = textTip.getCurrentTextColor();
		lockView = new GestureLockView(this, this);
		((FrameLayout) findViewById(R.id.gesture_container)).addView(lockView,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void setEvent() {
		topBar.setTopBarClickListener(new TopBarClickListener() {
			@Override
			public void rightBtnClick() {
			}

			@Override
			public void leftBtnClick() {
				finish();
			}
		});
		textReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firstCode = null;
				showTip(R.string.setup_gesture_pattern, false);
			}
		});
	}

	@Override
	protected void process() {
		showTip(R.string.setup_gesture_pattern, false);
	}

	@Override
	public void onGestureFinished(String code) {
		// A short pattern leaves firstCode untouched, so during confirmation the user only redraws
		// the second pattern.
		if (code.length() < MIN_POINTS) {
			showTip(R.string.set_gesture_pattern_reason, true);
			lockView.clearDrawLine(true);
		} else if (firstCode == null) {
			firstCode = code;
			showTip(R.string.setup_gesture_pattern_again, false);
			// false means no red error state, so the drawing clears after the shorter delay.
			lockView.clearDrawLine(false);
		} else if (firstCode.equals(code)) {
			PasswordLock lock = app.sysConfig.getPasswordLock();
			lock.setUnlock(true);
			lock.setPassword(code);
			app.saveSecuritySetting(lock);
			UIUtils.toast(ctx, getString(R.string.gesture_set_success), 2000);
			finish();
		} else {
			// A mismatch keeps firstCode, so the next drawing is compared to the same first
			// pattern until reset is used.
			showTip(R.string.gesture_mismatch, true);
			lockView.clearDrawLine(true);
		}
	}

	private void showTip(int resId, boolean wrong) {
		textTip.setText(resId);
		textTip.setTextColor(wrong ? Color.RED : tipColor);
	}

	@Override
	public void finish() {
		// 未设置成功就离开时，隐私设置页也据此把开关恢复为已保存的状态
		sendBroadcast(new Intent(PrivacySettingsActivity.ACTION_UPDATE_SECURITY_SETTING));
		super.finish();
	}
}
