/*
 * Broadcast receiver that uses two custom actions to put the app behind a gesture lock. When the
 * lock setting is on, moving to the background sets a flag on the application object. The next
 * foreground broadcast clears that flag and opens the gesture check screen.
 */
package com.oblania.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblania.app.JobnewApplication;
import com.view.jiugonggelock.GestureVerifyActivity;

public class MyReceiver extends BroadcastReceiver {

	private JobnewApplication app;

	/**
	 * 应用进入后台时记录需要手势验证，回到前台时启动手势验证界面
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		app = (JobnewApplication) context.getApplicationContext();
		String action = intent.getAction();
		if (action.equals("APP_TO_BACKGROUND")) {
			if (app.sysConfig.getPasswordLock().getUnlock()) {
				app.showGestureVerify = true;
			}
		} else if (action.equals("APP_TO_FOREGROUND")) {
			if (app.sysConfig.getPasswordLock().getUnlock()) {
				// Clearing the flag before starting the screen means repeated foreground
				// broadcasts open it only once per trip to the background.
				if (app.showGestureVerify) {
					app.showGestureVerify = false;
					Intent intent2 = new Intent(context, GestureVerifyActivity.class);
	            	// NEW_TASK is required here because the receiver's context is not an activity.
	            	intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	context.startActivity(intent2);
				}
			}
		}
	}

}
