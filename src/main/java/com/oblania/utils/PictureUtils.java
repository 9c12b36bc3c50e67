/*
 * Builds resized image URLs, starts the camera, gallery and crop screens, and prepares local
 * images. The methods that start an intent return at once, and their results reach the activity's
 * onActivityResult under the given requestCode; there getPath maps a gallery Uri to a file path.
 * compressAndRotaingImage and saveImageToGallery both write through saveBitmap.
 */
package com.oblania.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.oblania.constant.Constant;

import org.lasque.tusdk.modules.components.TuSdkComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具: 服务器图片的缩略图地址, 拍照/相册/裁剪, 压缩旋转, 水印, 保存, 以及打开图片编辑组件.
 */
public class PictureUtils {

	/** 压缩后图片长边的最大像素 */
	private static final int MAX_SIDE = 1280;

	/**
	 * It is created on the first call and then reused, and it carries no state.
	 */
	private static PictureUtils instance;

	public static PictureUtils getInstance() {
		if (instance == null) {
			instance = new PictureUtils();
		}
		return instance;
	}

	/**
	 * 服务器图片的缩略图地址: url?imageView2/mode/w/width/h/height (url 已带参数时用 &). mode 1 为按宽高居中裁剪,
	 * mode 0 为等比缩放到不超过宽高.
	 */
	public static String getImgUrl(String url, int mode, int width, int height) {
		// A null or empty url comes back unchanged.
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		// The separator depends on whether url already has a query. With mode 1, width 200 and
		// height 100, the result appends a prefix, 1, the center text, 200, the foot text and 100.
		return url + (url.contains("?") ? Constant.PICTURE_FROMSERVER_ARGS_HEAD1 : Constant.PICTURE_FROMSERVER_ARGS_HEAD)
				+ mode + Constant.PICTURE_FROMSERVER_ARGS_CENTER + width + Constant.PICTURE_FROMSERVER_ARGS_FOOT + height;
	}

	public void takePhoto(Activity act, File file, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the photo into file, so the caller reads it from there.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		act.startActivityForResult(intent, requestCode);
	}

	public void selectPicture(Activity act, int requestCode) {
		act.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				requestCode);
	}

	public void selectVideo(Activity act, int requestCode) {
		act.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI),
				requestCode);
	}

	/**
	 * 相册返回的 Uri 对应的文件路径; 取不到时为 null.
	 */
	public String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Uris that are not file Uris are resolved through the DATA column. A null cursor or no
		// row gives null, and the cursor is closed on every path.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
				null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** 头像裁剪: 1:1, 输出到 out */
	public void cropPicture(Activity act, Uri uri, File out, int requestCode) {
		crop(act, uri, out, requestCode, 1, 1);
	}

	/** 个人主页背景裁剪: 3:2, 输出到 out */
	public void cropPictureForPersonBg(Activity act, Uri uri, File out, int requestCode) {
		crop(act, uri, out, requestCode, 3, 2);
	}

	private void crop(Activity act, Uri uri, File out, int requestCode, int aspectX, int aspectY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		// Multiplying first keeps precision: a size of 401 at 3:2 gives 601 by 401, whereas 3/2
		// alone would truncate to 1.
		intent.putExtra("outputX", Constant.USER_IMG_SIZE_LARGE * aspectX / aspectY);
		intent.putExtra("outputY", Constant.USER_IMG_SIZE_LARGE);
		intent.putExtra("scale", true);
		// The crop is written to out instead of being returned in the intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		act.startActivityForResult(intent, requestCode);
	}

	/**
	 * 把 srcPath 的图片缩到长边不超过 MAX_SIDE, 按 EXIF 方向转正, 存为 JPEG 到 destPath. 图片无法读出时返回 null.
	 */
	public static File compressAndRotaingImage(String srcPath, String destPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sample = 1;
		// sample doubles until the long side fits. For 4000x3000 the long side goes 4000, 2000,
		// then 1000, so sample ends at 4. An unreadable size never exceeds MAX_SIDE, which leaves
		// sample at 1 and the decode returning null.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return null;
		}
		int degrees = 0;
		try {
			int orientation = new ExifInterface(srcPath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations are handled. Other values and EXIF read errors leave
			// degrees at 0.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degrees = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degrees = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degrees = 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (degrees != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			// At 90 or 270 degrees the width and height of the copy swap.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		File dest = new File(destPath);
		return saveBitmap(bitmap, dest) ? dest : null;
	}

	/** 存为 JPEG, 成功返回 true */
	public static boolean saveBitmap(Bitmap bitmap, File file) {
		if (bitmap == null || file == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The stream is closed in every case, and a close error is only logged.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 图片右下角加上水印 mark, 返回新图 */
	public static Bitmap createMarkBitmap(Bitmap src, Bitmap mark) {
		if (src == null) {
			return null;
		}
		// Canvas needs a mutable bitmap, so drawing goes onto an ARGB_8888 copy and src stays
		// unchanged.
		Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
		if (mark != null) {
			Canvas canvas = new Canvas(result);
			int margin = 10;
			// A 1000x800 image and a 100x50 mark give left 890 and top 740. A mark larger than the
			// image is clipped.
			canvas.drawBitmap(mark, result.getWidth() - mark.getWidth() - margin,
					result.getHeight() - mark.getHeight() - margin, null);
		}
		return result;
	}

	/** 保存到 file 并通知系统图库扫描, 成功返回 true */
	public static boolean saveImageToGallery(Context context, Bitmap bitmap, File file) {
		if (!saveBitmap(bitmap, file)) {
			return false;
		}
		// The scan is requested only after a successful save.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return true;
	}

	/** 打开图片编辑组件编辑 path 的图片, 编辑结果交给 delegate */
	public static void openEditMultiple(Activity act, String path, TuSdkComponent.TuSdkComponentDelegate delegate) {
		new TuSdkComponent(act, delegate).setImageFile(new File(path)).showComponent();
	}
}
