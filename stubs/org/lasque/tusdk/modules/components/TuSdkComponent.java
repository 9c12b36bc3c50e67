/*
 * Stand-in for the TuSdk photo-edit component (the editor is a renderer and is not rebuilt): opened on a
 * picture file, it hands that picture back unedited to its delegate on the main thread, as a TuSdkResult
 * with the bitmap decoded from the file, or with an Error when the file cannot be decoded.
 */
package org.lasque.tusdk.modules.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

import java.io.File;

public class TuSdkComponent {
	public interface TuSdkComponentDelegate {
		void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment);
	}

	private final Activity activity;
	private final TuSdkComponentDelegate delegate;
	private File imageFile;

	public TuSdkComponent(Activity activity, TuSdkComponentDelegate delegate) {
		this.activity = activity;
		this.delegate = delegate;
	}

	public TuSdkComponent setImageFile(File imageFile) {
		this.imageFile = imageFile;
		return this;
	}

	public void showComponent() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				TuSdkResult result = new TuSdkResult();
				result.imageFile = imageFile;
				result.image = imageFile == null ? null : BitmapFactory.decodeFile(imageFile.getAbsolutePath());
				delegate.onComponentFinished(result, result.image == null ? new Error("cannot read image " + imageFile) : null, null);
			}
		});
	}
}
