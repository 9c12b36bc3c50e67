// Stand-in for the payment service (WeChat Pay, Alipay): no money moves and every payment answers
// unpaid. Only a test's own call to setPaid makes it answer paid.
package billing;

import android.os.Handler;
import android.os.Looper;

public final class PayService {
	public static final String WEIXIN = "weixin";
	public static final String ALIPAY = "alipay";

	public interface PayCallback {
		void onPayResult(boolean paid);
	}

	private static volatile boolean paid;

	private PayService() {
	}

	/** For tests only. */
	public static void setPaid(boolean answer) {
		paid = answer;
	}

	/** Pays priceFen (in fen) for subject through channel; the answer comes on the main thread. */
	public static void pay(String channel, String subject, int priceFen, final PayCallback callback) {
		final boolean result = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(result);
			}
		});
	}
}
