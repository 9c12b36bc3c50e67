/*
 * Leaderboard screen whose lifecycle hooks are all empty and whose layout id is 0.
 */
package com.oblania.anada;

import com.ixvinia.app.BaseActivity;

/**
 * 
 * 功能描述:排行榜
 */
public class RankingListActivity extends BaseActivity{

	@Override
	protected int initLayout() {
		return 0;
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void process() {
		
	}

	@Override
	protected void setEvent() {
		
	}
}
