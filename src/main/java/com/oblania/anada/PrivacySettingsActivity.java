/*
 * Shows privacy settings: a row that opens the blacklist and a toggle for the gesture password
 * lock. Checking the toggle only starts GestureEditActivity, and unchecking it clears and saves
 * the lock. initData rebuilds the toggle from app.sysConfig's password lock at start and whenever
 * an ACTION_UPDATE_SECURITY_SETTING broadcast arrives. The receiver registered in setEvent is
 * removed in onDestroy.
 */
package com.oblania.anada;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.ixvinia.app.BaseActivity;
import com.oblania.app.JobnewApplication;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;
import com.view.jiugonggelock.GestureEditActivity;

public class PrivacySettingsActivity extends BaseActivity
{
	private TopBar topBar;
	private RelativeLayout black_list_layout;
	private ToggleButton toggleButton;
	private JobnewApplication app;
	/**
	 * Broadcast action that makes this screen run initData again.
	 */
	public static final String ACTION_UPDATE_SECURITY_SETTING="update_security_setting";
	public BroadcastReceiver receiver;
	public BroadcastReceiver getReceiver()
	{
		return receiver;
	}

	@Override
	protected int initLayout()
	{
		return R.layout.privacy_settings;
	}

	@Override
	protected void initViews()
	{
		app = (JobnewApplication) getApplication();
		topBar = (TopBar) findViewById(R.id.privacy_settings_topBar);
		black_list_layout = (RelativeLayout) findViewById(R.id.black_list_layout);
		toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
		// initData reads app and toggleButton, so it must stay after both assignments.
		initData();
	}

	@Override
	protected void process()
	{

	}

	@Override
	protected void setEvent()
	{
		topBar.setTopBarClickListener(new TopBarClickListener()
		{
			@Override
			public void rightBtnClick()
			{
			}

			@Override
			public void leftBtnClick()
			{
				finish();
			}
		});
		black_list_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ctx, UserListActivity.class);
				intent.putExtra("title", "黑名单");
				// The "mark" extra value 4 asks UserListActivity for the blacklist.
				intent.putExtra("mark", 4);// 4请求黑名单列表
				startActivity(intent);
			}
		});
		toggleButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Checking leaves the stored lock untouched; the toggle is shown from the stored
				// lock the next time initData runs.
				if (toggleButton.isChecked())
				{
					Intent intent=new Intent(ctx,GestureEditActivity.class);
					startActivity(intent);
				}
				else
				{
					// Clears both the unlock flag and the password, then saves the lock through
					// the application.
					app.sysConfig.getPasswordLock().setUnlock(false);
					app.sysConfig.getPasswordLock().setPassword("");
					app.saveSecuritySetting(app.sysConfig.getPasswordLock());
				}
			}
		});
		receiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				initData();
			}
		};
		ctx.registerReceiver(receiver, new IntentFilter(PrivacySettingsActivity.ACTION_UPDATE_SECURITY_SETTING));
	}
	private void initData()
	{
		// The toggle shows on only when unlock is true and the password is non-empty, so a set
		// flag with an empty password reads as off.
		if (app.sysConfig.getPasswordLock().getUnlock()&&!TextUtils.isEmpty(app.sysConfig.getPasswordLock().getPassword()))
		{
			toggleButton.setChecked(true);
		}
		else
		{
			toggleButton.setChecked(false);
		}
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The null check covers a destroy that happens before setEvent has registered the
		// receiver.
		if(receiver!=null)
		{
			unregisterReceiver(receiver);
		}
	}
}
