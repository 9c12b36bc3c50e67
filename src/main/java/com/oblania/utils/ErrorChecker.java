/*
 * Decides whether a server Response succeeded and handles failures. An expired-session message
 * shows a blocking notice whose OK button logs the user out. Other non-empty messages are toasted
 * only when showErr is set.
 */
package com.oblania.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ixvinia.utils.UIUtils;
import com.oblania.app.JobnewApplication;
import com.oblania.parser.Response;

public class ErrorChecker {
    /**
     * The default overload keeps ordinary errors silent.
     */
    public static boolean success(final Activity act, final Response rs) {
        return success(act, rs, false);
    }

    public static boolean success(final Activity act, final Response rs, boolean showErr) {
    	boolean ok = false;

        // A null activity or null response counts as failure, and no UI is shown.
        if (act != null && rs != null) {
            if (!rs.error) {
                ok = true;
            } else {
                if (!TextUtils.isEmpty(rs.message)) {
                	// This exact message string is the only case that triggers the logout,
                	// whatever showErr is.
                	if (rs.message.equals("invalid access!")) {// 登录信息过期，重新登陆
						DialogUtils.showMsgDialog(act, "提示", "您的登录信息已经过期，请重新登录！", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								JobnewApplication app = (JobnewApplication)act.getApplication();
								app.userLogOut(act);
							}
						});
					} else if (showErr) {
						UIUtils.toast(act, rs.message, 3000);
					}
				}
            }
        }

        return ok;
    }
}
