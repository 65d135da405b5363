/*
 * Holds a fixed table of named int constants, all inside the nested holder ResourceIds, which
 * other code reads as static fields by name. Neither class can be instantiated from outside this
 * top-level class, so nothing here carries per-object state. Most entries are constant variables
 * whose values javac copies into each class that reads them. Four blank finals
 * (enable_ofd_preview, ofd_license_key, ofd_license_value and unsupport_document_type) get their
 * values in the static initializer and are read from this class at run time. Names are listed in
 * character-code order and values rise strictly with them, so no two names share a value.
 */
package taurus;

/**
 * Being final with only a private constructor, it cannot be subclassed or created elsewhere, and
 * its sole content is the nested holder, so it acts purely as a namespace: callers write
 * Resources3.ResourceIds.name.
 */
public final class Resources3 {
        /**
         * Declaring this constructor suppresses the implicit public one. Only code inside this
         * top-level class could call it, and nothing shown does.
         */
        private Resources3() {}

        /**
         * Two orderings coincide throughout this holder: names sorted by character code and values
         * strictly increasing. The smallest value is abc_action_bar_home_description 2131820601
         * and the largest is wireframe 2131831120. Both are below Integer.MAX_VALUE 2147483647, so
         * every entry is a positive int with no overflow. The class is a static nested class, so
         * no Resources3 instance is needed to reach it.
         */
        public static final class ResourceIds {
                /**
                 * The 39 abc_ entries take the unbroken run 2131820601 through 2131820639, one
                 * value per line. Because the run is full, any new value placed inside that range
                 * would duplicate an existing one.
                 */
                public static final int abc_action_bar_home_description = 2131820601;
                public static final int abc_action_bar_up_description = 2131820602;
                public static final int abc_action_menu_overflow_description = 2131820603;
                public static final int abc_action_mode_done = 2131820604;
                /**
                 * Comparison is by character code, and an underscore (0x5F) sorts before lowercase
                 * c (0x63). That is why abc_activity_chooser_view_see_all 2131820605 comes before
                 * abc_activitychooserview_choose_application 2131820606.
                 */
                public static final int abc_activity_chooser_view_see_all = 2131820605;
                public static final int abc_activitychooserview_choose_application = 2131820606;
                public static final int abc_capital_off = 2131820607;
                public static final int abc_capital_on = 2131820608;
                /**
                 * The digit suffixes sort in plain character order: body_1 is 2131820609 and
                 * body_2 is 2131820610, and display_1 through display_4 take 2131820613 through
                 * 2131820616 with no gap.
                 */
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
                /**
                 * abc_search_hint 2131820631 precedes the abc_searchview_ entries because the
                 * names first differ after "search", where an underscore sorts before v.
                 */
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
                 * Between prefix groups the values jump instead of continuing the run. app_name is
                 * 2131821049, which is 410 above abc_toolbar_collapse_description 2131820639, so
                 * the order is strictly increasing but not contiguous across the whole table.
                 */
                public static final int app_name = 2131821049;
                public static final int appbar_scrolling_view_behavior = 2131821052;
                public static final int bottom_sheet_behavior = 2131821425;
                /**
                 * The two calendar_view_ names first differ right after choose_, where s sorts
                 * before t. The scope variant therefore takes 2131821516 and the shorter name
                 * takes 2131821517.
                 */
                public static final int calendar_view_choose_scope_tip = 2131821516;
                public static final int calendar_view_choose_tip = 2131821517;
                public static final int character_counter_content_description = 2131821642;
                public static final int character_counter_pattern = 2131821643;
                /**
                 * Short unprefixed names sit wherever their spelling places them among the
                 * prefixed groups. For example, copy 2131822023 comes before default_empty_tips
                 * 2131822090, which comes before delete 2131822104, and the values keep rising
                 * with the names.
                 */
                public static final int copy = 2131822023;
                public static final int default_empty_tips = 2131822090;
                public static final int delete = 2131822104;
                /**
                 * The 53 dinggov_ entries take the unbroken run 2131822311 through 2131822363, so,
                 * as with the abc_ run, the range leaves no free value inside it.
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
                /**
                 * A name that is a prefix of another sorts first, and suffix variants follow in
                 * character order. Here dinggov_icon_contact 2131822326 is followed by _active
                 * 2131822327 and then _normal 2131822328.
                 */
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
                public static final int dinggov_icon_warning_circle_fill = 2131822363;
                /**
                 * The two dlg_ entries are adjacent, 2131822398 and 2131822399. The next entry,
                 * edit 2131824845, is 2446 higher, the widest jump between neighbouring lines in
                 * the table.
                 */
                public static final int dlg_btn_cancel = 2131822398;
                public static final int dlg_msg_wait = 2131822399;
                public static final int edit = 2131824845;
                /**
                 * No initializer is given, so this is a blank final rather than a constant
                 * variable. javac reads it through the field at run time instead of inlining it,
                 * and it cannot serve as a switch case label or an annotation element value. Its
                 * value 2131824874, assigned in the static block, still fits the ascending order
                 * between edit 2131824845 and ensure 2131824892.
                 */
                public static final int enable_ofd_preview;
                public static final int ensure = 2131824892;
                public static final int fab_transformation_scrim_behavior = 2131824916;
                public static final int fab_transformation_sheet_behavior = 2131824917;
                /**
                 * fab_transformation_sheet_behavior 2131824917 and facade 2131824918 are adjacent
                 * because the names first differ at the third character, where b sorts before c.
                 */
                public static final int facade = 2131824918;
                /**
                 * hide_bottom_view_on_scroll_behavior 2131825368 and highlight 2131825371 differ
                 * at the third character (d before g). The two values leave a gap of three rather
                 * than being adjacent.
                 */
                public static final int hide_bottom_view_on_scroll_behavior = 2131825368;
                public static final int highlight = 2131825371;
                public static final int image_preview_index_indicator = 2131827371;
                public static final int line_through = 2131827556;
                public static final int look = 2131827606;
                public static final int mask = 2131827648;
                public static final int mtrl_chip_close_icon_content_description = 2131828004;
                public static final int navigation_cancle = 2131828311;
                /**
                 * This is another blank final set in the static block, to 2131828473. Together
                 * with ofd_license_value 2131828474 and the ofd_ui_ entries, it makes the unbroken
                 * run 2131828473 through 2131828485.
                 */
                public static final int ofd_license_key;
                /**
                 * Like the other three blank finals, a read of this field from another class goes
                 * through ResourceIds at run time. If the class has not been initialized yet, that
                 * read triggers initialization and so runs the static block.
                 */
                public static final int ofd_license_value;
                /**
                 * The eleven ofd_ui_ entries run 2131828475 through 2131828485 without gaps.
                 * ofd_view_bg_str 2131828485 follows them because u sorts before v.
                 */
                public static final int ofd_ui_auto_brightness = 2131828475;
                public static final int ofd_ui_back_str = 2131828476;
                public static final int ofd_ui_bookmark = 2131828477;
                public static final int ofd_ui_continuous_page = 2131828478;
                public static final int ofd_ui_lastely_search = 2131828479;
                public static final int ofd_ui_outline = 2131828480;
                public static final int ofd_ui_scale_lock_str = 2131828481;
                public static final int ofd_ui_search_str = 2131828482;
                public static final int ofd_ui_settings = 2131828483;
                public static final int ofd_ui_single_page_str = 2131828484;
                public static final int ofd_view_bg_str = 2131828485;
                /**
                 * password_toggle_content_description is 2131828557, three below path_password_eye
                 * 2131828560. The path_ entries that follow are consecutive up to 2131828563.
                 */
                public static final int password_toggle_content_description = 2131828557;
                public static final int path_password_eye = 2131828560;
                public static final int path_password_eye_mask_strike_through = 2131828561;
                public static final int path_password_eye_mask_visible = 2131828562;
                public static final int path_password_strike_through = 2131828563;
                /**
                 * The pickerview_ entries run 2131828628 through 2131828634 and then skip to
                 * 2131828636 for pickerview_year. Within this listing 2131828635 belongs to no
                 * name, so the group is not fully contiguous.
                 */
                public static final int pickerview_cancel = 2131828628;
                public static final int pickerview_day = 2131828629;
                public static final int pickerview_hours = 2131828630;
                public static final int pickerview_minutes = 2131828631;
                public static final int pickerview_month = 2131828632;
                public static final int pickerview_seconds = 2131828633;
                public static final int pickerview_submit = 2131828634;
                public static final int pickerview_year = 2131828636;
                public static final int remark = 2131828732;
                public static final int search_menu_title = 2131828872;
                public static final int share = 2131828957;
                public static final int special_edition = 2131829032;
                public static final int status_bar_notification_info_overflow = 2131829040;
                /**
                 * The taurus_ names form the largest group, 251 entries from 2131829370 to
                 * 2131830267. Gaps of one to a few values occur inside it. For example,
                 * taurus_cancel 2131829370 is followed by taurus_custom_list 2131829374, and
                 * taurus_icon_brokenline 2131829409 is followed by taurus_icon_calendar
                 * 2131829412.
                 */
                public static final int taurus_cancel = 2131829370;
                public static final int taurus_custom_list = 2131829374;
                public static final int taurus_file_copy = 2131829377;
                public static final int taurus_home = 2131829379;
                /**
                 * Character-code order puts digits before uppercase and uppercase before
                 * lowercase. So taurus_icon_34_line 2131829381 precedes taurus_icon_GPS
                 * 2131829382, which precedes taurus_icon_add 2131829383.
                 */
                public static final int taurus_icon_34_line = 2131829381;
                public static final int taurus_icon_GPS = 2131829382;
                public static final int taurus_icon_add = 2131829383;
                public static final int taurus_icon_addcircle_fill = 2131829384;
                public static final int taurus_icon_addcircle_line = 2131829385;
                public static final int taurus_icon_addmessage = 2131829386;
                public static final int taurus_icon_addperson = 2131829387;
                public static final int taurus_icon_addressbook = 2131829388;
                public static final int taurus_icon_addresslist = 2131829389;
                public static final int taurus_icon_allcamera_line = 2131829390;
                public static final int taurus_icon_allmute_circle_line = 2131829391;
                public static final int taurus_icon_allmute_line = 2131829392;
                public static final int taurus_icon_anchor = 2131829393;
                public static final int taurus_icon_announcement = 2131829394;
                public static final int taurus_icon_arrow_left = 2131829395;
                public static final int taurus_icon_arrow_right = 2131829396;
                public static final int taurus_icon_arrow_small_down = 2131829397;
                public static final int taurus_icon_arrow_small_left = 2131829398;
                public static final int taurus_icon_arrow_small_right = 2131829399;
                public static final int taurus_icon_arrow_small_up = 2131829400;
                public static final int taurus_icon_arrowup = 2131829401;
                public static final int taurus_icon_at = 2131829402;
                public static final int taurus_icon_attachment = 2131829403;
                public static final int taurus_icon_attestation = 2131829404;
                public static final int taurus_icon_bg_fill_circle = 2131829405;
                public static final int taurus_icon_bluetooth_line = 2131829406;
                public static final int taurus_icon_border_line = 2131829407;
                public static final int taurus_icon_break_end = 2131829408;
                public static final int taurus_icon_brokenline = 2131829409;
                /**
                 * taurus_icon_calendar 2131829412 follows taurus_icon_brokenline 2131829409, so
                 * the values in between belong to no name in this listing.
                 */
                public static final int taurus_icon_calendar = 2131829412;
                public static final int taurus_icon_camera = 2131829413;
                public static final int taurus_icon_camera_fill = 2131829414;
                public static final int taurus_icon_camera_line = 2131829415;
                public static final int taurus_icon_cameraswitch_line = 2131829416;
                public static final int taurus_icon_cell = 2131829417;
                public static final int taurus_icon_cell_fill = 2131829418;
                public static final int taurus_icon_certificate_fil = 2131829419;
                public static final int taurus_icon_chart_fill = 2131829420;
                public static final int taurus_icon_chart_line = 2131829421;
                public static final int taurus_icon_check_custom = 2131829422;
                public static final int taurus_icon_check_fill = 2131829423;
                public static final int taurus_icon_check_line = 2131829424;
                public static final int taurus_icon_checkcircle_line = 2131829425;
                public static final int taurus_icon_checksquare_line = 2131829426;
                public static final int taurus_icon_clock_line = 2131829427;
                public static final int taurus_icon_close = 2131829428;
                public static final int taurus_icon_close_circle_line = 2131829429;
                public static final int taurus_icon_close_fill = 2131829430;
                public static final int taurus_icon_close_line = 2131829431;
                public static final int taurus_icon_close_round = 2131829432;
                public static final int taurus_icon_cloud_history = 2131829433;
                public static final int taurus_icon_coinpurse_line = 2131829435;
                public static final int taurus_icon_collect = 2131829436;
                public static final int taurus_icon_community_line = 2131829438;
                public static final int taurus_icon_company_line = 2131829439;
                public static final int taurus_icon_compile = 2131829440;
                public static final int taurus_icon_conf_video_fill = 2131829442;
                public static final int taurus_icon_contacts_fill = 2131829445;
                public static final int taurus_icon_contacts_line = 2131829446;
                public static final int taurus_icon_control_line = 2131829447;
                public static final int taurus_icon_cspace = 2131829451;
                public static final int taurus_icon_customize_line = 2131829452;
                public static final int taurus_icon_delete = 2131829453;
                public static final int taurus_icon_delete_fill = 2131829454;
                public static final int taurus_icon_describe_line = 2131829455;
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
                public static final int taurus_icon_ear_line = 2131829466;
                public static final int taurus_icon_earphone_line = 2131829467;
                public static final int taurus_icon_earth = 2131829468;
                public static final int taurus_icon_edit = 2131829469;
                /**
                 * taurus_icon_encryption_fill 2131829471 is two above taurus_icon_edit 2131829469,
                 * another small gap inside the taurus_ group.
                 */
                public static final int taurus_icon_encryption_fill = 2131829471;
                public static final int taurus_icon_exchange = 2131829472;
                public static final int taurus_icon_eye = 2131829473;
                public static final int taurus_icon_eye_close = 2131829474;
                public static final int taurus_icon_eye_fill = 2131829475;
                public static final int taurus_icon_eye_line = 2131829476;
                public static final int taurus_icon_eyenot_fill = 2131829477;
                public static final int taurus_icon_file = 2131829478;
                public static final int taurus_icon_file_line = 2131829479;
                public static final int taurus_icon_filter_line = 2131829480;
                public static final int taurus_icon_flash_line = 2131829481;
                public static final int taurus_icon_flashclose_line = 2131829482;
                public static final int taurus_icon_font = 2131829483;
                public static final int taurus_icon_framework_fill = 2131829485;
                public static final int taurus_icon_friend = 2131829486;
                public static final int taurus_icon_friend_fill = 2131829487;
                public static final int taurus_icon_full_line = 2131829488;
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
                public static final int taurus_icon_info_circle_full = 2131829501;
                public static final int taurus_icon_inform = 2131829502;
                public static final int taurus_icon_invite = 2131829503;
                public static final int taurus_icon_keyword = 2131829504;
                /**
                 * taurus_icon_left 2131829506 comes two after taurus_icon_keyword 2131829504 and
                 * is directly followed by taurus_icon_likegood 2131829507.
                 */
                public static final int taurus_icon_left = 2131829506;
                public static final int taurus_icon_likegood = 2131829507;
                public static final int taurus_icon_link = 2131829510;
                public static final int taurus_icon_live = 2131829511;
                public static final int taurus_icon_live_fill = 2131829512;
                public static final int taurus_icon_loading = 2131829513;
                public static final int taurus_icon_local_fill = 2131829514;
                public static final int taurus_icon_location_line = 2131829515;
                public static final int taurus_icon_lock_line = 2131829516;
                public static final int taurus_icon_man = 2131829517;
                public static final int taurus_icon_matter = 2131829518;
                public static final int taurus_icon_meeting = 2131829519;
                public static final int taurus_icon_menucollapse_line = 2131829520;
                public static final int taurus_icon_menueapand_line = 2131829521;
                public static final int taurus_icon_message = 2131829522;
                public static final int taurus_icon_message_fill = 2131829523;
                public static final int taurus_icon_message_line = 2131829524;
                public static final int taurus_icon_mine_circle_fill = 2131829526;
                public static final int taurus_icon_mine_fill = 2131829527;
                public static final int taurus_icon_mine_line = 2131829528;
                public static final int taurus_icon_minus_line = 2131829529;
                public static final int taurus_icon_mobilephone = 2131829530;
                public static final int taurus_icon_more = 2131829532;
                public static final int taurus_icon_more_line = 2131829533;
                public static final int taurus_icon_morecricle_fill = 2131829534;
                public static final int taurus_icon_morecricle_line = 2131829535;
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
                public static final int taurus_icon_pc = 2131829552;
                public static final int taurus_icon_phone = 2131829553;
                public static final int taurus_icon_phone_circle_fill = 2131829554;
                public static final int taurus_icon_phone_fill = 2131829555;
                public static final int taurus_icon_photo = 2131829557;
                public static final int taurus_icon_photo_line = 2131829558;
                public static final int taurus_icon_play_fill = 2131829559;
                public static final int taurus_icon_play_line = 2131829560;
                public static final int taurus_icon_plus_line = 2131829561;
                public static final int taurus_icon_qrcode = 2131829564;
                public static final int taurus_icon_question_circle_line = 2131829565;
                public static final int taurus_icon_recover = 2131829566;
                public static final int taurus_icon_reduce_line = 2131829567;
                public static final int taurus_icon_refresh = 2131829568;
                public static final int taurus_icon_reject_circle_fill = 2131829569;
                public static final int taurus_icon_reject_fill = 2131829570;
                public static final int taurus_icon_reload_line = 2131829571;
                public static final int taurus_icon_rest_fill = 2131829572;
                public static final int taurus_icon_right_arrow = 2131829573;
                public static final int taurus_icon_roundadd = 2131829574;
                public static final int taurus_icon_roundclose = 2131829575;
                public static final int taurus_icon_roundreduce = 2131829576;
                public static final int taurus_icon_runnum_normal = 2131829577;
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
                public static final int taurus_icon_signin_fill = 2131829590;
                public static final int taurus_icon_signin_line = 2131829591;
                public static final int taurus_icon_signinuser_line = 2131829592;
                public static final int taurus_icon_sms = 2131829593;
                public static final int taurus_icon_source_line = 2131829594;
                public static final int taurus_icon_speakeoff_line = 2131829595;
                public static final int taurus_icon_speakeron_line = 2131829596;
                public static final int taurus_icon_square = 2131829597;
                public static final int taurus_icon_star = 2131829598;
                public static final int taurus_icon_statistics = 2131829600;
                public static final int taurus_icon_study = 2131829601;
                public static final int taurus_icon_subordinate = 2131829602;
                public static final int taurus_icon_switch_cameras_line = 2131829603;
                public static final int taurus_icon_switchcamera_line = 2131829604;
                /**
                 * Here a name with a trailing digit follows the same name without it:
                 * taurus_icon_switchcamera_line is 2131829604 and taurus_icon_switchcamera_line1
                 * is 2131829605. This is just as taurus_icon_switch_cameras_line 2131829603 sorts
                 * before both because its underscore precedes c.
                 */
                public static final int taurus_icon_switchcamera_line1 = 2131829605;
                public static final int taurus_icon_synergy = 2131829606;
                public static final int taurus_icon_task = 2131829607;
                public static final int taurus_icon_task_done = 2131829608;
                public static final int taurus_icon_team = 2131829609;
                public static final int taurus_icon_team_fill = 2131829610;
                public static final int taurus_icon_threeline_fill = 2131829611;
                public static final int taurus_icon_time_fill = 2131829612;
                public static final int taurus_icon_timeout_fill = 2131829613;
                public static final int taurus_icon_timeout_line = 2131829614;
                public static final int taurus_icon_todo_fill = 2131829615;
                public static final int taurus_icon_todo_line = 2131829616;
                public static final int taurus_icon_unmute_line = 2131829617;
                public static final int taurus_icon_up = 2131829618;
                public static final int taurus_icon_up_square_line = 2131829619;
                public static final int taurus_icon_upload_line = 2131829620;
                public static final int taurus_icon_user_fill = 2131829621;
                public static final int taurus_icon_user_line = 2131829622;
                public static final int taurus_icon_video = 2131829623;
                public static final int taurus_icon_video_fill = 2131829624;
                public static final int taurus_icon_videooff_line = 2131829625;
                public static final int taurus_icon_videoon_line = 2131829626;
                /**
                 * The entries are spelled as they stand and ordered strictly by characters.
                 * taurus_icon_viedo_circle_fill 2131829627 follows taurus_icon_videoon_line
                 * 2131829626 because the names first differ at the fourth letter of the word,
                 * where d sorts before e.
                 */
                public static final int taurus_icon_viedo_circle_fill = 2131829627;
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
                public static final int taurus_icon_workset = 2131829638;
                public static final int taurus_icon_yuque = 2131829639;
                /**
                 * Leaving the taurus_icon_ entries, the value rises from taurus_icon_yuque
                 * 2131829639 to 2131829656. The names first differ at taurus_i, where c sorts
                 * before n.
                 */
                public static final int taurus_info_circle_fill = 2131829656;
                public static final int taurus_line_sync_line = 2131829659;
                public static final int taurus_loading = 2131829660;
                public static final int taurus_logo_zhangpaologo = 2131829661;
                public static final int taurus_menu_collapse = 2131829698;
                public static final int taurus_menu_expand = 2131829699;
                public static final int taurus_question_circle_fill = 2131829708;
                public static final int taurus_sure = 2131829715;
                public static final int taurus_title_bar_back_text = 2131829722;
                public static final int taurus_utils_agree = 2131829736;
                /**
                 * taurus_youjiantou 2131830267 is 531 above taurus_utils_agree 2131829736 and
                 * closes the taurus_ group.
                 */
                public static final int taurus_youjiantou = 2131830267;
                public static final int underline = 2131830819;
                /**
                 * The four unit_ entries take the consecutive values 2131830822 through
                 * 2131830825, in character order byte, gibi_byte, kilo_byte, mega_byte.
                 */
                public static final int unit_byte = 2131830822;
                public static final int unit_gibi_byte = 2131830823;
                public static final int unit_kilo_byte = 2131830824;
                public static final int unit_mega_byte = 2131830825;
                /**
                 * This last blank final is assigned 2131830834 in the static block, which places
                 * it between unit_mega_byte 2131830825 and wireframe 2131831120. As with the other
                 * three, it cannot be used where Java requires a constant expression.
                 */
                public static final int unsupport_document_type;
                /**
                 * wireframe holds the table's highest value, 2131831120, and is also last in
                 * character order.
                 */
                public static final int wireframe = 2131831120;

                static {
                        // This block runs once, when ResourceIds is initialized. Reading one of
                        // the inlined constant entries does not cause that, but the first run-time
                        // read of any of these four fields does. Java requires each blank final to
                        // be assigned exactly once here; leaving one out or assigning it twice
                        // fails compilation.
                        enable_ofd_preview = 2131824874;
                        // The two ofd_license_ fields get adjacent values here, 2131828473 and
                        // 2131828474, matching their adjacent places in the sorted listing.
                        ofd_license_key = 2131828473;
                        ofd_license_value = 2131828474;
                        // 2131830834 fits between the values of its listed neighbours, so the
                        // table stays strictly ascending even though this value is set here rather
                        // than at its declaration.
                        unsupport_document_type = 2131830834;
                }

                /**
                 * ResourceIds's private constructor keeps the holder from being instantiated
                 * outside Resources3. Every member is static, so an instance would carry nothing.
                 */
                private ResourceIds() {}
        }
}
