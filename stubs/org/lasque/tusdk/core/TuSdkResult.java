/* Stand-in for the TuSdk photo-edit SDK's result: the picture the edit component hands back. */
package org.lasque.tusdk.core;

import android.graphics.Bitmap;

import java.io.File;

public class TuSdkResult {
	public Bitmap image;
	public File imageFile;
}
