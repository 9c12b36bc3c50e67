/*
 * Empty subclass that reuses the Umeng Weibo share callback activity unchanged.
 */
package com.oblania.anada;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
}
