/*
 * Starts password recovery by checking the typed phone number and asking the server to send it a
 * verification code. When the server's reply shows no error, it opens ForgetPasswordTwoActivity
 * with the number and closes itself. Any other reply is handed to ErrorChecker.
 */
package com.oblania.anada;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.oblania.constant.Constant;
import com.oblania.parser.Response;
import com.oblania.utils.ErrorChecker;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;

public class ForgetPasswordOneActivity extends BaseActivity{

	private TopBar topBar;
	private EditText et_tel;

	private NetworkTask networkTask;

	@Override
	protected int initLayout() {
		return R.layout.forget_password_one;
	}

	@Override
	protected void initViews() {
		topBar = (TopBar) findViewById(R.id.forget_password_one_topBar);
		et_tel = (EditText) findViewById(R.id.et_tel);
	}

	@Override
	protected void setEvent() {
		topBar.setTopBarClickListener(new TopBarClickListener() {

			@Override
			public void rightBtnClick() {
			}
			@Override
			public void leftBtnClick() {
				finish();
			}
		});
	}

	@Override
	protected void process() {
	}

	/**
	 * Click handler for the get-code button. It trims the input, then rejects an empty value or
	 * one shorter than 11 characters with a toast before any network call is made.
	 */
	public void onGetCode(View v){
		String tel = et_tel.getText().toString().trim();
		if(TextUtils.isEmpty(tel)){
			Toast.makeText(ctx, "请输入手机号!", Toast.LENGTH_SHORT).show();
		}else if(tel.length() < 11){
			Toast.makeText(ctx, "请输入11位有效手机号!", Toast.LENGTH_SHORT).show();
		}else{
			sendVerifyCode(tel);
		}
	}

	/**
	 * 发送验证码
	 */
	private void sendVerifyCode(final String tel){
		if(!CommonUtils.isNetworkAvailable(ctx)){
			Toast.makeText(ctx, "无网络连接", Toast.LENGTH_SHORT).show();
			return;
		}
		// A non-null networkTask means a request is still pending, so repeated taps are ignored
		// until onTaskDone clears the field.
		if(networkTask == null){
			String url = Constant.Url.BASE_URL + "Index/SendVerifyCode";
			networkTask = NetworkTask.create(url).appendBody("tel", tel);
			networkTask.doPost2(new NetworkTaskListener() {
				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					// Success is decided by finding the literal text "error":false in the raw
					// reply, with no JSON parsing; an empty or null result always takes the else
					// branch.
					if(!TextUtils.isEmpty(result) && result.indexOf("\"error\":false")!=-1){
						Intent intent = new Intent(ctx, ForgetPasswordTwoActivity.class);
						// The number travels under the "tel" extra, which
						// ForgetPasswordTwoActivity reads in initViews, so both sides must use the
						// same key.
						intent.putExtra("tel", tel);
						startActivity(intent);
						// Finishing here takes this screen off the back stack, so going back from
						// step two does not return to it.
						finish();
					}else{
						ErrorChecker.success(act, Response.parse(result), true);
					}
				}
				@Override
				public void onTaskReady(NetworkTask task) {
				}
				@Override
				public void onTaskError(NetworkTask task, String error) {
					Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onTaskDone(NetworkTask task) {
					// Clearing the field is what lets the next tap start a new request; without
					// it, the null check would block every later send.
					networkTask = null;
				}
				@Override
				public void onTaskCanceled(NetworkTask task) {
				}
			});
		}
	}
}
