package cn.weldator.umeng;

public final class R {
    public static final class anim {
        public static final int umeng_fb_slide_in_from_left = 0x7f04002a;
        public static final int umeng_fb_slide_in_from_right = 0x7f04002b;
        public static final int umeng_fb_slide_out_from_left = 0x7f04002c;
        public static final int umeng_fb_slide_out_from_right = 0x7f04002d;
    }
    public static final class color {
        public static final int umeng_fb_color_btn_normal = 0x7f0a004b;
        public static final int umeng_fb_color_btn_pressed = 0x7f0a004d;
    }
    public static final class drawable {
        public static final int umeng_common_gradient_green = 0x7f0202f5;
        public static final int umeng_common_gradient_orange = 0x7f0202f6;
        public static final int umeng_common_gradient_red = 0x7f0202f7;
        public static final int umeng_fb_arrow_right = 0x7f0202f8;
        public static final int umeng_fb_back_normal = 0x7f0202f9;
        public static final int umeng_fb_back_selected = 0x7f0202fa;
        public static final int umeng_fb_back_selector = 0x7f0202fb;
        public static final int umeng_fb_bar_bg = 0x7f0202fc;
        public static final int umeng_fb_btn_bg_selector = 0x7f0202fd;
        public static final int umeng_fb_conversation_bg = 0x7f0202ff;
        public static final int umeng_fb_gradient_green = 0x7f020300;
        public static final int umeng_fb_gradient_orange = 0x7f020301;
        public static final int umeng_fb_gray_frame = 0x7f020302;
        public static final int umeng_fb_list_item = 0x7f020303;
        public static final int umeng_fb_list_item_pressed = 0x7f020304;
        public static final int umeng_fb_list_item_selector = 0x7f020305;
        public static final int umeng_fb_logo = 0x7f020306;
        public static final int umeng_fb_point_new = 0x7f020307;
        public static final int umeng_fb_point_normal = 0x7f020308;
        public static final int umeng_fb_reply_left_bg = 0x7f020309;
        public static final int umeng_fb_reply_right_bg = 0x7f02030a;
        public static final int umeng_fb_see_list_normal = 0x7f02030b;
        public static final int umeng_fb_see_list_pressed = 0x7f02030c;
        public static final int umeng_fb_see_list_selector = 0x7f02030d;
        public static final int umeng_fb_statusbar_icon = 0x7f020310;
        public static final int umeng_fb_submit_selector = 0x7f020311;
        public static final int umeng_fb_tick_normal = 0x7f020312;
        public static final int umeng_fb_tick_selected = 0x7f020313;
        public static final int umeng_fb_tick_selector = 0x7f020314;
        public static final int umeng_fb_top_banner = 0x7f020315;
        public static final int umeng_fb_user_bubble = 0x7f020316;
        public static final int umeng_fb_write_normal = 0x7f020317;
        public static final int umeng_fb_write_pressed = 0x7f020318;
        public static final int umeng_fb_write_selector = 0x7f020319;
        public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f02031a;
        public static final int umeng_update_btn_check_off_holo_light = 0x7f02031b;
        public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f02031c;
        public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f02031d;
        public static final int umeng_update_btn_check_on_holo_light = 0x7f02031e;
        public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f02031f;
        public static final int umeng_update_button_cancel_bg_focused = 0x7f020320;
        public static final int umeng_update_button_cancel_bg_normal = 0x7f020321;
        public static final int umeng_update_button_cancel_bg_selector = 0x7f020322;
        public static final int umeng_update_button_cancel_bg_tap = 0x7f020323;
        public static final int umeng_update_button_check_selector = 0x7f020324;
        public static final int umeng_update_button_close_bg_selector = 0x7f020325;
        public static final int umeng_update_button_ok_bg_focused = 0x7f020326;
        public static final int umeng_update_button_ok_bg_normal = 0x7f020327;
        public static final int umeng_update_button_ok_bg_selector = 0x7f020328;
        public static final int umeng_update_button_ok_bg_tap = 0x7f020329;
        public static final int umeng_update_close_bg_normal = 0x7f02032a;
        public static final int umeng_update_close_bg_tap = 0x7f02032b;
        public static final int umeng_update_dialog_bg = 0x7f02032c;
        public static final int umeng_update_title_bg = 0x7f02032d;
        public static final int umeng_update_wifi_disable = 0x7f02032e;
    }
    public static final class id {
        public static final int umeng_common_icon_view = 0x7f080211;
        public static final int umeng_common_notification = 0x7f080215;
        public static final int umeng_common_notification_controller = 0x7f080212;
        public static final int umeng_common_progress_bar = 0x7f080218;
        public static final int umeng_common_progress_text = 0x7f080217;
        public static final int umeng_common_rich_notification_cancel = 0x7f080214;
        public static final int umeng_common_rich_notification_continue = 0x7f080213;
        public static final int umeng_common_title = 0x7f080216;
        public static final int umeng_fb_back = 0x7f08021a;
        public static final int umeng_fb_contact_header = 0x7f080219;
        public static final int umeng_fb_contact_info = 0x7f08021c;
        public static final int umeng_fb_contact_update_at = 0x7f08021d;
        public static final int umeng_fb_conversation_contact_entry = 0x7f08021f;
        public static final int umeng_fb_conversation_header = 0x7f08021e;
        public static final int umeng_fb_conversation_list_wrapper = 0x7f080220;
        public static final int umeng_fb_conversation_umeng_logo = 0x7f080225;
        public static final int umeng_fb_list_reply_header = 0x7f080226;
        public static final int umeng_fb_reply_content = 0x7f080224;
        public static final int umeng_fb_reply_content_wrapper = 0x7f080222;
        public static final int umeng_fb_reply_date = 0x7f080227;
        public static final int umeng_fb_reply_list = 0x7f080221;
        public static final int umeng_fb_save = 0x7f08021b;
        public static final int umeng_fb_send = 0x7f080223;
        public static final int umeng_update_content = 0x7f08022a;
        public static final int umeng_update_id_cancel = 0x7f08022d;
        public static final int umeng_update_id_check = 0x7f08022b;
        public static final int umeng_update_id_close = 0x7f080229;
        public static final int umeng_update_id_ignore = 0x7f08022e;
        public static final int umeng_update_id_ok = 0x7f08022c;
        public static final int umeng_update_wifi_indicator = 0x7f080228;
    }
    public static final class layout {
        public static final int umeng_common_download_notification = 0x7f03008a;
        public static final int umeng_fb_activity_contact = 0x7f03008b;
        public static final int umeng_fb_activity_conversation = 0x7f03008c;
        public static final int umeng_fb_list_header = 0x7f03008d;
        public static final int umeng_fb_list_item = 0x7f03008e;
        public static final int umeng_fb_new_reply_alert_dialog = 0x7f03008f;
        public static final int umeng_update_dialog = 0x7f030090;
    }
    public static final class string {
        public static final int UMAppUpdate = 0x7f0d0007;
        public static final int UMBreak_Network = 0x7f0d0008;
        public static final int UMDialog_InstallAPK = 0x7f0d0009;
        public static final int UMGprsCondition = 0x7f0d000a;
        public static final int UMIgnore = 0x7f0d000b;
        public static final int UMNewVersion = 0x7f0d000c;
        public static final int UMNotNow = 0x7f0d000d;
        public static final int UMTargetSize = 0x7f0d000e;
        public static final int UMToast_IsUpdating = 0x7f0d000f;
        public static final int UMUpdateCheck = 0x7f0d0010;
        public static final int UMUpdateContent = 0x7f0d0011;
        public static final int UMUpdateNow = 0x7f0d0012;
        public static final int UMUpdateSize = 0x7f0d0013;
        public static final int UMUpdateTitle = 0x7f0d0014;
        public static final int umeng_common_action_cancel = 0x7f0d0257;
        public static final int umeng_common_action_continue = 0x7f0d0258;
        public static final int umeng_common_action_info_exist = 0x7f0d0259;
        public static final int umeng_common_action_pause = 0x7f0d025a;
        public static final int umeng_common_download_failed = 0x7f0d025b;
        public static final int umeng_common_download_finish = 0x7f0d025c;
        public static final int umeng_common_download_notification_prefix = 0x7f0d025d;
        public static final int umeng_common_icon = 0x7f0d025e;
        public static final int umeng_common_info_interrupt = 0x7f0d025f;
        public static final int umeng_common_network_break_alert = 0x7f0d0260;
        public static final int umeng_common_patch_finish = 0x7f0d0261;
        public static final int umeng_common_pause_notification_prefix = 0x7f0d0262;
        public static final int umeng_common_silent_download_finish = 0x7f0d0263;
        public static final int umeng_common_start_download_notification = 0x7f0d0264;
        public static final int umeng_common_start_patch_notification = 0x7f0d0265;
        public static final int umeng_fb_back = 0x7f0d026a;
        public static final int umeng_fb_contact_info = 0x7f0d026b;
        public static final int umeng_fb_contact_info_hint = 0x7f0d026c;
        public static final int umeng_fb_contact_title = 0x7f0d026d;
        public static final int umeng_fb_contact_update_at = 0x7f0d026e;
        public static final int umeng_fb_notification_content_formatter_multiple_msg = 0x7f0d0270;
        public static final int umeng_fb_notification_content_formatter_single_msg = 0x7f0d0271;
        public static final int umeng_fb_notification_ticker_text = 0x7f0d0272;
        public static final int umeng_fb_powered_by = 0x7f0d0273;
        public static final int umeng_fb_reply_content_default = 0x7f0d0278;
        public static final int umeng_fb_reply_content_hint = 0x7f0d0279;
        public static final int umeng_fb_reply_date_default = 0x7f0d027a;
        public static final int umeng_fb_send = 0x7f0d027b;
        public static final int umeng_fb_title = 0x7f0d027d;
    }
}
