/*
 * Shows a screen with one toggle for push notifications and a top bar whose left button closes it.
 * The toggle starts from the stored push flag. Each click stops or resumes the JPush service,
 * stores the new flag in app.sysConfig, then passes that stored value on to app.setPushNotice so
 * both copies agree.
 */
package com.oblania.anada;

import android.view.View;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.ixvinia.app.BaseActivity;
import com.oblania.app.JobnewApplication;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;

public class NoticeActivity extends BaseActivity
{
	private TopBar topBar;
	private ToggleButton toggleButton;
	private JobnewApplication app;

	@Override
	protected int initLayout()
	{
		return R.layout.notice;
	}

	@Override
	protected void initViews()
	{
		app = (JobnewApplication) getApplication();
		topBar = (TopBar) findViewById(R.id.notice_topBar);
		toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
	}

	@Override
	protected void process()
	{

	}

	@Override
	protected void setEvent()
	{
		// setChecked does not fire the OnClickListener, so this only shows the stored flag and
		// changes no push state.
		if (app.sysConfig.getPushNotice())
		{
			toggleButton.setChecked(true);
		}
		else
		{
			toggleButton.setChecked(false);
		}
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
		toggleButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The toggle has already flipped when onClick runs, so isChecked is the state the
				// user just chose.
				if (toggleButton.isChecked())
				{
					JPushInterface.resumePush(ctx);
					app.sysConfig.setPushNotice(true);
					app.setPushNotice(app.sysConfig.getPushNotice());
				}
				else
				{
					JPushInterface.stopPush(ctx);
					app.sysConfig.setPushNotice(false);
					app.setPushNotice(app.sysConfig.getPushNotice());
				}
			}
		});
	}
}
