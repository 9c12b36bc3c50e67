/*
 * View and screen helpers: a toast kept in one static field so each new one cancels the last,
 * dp-to-pixel conversion, screen width and hiding the keyboard.
 */
package com.ixvinia.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class UIUtils {
	private static Toast toast;

	/**
	 * duration is in milliseconds; up to 2000 shows a short toast, more a long one. A new toast
	 * replaces the one still showing.
	 */
	public static void toast(Context context, String msg, int duration) {
		toast(context, msg, duration, false);
	}

	public static void toast(Context context, String msg, int duration, boolean center) {
		if (toast != null) {
			toast.cancel();
		}
		// The application context is used because the toast lives in a static field beyond the
		// screen that made it.
		toast = Toast.makeText(context.getApplicationContext(), msg,
				duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		if (center) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static void closeSoftKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
