/* Stand-in for the QR code scanner screen (scanning needs a camera, a device): tells the user no camera is there and finishes. */
package com.scan.qr.code;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "没有可用的摄像头，无法扫描二维码", Toast.LENGTH_LONG).show();
		finish();
	}
}
