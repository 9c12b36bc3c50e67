/*
 * Shows a two-step onboarding screen that swaps the background image of one layout instead of
 * using separate pages. bt_next1 moves to the second image and enables bt_next2, and bt_next2
 * closes the screen. The back key is disabled, so tapping bt_next2 is the only way out.
 */
package com.oblania.anada;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvinia.app.BaseActivity;

public class GuideActivity extends BaseActivity {

	private static final String TAG = "GuideActivity";

	private LinearLayout ll_bg;
	private TextView bt_next1;
	private TextView bt_next2;

	@Override
	protected int initLayout() {
		return R.layout.guide;
	}

	@Override
	protected void initViews() {
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		ll_bg.setBackgroundResource(R.drawable.new_user1);

		bt_next1 = (TextView) findViewById(R.id.bt_next1);
		bt_next2 = (TextView) findViewById(R.id.bt_next2);
	}

	@Override
	protected void setEvent() {
		bt_next1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling bt_next1 stops a repeated tap from re-running this step once the
				// second image is showing.
				bt_next1.setEnabled(false);
				bt_next2.setEnabled(true);
				ll_bg.setBackgroundResource(R.drawable.new_user2);
			}
		});
		bt_next2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void process() {
	}

	/**
	 * An empty override makes the system back key do nothing here.
	 */
	@Override
	public void onBackPressed() {
	}
}
