/* Stand-in for the RongCloud chat SDK's picture message: the picture's local and remote address. */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
	private final Uri localUri;
	private final Uri remoteUri;

	private ImageMessage(Uri localUri, Uri remoteUri) {
		this.localUri = localUri;
		this.remoteUri = remoteUri;
	}

	public static ImageMessage obtain(Uri localUri, Uri remoteUri) {
		return new ImageMessage(localUri, remoteUri);
	}

	public Uri getLocalUri() {
		return localUri;
	}

	public Uri getRemoteUri() {
		return remoteUri;
	}

	@Override
	public String toString() {
		return "[图片]";
	}
}
