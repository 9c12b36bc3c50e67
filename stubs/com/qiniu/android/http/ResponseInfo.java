/* Stand-in for the Qiniu upload SDK's answer of an upload: HTTP status (or -1 network error, -2 cancelled) and error text. */
package com.qiniu.android.http;

public class ResponseInfo {
	public static final int NETWORK_ERROR = -1;
	public static final int CANCELLED = -2;
	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200 && error == null;
	}
}
