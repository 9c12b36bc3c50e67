/*
 * Completes password recovery in two chained POSTs: checkVerifyCode sends the phone number and the
 * typed code, and only when ErrorChecker accepts that reply does changePassword send the number
 * with the new password. The number comes from the "tel" extra set by the previous screen. The
 * password is kept in a field because changePassword runs later, inside the first request's
 * callback, and reads it from there. Each request has its own task field, which blocks duplicate
 * submits until that request's onTaskDone runs.
 */
package com.oblania.anada;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.ixvinia.utils.UIUtils;
import com.oblania.constant.Constant;
import com.oblania.parser.Response;
import com.oblania.utils.ErrorChecker;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;

public class ForgetPasswordTwoActivity extends BaseActivity{

	private TopBar topBar;
	private EditText et_password, code;

	/**
	 * Read from the "tel" intent extra in initViews; it is null if the activity is started without
	 * that extra.
	 */
	private String tel;
	/**
	 * Set in checkData and read later by changePassword, so it must be assigned before the
	 * verification request succeeds.
	 */
	private String password;

	private NetworkTask networkTask;
	/**
	 * A separate task field lets the password change start from inside the verification callback,
	 * while networkTask is still non-null.
	 */
	private NetworkTask networkTaskOne;

	@Override
	protected int initLayout() {
		return R.layout.forget_password_two;
	}

	@Override
	protected void initViews() {
		topBar = (TopBar) findViewById(R.id.forget_password_two_topBar);
		et_password = (EditText) findViewById(R.id.et_password);
		code = (EditText) findViewById(R.id.code);
		tel = getIntent().getStringExtra("tel");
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

	public void onSubmit(View v){
		checkData();
	}

	/**
	 * Validation order matters: an empty code returns at once, and the password is only read and
	 * checked after a code is present.
	 */
	private void checkData() {
		String codes = code.getText().toString().trim();
		if(TextUtils.isEmpty(codes)){
			Toast.makeText(ctx, "请输入验证码!", Toast.LENGTH_SHORT).show();
			return;
		}

		password = et_password.getText().toString().trim();
		if(TextUtils.isEmpty(password)){
			Toast.makeText(ctx, "请输入密码!", Toast.LENGTH_SHORT).show();
		}else if(password.length() < 6){
			Toast.makeText(ctx, "密码长度不能小于6位!", Toast.LENGTH_SHORT).show();
		}else{
			checkVerifyCode(codes, tel);
		}
	}

	/**
	 * 验证验证码
	 */
	private void checkVerifyCode(String code, String tel){
		if(!CommonUtils.isNetworkAvailable(ctx)){
			Toast.makeText(ctx, "无网络连接", Toast.LENGTH_SHORT).show();
			return;
		}
		if(networkTask == null){
			String url = Constant.Url.BASE_URL + "Index/checkVerifyCode";
			networkTask = NetworkTask.create(url).appendBody("tel", tel).appendBody("code",code);
			networkTask.doPost2(new NetworkTaskListener() {
				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					Response rs1 = Response.parse(result);
					// A false result from ErrorChecker.success is shown to the user as a
					// wrong-code toast, so changePassword never runs for a rejected code.
					if(ErrorChecker.success(act, rs1, true)){
						changePassword();
					}else{
						UIUtils.toast(ctx, "验证码错误!", 3000);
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
					networkTask = null;
				}
				@Override
				public void onTaskCanceled(NetworkTask task) {
				}
			});
		}
	}

	/**
	 * 修改密码
	 */
	private void changePassword(){
		if(!CommonUtils.isNetworkAvailable(ctx)){
			Toast.makeText(ctx, "无网络连接", Toast.LENGTH_SHORT).show();
			return;
		}
		// changePassword is reached only from the verification callback, and this guard stops a
		// second change request while one is pending.
		if(networkTaskOne == null){
			String url = Constant.Url.BASE_URL + "Index/changePassword?interfaceType=app";
			networkTaskOne = NetworkTask.create(url).appendBody("tel", tel).appendBody("password_new",password);
			networkTaskOne.doPost2(new NetworkTaskListener() {
				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					Response rs1 = Response.parse(result);
					// Both outcomes toast the server's message. Only success finishes the
					// activity, so after a failure the user stays on this form and can try again.
					if(ErrorChecker.success(act, rs1, true)){
						UIUtils.toast(ctx, rs1.message, 3000);
						finish();
					}else{
						UIUtils.toast(ctx, rs1.message, 3000);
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
					networkTaskOne = null;
				}
				@Override
				public void onTaskCanceled(NetworkTask task) {
				}
			});
		}
	}
}
