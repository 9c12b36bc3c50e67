/*
 * Lets the user capture or pick one photo or video, preview it, choose an address and a visibility
 * level, then upload the media and post the entry to the server. Results of the pickers come back
 * through onActivityResult, which hands file paths to onMediaSelected. That method prepares images
 * (compress, rotate, optional edit) or grabs a video frame as a cover, and keeps the chosen path,
 * preview bitmap and cover path in fields. The top bar's right button runs checkData, which picks
 * the image chain (one upload, then post) or the video chain (cover upload, video upload, then
 * post). Each stage's callbacks show and hide the shared progress dialog.
 */
package com.oblania.anada;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.ixvinia.utils.FilesUtils;
import com.ixvinia.utils.UIUtils;
import com.oblania.app.JobnewApplication;
import com.oblania.constant.Constant;
import com.oblania.parser.Response;
import com.oblania.utils.ErrorChecker;
import com.oblania.utils.FileUploader;
import com.oblania.utils.PictureUtils;
import com.oblania.utils.UploadListener;
import com.oblania.view.CustomProgressDialog;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;
import com.oblania.widget.ActionSheetDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

/**
 * 
 * 功能描述:发布动态界面
 */
public class PublishDynamicActivity extends BaseActivity{
	private TopBar topBar;
	
	private EditText contentView;
	private ImageView media;
	private RelativeLayout position_layout;
	private RelativeLayout who_can_see_layout;
	private TextView address;
	private TextView who_can_see;
	public final static int REQUEST_TAKE_PHOTO = 1;
	public final static int REQUEST_ADDRESS = 2;
	public final static int REQUEST_PICK_PHOTO = 3;
	public final static int REQUEST_PHOTO_CUT = 4;
	public final static int REQUEST_WHO_CAN_SEE = 5;
	public static final int REQUEST_RECORD_VIDEO = 6;
	/**
	 * Preview bitmap of the chosen media; its width and height are sent as the post's dimensions,
	 * so it must be set before publishing.
	 */
	private Bitmap selectMediaImage;
	/**
	 * Path that gets uploaded; it is replaced by the compressed copy and again by the edited copy
	 * when an image goes through the editor.
	 */
	private String selectMediaPath;
	/**
	 * Local path of the saved video cover frame; the video chain uploads this first.
	 */
	private String selectVideoCoverPath;
	/**
	 * Address sent with the post; stays empty when the user picks the "不显示" entry.
	 */
	private String addRessStr = "";
	/**
	 * Visibility code sent as "auth": "0" all, "1" friends only, "2" only self.
	 */
	private String whoCanSeeStr = "0";
	/**
	 * Target file for a camera capture, kept so REQUEST_TAKE_PHOTO can read it back after the
	 * camera returns.
	 */
	private File file;
	private String mPicturePath;

	private JobnewApplication app;

	/**
	 * Non-null while a publish request is in flight; publishDynamic skips new requests until
	 * onTaskDone clears it.
	 */
	private NetworkTask networkTask;
	private FileUploader fileUploader;
	private CustomProgressDialog customProgressDialog;
	
	/**
	 * 1024*1024*100 = 104,857,600 bytes, i.e. the 100 MB limit shown in the toast.
	 */
	private long fileMaxLength = 1024*1024*100L;

	protected void setEvent() {
		position_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ctx, AddressSelectionActivity.class);
				startActivityForResult(intent, REQUEST_ADDRESS);
			}
		});
		who_can_see_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ctx, WhoCanSeeActivity.class);
				// Passes the current visibility code so the chooser can open on the existing
				// choice.
				intent.putExtra("value", whoCanSeeStr);
				startActivityForResult(intent, REQUEST_WHO_CAN_SEE);
			}
		});
		
		topBar.setTopBarClickListener(new TopBarClickListener() {

			@Override
			public void rightBtnClick() {
				checkData();
			}

			@Override
			public void leftBtnClick() {
				finish();
			}
		});
		
		media.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showPickPictureDialog();
			}
		});
	}
	
	private void checkData() {
		final String content = contentView.getText().toString().trim();
		
		// A post needs media; text alone is not enough.
		if (TextUtils.isEmpty(selectMediaPath)) {
			Toast.makeText(ctx, "添加照片或视频", Toast.LENGTH_SHORT).show();
		} else {
			// The test is case-sensitive, so only paths ending in lowercase .jpg, .png or .jpeg
			// take the image chain; anything else, e.g. "clip.mp4", goes to the video chain.
			if (selectMediaPath.endsWith(".jpg") || selectMediaPath.endsWith(".png")|| selectMediaPath.endsWith(".jpeg")) {
				publishImageDynamic(selectMediaPath, content, addRessStr, whoCanSeeStr);
			}else {
				publishVideoDynamic(selectMediaPath, content, addRessStr, whoCanSeeStr);	
			}
		}
	}
	private void showPickPictureDialog() {
		new ActionSheetDialog(ctx).builder().setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// File name is the user id, the day as yyyyMMdd and a random UUID, so
						// repeated captures never overwrite each other.
						file = FilesUtils.getInstance().createExtFile(app.info.getUserInfo().getId()
								+ new SimpleDateFormat("yyyyMMdd").format(new Date())
								+ UUID.randomUUID().toString() + ".jpg");	
						if (file != null) {
							PictureUtils.getInstance().takePhoto(act,file,REQUEST_TAKE_PHOTO);
						}
					}
				})
				.addSheetItem("录像", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(act, RecordVideoActivity.class);
						startActivityForResult(intent, REQUEST_RECORD_VIDEO);
					}
				})
				.addSheetItem("从手机相册选择图片", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						PictureUtils.getInstance().selectPicture(act, REQUEST_PICK_PHOTO);
					}
				}).addSheetItem("从手机相册选择视频", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// Uses the same request code as picking a picture, so videos from the
						// gallery also go through getPath and onMediaSelected.
						PictureUtils.getInstance().selectVideo(act, REQUEST_PICK_PHOTO);
					}
				}).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so earlier selections stay as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_TAKE_PHOTO:
				if (resultCode == RESULT_OK && file != null) {
					onMediaSelected(file.getAbsolutePath());
				}
				break;
			case REQUEST_ADDRESS :
				Bundle bundle = data.getExtras();
				String str = bundle.getString("address");
				// The "don't show" choice clears the value sent to the server but is still shown
				// as the label.
				if (str.equals("不显示")) {
					addRessStr = "";
				} else {
					addRessStr = str;
				}
				address.setText(str);
				break;
				
			case REQUEST_PICK_PHOTO:
				if (resultCode == RESULT_OK) {
					// 获取从相册中选择的文件路径
					Uri uri = data.getData();  
			        String path = PictureUtils.getInstance().getPath(this, uri);
			        onMediaSelected(path);
				}
				break;
			// Stores the crop output path, then runs on into the visibility case below.
			case REQUEST_PHOTO_CUT:
				if (resultCode == RESULT_OK && file != null) {
					mPicturePath = file.getAbsolutePath();
				} 
				// falls through
			case REQUEST_WHO_CAN_SEE:
				// Maps the returned code to its label; any other code updates the field but leaves
				// the label as it was.
				Bundle bundle2 = data.getExtras();
				whoCanSeeStr = bundle2.getString("value");
				if (whoCanSeeStr.equals("0")) {
					who_can_see.setText("所有人可见");
				} else if (whoCanSeeStr.equals("1")) {
					who_can_see.setText("仅好友可见");
				} else if (whoCanSeeStr.equals("2")) {
					who_can_see.setText("仅自己可见");
				}
				break;
			case REQUEST_RECORD_VIDEO:
				Bundle bundle3 = data.getExtras();
				// The recorder returns the video file path under the "data" extra.
				String path = bundle3.getString("data");
				onMediaSelected(path);
				break;
			}
		}
	}

	/**
	 * 功能描述:根据文件路径设置预览
	 * @param filePath
	 */
	private void onMediaSelected(final String filePath) {
		// Missing files end here without a message.
		File temp = new File(filePath);
		if (temp == null || !temp.exists()) {
			return;
		}
		if (filePath.toLowerCase().endsWith(".jpg")
				|| filePath.toLowerCase().endsWith(".png")
				|| filePath.toLowerCase().endsWith(".jpeg")
				|| filePath.toLowerCase().endsWith(".mp4")) {
			// Size is checked on the original file before any compression.
			if (temp.length() > fileMaxLength) {
				UIUtils.toast(ctx, "文件不能大于100M", 3000);
				return;
			}
			
			selectMediaPath = filePath;
			if (filePath.toLowerCase().endsWith(".jpg")
					|| filePath.toLowerCase().endsWith(".jpeg")
					|| filePath.toLowerCase().endsWith(".png")) {
				// Image path: compress and rotate into a fresh file, then open the editor; the
				// preview is only set once the editor finishes.
				String path = FilesUtils.getInstance().getExtFile(app.info.getUserInfo().getId()
						+ new SimpleDateFormat("yyyyMMdd").format(new Date())
						+ UUID.randomUUID().toString(), "jpg");
				File f = PictureUtils.compressAndRotaingImage(filePath, path);
				selectMediaPath = f.getAbsolutePath();
				selectMediaImage = BitmapFactory.decodeFile(selectMediaPath);
				
				PictureUtils.openEditMultiple(act, selectMediaPath, new TuSdkComponent.TuSdkComponentDelegate() {
					
					@Override
					public void onComponentFinished(TuSdkResult result, Error error,
							TuFragment lastFragment) {
						// If editing fails or is dismissed, the compressed copy stays selected but
						// the preview is not updated.
						if (result == null || result.image == null || error != null) {
							
						}else {
							// The edited bitmap is written to a new file, and that file replaces
							// the selection.
							File f =  FilesUtils.getInstance().createExtFile(app.info.getUserInfo()
									.getId() 
									+ new SimpleDateFormat("yyyyMMdd").format(new Date())
									+ UUID.randomUUID().toString()+ ".jpg");
							PictureUtils.saveBitmap(result.image, f);
							
							selectMediaPath = f.getAbsolutePath();
							selectMediaImage = BitmapFactory.decodeFile(selectMediaPath);
							
							media.setImageBitmap(selectMediaImage);
						}
					}
				});
			} else {
				 // Video path: the frame returned by getFrameAtTime becomes the cover, which is
				 // saved as a jpg and decoded again for the preview.
				 MediaMetadataRetriever mm = new MediaMetadataRetriever();
				 mm.setDataSource(filePath);
				 selectMediaImage = mm.getFrameAtTime();
				 File f = FilesUtils.getInstance().createExtFile(app.info.getUserInfo().getId()
							+ new SimpleDateFormat("yyyyMMdd").format(new Date())
							+ UUID.randomUUID().toString() + ".jpg");
				 PictureUtils.saveBitmap(selectMediaImage, f);
				 selectVideoCoverPath = f.getAbsolutePath();
				 selectMediaImage = BitmapFactory.decodeFile(selectVideoCoverPath);
				 try {
					 mm.release();
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
				 
				 media.setImageBitmap(selectMediaImage);
			}
			
		} else {
			// Builds the message from the text after the last dot, e.g. "a.gif" gives
			// "不支持gif格式文件"; with no dot the placeholder "该" is used.
			String ext = "该";
			if (filePath.lastIndexOf(".") != -1) {
				ext = filePath.substring(filePath.lastIndexOf(".") + 1);
			}
			UIUtils.toast(ctx, "不支持" + ext + "格式文件", 3000);
		}

	}
	
	/**
	 * 功能描述:发布带图片的动态
	 * @param file
	 * @param content
	 * @param addRess
	 * @param whoCanSee
	 */
	private void publishImageDynamic(final String file, final String content, final String addRess, final String whoCanSee) {
		// On upload success the returned file name is prefixed with the fixed media host and
		// posted as type 1 with no cover URL.
		if (TextUtils.isEmpty(file)) {
			UIUtils.toast(act, "文件无效", 0, true);
			return ;
		}else {
			fileUploader.upload(file, new UploadListener() {

				@Override
				public void onUploadSuccess(String fileName) {
					// Width and height come from selectMediaImage, which is the edited image when
					// the editor succeeded.
					publishDynamic(content,  addRess,  whoCanSee,  1,  selectMediaImage.getWidth(), selectMediaImage.getHeight(), 
							"http://media.example/" + fileName, "");	
				}

				@Override
				public void onUploadStart() {
					// Errors from showing the dialog are swallowed so an upload callback cannot
					// crash the screen.
					try {
						if (!customProgressDialog.isShowing()) {
							customProgressDialog.show();
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onUploadFiled(String msg) {
					UIUtils.toast(act, "文件上传失败" + msg, 0, true);
				}

				@Override
				public void onUploadDone() {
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
	
	/**
	 * 功能描述:上传视频
	 * @param video
	 * @param content
	 * @param addRess
	 * @param whoCanSee
	 */
	private void publishVideoDynamic(final String video, final String content, final String addRess, final String whoCanSee) {
		if (TextUtils.isEmpty(video)) {
			UIUtils.toast(act, "文件无效", 0, true);
			return ;
		}else {
			// The cover is uploaded first; the video upload starts only from this upload's success
			// callback.
			fileUploader.upload(selectVideoCoverPath, new UploadListener() {
				
				@Override
				public void onUploadSuccess(String fileName) {
					onVideoCoverUploadSuccess(video, content, addRess, whoCanSee, "http://media.example/" + fileName);
				}
				
				@Override
				public void onUploadStart() {
					try {
						if (!customProgressDialog.isShowing()) {
							customProgressDialog.show();
						}
					} catch (Exception e) {
					}
				}
				
				@Override
				public void onUploadFiled(String msg) {
					UIUtils.toast(act, "文件上传失败" + msg, 0, true);
				}
				
				@Override
				public void onUploadDone() {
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
	
	/**
	 * Second stage of the video chain: uploads the video, then posts type 2 with the cover URL as
	 * maskUrl and the cover's dimensions.
	 */
	private void onVideoCoverUploadSuccess(final String video, final String content, final String addRess, final String whoCanSee, final String maskUrl) {
		fileUploader.upload(video, new UploadListener() {

			@Override
			public void onUploadSuccess(String fileName) {
				publishDynamic(content,  addRess,  whoCanSee,  2,  selectMediaImage.getWidth(), selectMediaImage.getHeight(), 
						"http://media.example/" + fileName, maskUrl);	
			}
			
			@Override
			public void onUploadStart() {
				try {
					if (!customProgressDialog.isShowing()) {
						customProgressDialog.show();
					}
				} catch (Exception e) {
				}
				}
			
			@Override
			public void onUploadFiled(String msg) {
				UIUtils.toast(act, "文件上传失败" + msg, 0, true);
			}
			
			@Override
			public void onUploadDone() {
				try {
					if (customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * Sends the post form; type is 1 for an image and 2 for a video.
	 */
	private void publishDynamic(String content, String addRess, String whoCanSee,int type, int width, int height, String objectUrl, String maskUrl) {
		if (!CommonUtils.isNetworkAvailable(ctx)) {
			Toast.makeText(ctx, "无网络连接", Toast.LENGTH_SHORT).show();
		} else {
			// A null task means nothing is in flight; a second tap while posting is dropped.
			if (networkTask == null) {
				networkTask = NetworkTask.create(Constant.Url.BASE_URL + "User/publishUserNews?interfaceType=app")
						.appendBody("height", height + "")
						.appendBody("width", width + "")
						.appendBody("sessionKey", app.info.getSessionKey())
						.appendBody("content", content + "")
						.appendBody("objectUrl", objectUrl)
						.appendBody("addr", addRess)
						.appendBody("maskUrl", maskUrl)
						.appendBody("auth", whoCanSee)
						.appendBody("type", type + "");
				networkTask.doPost2(new NetworkTaskListener() {

					@Override
					public void onTaskSuccess(NetworkTask task, String result) {
						Response rs = Response.parse(result);
						// Success requires both ErrorChecker.success and a false error flag in the
						// parsed response.
						if (ErrorChecker.success(act, rs, true)) {
							if (!rs.error) {
								UIUtils.toast(ctx, "发布成功", 3000);
								finish();
								// Tells listeners of "UPDATE_DYNAMIC_LIST" to refresh after a
								// successful post.
								sendBroadcast(new Intent("UPDATE_DYNAMIC_LIST"));
							}

						}
					}

					@Override
					public void onTaskCanceled(NetworkTask task) {
					}

					@Override
					public void onTaskReady(NetworkTask task) {
						try {
							if (!customProgressDialog.isShowing()) {
								customProgressDialog.show();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onTaskError(NetworkTask task, String error) {
						Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onTaskDone(NetworkTask task) {
						try {
							if (customProgressDialog.isShowing()) {
								customProgressDialog.dismiss();
							}
						} catch (Exception e) {
						}
						// Cleared in every completion path so the next publish can build a fresh
						// request.
						networkTask = null;
					}
				});
			}
		}
	}

	@Override
	protected int initLayout() {
		return R.layout.publish_dynamic;
	}

	@Override
	protected void initViews() {
		// The dialog and uploader must exist before any event handler can start an upload.
		customProgressDialog = CustomProgressDialog.createDialog(ctx);
		fileUploader = new FileUploader(act);
		app = (JobnewApplication) getApplication();
		
		topBar = (TopBar) findViewById(R.id.topBar);
		media = (ImageView) findViewById(R.id.media);
		contentView = (EditText) findViewById(R.id.dynamic_content);
		position_layout = (RelativeLayout) findViewById(R.id.position_layout);
		who_can_see_layout = (RelativeLayout) findViewById(R.id.who_can_see_layout);
		address = (TextView) findViewById(R.id.address);
		who_can_see = (TextView) findViewById(R.id.who_can_see);
		
		// Sets the initial label from the default code "0".
		if (whoCanSeeStr.equals("0")) {
			who_can_see.setText("所有人可见");
		} else if (whoCanSeeStr.equals("1")) {
			who_can_see.setText("仅好友可见");
		} else if (whoCanSeeStr.equals("2")) {
			who_can_see.setText("仅自己可见");
		}
	}

	@Override
	protected void process() {
		
	}
	
}
