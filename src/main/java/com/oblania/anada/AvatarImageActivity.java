/*
 * Shows an avatar full screen from the "headImg" URL extra using Universal Image Loader, or a
 * default drawable when the extra is null or empty. Any touch closes the screen.
 */
package com.oblania.anada;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class AvatarImageActivity extends Activity {

	private ImageView avater_img;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avatar_image);
		avater_img = (ImageView) findViewById(R.id.avater_img);
		url = getIntent().getStringExtra("headImg");
		initData();
	}

	private void initData() {
		if(TextUtils.isEmpty(url)){
			avater_img.setImageResource(R.drawable.default_img);
		}else{
			ImageLoader.getInstance().displayImage(url, avater_img);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		// Returning true consumes the event that finished the activity.
		return true;
	}
}
