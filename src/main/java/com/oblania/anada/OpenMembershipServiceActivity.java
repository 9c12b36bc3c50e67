/*
 * Shows the membership service screen; the top bar's left button closes it, and onPayToOpen moves
 * on to OpenMemberActivity.
 */
package com.oblania.anada;

import android.content.Intent;
import android.view.View;

import com.ixvinia.app.BaseActivity;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;

public class OpenMembershipServiceActivity extends BaseActivity
{
	private TopBar topBar;

	@Override
	protected int initLayout()
	{
		return R.layout.open_member_service;
	}

	@Override
	protected void initViews()
	{
		topBar=(TopBar)findViewById(R.id.open_member_service_topBar);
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
				OpenMembershipServiceActivity.this.finish();
			}
		});
	}
	/**
	 * Public, void and taking a View, the signature an XML android:onClick handler needs. It does
	 * not finish this screen, so back returns here.
	 */
	public void onPayToOpen(View v)
	{
		Intent intent=new Intent(ctx,OpenMemberActivity.class);
		startActivity(intent);
	}
}
