package com.oblania.anada;

public final class R {
    
	public static final class string {
		public static final int retrieve_password = 0x7f05024e;

		public static final int recharge_integration = 0x7f050230;
		public static final int receive_message_notification = 0x7f050210;
		public static final int register = 0x7f05024d;
		public static final int reset_gesture_code = 0x7f0501f0;
		public static final int rc_message_content_location = 0x7f0500ac;
		public static final int rc_message_content_image = 0x7f0500a9;
		public static final int rc_message_content_rich_text = 0x7f0500ab;
		public static final int rc_message_content_voice = 0x7f0500aa;
		public static final int rc_message_content_draft = 0x7f0500ad;
		public static final int rc_message_unknown = 0x7f0500d7;
		public static final int rc_message_unread_count = 0x7f0500b0;
		public static final int rc_input_send = 0x7f0500be;
		public static final int rc_input_voice = 0x7f0500b1;
		public static final int rc_info_not_in_chatroom = 0x7f0500da;
		public static final int rc_info_not_in_discussion = 0x7f0500d8;
		public static final int rc_info_not_in_group = 0x7f0500d9;
		public static final int rc_rejected_by_blacklist_prompt = 0x7f0500db;
		public static final int rc_send_format =  0x7f0500dc;
		public static final int rc_voice_dialog_swipe=  0x7f05008d;
		
		public static final int rc_notice_connecting = 0x7f0500ce;
		public static final int rc_notice_create_discussion = 0x7f0500cf;
		public static final int rc_notice_create_discussion_fail = 0x7f0500d0;
		public static final int rc_notice_data_is_loading = 0x7f0500d3;
		public static final int rc_notice_disconnect = 0x7f0500cc;
		public static final int rc_notice_download_fail = 0x7f0500d5;
		public static final int rc_notice_enter_chatroom = 0x7f0500d1;
		public static final int rc_notice_input_conversation_error = 0x7f0500d2;
		public static final int rc_notice_load_data_fail = 0x7f0500d4;
		public static final int rc_notice_network_unavailable = 0x7f0500cb;
		public static final int rc_notice_select_one_picture_at_last = 0x7f0500d6;
		public static final int rc_notice_tick = 0x7f0500cd;
		
		public static final int rc_notification_contact = 0x7f0500ec;
		public static final int rc_notification_msg = 0x7f0500eb;
		public static final int rc_notification_send = 0x7f0500ea;
		public static final int rc_notification_ticker_text = 0x7f0500ed;
		
		public static final int rc_name = 0x7f05008c;
		public static final int rc_network_error = 0x7f0500e1;
		public static final int rc_network_exception = 0x7f0500e2;
		public static final int rc_network_is_busy = 0x7f0500e0;
		
		public static final int rc_plugins_camera = 0x7f0500c1;
		public static final int rc_plugins_image = 0x7f0500c0;
		public static final int rc_plugins_location = 0x7f0500bf;
		public static final int rc_plugins_voip = 0x7f0500e9;
		
		public static final int rc_pub_service_info_description = 0x7f0500c6;
		public static final int rc_pub_service_info_enter = 0x7f0500c7;
		public static final int rc_pub_service_info_follow = 0x7f0500c8;
		public static final int rc_pub_service_info_unfollow = 0x7f0500c9;
		public static final int rc_pub_service_info_account = 0x7f0500ca;
		
		public static final int rc_setting_conversation_notify = 0x7f0500b9;
		public static final int rc_setting_conversation_notify_fail = 0x7f0500ba;
		public static final int rc_setting_get_conversation_notify_fail = 0x7f0500bb;
		public static final int rc_setting_name = 0x7f0500b2;
		public static final int rc_setting_set_top = 0x7f0500b7;
		public static final int rc_setting_set_top_fail = 0x7f0500b8;
		public static final int rc_setting_clear_msg_success = 0x7f0500b6;
		public static final int rc_setting_clear_msg_fail = 0x7f0500b5;
		public static final int rc_setting_clear_msg_name = 0x7f0500b4;
		public static final int rc_setting_clear_msg_prompt = 0x7f0500b3;
		
		public static final int rc_voice_dialog_cancel_send = 0x7f05008e;
		public static final int rc_voice_dialog_time_short = 0x7f05008f;
		public static final int rc_voice_rec = 0x7f0500c2;
		public static final int rc_voice_short = 0x7f0500c4;
		public static final int rc_voice_failure = 0x7f0500c5;
		public static final int rc_voice_cancel = 0x7f0500c3;
		public static final int rc_waiting = 0x7f0500de;
		public static final int rc_yesterday_format = 0x7f0500dd;
		
		public static final int rc_group_list_popup_set_top = 0x7f0500a4;
		public static final int rc_group_list_system_conversation = 0x7f05009e;
		public static final int rc_group_list_public_service = 0x7f0500a0;
		
		public static final int rc_yes = 0x7f0500e6;
		public static final int wash_in_vain = 0x7f05020f;
		public static final int voice = 0x7f050211;
		public static final int shock = 0x7f050212;
		public static final int search = 0x7f050216;
		public static final int search_mode = 0x7f050218;
		public static final int suggest_hint = 0x7f050214;
		public static final int system_message = 0x7f050215;
		public static final int switch_city = 0x7f050217;
		public static final int search_city = 0x7f05021d;
		public static final int set_up = 0x7f0501fe;
		public static final int save = 0x7f0501f7;
		public static final int submit = 0x7f0501f6;
		public static final int sexuality = 0x7f050239;
		public static final int shape = 0x7f050225;
		public static final int weight = 0x7f050235;
		public static final int zambia = 0x7f05025a;
		public static final int type = 0x7f050242;
		public static final int shenzhen = 0x7f050222;
		public static final int shanghai = 0x7f050220;
		public static final int select_user = 0x7f050248;
		public static final int signature = 0x7f050245;
		public static final int who_can_see = 0x7f050258;
		public static final int share = 0x7f05025d;
		public static final int setup_gesture_code = 0x7f0501e9;
		public static final int setup_gesture_pattern = 0x7f0501ea;
		public static final int setup_gesture_pattern_again = 0x7f0501eb;
		public static final int set_gesture_pattern = 0x7f0501ee;
		public static final int set_gesture_pattern_reason = 0x7f0501ef;
		public static final int use_other_account_login = 0x7f0501ed;
		public static final int weixin_payment = 0x7f0501f3;
		public static final int weixin_payment_content = 0x7f0501f4;
		public static final int view_integration_rules = 0x7f050229;
		
		public static final int xlistview_footer_hint_normal=0x7f0501df;
		public static final int xlistview_footer_hint_ready=0x7f0501e0;
		public static final int xlistview_header_hint_loading =  0x7f0501dd;
		public static final int xlistview_header_hint_normal  =  0x7f0501db;
		public static final int xlistview_header_hint_ready   =  0x7f0501dc;
		public static final int xlistview_header_last_time    =  0x7f0501de;


		public static final int tumblr_showword  =  0x7f050080;
		public static final int tumblr_no_client =  0x7f050081;
		public static final int tumblr_content   =  0x7f050082;
		public static final int tumblr_no_content =  0x7f050083;

		public static final int whatsapp_showword  =  0x7f050084;
		public static final int whatsapp_no_client =  0x7f050085;
		public static final int whatsapp_content   =  0x7f050086;
		public static final int whatsapp_no_content =  0x7f050087;

		public static final int ynote_showword  =  0x7f050088;
		public static final int ynote_no_client =  0x7f050089;
		public static final int ynote_content   =  0x7f05008a;
		public static final int ynote_no_content =  0x7f05008b;
		
	    public static final int umeng_example_home_btn_plus = 0x7f050063;
		public static final int umeng_socialize_back = 0x7f050034;
		public static final int umeng_socialize_cancel_btn_str = 0x7f050066;
		public static final int umeng_socialize_comment = 0x7f050032;
		public static final int umeng_socialize_comment_detail = 0x7f050033;
		
		public static final int umeng_socialize_send_btn_str = 0x7f050067;


	    public static final int umeng_socialize_content_hint = 0x7f050065;
	    public static final int umeng_socialize_text_waitting_share = 0x7f050064;
	    public static final int umeng_socialize_share = 0x7f050069;
		public static final int umeng_socialize_text_choose_account = 0x7f050042;
		public static final int umeng_socialize_text_unauthorize = 0x7f050044;
		public static final int umeng_socialize_text_ucenter = 0x7f050045;
		public static final int umeng_socialize_text_visitor = 0x7f050049;
		public static final int umeng_socialize_text_login_fail = 0x7f050046;
		
	    public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f05004b;
		public static final int umeng_socialize_text_tencent_version_no_match = 0x7f05004c;
		public static final int umeng_socialize_text_tencent_no_install = 0x7f05004d;
	    public static final int umeng_socialize_text_qq_key = 0x7f05005b;
	    public static final int umeng_socialize_text_qq_zone_key = 0x7f05005c;
		public static final int umeng_socialize_text_loading_message = 0x7f050057;

		public static final int umeng_socialize_friends = 0x7f050036;
		public static final int umeng_socialize_img_des = 0x7f050068;
		public static final int umeng_socialize_laiwang_default_content = 0x7f050022;
		public static final int umeng_socialize_login = 0x7f050041;
		public static final int umeng_socialize_login_qq = 0x7f050040;
		public static final int umeng_socialize_mail = 0x7f05006a;
		public static final int umeng_socialize_msg_hor = 0x7f05003c;
		public static final int umeng_socialize_msg_min = 0x7f05003b;
		public static final int umeng_socialize_msg_sec = 0x7f05003a;
		public static final int umeng_socialize_near_At = 0x7f050035;
		public static final int umeng_socialize_network_break_alert = 0x7f050031;
		public static final int umeng_socialize_send = 0x7f050037;
		public static final int umeng_socialize_share_content = 0x7f05003f;
		public static final int umeng_socialize_sina = 0x7f05006c;
		public static final int umeng_socialize_sms = 0x7f05006b;
		public static final int umeng_socialize_text_add_custom_platform = 0x7f050062;
		public static final int umeng_socialize_text_alipay_key = 0x7f05007d;
		public static final int umeng_socialize_text_authorize = 0x7f050043;
		public static final int umeng_socialize_text_comment_hint = 0x7f050047;
		public static final int umeng_socialize_text_douban_key = 0x7f05005e;
		public static final int umeng_socialize_text_evernote_key = 0x7f050070;
		public static final int umeng_socialize_text_facebook_key = 0x7f050072;
		public static final int umeng_socialize_text_flickr_key = 0x7f05007b;
		public static final int umeng_socialize_text_foursquare_key = 0x7f050078;
		public static final int umeng_socialize_text_friend_list = 0x7f050048;
		public static final int umeng_socialize_text_googleplus_key = 0x7f05007f;
		public static final int umeng_socialize_text_instagram_key = 0x7f050074;
		public static final int umeng_socialize_text_kakao_key = 0x7f05007e;
		public static final int umeng_socialize_text_laiwang_dynamic_key = 0x7f050021;
		public static final int umeng_socialize_text_laiwang_key = 0x7f050020;
		public static final int umeng_socialize_text_laiwangdynamic_key = 0x7f05006f;
		public static final int umeng_socialize_text_line_key = 0x7f05007a;
		public static final int umeng_socialize_text_linkedin_key = 0x7f050077;
		public static final int umeng_socialize_text_pinterest_key = 0x7f050075;
		public static final int umeng_socialize_text_pocket_key = 0x7f050076;
		public static final int umeng_socialize_text_renren_key = 0x7f05005d;
		public static final int umeng_socialize_text_sina_key = 0x7f05005a;
		public static final int umeng_socialize_text_tencent_key = 0x7f050058;
		public static final int umeng_socialize_text_tencent_no_connection = 0x7f05004a;
		public static final int umeng_socialize_text_tumblr_key = 0x7f05007c;
		public static final int umeng_socialize_text_twitter_key = 0x7f050073;
		public static final int umeng_socialize_text_waitting = 0x7f05004e;
		public static final int umeng_socialize_text_waitting_message = 0x7f050056;
		public static final int umeng_socialize_text_waitting_qq = 0x7f050053;
		public static final int umeng_socialize_text_waitting_qzone = 0x7f050054;
		public static final int umeng_socialize_text_waitting_redirect = 0x7f050055;
		public static final int umeng_socialize_text_waitting_weixin = 0x7f05004f;
		public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f050050;
		public static final int umeng_socialize_text_waitting_yixin = 0x7f050051;
		public static final int umeng_socialize_text_waitting_yixin_circle = 0x7f050052;
		public static final int umeng_socialize_text_weixin_circle_key = 0x7f050060;
		public static final int umeng_socialize_text_weixin_fav_key = 0x7f050061;
		public static final int umeng_socialize_text_weixin_key = 0x7f05005f;
		public static final int umeng_socialize_text_wenxin_fav = 0x7f050059;
		public static final int umeng_socialize_text_whatsapp_key = 0x7f050079;
		public static final int umeng_socialize_text_ydnote_key = 0x7f050071;
		public static final int umeng_socialize_text_yixin_key = 0x7f05006d;
		public static final int umeng_socialize_text_yixincircle_key = 0x7f05006e;
		public static final int umeng_socialize_tip_blacklist = 0x7f050038;
		public static final int umeng_socialize_tip_loginfailed = 0x7f050039;
		public static final int umeng_socialize_ucenter_login_title_guide = 0x7f05003d;
		public static final int umeng_socialize_ucenter_login_title_platform = 0x7f05003e;
		
	}
	
	public static final class style {
		public static final int MessengerButton=0x7f080007;
    	public static final int MessengerButtonText=0x7f08000e;
    	public static final int MessengerButton_Blue=0x7f080008;
    	public static final int MessengerButtonText_Blue=0x7f08000f;
    	public static final int MessengerButton_Blue_Large = 0x7f080009;
    	public static final int MessengerButtonText_Blue_Large = 0x7f080010;
    	public static final int MessengerButton_Blue_Small = 0x7f08000a;
    	public static final int MessengerButtonText_Blue_Small=0x7f080011;
    	public static final int MessengerButton_White=0x7f08000b;
    	public static final int MessengerButtonText_White=0x7f080012;
    	public static final int MessengerButton_White_Large=0x7f08000c;
    	public static final int MessengerButton_White_Small=0x7f08000d;
    	public static final int MessengerButtonText_White_Large=0x7f080013;
    	public static final int MessengerButtonText_White_Small=0x7f080014;
        
		public static final int tooltip_bubble_text = 0x7f080000;
		public static final int com_facebook_button = 0x7f080001;
		public static final int com_facebook_button_like = 0x7f080002;
		public static final int preview_checkbox = 0x7f080024;
		public static final int custom_checkbox = 0x7f080023;
		public static final int com_facebook_loginview_default_style = 0x7f080003;
		public static final int com_facebook_loginview_silver_style= 0x7f080004;		
		
		
		public static final int com_facebook_button_send = 0x7f080005;
		public static final int com_facebook_button_share = 0x7f080006;
		public static final int ACPLDialog = 0x7f080015;
	    public static final int AlertDialogStyle=0x7f080043;
	    public static final int AppBaseTheme = 0x7f08003d;
		public static final int AppTheme = 0x7f08003e;
        public static final int CustomCheckboxTheme = 0x7f08003f;
        
        public static final int CustomProgressDialog = 0x7f080040;
        public static final int dialog1 = 0x7f080042;
        
        public static final int CustomDialog = 0x7f080041;
        
    	public static final int ActionSheetDialogStyle=0x7f080044;
    	public static final int ActionSheetDialogAnimation=0x7f080045;
    	
        public static final int common_button = 0x7f080047;
        public static final int animation  = 0x7f080046;
        public static final int ImageScale = 0x7f080048;
        public static final int NavPage = 0x7f080049;
        
        public static final int PickerUI_No_Center_Item = 0x7f08004b;
        public static final int PickerUI_Center_Item = 0x7f08004a;
        public static final int PickerUI_Near_Center_Item = 0x7f08004c;
        public static final int PickerUI_Far_Center_Item=0x7f08004d;
        
        public static final int PickerUI_Small_Item=0x7f08004e;
        public static final int PickerUI_ListView=0x7f08004f;
        public static final int line_center_default=0x7f080050;

        public static final int RCTheme = 0x7f080025;
        public static final int RCTheme_Message_RichContent_TextView = 0x7f080030;
        public static final int RCTheme_Message_TextView = 0x7f08002e;
        public static final int RCTheme_Message_Username_TextView = 0x7f08002f;
        public static final int RCTheme_Notification = 0x7f08002d;
        public static final int RCTheme_TextView = 0x7f080026;
        public static final int RCTheme_TextView_Large = 0x7f080028;
        public static final int RCTheme_TextView_Large_Inverse = 0x7f08002a;
        public static final int RCTheme_TextView_Medium = 0x7f080029;
        public static final int RCTheme_TextView_New = 0x7f08002b;
        public static final int RCTheme_TextView_Small = 0x7f080027;
        public static final int RcDialog = 0x7f08002c;
        public static final int Theme_UMDefault = 0x7f08001f;
        public static final int Theme_UMDialog = 0x7f08001e;

        public static final int lsq_actionsheetButton = 0x7f08003b;
        public static final int lsq_badgeView = 0x7f080035;
        public static final int lsq_dotView = 0x7f080034;
        public static final int lsq_edit_entryOptionButton = 0x7f08003c;
        public static final int lsq_lineText = 0x7f08003a;
        public static final int lsq_lineTextShadow = 0x7f080039;
        public static final int lsq_listSplitView = 0x7f080037;
        public static final int lsq_listView = 0x7f080036;
        public static final int lsq_sdkBaseTheme = 0x7f080031;
        public static final int lsq_sdkTheme = 0x7f080032;
        public static final int lsq_split = 0x7f080033;
        public static final int lsq_textShadow = 0x7f080038;

        public static final int umeng_socialize_action_bar_item_im = 0x7f080017;
        public static final int umeng_socialize_action_bar_item_tv = 0x7f080018;
        public static final int umeng_socialize_action_bar_itemlayout = 0x7f080016;
        public static final int umeng_socialize_dialog_anim_fade = 0x7f08001c;
        public static final int umeng_socialize_dialog_animations = 0x7f08001b;
        public static final int umeng_socialize_divider = 0x7f080020;
        public static final int umeng_socialize_edit_padding = 0x7f080022;
        public static final int umeng_socialize_list_item = 0x7f080021;
        public static final int umeng_socialize_popup_dialog = 0x7f08001a;
        public static final int umeng_socialize_popup_dialog_anim = 0x7f080019;
        public static final int umeng_socialize_shareboard_animation = 0x7f08001d;

	}
}
