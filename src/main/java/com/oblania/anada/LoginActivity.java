/*
 * Drives a screen that swaps a login form and a registration form inside one container and talks
 * to the server through NetworkTask requests. The tab buttons call showLoginPage or
 * showRegisterPage, which inflate a fresh layout and rebind the field references, and all clicks
 * go through one shared listener. Registration first loads an image captcha, then requests an SMS
 * code using that captcha, then posts the form and, on success, logs in with the same phone and
 * password. Login saves the returned UserBean in the application object and opens MainActivity. A
 * background thread and a Handler run a 60-second countdown on the send-code control after an SMS
 * code is sent.
 */
package com.oblania.anada;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.UserBean;
import com.oblania.constant.Constant;
import com.oblania.parser.Response;
import com.oblania.parser.SingleDataResponse;
import com.oblania.utils.ErrorChecker;
import com.oblania.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class  LoginActivity extends BaseActivity {
	private Button login_btn, register_btn;
	private RelativeLayout login_or_register_bg;

	private LinearLayout mainLayout, promptLayout;
	private LayoutInflater inflater;
	private JobnewApplication app;
	private Button btn_register, btn_submit;
	private EditText et_phone, et_password, et_user_name;
	private EditText et_verification_code, et_invitation_code, et_pws,
			et_confirm_password;
	private EditText et_image_verification_code;
	private ImageButton ib_image_verification_code;
	private TextView tv_image_verification_code_info;
	private ImageView iv_image_verification_code;
	/**
	 * Message codes sent from TimeThread to handler: ENABLE resets the send-code control and
	 * CUTDOWN updates its countdown text.
	 */
	private static final int ENABLE = -1; // 只是做为一个常数的表示
	private static final int CUTDOWN = 1; // 只是做为一个常数的表示
	private TextView tv_send_code;
	/**
	 * Seconds left in the send-code countdown. TimeThread decrements it once a second, and the
	 * ENABLE message sets it back to 60.
	 */
	private int time = 60;
	/**
	 * Shared by the SMS-code request and the login request, so while either is in flight a call to
	 * the other does nothing; each clears it in onTaskDone.
	 */
	private NetworkTask networkTask;
	private NetworkTask registerNetworkTask;
	private NetworkTask getImageVerifyCodeNetworkTask;
	/**
	 * True while a countdown runs. It keeps the send-code control disabled when the register page
	 * is rebuilt, and setting it false ends the TimeThread loop.
	 */
	private boolean flag = false;
	private CustomProgressDialog progressDialog = null;
	private Button retrieve_password;
	/**
	 * Holds the captcha id and image URI parsed from the picture-captcha response; the id is sent
	 * back with the typed answer when an SMS code is requested.
	 */
	private class ImageVerifyCode{
		private String id;
		private String image;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getImage() {
			return image;
		}
		public void setImage(String image) {
			this.image = image;
		}
		
	}
	/**
	 * Latest captcha received; null until the first fetch succeeds, and checked before an SMS code
	 * can be requested.
	 */
	private ImageVerifyCode imvc_now;
	
	/**
	 * Single listener for every clickable view on both pages. Only the retrieve-password case sets
	 * intent, so the startActivity at the end runs for that case alone.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.btn_register: // 注册
				checkRegisterData();
				break;
			case R.id.btn_submit: // 登录
				checkLoginData();
				break;
			case R.id.login_btn:
				// Switching tabs changes the header background and then rebuilds the content area.
				Drawable drawable = ctx.getResources().getDrawable(
						(R.drawable.select_login));
				login_or_register_bg.setBackgroundDrawable(drawable);

				showLoginPage();
				break;
			case R.id.register_btn:
				Drawable drawable2 = ctx.getResources().getDrawable(
						(R.drawable.select_register));
				login_or_register_bg.setBackgroundDrawable(drawable2);

				showRegisterPage();
				break;
			case R.id.tv_send_code:
				String phone = et_phone.getText().toString().trim();
				if(TextUtils.isEmpty(phone)){
					Toast.makeText(ctx, "请输入手机号!", Toast.LENGTH_SHORT).show();
					return;
				}
				// Rejects fewer than 11 characters; a 12-character entry passes here but is later
				// rejected by checkRegisterData, which requires exactly 11.
				if(phone.length()<11){
					Toast.makeText(ctx, "请输入11位有效手机号!", Toast.LENGTH_SHORT).show();
					return;
				}
				String imvc = et_image_verification_code.getText().toString();
				// Needs both a loaded captcha id and a typed captcha answer, because
				// getVerificationCode puts both into the SMS request body.
				if(imvc_now==null ||imvc_now.getId()==null||imvc_now.getId().equals("") || imvc==null || imvc.equals("")){
					Toast.makeText(LoginActivity.this, "请输入图片验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				getVerificationCode(phone);
				break;
			case R.id.retrieve_password:
				intent = new Intent(ctx, ForgetPasswordOneActivity.class);
				break;
			// Tapping either the captcha button or the retry text fetches a new captcha.
			case R.id.ib_image_verification_code:
			case R.id.tv_image_verification_code_info:
				getImageVerifyCode();
				break;
			default:
				break;
			}
			if (intent != null) {
				startActivity(intent);
			}
		}
	};
	@Override
	protected int initLayout() {
		return R.layout.login_register_main;
	}

	@Override
	protected void initViews() {
		// Creates the progress dialog once and shows the login form by default; the register page
		// is only inflated when its tab is chosen.
		app = (JobnewApplication) getApplication();
		inflater = LayoutInflater.from(this);
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		login_btn = (Button) findViewById(R.id.login_btn);
		register_btn = (Button) findViewById(R.id.register_btn);
		login_or_register_bg = (RelativeLayout) findViewById(R.id.login_or_register_bg);
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(ctx);
		}

		showLoginPage();
	}

	@Override
	protected void setEvent() {
		login_btn.setOnClickListener(clickListener);
		register_btn.setOnClickListener(clickListener);

	}

	@Override
	protected void process() {

	}

	/**
	 * Inflates a new login layout on every call, so the field references are reassigned and text
	 * typed into an earlier copy is dropped.
	 */
	private void showLoginPage() {
		View aboutView = inflater.inflate(R.layout.login, null);
		promptLayout = (LinearLayout) aboutView
				.findViewById(R.id.login_layout);
		mainLayout.removeAllViews();
		LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		mainLayout.addView(promptLayout, parmas);
		retrieve_password = (Button) promptLayout
				.findViewById(R.id.retrieve_password);
		btn_submit = (Button) promptLayout.findViewById(R.id.btn_submit);
		retrieve_password.setOnClickListener(clickListener);
		btn_submit.setOnClickListener(clickListener);

		// Looked up on the activity rather than on promptLayout; this finds them because
		// promptLayout has just been added to mainLayout.
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_password = (EditText) findViewById(R.id.et_password);

	}

	/**
	 * Rebuilds the register form on every call and immediately requests a captcha, so each switch
	 * to this tab fetches a new one.
	 */
	private void showRegisterPage() {
		View aboutView = inflater.inflate(R.layout.register, null);
		promptLayout = (LinearLayout) aboutView
				.findViewById(R.id.register_layout);
		mainLayout.removeAllViews();
		LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		mainLayout.addView(promptLayout, parmas);
		et_image_verification_code = (EditText) promptLayout.findViewById(R.id.et_image_verification_code);
		ib_image_verification_code = (ImageButton) promptLayout.findViewById(R.id.ib_image_verification_code);
		iv_image_verification_code = (ImageView) promptLayout.findViewById(R.id.iv_image_verification_code);
		tv_image_verification_code_info = (TextView) promptLayout.findViewById(R.id.tv_image_verification_code_info);
		ib_image_verification_code.setOnClickListener(clickListener);	
		tv_image_verification_code_info.setOnClickListener(clickListener);	
		// Runs before btn_register and the text fields are bound; it only uses the captcha views
		// bound just above.
		getImageVerifyCode();
		
		btn_register = (Button) promptLayout.findViewById(R.id.btn_register);
		btn_register.setOnClickListener(clickListener);
		
		et_phone = (EditText) promptLayout.findViewById(R.id.et_phone);
		et_verification_code = (EditText) promptLayout
				.findViewById(R.id.et_verification_code);
		et_invitation_code = (EditText) promptLayout
				.findViewById(R.id.et_invitation_code);

		et_pws = (EditText) promptLayout.findViewById(R.id.et_pws);
		et_confirm_password = (EditText) promptLayout
				.findViewById(R.id.et_confirm_password);

		tv_send_code = (TextView) findViewById(R.id.tv_send_code);
		tv_send_code.setOnClickListener(clickListener);
		// Keeps the control disabled if a countdown started on an earlier visit is still running.
		tv_send_code.setEnabled(!flag);
	}

	
	/**
	 * Fetches a picture captcha with a GET. The null check on getImageVerifyCodeNetworkTask
	 * ignores repeated taps while a request is pending, and each callback that reports an outcome
	 * resets it to null. While loading, the refresh button is hidden and disabled and the old
	 * image is cleared.
	 */
	private void getImageVerifyCode() {
		if (!CommonUtils.isNetworkAvailable(ctx)) {
			Toast.makeText(ctx, "无网络连接", Toast.LENGTH_SHORT).show();
		} else if (getImageVerifyCodeNetworkTask == null) {
			
			ib_image_verification_code.setEnabled(false);
			tv_image_verification_code_info.setEnabled(false);
			ib_image_verification_code.setVisibility(View.INVISIBLE);
			iv_image_verification_code.setImageDrawable(null);
			getImageVerifyCodeNetworkTask = NetworkTask.create(Constant.Url.BASE_URL_V2+"/new/api/picturecaptcha");
			getImageVerifyCodeNetworkTask.doGet(new NetworkTaskListener() {
				
				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					try {
						
						System.out.println("1");
						// A parse failure, or null data that makes getImage throw inside
						// loadImageVerifycodeSuccess, ends in the catch block and shows the retry
						// text.
						SingleDataResponse<ImageVerifyCode> rs = SingleDataResponse.parse(result, ImageVerifyCode.class);
						ImageVerifyCode ivc = rs.data;
						loadImageVerifycodeSuccess(ivc);
					} catch (Exception e) {
						e.printStackTrace();
						loadImageVerifycodeFail();
					}
					
					getImageVerifyCodeNetworkTask = null;
				}

				@Override
				public void onTaskReady(NetworkTask task) {
					
				}

				@Override
				public void onTaskError(NetworkTask task, String error) {
					loadImageVerifycodeFail();
					getImageVerifyCodeNetworkTask = null;
				}

				@Override
				public void onTaskDone(NetworkTask task) {
					getImageVerifyCodeNetworkTask = null;
				}

				@Override
				public void onTaskCanceled(NetworkTask task) {
					getImageVerifyCodeNetworkTask = null;
				}
			});
			
		}
	}
	/**
	 * Stores the captcha before its image is displayed, so its id is usable even if the image
	 * later fails; a failed or cancelled image load only shows the retry text and leaves imvc_now
	 * as it is.
	 */
	protected void loadImageVerifycodeSuccess(ImageVerifyCode ivc) {
		imvc_now = ivc;
		ib_image_verification_code.setEnabled(true);
		ib_image_verification_code.setVisibility(View.VISIBLE);
		tv_image_verification_code_info.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(ivc.getImage(), iv_image_verification_code, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				loadImageVerifycodeFail();
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				loadImageVerifycodeFail();
			}
		});
		ib_image_verification_code.setVisibility(View.VISIBLE);
		tv_image_verification_code_info.setVisibility(View.GONE);
	}
	/**
	 * Shows the tappable retry text and leaves the refresh button unchanged, so after a failed
	 * fetch it stays hidden and disabled until the next success.
	 */
	private void loadImageVerifycodeFail() {
		tv_image_verification_code_info.setText("看不到验证码");
		tv_image_verification_code_info.setVisibility(View.VISIBLE);
		tv_image_verification_code_info.setEnabled(true);
		
	}

	/**
	 * Checks fields in order and stops at the first problem with a toast: phone non-empty and
	 * exactly 11 characters, SMS code non-empty, password at least 6 characters, confirmation
	 * equal to the password. Values are trimmed, so " abc123 " counts as 6 characters. The
	 * invitation code is optional and is sent even when empty.
	 */
	private void checkRegisterData() {
		String phone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(ctx, "请输入手机号!", Toast.LENGTH_SHORT).show();
		} else if (phone.length() != 11) {
			Toast.makeText(ctx, "请输入11位有效手机号!", Toast.LENGTH_SHORT).show();
		} else {
			String code = et_verification_code.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(ctx, "请输入验证码!", Toast.LENGTH_SHORT).show();
			} else {
				String password = et_pws.getText().toString().trim();
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(ctx, "请输入密码!", Toast.LENGTH_SHORT).show();
				} else if (password.length() < 6) {
					Toast.makeText(ctx, "密码长度不能小于6位!", Toast.LENGTH_SHORT).show();
				} else {
					String confirmed_pws = et_confirm_password.getText()
							.toString().trim();
					if (TextUtils.isEmpty(confirmed_pws)) {
						Toast.makeText(ctx, "请输入确认密码!", Toast.LENGTH_SHORT).show();
					} else if (!confirmed_pws.equals(password)) {
						Toast.makeText(ctx, "确认密码不一致！", Toast.LENGTH_SHORT).show();
					} else {
						String invitation_code = et_invitation_code.getText()
								.toString().trim();
						register(phone, code, invitation_code, password);
					}
				}
			}
		}
	}

	/**
	 * Applies the same phone and password checks as registration, except that the phone only has
	 * to be at least 11 characters long.
	 */
	private void checkLoginData() {
		String phone = et_user_name.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(ctx, "请输入手机号!", Toast.LENGTH_SHORT).show();
		} else if (phone.length() < 11) {
			Toast.makeText(ctx, "请输入11位有效手机号!", Toast.LENGTH_SHORT).show();
		} else {
			String password = et_password.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(ctx, "请输入密码!", Toast.LENGTH_SHORT).show();
			} else if (password.length() < 6) {
				Toast.makeText(ctx, "密码长度不能小于6位!", Toast.LENGTH_SHORT).show();
			} else {
				getLogin(phone, password);
			}
		}

	}

	/**
	 * Posts the phone with the captcha id and typed answer; the click handler has already ensured
	 * imvc_now holds an id. Success is decided by the raw body containing "data":true, without
	 * JSON parsing. On success the send control is disabled, flag is set and the countdown thread
	 * starts.
	 */
	private void getVerificationCode(String phone) {

		if (!CommonUtils.isNetworkAvailable(ctx)) {
			Toast.makeText(ctx, "无网络连接", Toast.LENGTH_SHORT).show();
		} else if (networkTask == null) {
			String imvc = et_image_verification_code.getText().toString();
			networkTask = NetworkTask
					.create(Constant.Url.BASE_URL_V2+ "/new/api/sendregistersms")
					.appendBody("mobile", phone).appendBody("captcha_id", imvc_now.getId()).appendBody("captcha_value", imvc);
			networkTask.doPost2(new NetworkTaskListener() {

				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					if (!TextUtils.isEmpty(result) &&result.indexOf("\"data\":true") != -1) {
						Toast.makeText(ctx, "获取验证码成功", Toast.LENGTH_SHORT)
								.show();
						tv_send_code.setEnabled(false);
						flag = true;
						new TimeThread().start();
					} else {
						Toast.makeText(ctx, "获取验证码失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onTaskReady(NetworkTask task) {

				}

				@Override
				public void onTaskError(NetworkTask task, String error) {
					// An error text containing 500 is reported as a wrong captcha; any other error
					// text is shown as received.
					if(error.contains("500")){
						Toast.makeText(ctx, "验证码错误，请重试！", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
					}
					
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
	 * Posts to a BASE_URL endpoint rather than BASE_URL_V2. A successful registration calls
	 * getLogin with the same phone and password, and that call is skipped if networkTask is still
	 * held by an SMS request.
	 */
	private void register(final String phone, String code,
			String inviteCode, final String  password) {

		if (!CommonUtils.isNetworkAvailable(ctx)) {
			Toast.makeText(ctx, "无网络连接", Toast.LENGTH_SHORT).show();
		} else if (registerNetworkTask == null) {
			registerNetworkTask = NetworkTask
					.create(Constant.Url.BASE_URL + "Index/userRegister?interfaceType=app")
					.appendBody("tel", phone).appendBody("code", code)
					.appendBody("inviteCode", inviteCode).appendBody("password", password);
			registerNetworkTask.doPost2(new NetworkTaskListener() {

				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					try {
						Response rs1 = Response.parse(result);

						// Checked in two steps: first the generic Response, then the body parsed
						// again with String data, whose error flag chooses between logging in and
						// showing the server message.
						if (ErrorChecker.success(act, rs1, true)) {
							SingleDataResponse<String> rs = SingleDataResponse.parse(result, String.class);
							if (!rs.error) {
								// 注册成功后直接登录
								getLogin(phone, password);
							} else {
								Toast.makeText(ctx, rs.message, Toast.LENGTH_SHORT).show();
							}
						} else { //注册失败
							Toast.makeText(ctx, "注册失败，请重试", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(ctx, "注册失败，请重试", Toast.LENGTH_SHORT).show();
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
					registerNetworkTask = null;
				}

				@Override
				public void onTaskCanceled(NetworkTask task) {
				}
			});
		}
	}

	/**
	 * Shows the progress dialog in onTaskReady and dismisses it on success or error. Each show and
	 * dismiss call is wrapped, so an exception from the dialog does not escape the callback.
	 */
	private void getLogin(String phone, String pws) {

		if (!CommonUtils.isNetworkAvailable(ctx)) {
			Toast.makeText(ctx, "无网络连接", Toast.LENGTH_SHORT).show();
		} else if (networkTask == null) {
			networkTask = NetworkTask
					.create(Constant.Url.BASE_URL + "Index/login?interfaceType=app")
					.appendBody("tel", phone).appendBody("password", pws);

			networkTask.doPost2(new NetworkTaskListener() {

				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					try {
						Response rs1 = Response.parse(result);

						if (ErrorChecker.success(act, rs1, true)) {
							SingleDataResponse<UserBean> rs = SingleDataResponse
									.parse(result, UserBean.class);
							if (ErrorChecker.success(act, rs, true)) {

								// Saves the user in the application object before starting
								// MainActivity; finish then removes this screen from the back
								// stack.
								app.saveData(rs.data);
								Intent intent = new Intent(ctx,
										MainActivity.class);
								startActivity(intent);
								finish();
							}

						}
					} catch (Exception e) {

						Toast.makeText(ctx, "网络异常，登录失败，请重试", Toast.LENGTH_SHORT).show();
					}

					try {

						progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onTaskReady(NetworkTask task) {
					try {
						progressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onTaskError(NetworkTask task, String error) {
					try {

						progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}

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
	 * Ticks once a second while flag is true. With time starting at 60 it sends CUTDOWN for 59
	 * down to 1, then sends ENABLE when time reaches 0 and clears flag to stop. UI changes go
	 * through handler because this runs off the main thread.
	 */
	private class TimeThread extends Thread {
		public void run() {

			while (flag) {
				try {
					Thread.sleep(1000);// 睡眠1秒

					time--;
					if (time > 0) {
						Message message = new Message();
						message.what = CUTDOWN;
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = ENABLE;
						handler.sendMessage(message);
						flag = false;
					}
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Runs on the thread that created the activity. ENABLE restores the label and resets time to
	 * 60 so the next countdown starts fresh; CUTDOWN shows the seconds left.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ENABLE:
				tv_send_code.setText("发送验证码");
				tv_send_code.setEnabled(true);
				time = 60;
				tv_send_code.setClickable(true);
				break;

			case CUTDOWN:

				tv_send_code.setText("重新发送" + time + "秒");
				break;
			}
		}
	};

	
}
