/*
 * Base for the app's screens: onCreate fills the shared fields and then hands off to the subclass
 * hooks, while onStart and onStop keep a count in JobnewApplication so the app can announce when
 * it comes to the foreground or goes to the background.
 */
package com.ixvinia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixvinia.utils.SharedPreferenceUtils;
import com.oblania.app.JobnewApplication;

/**
 * Sets the layout from initLayout(), then calls initViews(), setEvent() and process() in that
 * order.
 */
public abstract class BaseActivity extends FragmentActivity {
	protected Context ctx;
	protected Activity act;
	protected SharedPreferenceUtils preferenceUitl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		act = this;
		preferenceUitl = new SharedPreferenceUtils(this);
		setContentView(initLayout());
		initViews();
		setEvent();
		process();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Post-increment, so only the start that finds the count at 0 broadcasts; going from
		// screen A to B, B starts before A stops, so the count goes 1, 2, 1 and nothing is sent.
		if (((JobnewApplication) getApplication()).startedActivities++ == 0) {
			sendBroadcast(new Intent("APP_TO_FOREGROUND").setPackage(getPackageName()));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pre-decrement, so the stop that brings the count back to 0 announces the background.
		if (--((JobnewApplication) getApplication()).startedActivities == 0) {
			sendBroadcast(new Intent("APP_TO_BACKGROUND").setPackage(getPackageName()));
		}
	}

	protected abstract int initLayout();

	protected abstract void initViews();

	protected abstract void setEvent();

	protected abstract void process();
}
