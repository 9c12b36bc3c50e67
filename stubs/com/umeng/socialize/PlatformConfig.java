/* Stand-in for the Umeng share SDK's platform keys: keeps the app id and secret given for each platform. */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
	public static final Map<String, String[]> keys = new HashMap<String, String[]>();

	public static void setWeixin(String appId, String appSecret) {
		keys.put("WEIXIN", new String[] { appId, appSecret });
	}

	public static void setSinaWeibo(String appKey, String appSecret) {
		keys.put("SINA", new String[] { appKey, appSecret });
	}

	public static void setQQZone(String appId, String appKey) {
		keys.put("QQ", new String[] { appId, appKey });
	}
}
