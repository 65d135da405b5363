/*
 * Gathers int resource ids into a holder that cannot be instantiated, grouped in nested classes so
 * callers write TaurusResources.group.name. The lowercase string group spells out each id as a
 * literal, except one that is assigned in a static initializer. Its entries are sorted by name,
 * and their values rise strictly in the same order, so no value repeats. The other four groups
 * copy their ids from R fields when each group class is initialized. No group holds logic; each
 * nested class is final with a private constructor, so only static fields are reachable.
 */
package taurus;

public final class TaurusResources {

    /**
     * Because this is the only constructor and it is private, no code outside this class can
     * create an instance or extend the class.
     */
    private TaurusResources() {
        //no instance
    }

    /**
     * The lowercase name mirrors R.string so call sites read alike. Fields set by a literal are
     * constant expressions, and Java copies such values into the code that reads them. A changed
     * number here therefore reaches a caller only once that caller is rebuilt, and reading these
     * fields does not initialize this class.
     */
    public static final class string {
        /**
         * The private constructor leaves only the static fields usable.
         */
        private string() {
            //nothing to do
        }

        /**
         * This starts an unbroken run of 39 abc_ entries, from 2131820601 to 2131820639. Inside
         * the run, an id is 2131820601 plus its position counted from zero; for example
         * abc_capital_off, seventh, is 2131820601 + 6 = 2131820607.
         */
        public static final int abc_action_bar_home_description = 2131820601;
        public static final int abc_action_bar_up_description = 2131820602;
        public static final int abc_action_menu_overflow_description = 2131820603;
        public static final int abc_action_mode_done = 2131820604;
        public static final int abc_activity_chooser_view_see_all = 2131820605;
        public static final int abc_activitychooserview_choose_application = 2131820606;
        public static final int abc_capital_off = 2131820607;
        public static final int abc_capital_on = 2131820608;
        public static final int abc_font_family_body_1_material = 2131820609;
        public static final int abc_font_family_body_2_material = 2131820610;
        public static final int abc_font_family_button_material = 2131820611;
        public static final int abc_font_family_caption_material = 2131820612;
        public static final int abc_font_family_display_1_material = 2131820613;
        public static final int abc_font_family_display_2_material = 2131820614;
        public static final int abc_font_family_display_3_material = 2131820615;
        public static final int abc_font_family_display_4_material = 2131820616;
        public static final int abc_font_family_headline_material = 2131820617;
        public static final int abc_font_family_menu_material = 2131820618;
        public static final int abc_font_family_subhead_material = 2131820619;
        public static final int abc_font_family_title_material = 2131820620;
        public static final int abc_menu_alt_shortcut_label = 2131820621;
        public static final int abc_menu_ctrl_shortcut_label = 2131820622;
        public static final int abc_menu_delete_shortcut_label = 2131820623;
        public static final int abc_menu_enter_shortcut_label = 2131820624;
        public static final int abc_menu_function_shortcut_label = 2131820625;
        public static final int abc_menu_meta_shortcut_label = 2131820626;
        public static final int abc_menu_shift_shortcut_label = 2131820627;
        public static final int abc_menu_space_shortcut_label = 2131820628;
        public static final int abc_menu_sym_shortcut_label = 2131820629;
        public static final int abc_prepend_shortcut_label = 2131820630;
        public static final int abc_search_hint = 2131820631;
        public static final int abc_searchview_description_clear = 2131820632;
        public static final int abc_searchview_description_query = 2131820633;
        public static final int abc_searchview_description_search = 2131820634;
        public static final int abc_searchview_description_submit = 2131820635;
        public static final int abc_searchview_description_voice = 2131820636;
        public static final int abc_shareactionprovider_share_with = 2131820637;
        public static final int abc_shareactionprovider_share_with_application = 2131820638;
        public static final int abc_toolbar_collapse_description = 2131820639;
        /**
         * The run breaks here: account_confirm is 2131820686, 47 above 2131820639. Neighbouring
         * names in this table are not neighbouring ids in general, so no id can be worked out from
         * the one above it.
         */
        public static final int account_confirm = 2131820686;
        public static final int account_gesture_check_fail = 2131820709;
        public static final int account_gesture_check_success = 2131820710;
        public static final int account_no_verity = 2131820738;
        public static final int account_print_check_fail = 2131820763;
        public static final int account_print_check_success = 2131820764;
        public static final int account_pwd_error_tip = 2131820771;
        public static final int account_too_much = 2131820788;
        public static final int app_name = 2131821049;
        public static final int appbar_scrolling_view_behavior = 2131821052;
        /**
         * Like every field in this group, these hold only an int id and no text. The three ids
         * 2131821110, 2131821111 and 2131821113 skip 2131821112, so the run is not contiguous.
         */
        public static final int atm_app_key = 2131821110;
        public static final int atm_app_secret = 2131821111;
        public static final int atm_host = 2131821113;
        public static final int back_string = 2131821409;
        public static final int bottom_sheet_behavior = 2131821425;
        public static final int calendar_view_choose_scope_tip = 2131821516;
        public static final int calendar_view_choose_tip = 2131821517;
        public static final int camera_no_permission = 2131821535;
        public static final int camera_open_error = 2131821537;
        public static final int character_counter_content_description = 2131821642;
        public static final int character_counter_pattern = 2131821643;
        public static final int close_string = 2131821761;
        public static final int close_torch_tip = 2131821763;
        public static final int default_empty_tips = 2131822090;
        /**
         * This is the second unbroken run, 53 dinggov_icon_ entries from 2131822311 to 2131822363.
         * Position gives the id here too; for example dinggov_icon_close, fifteenth, is 2131822311
         * + 14 = 2131822325.
         */
        public static final int dinggov_icon_add = 2131822311;
        public static final int dinggov_icon_addperson = 2131822312;
        public static final int dinggov_icon_addresslist = 2131822313;
        public static final int dinggov_icon_arrow_down_flat = 2131822314;
        public static final int dinggov_icon_arrow_up_flat = 2131822315;
        public static final int dinggov_icon_attachment = 2131822316;
        public static final int dinggov_icon_cell = 2131822317;
        public static final int dinggov_icon_cell_fill = 2131822318;
        public static final int dinggov_icon_chat_group = 2131822319;
        public static final int dinggov_icon_check = 2131822320;
        public static final int dinggov_icon_check_circle_fill = 2131822321;
        public static final int dinggov_icon_check_custom = 2131822322;
        public static final int dinggov_icon_clear = 2131822323;
        public static final int dinggov_icon_clock = 2131822324;
        public static final int dinggov_icon_close = 2131822325;
        public static final int dinggov_icon_contact = 2131822326;
        public static final int dinggov_icon_contact_active = 2131822327;
        public static final int dinggov_icon_contact_normal = 2131822328;
        public static final int dinggov_icon_cross_org = 2131822329;
        public static final int dinggov_icon_ding = 2131822330;
        public static final int dinggov_icon_earth = 2131822331;
        public static final int dinggov_icon_edit = 2131822332;
        public static final int dinggov_icon_eye = 2131822333;
        public static final int dinggov_icon_eye_close = 2131822334;
        public static final int dinggov_icon_home_active = 2131822335;
        public static final int dinggov_icon_home_normal = 2131822336;
        public static final int dinggov_icon_info_circle = 2131822337;
        public static final int dinggov_icon_left = 2131822338;
        public static final int dinggov_icon_location = 2131822339;
        public static final int dinggov_icon_lock = 2131822340;
        public static final int dinggov_icon_message = 2131822341;
        public static final int dinggov_icon_message_active = 2131822342;
        public static final int dinggov_icon_message_normal = 2131822343;
        public static final int dinggov_icon_mine_active = 2131822344;
        public static final int dinggov_icon_mine_normal = 2131822345;
        public static final int dinggov_icon_more = 2131822346;
        public static final int dinggov_icon_next_arrow = 2131822347;
        public static final int dinggov_icon_notification = 2131822348;
        public static final int dinggov_icon_org = 2131822349;
        public static final int dinggov_icon_org_fill = 2131822350;
        public static final int dinggov_icon_pause_fill = 2131822351;
        public static final int dinggov_icon_phone = 2131822352;
        public static final int dinggov_icon_phone_fill = 2131822353;
        public static final int dinggov_icon_phone_right_fill = 2131822354;
        public static final int dinggov_icon_play_fill = 2131822355;
        public static final int dinggov_icon_remove = 2131822356;
        public static final int dinggov_icon_right_angle = 2131822357;
        public static final int dinggov_icon_setting = 2131822358;
        public static final int dinggov_icon_signal = 2131822359;
        public static final int dinggov_icon_todo_active = 2131822360;
        public static final int dinggov_icon_todo_normal = 2131822361;
        public static final int dinggov_icon_up_arrow = 2131822362;
        /**
         * This last dinggov_icon_ entry is 2131822311 + 52 = 2131822363, which confirms the 53
         * entries of the run.
         */
        public static final int dinggov_icon_warning_circle_fill = 2131822363;
        public static final int dlg_btn_cancel = 2131822398;
        public static final int dlg_msg_wait = 2131822399;
        public static final int document_decrypt_tip = 2131822450;
        /**
         * Each dt_permission_ reason entry sits one below its _title partner, as in 2131824465 and
         * 2131824466, because the shorter name sorts first.
         */
        public static final int dt_permission_calender_reason = 2131824465;
        public static final int dt_permission_calender_reason_title = 2131824466;
        public static final int dt_permission_camera_reason = 2131824469;
        public static final int dt_permission_camera_reason_title = 2131824470;
        public static final int dt_permission_contact_des = 2131824471;
        public static final int dt_permission_contact_reason_title = 2131824472;
        public static final int dt_permission_location_reason = 2131824478;
        public static final int dt_permission_location_reason_title = 2131824479;
        public static final int dt_permission_microphone_des = 2131824480;
        public static final int dt_permission_microphone_reason_title = 2131824481;
        public static final int dt_permission_phone_state_reason = 2131824486;
        public static final int dt_permission_phone_state_reason_title = 2131824487;
        public static final int dt_permission_storage_reason = 2131824505;
        public static final int dt_permission_storage_reason_title = 2131824506;
        /**
         * Sorting by name reverses the usual pair order here. tel_reasion_title sorts before
         * tel_reason, so the title holds 2131824508 and the reason 2131824509.
         */
        public static final int dt_permission_tel_reasion_title = 2131824508;
        public static final int dt_permission_tel_reason = 2131824509;
        public static final int enable_multi_language = 2131824873;
        public static final int ensure = 2131824892;
        public static final int fab_transformation_scrim_behavior = 2131824916;
        public static final int fab_transformation_sheet_behavior = 2131824917;
        public static final int gateway_host_daily = 2131825122;
        public static final int gateway_host_online = 2131825123;
        public static final int hide_bottom_view_on_scroll_behavior = 2131825368;
        public static final int home_menu_qr_scan = 2131825394;
        public static final int im_request_timeout = 2131827318;
        public static final int image_preview_index_indicator = 2131827371;
        public static final int is_second_language_english = 2131827433;
        public static final int login_host_daily = 2131827596;
        public static final int login_host_online = 2131827597;
        public static final int mtrl_chip_close_icon_content_description = 2131828004;
        public static final int open_torch_tip = 2131828494;
        public static final int password_toggle_content_description = 2131828557;
        public static final int path_password_eye = 2131828560;
        public static final int path_password_eye_mask_strike_through = 2131828561;
        public static final int path_password_eye_mask_visible = 2131828562;
        public static final int path_password_strike_through = 2131828563;
        public static final int pickerview_cancel = 2131828628;
        public static final int pickerview_day = 2131828629;
        public static final int pickerview_hours = 2131828630;
        public static final int pickerview_minutes = 2131828631;
        public static final int pickerview_month = 2131828632;
        public static final int pickerview_seconds = 2131828633;
        public static final int pickerview_submit = 2131828634;
        public static final int pickerview_year = 2131828636;
        /**
         * The next id, 2131828756, belongs to response_code_error_server, which is set in the
         * static block at the end of this group and is not a literal here.
         */
        public static final int response_code_error_default = 2131828755;
        /**
         * Declared without an initializer and assigned in the static block, so unlike every other
         * field here it is not a constant expression. It cannot be a switch case label, and each
         * read fetches it at run time, which first triggers initialization of this class.
         */
        public static final int response_code_error_server;
        /**
         * The tip pair is spaced differently from the code pair. The code ids are 2131828755 and
         * 2131828756, while the tip ids are 2131828758 and 2131828760, which skips 2131828759.
         */
        public static final int response_tip_error_default = 2131828758;
        public static final int response_tip_error_server = 2131828760;
        public static final int scan_cancel = 2131828806;
        public static final int scan_confirm = 2131828807;
        public static final int scan_error = 2131828808;
        public static final int scan_gallery = 2131828811;
        public static final int scan_has_no_barcode_error = 2131828812;
        public static final int scan_has_no_qrcode_error = 2131828813;
        public static final int scan_qr_not_support_tips = 2131828814;
        public static final int scan_qr_not_support_title = 2131828815;
        public static final int scan_taurus_custom_title = 2131828816;
        public static final int scan_tip = 2131828817;
        public static final int search_menu_title = 2131828872;
        public static final int server_goes_dwon_error = 2131828923;
        public static final int show_languages = 2131828986;
        public static final int sls_logstore = 2131829001;
        public static final int status_bar_notification_info_overflow = 2131829040;
        public static final int support_load_more_completed_str = 2131829098;
        public static final int support_load_more_fail_str = 2131829099;
        public static final int support_load_more_str = 2131829100;
        /**
         * 2131829375 is seven below taurus_icon_GPS at 2131829382, so the ids between them are not
         * in this group.
         */
        public static final int taurus_default_language = 2131829375;
        /**
         * taurus_icon_GPS comes before taurus_icon_add because names compare by character code,
         * where uppercase letters come before lowercase ones. Its id, 2131829382, is accordingly
         * one below taurus_icon_add's 2131829383.
         */
        public static final int taurus_icon_GPS = 2131829382;
        /**
         * Icons with the same suffix under the two prefixes hold unrelated ids: taurus_icon_add is
         * 2131829383 and dinggov_icon_add is 2131822311. Both are plain ints, so code that names
         * the wrong prefix still compiles and quietly uses the other id.
         */
        public static final int taurus_icon_add = 2131829383;
        /**
         * Unlike the dinggov_icon_ run, the taurus_icon_ run has gaps. taurus_icon_add is
         * 2131829383, yet the next entry, taurus_icon_addmessage, is 2131829386, so position
         * cannot be used to derive an id here.
         */
        public static final int taurus_icon_addmessage = 2131829386;
        public static final int taurus_icon_addperson = 2131829387;
        public static final int taurus_icon_addressbook = 2131829388;
        public static final int taurus_icon_addresslist = 2131829389;
        public static final int taurus_icon_allmute_line = 2131829392;
        public static final int taurus_icon_announcement = 2131829394;
        public static final int taurus_icon_arrow_small_down = 2131829397;
        public static final int taurus_icon_arrow_small_left = 2131829398;
        public static final int taurus_icon_arrow_small_right = 2131829399;
        public static final int taurus_icon_arrow_small_up = 2131829400;
        public static final int taurus_icon_arrowup = 2131829401;
        public static final int taurus_icon_at = 2131829402;
        public static final int taurus_icon_attachment = 2131829403;
        public static final int taurus_icon_attestation = 2131829404;
        public static final int taurus_icon_bluetooth_line = 2131829406;
        public static final int taurus_icon_break_end = 2131829408;
        public static final int taurus_icon_brokenline = 2131829409;
        public static final int taurus_icon_calendar = 2131829412;
        public static final int taurus_icon_camera = 2131829413;
        public static final int taurus_icon_cell = 2131829417;
        public static final int taurus_icon_cell_fill = 2131829418;
        public static final int taurus_icon_certificate_fil = 2131829419;
        public static final int taurus_icon_check_custom = 2131829422;
        public static final int taurus_icon_check_fill = 2131829423;
        public static final int taurus_icon_check_line = 2131829424;
        public static final int taurus_icon_clock_line = 2131829427;
        public static final int taurus_icon_close_circle_line = 2131829429;
        public static final int taurus_icon_close_fill = 2131829430;
        public static final int taurus_icon_close_line = 2131829431;
        public static final int taurus_icon_close_round = 2131829432;
        public static final int taurus_icon_cloud_history = 2131829433;
        public static final int taurus_icon_coinpurse_line = 2131829435;
        public static final int taurus_icon_collect = 2131829436;
        public static final int taurus_icon_community_line = 2131829438;
        public static final int taurus_icon_compile = 2131829440;
        public static final int taurus_icon_conf_video_fill = 2131829442;
        public static final int taurus_icon_contacts_fill = 2131829445;
        public static final int taurus_icon_contacts_line = 2131829446;
        public static final int taurus_icon_cspace = 2131829451;
        public static final int taurus_icon_delete = 2131829453;
        public static final int taurus_icon_delete_fill = 2131829454;
        public static final int taurus_icon_details = 2131829456;
        public static final int taurus_icon_ding = 2131829457;
        public static final int taurus_icon_dingtalk = 2131829458;
        public static final int taurus_icon_dingtalk_gov = 2131829459;
        public static final int taurus_icon_discovery = 2131829460;
        public static final int taurus_icon_dispose = 2131829461;
        public static final int taurus_icon_dmail = 2131829462;
        public static final int taurus_icon_doc = 2131829463;
        public static final int taurus_icon_down = 2131829464;
        public static final int taurus_icon_download_line = 2131829465;
        public static final int taurus_icon_earth = 2131829468;
        public static final int taurus_icon_edit = 2131829469;
        public static final int taurus_icon_exchange = 2131829472;
        public static final int taurus_icon_eye = 2131829473;
        public static final int taurus_icon_eye_close = 2131829474;
        public static final int taurus_icon_eye_line = 2131829476;
        public static final int taurus_icon_file = 2131829478;
        public static final int taurus_icon_file_line = 2131829479;
        public static final int taurus_icon_font = 2131829483;
        public static final int taurus_icon_friend = 2131829486;
        public static final int taurus_icon_friend_fill = 2131829487;
        public static final int taurus_icon_gift = 2131829489;
        public static final int taurus_icon_group = 2131829490;
        public static final int taurus_icon_home_fill = 2131829491;
        public static final int taurus_icon_home_line = 2131829492;
        public static final int taurus_icon_homepage = 2131829493;
        public static final int taurus_icon_horn = 2131829494;
        public static final int taurus_icon_im_face = 2131829495;
        public static final int taurus_icon_im_keyboard = 2131829496;
        public static final int taurus_icon_im_more = 2131829497;
        public static final int taurus_icon_im_voice = 2131829498;
        public static final int taurus_icon_index_line = 2131829499;
        public static final int taurus_icon_info_circle = 2131829500;
        public static final int taurus_icon_inform = 2131829502;
        public static final int taurus_icon_invite = 2131829503;
        public static final int taurus_icon_keyword = 2131829504;
        public static final int taurus_icon_left = 2131829506;
        public static final int taurus_icon_likegood = 2131829507;
        public static final int taurus_icon_link = 2131829510;
        public static final int taurus_icon_live = 2131829511;
        public static final int taurus_icon_loading = 2131829513;
        public static final int taurus_icon_lock_line = 2131829516;
        public static final int taurus_icon_man = 2131829517;
        public static final int taurus_icon_meeting = 2131829519;
        public static final int taurus_icon_message = 2131829522;
        public static final int taurus_icon_message_fill = 2131829523;
        public static final int taurus_icon_message_line = 2131829524;
        public static final int taurus_icon_mine_circle_fill = 2131829526;
        public static final int taurus_icon_mine_fill = 2131829527;
        public static final int taurus_icon_mine_line = 2131829528;
        public static final int taurus_icon_mobilephone = 2131829530;
        public static final int taurus_icon_more = 2131829532;
        public static final int taurus_icon_more_line = 2131829533;
        public static final int taurus_icon_multiagency = 2131829536;
        public static final int taurus_icon_mute_line = 2131829537;
        public static final int taurus_icon_namecard = 2131829538;
        public static final int taurus_icon_next_arrow = 2131829539;
        public static final int taurus_icon_notice = 2131829540;
        public static final int taurus_icon_notification = 2131829541;
        public static final int taurus_icon_notification_fill = 2131829542;
        public static final int taurus_icon_notification_line = 2131829543;
        public static final int taurus_icon_offduty = 2131829544;
        public static final int taurus_icon_onebox_arrow_down = 2131829545;
        public static final int taurus_icon_onebox_arrow_up = 2131829546;
        public static final int taurus_icon_opendanmu = 2131829547;
        public static final int taurus_icon_organization = 2131829549;
        public static final int taurus_icon_organization_fill = 2131829550;
        public static final int taurus_icon_pause_fill = 2131829551;
        public static final int taurus_icon_phone = 2131829553;
        public static final int taurus_icon_phone_fill = 2131829555;
        public static final int taurus_icon_photo = 2131829557;
        public static final int taurus_icon_photo_line = 2131829558;
        public static final int taurus_icon_play_fill = 2131829559;
        public static final int taurus_icon_plus_line = 2131829561;
        public static final int taurus_icon_question_circle_line = 2131829565;
        public static final int taurus_icon_refresh = 2131829568;
        public static final int taurus_icon_reject_fill = 2131829570;
        public static final int taurus_icon_rest_fill = 2131829572;
        public static final int taurus_icon_right_arrow = 2131829573;
        public static final int taurus_icon_roundadd = 2131829574;
        public static final int taurus_icon_roundclose = 2131829575;
        public static final int taurus_icon_roundreduce = 2131829576;
        public static final int taurus_icon_safety = 2131829578;
        public static final int taurus_icon_scan = 2131829579;
        public static final int taurus_icon_scan_namecard = 2131829580;
        public static final int taurus_icon_search = 2131829581;
        public static final int taurus_icon_send = 2131829582;
        public static final int taurus_icon_service = 2131829583;
        public static final int taurus_icon_setting = 2131829584;
        public static final int taurus_icon_shakehands = 2131829585;
        public static final int taurus_icon_share = 2131829586;
        public static final int taurus_icon_share_line = 2131829587;
        public static final int taurus_icon_signal = 2131829589;
        public static final int taurus_icon_signin_line = 2131829591;
        public static final int taurus_icon_sms = 2131829593;
        public static final int taurus_icon_speakeoff_line = 2131829595;
        public static final int taurus_icon_speakeron_line = 2131829596;
        public static final int taurus_icon_square = 2131829597;
        public static final int taurus_icon_star = 2131829598;
        public static final int taurus_icon_statistics = 2131829600;
        public static final int taurus_icon_study = 2131829601;
        public static final int taurus_icon_subordinate = 2131829602;
        public static final int taurus_icon_switchcamera_line = 2131829604;
        public static final int taurus_icon_synergy = 2131829606;
        public static final int taurus_icon_task = 2131829607;
        public static final int taurus_icon_task_done = 2131829608;
        public static final int taurus_icon_team = 2131829609;
        public static final int taurus_icon_team_fill = 2131829610;
        public static final int taurus_icon_threeline_fill = 2131829611;
        public static final int taurus_icon_todo_fill = 2131829615;
        public static final int taurus_icon_todo_line = 2131829616;
        public static final int taurus_icon_unmute_line = 2131829617;
        public static final int taurus_icon_up = 2131829618;
        public static final int taurus_icon_up_square_line = 2131829619;
        public static final int taurus_icon_upload_line = 2131829620;
        public static final int taurus_icon_user_fill = 2131829621;
        public static final int taurus_icon_video = 2131829623;
        public static final int taurus_icon_video_fill = 2131829624;
        public static final int taurus_icon_videooff_line = 2131829625;
        public static final int taurus_icon_videoon_line = 2131829626;
        public static final int taurus_icon_voice = 2131829628;
        public static final int taurus_icon_voipphone = 2131829629;
        public static final int taurus_icon_warn = 2131829630;
        public static final int taurus_icon_warning = 2131829631;
        public static final int taurus_icon_warning_circle_fill = 2131829632;
        public static final int taurus_icon_warning_fill = 2131829633;
        public static final int taurus_icon_woman = 2131829634;
        public static final int taurus_icon_work = 2131829635;
        public static final int taurus_icon_workfile_line = 2131829636;
        public static final int taurus_icon_workmore = 2131829637;
        /**
         * taurus_icon_workset, 2131829638, is the highest taurus_icon_ id. The next entry,
         * taurus_language_show_key, jumps to 2131829658.
         */
        public static final int taurus_icon_workset = 2131829638;
        public static final int taurus_language_show_key = 2131829658;
        public static final int taurus_line_sync_line = 2131829659;
        public static final int taurus_loading = 2131829660;
        public static final int taurus_scheme = 2131829710;
        public static final int taurus_title_bar_back_text = 2131829722;
        /**
         * This literal, 2131829726, is independent of StringIds.taurus_user_agent, which is copied
         * from R.string.taurus_user_agent. No code ties the two together, so they can differ
         * without any error, and callers must pick one deliberately.
         */
        public static final int taurus_user_agent = 2131829726;
        public static final int taurus_user_delete_user_name = 2131829728;
        public static final int taurus_user_full_time = 2131829730;
        public static final int taurus_user_not_exist_user_name = 2131829732;
        public static final int taurus_user_param_error = 2131829733;
        public static final int taurus_user_part_time = 2131829734;
        public static final int taurus_utils_agree = 2131829736;
        /**
         * taurus_web_ua is 2131830265, a jump of 529 over taurus_utils_agree at 2131829736.
         */
        public static final int taurus_web_ua = 2131830265;
        /**
         * The unit ids run 2131830822 to 2131830825 in name order: byte, gibi, kilo, mega. Adding
         * one to an id therefore does not give the next larger unit.
         */
        public static final int unit_byte = 2131830822;
        public static final int unit_gibi_byte = 2131830823;
        public static final int unit_kilo_byte = 2131830824;
        public static final int unit_mega_byte = 2131830825;
        /**
         * The four user_language_ ids are contiguous, from 2131830924 to 2131830927, in name
         * order: auto, en, zh, zh_tw.
         */
        public static final int user_language_auto = 2131830924;
        public static final int user_language_en = 2131830925;
        public static final int user_language_zh = 2131830926;
        public static final int user_language_zh_tw = 2131830927;
        /**
         * At 2131831146 this is the largest id in the group, and 2131820601 at the top is the
         * smallest; every id in the group, including the one set in the static block, lies between
         * them.
         */
        public static final int yops_host = 2131831146;

        static {
            // This static block runs once, when the group class is initialized. Reading
            // response_code_error_server is what triggers it, because the literal fields do not.
            // The field is a blank final, so Java requires exactly one assignment here: removing
            // this line, or adding a second assignment, fails to compile. The value 2131828756
            // keeps the group's rising order, between 2131828755 above and 2131828758 below.
            response_code_error_server = 2131828756;
        }
    }

    /**
     * String ids read as TaurusResources.StringIds, taken from R.
     */
    public static final class StringIds {
        /**
         * The private constructor leaves only the static fields usable.
         */
        private StringIds() {
            //nothing to do
        }

        /**
         * This copies R.string.emas_app_secret when StringIds is initialized. The field is a
         * constant expression only if R.string.emas_app_secret is one; otherwise the first read of
         * any field here initializes StringIds and, through it, R.string.
         */
        public static final int emas_app_secret = R.string.emas_app_secret;
        public static final int emas_appkey = R.string.emas_appkey;
        public static final int emas_host = R.string.emas_host;
        public static final int emas_oss_bucket = R.string.emas_oss_bucket;
        public static final int emas_rsa_public_key = R.string.emas_rsa_public_key;
        public static final int taurus_js_api_auth_enable = R.string.taurus_js_api_auth_enable;
        /**
         * This shares its simple name with string.taurus_user_agent but takes its value from R, so
         * the two can hold different ids.
         */
        public static final int taurus_user_agent = R.string.taurus_user_agent;
        /**
         * The twelve js_api_response_ entries are not in name order, unlike the string group.
         * Their values come from R, so nothing about an id can be read from its position.
         */
        public static final int js_api_response_start_record_fail = R.string.js_api_response_start_record_fail;
        public static final int js_api_response_stop_record_fail = R.string.js_api_response_stop_record_fail;
        public static final int js_api_response_upload_record_file_fail = R.string.js_api_response_upload_record_file_fail;
        public static final int js_api_response_record_fail = R.string.js_api_response_record_fail;
        public static final int js_api_response_play_fail = R.string.js_api_response_play_fail;
        public static final int js_api_response_not_playing = R.string.js_api_response_not_playing;
        public static final int js_api_response_local_id_error = R.string.js_api_response_local_id_error;
        public static final int js_api_response_stop_fail = R.string.js_api_response_stop_fail;
        public static final int js_api_response_pause_fail = R.string.js_api_response_pause_fail;
        public static final int js_api_response_resume_fail = R.string.js_api_response_resume_fail;
        public static final int js_api_response_media_id_empty = R.string.js_api_response_media_id_empty;
        public static final int js_api_response_download_fail = R.string.js_api_response_download_fail;
    }

    /**
     * Layout ids read as TaurusResources.LayoutResource, taken from R.
     */
    public static final class LayoutResource {
        /**
         * The private constructor leaves only the static fields usable.
         */
        private LayoutResource() {
            //nothing to do
        }

        /**
         * These three layout ids are copied from R.layout when LayoutResource is initialized,
         * under the same names as in R.
         */
        public static final int contact_complex_search_org_item = R.layout.contact_complex_search_org_item;
        public static final int contact_complex_search_staff_item = R.layout.contact_complex_search_staff_item;
        public static final int contact_complex_search_group_item = R.layout.contact_complex_search_group_item;
    }

    /**
     * Colour ids read as TaurusResources.ColorResource, taken from R.
     */
    public static final class ColorResource {
        /**
         * The private constructor leaves only the static fields usable.
         */
        private ColorResource() {
            //nothing to do
        }

        /**
         * This is the group's only field, a colour id copied from R.color when ColorResource is
         * initialized.
         */
        public static final int taurusColorBackground = R.color.taurusColorBackground;
    }

    /**
     * String ids read as TaurusResources.StringResource, taken from R.
     */
    public static final class StringResource {
        /**
         * The private constructor leaves only the static fields usable.
         */
        private StringResource() {
            //nothing to do
        }

        /**
         * The field uses the same spelling as the R.string field it copies, so a caller must use
         * that spelling too.
         */
        public static final int countact_search_group = R.string.countact_search_group;
        public static final int contact_disable_tip = R.string.contact_disable_tip;
        /**
         * StringResource and StringIds both copy from R.string. Putting a name in one group or the
         * other changes only how callers reach it, not its value.
         */
        public static final int contact_select_disable_domain_group_tips = R.string.contact_select_disable_domain_group_tips;
    }
}
