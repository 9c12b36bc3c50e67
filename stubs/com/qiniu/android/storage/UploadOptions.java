/* Stand-in for the Qiniu upload SDK's upload options: extra form fields, MIME type and cancel check (CRC check and progress are not used). */
package com.qiniu.android.storage;

import java.util.Map;

public class UploadOptions {
	final Map<String, String> params;
	final String mimeType;
	final UpCancellationSignal cancellationSignal;

	public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc, Object progressHandler,
			UpCancellationSignal cancellationSignal) {
		this.params = params;
		this.mimeType = mimeType;
		this.cancellationSignal = cancellationSignal;
	}
}
