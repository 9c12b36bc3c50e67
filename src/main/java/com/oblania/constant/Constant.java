/*
 * App-wide constants grouped into nested classes by use: broadcast action names, server URLs, key
 * strings and a pay app id. Top-level fields hold a dev switch, log tag, request code, point
 * states, image size values and image query fragments. Everything is static final, so the class
 * only supplies values and keeps no state.
 */
package com.oblania.constant;

public class Constant {
	
	/**
	 * As a compile-time constant its value is inlined into every class that reads it, so changing
	 * it means rebuilding those classes too.
	 */
	public static final boolean ISDEV = false;

	public static final String LOGTAG = "runsnailrun";

	/**
	 * Must differ from other request codes started by the same activity so onActivityResult can
	 * tell the results apart.
	 */
	public static final int REQUESTCODE_EDITDATA_FORCE = 123;	
	
	/**
	 * The three point states must stay distinct, since callers compare against these exact values.
	 */
	public static final int POINT_STATE_NORMAL = 0;	
	public static final int POINT_STATE_SELECTED = 1;	
	public static final int POINT_STATE_WRONG = 2;	
	
	/**
	 * IntentFilter matches action strings exactly, so sender and receiver must use the same
	 * constant, as AlbumFragment does with UPDATE_DYNAMIC_LIST.
	 */
	public static final class ReceiverAction {
		public static final String UPDATE_DYNAMIC_LIST = "UPDATE_DYNAMIC_LIST";		
		public static final String UPDATE_DYNAMIC = "UPDATE_DYNAMIC";
		public static final String UPDATE_DYNAMIC_DETAIL = "UPDATE_DYNAMIC_DETAIL";
		
		public static final String ACTION_REFRESH_CMALBUM = "ACTION_REFRESH_CMALBUM";//我的约拍 刷新列表广播
		
		public static final String PAY_SUCCESS = "PAY_SUCCESS";//支付成功广播
		public static final String PAY_FAIL = "PAY_FAIL";//支付失败广播
		
		public static final String ACTION_UPDATE_USERINFO = "ACTION_UPDATE_USERINFO";//更新个人信息广播
		public static final String ON_LOCATION_SUCCESS = "ON_LOCATION_SUCCESS";//定位成功
		public static final String ON_LOCATION_SELECTED = "ON_LOCATION_SELECTED";//选择城市
		public static final String ON_IMAGE_PAGE_SELECTED = "ON_IMAGE_PAGE_SELECTED";
		
		
		public static final String ACTION_GET_USERINFO = "ACTION_GET_USERINFO";//获取用户完整信息
	}

	public static final class Url {

		/**
		 * BASE_URL ends in a slash, so the paths appended below start without one; BASE_URL_V2 is
		 * the host root without the index.php segment.
		 */
		public static final String BASE_URL = "http://app.example/index.php/";
		public static final String BASE_URL_V2 = "http://app.example/";
		public static final String BASE_URL_VERSION = "http://apk.example/versiononline.json";//更新链接
		/*** 投稿 */
		public static final String SUBMISSION = BASE_URL + "Index/sethtml";
		/*** 联系我们 */
		public static final String CONTACT_US = BASE_URL + "Index/concat";
		public static final String ABOUT = BASE_URL + "Index/about";
		/*** 摄影师体系规则 */
		public static final String RULE = BASE_URL + "Index/customphotohtml";
		/*** 接单摄影师 */
		public static final String DEAL_CAMERAMAN_RULE=BASE_URL_V2+"new/html/invite.html";
		public static final String FILE_ROOT_URL = "http://cdn.example/";
		
	}
	
	public static final class Preference {
		public static final String SYSCONFIG = "sysConfig";
		//个人资料--用户信息
		public static final String INFO = "info";
		//视觉作品--喜欢
		public static final String ILIKE = "ilike";
		//视觉作品--不喜欢
		public static final String DISLIKES = "dislikes";
		//我来说--喜欢
		public static final String FANS = "fans";
		//我来说--不喜欢
		public static final String DIS = "dis";
	}
	
	public static final class PayInfo {
		public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	}

	public static final String PICTURE_FROMSERVER_ARGS_HEAD = "?imageView2/"; 
	public static final String PICTURE_FROMSERVER_ARGS_CENTER = "/w/";
	public static final String PICTURE_FROMSERVER_ARGS_FOOT = "/h/";
	
	public static final int USER_IMG_SIZE_SMALL = 100; //头像
	
	public static final int USER_IMG_SIZE_LARGE = 480; //首页列表
	
	
	/**
	 * Same prefix as PICTURE_FROMSERVER_ARGS_HEAD but led by '&' rather than '?', the form a
	 * parameter takes when the URL already has a query string.
	 */
	public static final String PICTURE_FROMSERVER_ARGS_HEAD1 = "&imageView2/";

	
}
