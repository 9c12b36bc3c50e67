/*
 * Lets the logged-in user change their password. checkData checks the old, new and confirm fields
 * in order and shows only the first failure. changePassword then posts the user's phone number
 * together with the old and new passwords. When the server accepts, the stored user info is
 * cleared, a USER_LOGOUT broadcast is sent, and the login screen opens before this screen closes.
 * networkTask blocks a second submission while one is still running.
 */
package com.oblania.anada;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.ixvinia.utils.UIUtils;
import com.oblania.app.JobnewApplication;
import com.oblania.constant.Constant;
import com.oblania.parser.Response;
import com.oblania.parser.SingleDataResponse;
import com.oblania.utils.ErrorChecker;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;

public class ChangePasswordActivity extends BaseActivity {
	private static final String TAG = "ChangePasswordActivity";
	private JobnewApplication app;
	private EditText et_password, et_new_password, et_confirm_password;
	private TopBar change_password_topBar;
	private Button submitBtn;
	private NetworkTask networkTask;

	@Override
	protected int initLayout() {
		return R.layout.change_password;
	}

	@Override
	protected void initViews() {
		app = (JobnewApplication) ctx.getApplicationContext();
		change_password_topBar = (TopBar) findViewById(R.id.change_password_topBar);
		submitBtn = (Button) findViewById(R.id.btn_submit);
		et_password = (EditText) findViewById(R.id.et_password);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
	}

	@Override
	protected void process() {
	}

	@Override
	protected void setEvent() {
		change_password_topBar.setTopBarClickListener(new TopBarClickListener() {

			@Override
			public void rightBtnClick() {
			}

			@Override
			public void leftBtnClick() {
				finish();
			}

		});
		submitBtn.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_submit:
				checkData();
				break;
			}
		}
	};

	/**
	 * Every field is trimmed and must be at least 6 characters long. For example, old "abc123"
	 * with new and confirm both "abc123" passes the match check and then fails on "new equals
	 * old". Since confirm already equals the new password, comparing confirm with the old one
	 * covers the new password too.
	 */
	private void checkData() {
		String original_password = et_password.getText().toString().trim();
		if (TextUtils.isEmpty(original_password)) {
			Toast.makeText(ctx, "请输入正确的旧密码!", Toast.LENGTH_SHORT).show();
		} else if (original_password.length() < 6) {
			Toast.makeText(ctx, "请输入正确的旧密码!", Toast.LENGTH_SHORT).show();
		} else {
			String password = et_new_password.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(ctx, "请输入新密码!", Toast.LENGTH_SHORT).show();
			} else if (password.length() < 6) {
				Toast.makeText(ctx, "密码小于6位!", Toast.LENGTH_SHORT).show();
			} else {
				String confirm_password = et_confirm_password.getText().toString().trim();
				if (TextUtils.isEmpty(confirm_password)) {
					Toast.makeText(ctx, "请输入确认密码!", Toast.LENGTH_SHORT).show();
				} else if (confirm_password.length() < 6) {
					Toast.makeText(ctx, "密码小于6位!", Toast.LENGTH_SHORT).show();
				} else if (!confirm_password.equals(password)) {
					Toast.makeText(ctx, "新密码不一致!", Toast.LENGTH_SHORT).show();
				} else if (confirm_password.equals(original_password)) {
					Toast.makeText(ctx, "新旧密码不能一致!", Toast.LENGTH_SHORT).show();
				} else {
					changePassword(original_password, password);
				}
			}
		}
	}

	/**
	 * With no network the user gets a message and nothing is sent. A tap while a request is
	 * running is ignored.
	 */
	private void changePassword(String original_password, String password) {
		if (!CommonUtils.isNetworkAvailable(ctx)) {
			Toast.makeText(ctx, "无网络连接", Toast.LENGTH_SHORT).show();
		} else if (networkTask == null) {
			networkTask = NetworkTask.create(Constant.Url.BASE_URL + "Index/changePassword?interfaceType=app");
			// This requires a loaded user profile, because its phone number identifies the
			// account.
			networkTask.appendBody("tel", app.info.getUserInfo().getTel());
			networkTask.appendBody("password_old", original_password);
			networkTask.appendBody("password_new", password);
			networkTask.doPost2(new NetworkTaskListener() {

				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					Response rs1 = Response.parse(result);
					// The result is parsed a second time, as a single-string response, only after
					// ErrorChecker accepts the generic parse. Its error flag then decides success
					// or failure.
					if (ErrorChecker.success(act, rs1, true)) {
						SingleDataResponse<String> rs = SingleDataResponse.parse(result, String.class);
						if (!rs.error) {
							UIUtils.toast(ctx, rs.message + ",请重新登录", 6000);
							// Local login data is cleared and listeners for USER_LOGOUT are told
							// before the login screen opens, because the user must sign in again
							// with the new password.
							app.cleanUserInfo();
							sendBroadcast(new Intent("USER_LOGOUT"));
							Intent intent = new Intent(ctx, LoginActivity.class);
							startActivity(intent);
							finish();
						} else {
							// Failures reported by the server show the server's own message, and
							// the user stays on this screen.
							UIUtils.toast(ctx, rs.message, 3000);
						}
					}
				}

				@Override
				public void onTaskReady(NetworkTask task) {
				}

				@Override
				public void onTaskError(NetworkTask task, String error) {
				}

				@Override
				public void onTaskDone(NetworkTask task) {
					// Clearing the task lets the user submit again.
					networkTask = null;
				}

				@Override
				public void onTaskCanceled(NetworkTask task) {

				}
			});
		}
	}

}
