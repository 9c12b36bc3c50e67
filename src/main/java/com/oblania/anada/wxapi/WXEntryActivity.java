/*
 * Empty activity that inherits everything from the Umeng WeChat callback activity.
 */
package com.oblania.anada.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
