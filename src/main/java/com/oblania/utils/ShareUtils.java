/*
 * Wraps the Umeng sharing library. init registers app keys for WeChat, Sina Weibo and QQ. share
 * builds a ShareAction for one platform, fires it, then reports the share to the app server
 * through postSuccess. That report is sent as soon as share() returns and does not wait for
 * umShareListener's result.
 */
package com.oblania.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.oblania.anada.R;
import com.oblania.app.JobnewApplication;
import com.oblania.constant.Constant;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareUtils
{
	
	/**
	 * 初始化微信、微博、QQ的参数
	 */
	public static void init() {
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}
	
	/**
	 * 分享
	 * @param activity UI层界面	
	 * @param shareMedia 平台
	 * @param shareTitle 分享标题
	 * @param shareImage 分享图片
	 * @param shareUrl 分享网址
	 * @param umShareListener 分享监听
	 */
	public static void share(Activity activity,SHARE_MEDIA shareMedia,String shareTitle,String shareImage,String shareUrl,UMShareListener umShareListener)
	{
		// 设置分享的内容
		UMImage umImage;
		// With no image URL the bundled app_logo drawable is shared instead, so every share
		// carries an image.
		if (!TextUtils.isEmpty(shareImage))
			umImage = new UMImage(activity, shareImage);
		else 
			umImage = new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_logo));
		// For Sina Weibo, QQ and QZone each field is set only when it is non-empty, and shareUrl
		// is passed both as the text and as the target URL.
		if(shareMedia == SHARE_MEDIA.SINA||shareMedia == SHARE_MEDIA.QQ||shareMedia == SHARE_MEDIA.QZONE)
		{
			ShareAction shareAction = new ShareAction(activity).setPlatform(shareMedia).setCallback(umShareListener);
			if(!TextUtils.isEmpty(shareTitle))
				shareAction.withTitle(shareTitle);
			if(!TextUtils.isEmpty(shareUrl))
				shareAction.withText(shareUrl);
			if(!TextUtils.isEmpty(shareUrl))
				shareAction.withTargetUrl(shareUrl);
			if(umImage != null)
				shareAction.withMedia(umImage);
			shareAction.share();
			postSuccess(activity);
		}
		else
		{
			// Other platforms get the title as text, shareUrl as target and the image, even when
			// the title or url is empty.
			ShareAction shareAction = new ShareAction(activity).setPlatform(shareMedia).setCallback(umShareListener)
			.withText(shareTitle).withTargetUrl(shareUrl).withMedia(umImage);		
			shareAction.share();
			postSuccess(activity);
		}
	}
	
	
	public static void postSuccess(final Activity activity)
	{
		NetworkTask networkTask = NetworkTask.create(Constant.Url.BASE_URL+"User/share?interfaceType=app");

		// The application context must be a JobnewApplication or this cast throws
		// ClassCastException; its session key identifies the user to the server.
		networkTask.appendBody("sessionKey", ((JobnewApplication)activity.getApplicationContext()).info.getSessionKey());
		
		// Every callback is empty, so a failed report never reaches the caller.
		networkTask.doPost2(new NetworkTaskListener() {

			@Override
			public void onTaskSuccess(NetworkTask task, String result) {

			}

			@Override
			public void onTaskReady(NetworkTask task) {

			}

			@Override
			public void onTaskError(NetworkTask task, String error) {

			}

			@Override
			public void onTaskDone(NetworkTask task) {

			}

			@Override
			public void onTaskCanceled(NetworkTask task) {

			}
		});
	} 
}
