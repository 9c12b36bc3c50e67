/*
 * Runs a booking form for a photo shoot. It collects a name, a phone number, a date, an optional
 * note, three photos and an agreement toggle. Each input sets a flag, and judge() enables the
 * submit button only when all of them are set. A photo is taken with the camera or picked from the
 * gallery, compressed and rotated, edited, then saved to a new file and shown in its slot.
 * Submitting uploads all three photos, and only when every upload has succeeded does submit() post
 * the form with the resulting image addresses.
 */
package com.oblania.anada;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.FilesUtils;
import com.ixvinia.utils.UIUtils;
import com.oblania.app.JobnewApplication;
import com.oblania.constant.Constant;
import com.oblania.utils.FileUploader;
import com.oblania.utils.PictureUtils;
import com.oblania.utils.UploadListener;
import com.oblania.view.CustomProgressDialog;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;
import com.oblania.widget.ActionSheetDialog;
import com.oblania.widget.RoundAngleImageView2;
import com.view.pickerview.TimePickerView1;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

/**
 * 点击预约页面
 */
public class DealCameramanActivity extends BaseActivity {

	private TopBar topBar;
	private RoundAngleImageView2 riv_model1, riv_model2, riv_model3;
	private RoundAngleImageView2 riv_content1, riv_content2, riv_content3;
	private EditText et_deal_name, et_deal_phone,et_deal_text;
	private TextView tv_deal_date;
	private ImageView iv_deal_name_clear, iv_deal_phone_clear,
			iv_deal_date_clear, iv_deal_accept;
	private TextView iv_deal_agreement;
	private Button iv_deal_submit;

	/**
	 * One flag per required input; judge() combines them. hasAccept starts true, so the agreement
	 * counts as accepted until the user toggles it off.
	 */
	private boolean hasPic1 = false, hasPic2 = false, hasPic3 = false,
			hasName = false, hasPhone = false, hasDate = false,
			hasAccept = true;
	/**
	 * Per-slot upload completion, reset to false on every submit tap and set by the matching
	 * upload success callback.
	 */
	private boolean picdone1 = false, picdone2 = false, picdone3 = false;

	private NetworkTask networkTask;
	private CustomProgressDialog customProgressDialog;

	private JobnewApplication app;

	/**
	 * Remote image addresses built from the upload results; submit() sends them as the three image
	 * fields.
	 */
	private String fileurl1, fileurl2, fileurl3;

	/**
	 * Local paths of the edited copies written by dealPic(); these are the upload sources and are
	 * cleared when a new capture starts for the slot.
	 */
	private String filepath1, filepath2, filepath3;
	/**
	 * Camera target files, created before the camera is launched and read back in
	 * onActivityResult().
	 */
	private File file1, file2, file3;
	/**
	 * Codes 1 to 3 are camera captures and 4 to 6 are gallery picks for slots 1 to 3;
	 * onActivityResult() maps each code back to its slot.
	 */
	public static final int REQUEST_TAKE_PHOTO1 = 1;
	public static final int REQUEST_TAKE_PHOTO2 = 2;
	public static final int REQUEST_TAKE_PHOTO3 = 3;
	public static final int REQUEST_PICK_PHOTO1 = 4;
	public static final int REQUEST_PICK_PHOTO2 = 5;
	public static final int REQUEST_PICK_PHOTO3 = 6;

	private TimePickerView1 pvTime;

	@Override
	protected void initViews() {
		customProgressDialog = CustomProgressDialog.createDialog(ctx);

		app = (JobnewApplication) getApplicationContext();

		topBar = (TopBar) findViewById(R.id.top_bar);
		riv_model1 = (RoundAngleImageView2) findViewById(R.id.riv_model1);
		riv_model2 = (RoundAngleImageView2) findViewById(R.id.riv_model2);
		riv_model3 = (RoundAngleImageView2) findViewById(R.id.riv_model3);
		riv_content1 = (RoundAngleImageView2) findViewById(R.id.riv_content1);
		riv_content2 = (RoundAngleImageView2) findViewById(R.id.riv_content2);
		riv_content3 = (RoundAngleImageView2) findViewById(R.id.riv_content3);
		// One LayoutParams instance is assigned to all six image views, so they share the same
		// width and height object.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) riv_model1.getLayoutParams();
		// Three square tiles share the screen width minus 80 px; for a 1080 px screen, (1080 - 80)
		// / 3 = 333 px, with integer division dropping any remainder.
		int w = (JobnewApplication.screenwidth - 80) / 3;
		layoutParams.width = w;
		layoutParams.height = w;
		riv_model1.setLayoutParams(layoutParams);
		riv_model2.setLayoutParams(layoutParams);
		riv_model3.setLayoutParams(layoutParams);
		riv_content1.setLayoutParams(layoutParams);
		riv_content2.setLayoutParams(layoutParams);
		riv_content3.setLayoutParams(layoutParams);

		et_deal_name = (EditText) findViewById(R.id.et_deal_name);
		iv_deal_name_clear = (ImageView) findViewById(R.id.iv_deal_name_clear);
		et_deal_phone = (EditText) findViewById(R.id.et_deal_phone);
		iv_deal_phone_clear = (ImageView) findViewById(R.id.iv_deal_phone_clear);
		tv_deal_date = (TextView) findViewById(R.id.tv_deal_date);
		iv_deal_date_clear = (ImageView) findViewById(R.id.iv_deal_date_clear);
		et_deal_text=(EditText) findViewById(R.id.et_deal_text);
		iv_deal_accept = (ImageView) findViewById(R.id.iv_deal_accept);
		iv_deal_agreement = (TextView) findViewById(R.id.iv_deal_agreement);
		iv_deal_submit = (Button) findViewById(R.id.iv_deal_submit);

		//时间选择器
		pvTime = new TimePickerView1(ctx, TimePickerView1.Type.YEAR_MONTH_DAY, System.currentTimeMillis(),90);
		// The picker is built once here; its select listener is set again each time the date field
		// is tapped.
		pvTime.setCancelable(true);
		pvTime.setCyclic(false);
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_dealcameraman;
	}

	@Override
	protected void setEvent() {
		// The left button closes the screen; the right button does nothing.
		topBar.setTopBarClickListener(new TopBarClickListener() {

			@Override
			public void rightBtnClick() {
			}

			@Override
			public void leftBtnClick() {
				finish();
			}
		});
		riv_content1.setOnClickListener(clickListener);
		riv_content2.setOnClickListener(clickListener);
		riv_content3.setOnClickListener(clickListener);
		iv_deal_name_clear.setOnClickListener(clickListener);
		iv_deal_phone_clear.setOnClickListener(clickListener);
		tv_deal_date.setOnClickListener(clickListener);
		iv_deal_date_clear.setOnClickListener(clickListener);
		iv_deal_accept.setOnClickListener(clickListener);
		iv_deal_agreement.setOnClickListener(clickListener);
		iv_deal_submit.setOnClickListener(clickListener);

		et_deal_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text counts, including whitespace only; judge() recomputes the
				// button state on every edit.
				if (s.length() > 0) {
					DealCameramanActivity.this.hasName = true;
					judge();
				} else {
					DealCameramanActivity.this.hasName = false;
					judge();
				}
			}
		});
		et_deal_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only length is checked here; no phone format is enforced before submit.
				if (s.length() > 0) {
					DealCameramanActivity.this.hasPhone = true;
					judge();
				} else {
					DealCameramanActivity.this.hasPhone = false;
					judge();
				}
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves every clickable view and dispatches on the view id.
			switch (v.getId()) {
			case R.id.riv_content1:
				showPickPictureDialog(1);
				break;
			case R.id.riv_content2:
				showPickPictureDialog(2);
				break;
			case R.id.riv_content3:
				showPickPictureDialog(3);
				break;
			case R.id.iv_deal_name_clear:
				// setText("") also fires the name TextWatcher, which sets hasName false and calls
				// judge() as well.
				et_deal_name.setText("");
				hasName = false;
				judge();
				break;
			case R.id.iv_deal_phone_clear:
				et_deal_phone.setText("");
				hasPhone = false;
				judge();
				break;
			case R.id.tv_deal_date:
				// Replacing the listener on each tap means only the latest one receives the picked
				// date string, which is shown as-is and later sent as shoot_time.
				pvTime.setOnTimeSelectListener(new TimePickerView1.OnTimeSelectListener() {

					@Override
					public void onTimeSelect(String date) {
						tv_deal_date.setText(date);
						hasDate = true;
						judge();
					}
				});
				pvTime.show();
				break;
			case R.id.iv_deal_date_clear:
				tv_deal_date.setText("");
				hasDate = false;
				judge();
				break;
			case R.id.iv_deal_accept:
				// Flips both the icon and hasAccept, so the submit button follows the agreement
				// state.
				if (hasAccept) {
					iv_deal_accept
							.setImageResource(R.drawable.icon_deal_unaccept);
					hasAccept = false;
					judge();
				} else {
					iv_deal_accept.setImageResource(R.drawable.icon_deal_accept);
					hasAccept = true;
					judge();
				}
				break;
			case R.id.iv_deal_agreement:
				// Opens the shooting service terms in the shared web view screen; tag 5 is the
				// value passed to select that content.
				Intent intent = new Intent(ctx, WebViewContentActivity.class);
				intent.putExtra("tag", 5);
				intent.putExtra("title", "官方拍摄服务条款");
				startActivity(intent);
				break;
			case R.id.iv_deal_submit:
				try {
					// A failure to show the progress dialog is swallowed so that the uploads still
					// start.
					if (!customProgressDialog.isShowing()) {
						customProgressDialog.show();
					}
				} catch (Exception e) {
				}
				// The three uploads run independently and in any order. submit() runs only when
				// the last of them succeeds, through judgeUpload(). A failure toasts and dismisses
				// the dialog; the next tap uploads all three again.
				picdone1 = picdone2 = picdone3 = false;
				uploadImage(filepath1,1);
				uploadImage(filepath2,2);
				uploadImage(filepath3,3);
				break;
			}
		}
	};

	private void judge() {
		// All seven flags must be true; for example, a filled form with the agreement toggled off
		// keeps the button disabled.
		iv_deal_submit.setEnabled(hasAccept && hasPic1 && hasPic2 && hasPic3
				&& hasName && hasPhone && hasDate);
	}

	@Override
	protected void process() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result is ignored, so the slot keeps whatever state it had.
		switch (requestCode) {
		case REQUEST_TAKE_PHOTO1:
			// Camera results carry no path, so the file created before launch is used; a null file
			// means no capture target existed.
			if (resultCode == RESULT_OK && file1 != null) {
				onMediaSelected(file1.getAbsolutePath(), 1);
			}
			break;
		case REQUEST_TAKE_PHOTO2:
			if (resultCode == RESULT_OK && file2 != null) {
				onMediaSelected(file2.getAbsolutePath(), 2);
			}
			break;
		case REQUEST_TAKE_PHOTO3:
			if (resultCode == RESULT_OK && file3 != null) {
				onMediaSelected(file3.getAbsolutePath(), 3);
			}
			break;
		case REQUEST_PICK_PHOTO1:
			// 图片选择
			if (resultCode == RESULT_OK) {
				// Gallery results return a Uri, which PictureUtils resolves to a file path before
				// the shared handling.
				final Uri uri = data.getData();
				final String path = PictureUtils.getInstance().getPath(this,
						uri);
				onMediaSelected(path, 1);
			}
			break;
		case REQUEST_PICK_PHOTO2:
			// 图片选择
			if (resultCode == RESULT_OK) {
				final Uri uri = data.getData();
				final String path = PictureUtils.getInstance().getPath(this,
						uri);
				onMediaSelected(path, 2);
			}
			break;
		case REQUEST_PICK_PHOTO3:
			// 图片选择
			if (resultCode == RESULT_OK) {
				final Uri uri = data.getData();
				final String path = PictureUtils.getInstance().getPath(this,
						uri);
				onMediaSelected(path, 3);
			}
			break;

		}
	}

	private void onMediaSelected(final String filePath, final int flag) {
		// Only existing files are handled; a missing file returns silently with no toast.
		File temp = new File(filePath);
		if (temp != null && temp.exists()) {
			// The extension check is case-insensitive, so "IMG.JPG" is accepted.
			if (filePath.toLowerCase().endsWith(".jpg")
					|| filePath.toLowerCase().endsWith(".png")
					|| filePath.toLowerCase().endsWith(".jpeg")) {
				/**
				 * 处理获取的图片
				 */
				if (filePath.toLowerCase().endsWith(".jpg")
						|| filePath.toLowerCase().endsWith(".jpeg")
						|| filePath.toLowerCase().endsWith(".png")) {// 说明选择的是图片
					// The compressed and rotated copy goes to a new random jpg path, leaving the
					// source file untouched.
					String path = FilesUtils.getInstance().getExtFile(
							UUID.randomUUID().toString(), "jpg");
					PictureUtils.openEditMultiple(act, PictureUtils
							.compressAndRotaingImage(filePath, path)
							.getAbsolutePath(),
							new TuSdkComponent.TuSdkComponentDelegate() {
								@Override
								public void onComponentFinished(
										TuSdkResult result, Error error,
										TuFragment lastFragment) {
									// Only a finished edit with a non-null image and no error
									// reaches dealPic(); otherwise the slot stays unchanged.
									if (null != result && null != result.image
											&& error == null) {
										dealPic(result, flag);
									}
								}
							});
				}
			} else {
				// The toast names the rejected extension, e.g. "gif" for "a.gif"; a path with no
				// dot uses the generic word instead.
				String txt = "该";
				if (filePath.lastIndexOf(".") != -1) {
					txt = filePath.substring(filePath.lastIndexOf(".") + 1);
				}

				UIUtils.toast(ctx, "不支持" + txt + "格式文件", 3000);
			}
		}
	}

	protected void dealPic(TuSdkResult result, int flag) {
		// File names are the user id, then the current day as yyyyMMdd, then a random UUID, then
		// ".jpg", so repeated edits never overwrite each other.
		File f = FilesUtils.getInstance().createExtFile(
				app.info.getUserInfo().getId()
						+ new SimpleDateFormat("yyyyMMdd").format(new Date())
						+ UUID.randomUUID().toString() + ".jpg");
		// The edited bitmap is saved first, because the slot thumbnail and the later upload both
		// read from the file.
		PictureUtils.saveBitmap(result.image, f);
		// The flag picks the slot; any other value saves the file but changes no state.
		if (flag == 1) {
			filepath1 = f.getAbsolutePath();
			riv_content1.setImageBitmap(BitmapFactory.decodeFile(filepath1));
			hasPic1 = true;
			judge();
		} else if (flag == 2) {
			filepath2 = f.getAbsolutePath();
			riv_content2.setImageBitmap(BitmapFactory.decodeFile(filepath2));
			hasPic2 = true;
			judge();
		} else if (flag == 3) {
			filepath3 = f.getAbsolutePath();
			riv_content3.setImageBitmap(BitmapFactory.decodeFile(filepath3));
			hasPic3 = true;
			judge();
		}
	}

	/**
	 * 上传图片到服务器
	 * 
	 * @param filePath
	 */
	private void uploadImage(String filePath, final int flag) {
		// An empty path gets a toast and no upload callback, so this slot's picdone flag stays
		// false and judgeUpload() is not reached from here.
		if (TextUtils.isEmpty(filePath)) {
			UIUtils.toast(act, "文件无效", 0, true);
			customProgressDialog.dismiss();
		} else {
			FileUploader fileUploader = new FileUploader(act);
			// The remote name uses the same id, day and UUID pattern as the local files, so each
			// upload gets a unique name.
			fileUploader.upload(
					app.info.getUserInfo().getId()
							+ new SimpleDateFormat("yyyyMMdd")
									.format(new Date())
							+ UUID.randomUUID().toString() + ".jpg", filePath,
					new UploadListener() {
						@Override
						public void onUploadSuccess(String res) {
							// The address is the fixed prefix plus the returned name; a flag
							// outside 1 to 3 records nothing, and judgeUpload() is then never
							// reached.
							if (flag == 1) {
								fileurl1 = "http://cdn.example/" + res;
								picdone1 = true;
								judgeUpload();
							} else if (flag == 2) {
								fileurl2 = "http://cdn.example/" + res;
								picdone2 = true;
								judgeUpload();
							}else if (flag == 3) {
								fileurl3 = "http://cdn.example/" + res;
								picdone3 = true;
								judgeUpload();
							}
						}

						@Override
						public void onUploadStart() {
						}

						@Override
						public void onUploadFiled(String msg) {
							// A failure leaves the other slots' flags as they are; the progress
							// dialog is dismissed so the user can tap submit again.
							UIUtils.toast(act, "文件上传失败" + msg, 0, true);
							try {
								if (customProgressDialog.isShowing()) {
									customProgressDialog.dismiss();
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onUploadDone() {
						}
					});
		}
	}
	
	protected void judgeUpload() {
		// Whichever of the three success callbacks arrives last triggers submit(); earlier ones
		// fall through.
		if (picdone1 && picdone2 && picdone3) {
			submit();
		}
	}

	private void submit() {
		// A task is built only when none is pending, and onTaskDone() clears it, so a call while a
		// post is in flight does nothing.
		if (networkTask == null) {
			networkTask = NetworkTask.create(Constant.Url.BASE_URL_V2
					+ "/new/api/photographorders");
			// The session token from the application object authorises the order request.
			networkTask.appendHeader("Authorization",
					"Bearer " + app.info.getToken());
			networkTask.appendBody("name", et_deal_name.getText().toString());
			networkTask.appendBody("mobile", et_deal_phone.getText().toString());
			networkTask.appendBody("shoot_time", tv_deal_date.getText().toString());
			// Slot 1 is sent as the half-body front image, slot 2 as the half-body side image and
			// slot 3 as the full-body front image.
			networkTask.appendBody("half_front_image", fileurl1);
			networkTask.appendBody("half_side_image", fileurl2);
			networkTask.appendBody("whole_front_image", fileurl3);
			networkTask.appendBody("comment", et_deal_text.getText().toString());
			networkTask.doPost2(new NetworkTaskListener() {

				@Override
				public void onTaskSuccess(NetworkTask task,
						final String result) {
					Toast.makeText(act, "提交成功，请等待客服人员与您联系！",
							Toast.LENGTH_SHORT).show();
					try {
						if (customProgressDialog.isShowing()) {
							customProgressDialog.dismiss();
						}
					} catch (Exception e) {
					}
					// Closing the screen after success prevents the same order from being sent
					// again from this form.
					finish();
				}

				@Override
				public void onTaskReady(NetworkTask task) {
				}

				@Override
				public void onTaskError(NetworkTask task, String error) {
					Toast.makeText(act, "提交失败，请重试！",
							Toast.LENGTH_SHORT).show();
					try {
						if (customProgressDialog.isShowing()) {
							customProgressDialog.dismiss();
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onTaskDone(NetworkTask task) {
					// Clearing the task here lets a later submit build a fresh request after
					// success, error or cancel.
					networkTask = null;
				}

				@Override
				public void onTaskCanceled(NetworkTask task) {
					Toast.makeText(act, "提交失败，请重试！",
							Toast.LENGTH_SHORT).show();
					try {
						if (customProgressDialog.isShowing()) {
							customProgressDialog.dismiss();
						}
					} catch (Exception e) {
					}					
				}
			});
		}
	}

	private void showPickPictureDialog(final int pickflag) {

		// The sheet can't be dismissed by tapping outside it or by the cancel key; it offers
		// camera capture and gallery pick for the given slot.
		new ActionSheetDialog(ctx).builder()
				.setCancelable(false).setCanceledOnTouchOutside(false)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// Each capture drops the previous file, saved path and picture flag for this
						// slot and creates a fresh target file. Any pickflag other than 1 or 2 is
						// treated as slot 3.
						if (pickflag == 1) {
							// Clearing the old path also clears hasPic, so submit stays disabled
							// until the new capture has been edited and saved.
							if (file1 != null) {
								file1 = null;
							}
							if (filepath1 != null) {
								filepath1 = null;
								hasPic1 = false;
								judge();
							}
							// A fresh target file is created for every capture; if creation
							// returns null, the camera is not launched and the slot stays empty.
							file1 = FilesUtils.getInstance().createExtFile(
									app.info.getUserInfo().getId()
											+ new SimpleDateFormat("yyyyMMdd")
													.format(new Date())
											+ UUID.randomUUID().toString()
											+ ".jpg");
							if (file1 != null)
								PictureUtils.getInstance().takePhoto(act,
										file1, REQUEST_TAKE_PHOTO1);
						} else if (pickflag == 2) {
							if (file2 != null) {
								file2 = null;
							}
							if (filepath2 != null) {
								filepath2 = null;
								hasPic2 = false;
								judge();
							}
							file2 = FilesUtils.getInstance().createExtFile(
									app.info.getUserInfo().getId()
											+ new SimpleDateFormat("yyyyMMdd")
													.format(new Date())
											+ UUID.randomUUID().toString()
											+ ".jpg");
							if (file2 != null)
								PictureUtils.getInstance().takePhoto(act,
										file2, REQUEST_TAKE_PHOTO2);
						} else {
							if (file3 != null) {
								file3 = null;
							}
							if (filepath3 != null) {
								filepath3 = null;
								hasPic3 = false;
								judge();
							}
							file3 = FilesUtils.getInstance().createExtFile(
									app.info.getUserInfo().getId()
											+ new SimpleDateFormat("yyyyMMdd")
													.format(new Date())
											+ UUID.randomUUID().toString()
											+ ".jpg");
							if (file3 != null)
								PictureUtils.getInstance().takePhoto(act,
										file3, REQUEST_TAKE_PHOTO3);
						}
					}
				}).addSheetItem("从手机相册选择图片", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// A gallery pick clears nothing first, so the old picture stays in the
						// slot until a new edited result replaces it.
						if (pickflag == 1) {
							PictureUtils.getInstance().selectPicture(act,
									REQUEST_PICK_PHOTO1);
						} else if (pickflag == 2) {
							PictureUtils.getInstance().selectPicture(act,
									REQUEST_PICK_PHOTO2);
						} else {
							PictureUtils.getInstance().selectPicture(act,
									REQUEST_PICK_PHOTO3);
						}
					}
				}).show();
	}

}
