/*
 * Shows a community menu with three buttons that share one click listener; the close button asks
 * the hosting MainActivity to open its menu.
 */
package com.oblania.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.ixvinia.app.BaseFragment;
import com.oblania.anada.MainActivity;
import com.oblania.anada.R;

public class CommunityFragment extends BaseFragment {
	private Button activities;
	private Button ranking_list;
	private Button close;
	private static CommunityFragment instence;
	/**
	 * Lazily created shared instance; release clears it so the next call builds a new fragment.
	 */
	public static CommunityFragment getInstance() {
		if (instence == null)
			instence = new CommunityFragment();
		return instence;
	}
	public static void release() {
		instence=null;
	}
	@Override
	protected int initLayout() {
		return R.layout.fragment_community;
	}

	@Override
	protected void initViews(View rootView) {
		activities=(Button)rootView.findViewById(R.id.activities);
		ranking_list=(Button)rootView.findViewById(R.id.ranking_list);
		close=(Button)rootView.findViewById(R.id.close);
	}

	@Override
	protected void setEvent() {
		activities.setOnClickListener(clickListener);
		ranking_list.setOnClickListener(clickListener);
		close.setOnClickListener(clickListener);
	}

	@Override
	protected void process() {

	}

	private View.OnClickListener clickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent=null;
			boolean isBreak=true;
			switch (v.getId()) {
			// ctx is cast to MainActivity here, so this fragment must be hosted by one for the
			// close button to work.
			case R.id.close:
				((MainActivity) ctx).openMenu(true);
				
				break;
			default:
				break;
			}
			if (!isBreak)
				startActivity(intent);
		}
	};

}
