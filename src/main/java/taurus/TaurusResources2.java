/*
 * Maps Android string-resource names to their int ids by copying each R.string value into a
 * same-named public static final field of the nested StringIds class, so callers can write
 * TaurusResources2.StringIds.x. Neither class can be instantiated, and neither holds anything but
 * these ids. Most fields get their id from an inline initializer, while five are blank finals set
 * by the static block at the end of StringIds, which runs after every initializer above it. The
 * ints are resource keys, not text; getting the string takes a call such as
 * Resources.getString(int) on a Context's resources.
 */
package taurus;

/**
 * Final with only a private constructor, so it can neither be subclassed nor instantiated from
 * outside; it serves only as the enclosing namespace for StringIds.
 */
public final class TaurusResources2 {

    /**
     * Declaring this constructor stops Java from adding its public default one, so no
     * TaurusResources2 object is created outside this class.
     */
    private TaurusResources2() {
    }

    /**
     * A static nested class is initialized separately from TaurusResources2: the first read of a
     * non-constant field here starts StringIds' class initialization, which runs the field
     * initializers and then the static block, top to bottom. A blank final such as emas_appkey
     * reads as 0 only to code running during that initialization.
     */
    public static final class StringIds {
        /**
         * Blank final with no initializer: the compiler demands exactly one assignment in the
         * static block below. Since it has no constant initializer it is never a compile-time
         * constant, so each read goes through this class at run time instead of being copied into
         * the caller.
         */
        public static final int emas_app_secret;
        public static final int emas_appkey;
        /**
         * Each field with an initializer takes the int of the R.string entry with the same name;
         * for example dlg_msg_wait receives whatever R.string.dlg_msg_wait holds. A reference to
         * an entry that no longer exists stops this class from compiling, so renaming or deleting
         * a string resource means editing the matching line here.
         */
        public static final int dlg_msg_wait = R.string.dlg_msg_wait;
        /**
         * If the R.string field being copied is itself a constant variable, this field is one too,
         * and javac writes the literal int into every class that reads it; after a resource-id
         * change those callers keep the old number until they are recompiled.
         */
        public static final int dlg_btn_cancel = R.string.dlg_btn_cancel;
        public static final int document_decrypt_tip = R.string.document_decrypt_tip;
        public static final int scan_taurus_custom_title = R.string.scan_taurus_custom_title;
        /**
         * No initializer in this class reads another field of the class, only R.string members, so
         * reordering or regrouping these lines changes no value, provided each name still pairs
         * with the same R.string entry.
         */
        public static final int scan_confirm = R.string.scan_confirm;
        public static final int scan_cancel = R.string.scan_cancel;
        public static final int scan_error = R.string.scan_error;
        public static final int scan_gallery = R.string.scan_gallery;
        public static final int scan_tip = R.string.scan_tip;
        public static final int scan_qr_not_support_title = R.string.scan_qr_not_support_title;
        public static final int scan_qr_not_support_tips = R.string.scan_qr_not_support_tips;
        /**
         * The camera ids sit between the scan_ fields and the later scan_has_no_ pair; grouping
         * here is only by position, and each field stands alone.
         */
        public static final int camera_no_permission = R.string.camera_no_permission;
        public static final int camera_open_error = R.string.camera_open_error;
        public static final int open_torch_tip = R.string.open_torch_tip;
        public static final int close_torch_tip = R.string.close_torch_tip;
        public static final int scan_has_no_barcode_error = R.string.scan_has_no_barcode_error;
        public static final int scan_has_no_qrcode_error = R.string.scan_has_no_qrcode_error;
        /**
         * The int names the resource only; if the resolved text carries format placeholders, the
         * caller fills them, for instance through Resources.getString(int, Object...), not this
         * class.
         */
        public static final int image_preview_index_indicator = R.string.image_preview_index_indicator;
        /**
         * The eight pickerview_ fields run submit and cancel, then year down to seconds; each is
         * its own entry, so there is no fallback from one unit's id to another's.
         */
        public static final int pickerview_submit = R.string.pickerview_submit;
        public static final int pickerview_cancel = R.string.pickerview_cancel;
        public static final int pickerview_year = R.string.pickerview_year;
        public static final int pickerview_month = R.string.pickerview_month;
        public static final int pickerview_day = R.string.pickerview_day;
        public static final int pickerview_hours = R.string.pickerview_hours;
        public static final int pickerview_minutes = R.string.pickerview_minutes;
        public static final int pickerview_seconds = R.string.pickerview_seconds;
        /**
         * Though its name reads like a flag, this is a string-resource id like its neighbours; any
         * meaning beyond the resolved text is up to whoever resolves it.
         */
        public static final int is_second_language_english = R.string.is_second_language_english;
        public static final int back_string = R.string.back_string;
        /**
         * Three more blank finals, declared between ordinary initializers but assigned only in the
         * static block, so where they are declared has no effect on when they get their ids.
         */
        public static final int emas_host;
        public static final int emas_oss_bucket;
        public static final int emas_rsa_public_key;
        /**
         * A plain id copy; resolution goes through Resources, so the text obtained can vary with
         * the device's resource configuration while this int stays fixed.
         */
        public static final int app_name = R.string.app_name;
        /**
         * These four _behavior fields are string-resource ids as well; this class exposes only the
         * ids and attaches no behavior to them.
         */
        public static final int appbar_scrolling_view_behavior = R.string.appbar_scrolling_view_behavior;
        public static final int bottom_sheet_behavior = R.string.bottom_sheet_behavior;
        public static final int fab_transformation_scrim_behavior = R.string.fab_transformation_scrim_behavior;
        public static final int fab_transformation_sheet_behavior = R.string.fab_transformation_sheet_behavior;
        /**
         * Two character_counter_ ids; whatever the resolved pattern contains, substituting values
         * into it happens in the caller.
         */
        public static final int character_counter_content_description = R.string.character_counter_content_description;
        public static final int character_counter_pattern = R.string.character_counter_pattern;
        /**
         * A loose group of ids for tips and errors; like every field here, each copies one
         * R.string value and depends on no other field.
         */
        public static final int default_empty_tips = R.string.default_empty_tips;
        public static final int ensure = R.string.ensure;
        public static final int server_goes_dwon_error = R.string.server_goes_dwon_error;
        public static final int calendar_view_choose_tip = R.string.calendar_view_choose_tip;
        public static final int calendar_view_choose_scope_tip = R.string.calendar_view_choose_scope_tip;
        /**
         * Ids from the mtrl_ and hide_bottom_view_ entries are copied the same way as the app's
         * own entries; this class does not tell them apart.
         */
        public static final int mtrl_chip_close_icon_content_description = R.string.mtrl_chip_close_icon_content_description;
        public static final int hide_bottom_view_on_scroll_behavior = R.string.hide_bottom_view_on_scroll_behavior;
        /**
         * The 53 dinggov_icon_ fields, through dinggov_icon_warning_circle_fill, are listed in
         * ASCII order of name, as the taurus_icon_ run below is. Keeping that order makes a
         * missing entry easy to spot, and Java rejects a duplicate field name outright.
         */
        public static final int dinggov_icon_add = R.string.dinggov_icon_add;
        public static final int dinggov_icon_addperson = R.string.dinggov_icon_addperson;
        public static final int dinggov_icon_addresslist = R.string.dinggov_icon_addresslist;
        public static final int dinggov_icon_arrow_down_flat = R.string.dinggov_icon_arrow_down_flat;
        public static final int dinggov_icon_arrow_up_flat = R.string.dinggov_icon_arrow_up_flat;
        public static final int dinggov_icon_attachment = R.string.dinggov_icon_attachment;
        public static final int dinggov_icon_cell = R.string.dinggov_icon_cell;
        public static final int dinggov_icon_cell_fill = R.string.dinggov_icon_cell_fill;
        public static final int dinggov_icon_chat_group = R.string.dinggov_icon_chat_group;
        public static final int dinggov_icon_check = R.string.dinggov_icon_check;
        public static final int dinggov_icon_check_circle_fill = R.string.dinggov_icon_check_circle_fill;
        public static final int dinggov_icon_check_custom = R.string.dinggov_icon_check_custom;
        public static final int dinggov_icon_clear = R.string.dinggov_icon_clear;
        public static final int dinggov_icon_clock = R.string.dinggov_icon_clock;
        public static final int dinggov_icon_close = R.string.dinggov_icon_close;
        public static final int dinggov_icon_contact = R.string.dinggov_icon_contact;
        /**
         * The _active and _normal pairs in this run are distinct entries with distinct ids;
         * choosing between them is left to the caller.
         */
        public static final int dinggov_icon_contact_active = R.string.dinggov_icon_contact_active;
        public static final int dinggov_icon_contact_normal = R.string.dinggov_icon_contact_normal;
        public static final int dinggov_icon_cross_org = R.string.dinggov_icon_cross_org;
        public static final int dinggov_icon_ding = R.string.dinggov_icon_ding;
        public static final int dinggov_icon_earth = R.string.dinggov_icon_earth;
        public static final int dinggov_icon_edit = R.string.dinggov_icon_edit;
        public static final int dinggov_icon_eye = R.string.dinggov_icon_eye;
        public static final int dinggov_icon_eye_close = R.string.dinggov_icon_eye_close;
        public static final int dinggov_icon_home_active = R.string.dinggov_icon_home_active;
        public static final int dinggov_icon_home_normal = R.string.dinggov_icon_home_normal;
        public static final int dinggov_icon_info_circle = R.string.dinggov_icon_info_circle;
        public static final int dinggov_icon_left = R.string.dinggov_icon_left;
        public static final int dinggov_icon_location = R.string.dinggov_icon_location;
        public static final int dinggov_icon_lock = R.string.dinggov_icon_lock;
        public static final int dinggov_icon_message = R.string.dinggov_icon_message;
        public static final int dinggov_icon_message_active = R.string.dinggov_icon_message_active;
        public static final int dinggov_icon_message_normal = R.string.dinggov_icon_message_normal;
        public static final int dinggov_icon_mine_active = R.string.dinggov_icon_mine_active;
        public static final int dinggov_icon_mine_normal = R.string.dinggov_icon_mine_normal;
        public static final int dinggov_icon_more = R.string.dinggov_icon_more;
        public static final int dinggov_icon_next_arrow = R.string.dinggov_icon_next_arrow;
        public static final int dinggov_icon_notification = R.string.dinggov_icon_notification;
        public static final int dinggov_icon_org = R.string.dinggov_icon_org;
        public static final int dinggov_icon_org_fill = R.string.dinggov_icon_org_fill;
        public static final int dinggov_icon_pause_fill = R.string.dinggov_icon_pause_fill;
        public static final int dinggov_icon_phone = R.string.dinggov_icon_phone;
        public static final int dinggov_icon_phone_fill = R.string.dinggov_icon_phone_fill;
        public static final int dinggov_icon_phone_right_fill = R.string.dinggov_icon_phone_right_fill;
        public static final int dinggov_icon_play_fill = R.string.dinggov_icon_play_fill;
        public static final int dinggov_icon_remove = R.string.dinggov_icon_remove;
        public static final int dinggov_icon_right_angle = R.string.dinggov_icon_right_angle;
        public static final int dinggov_icon_setting = R.string.dinggov_icon_setting;
        public static final int dinggov_icon_signal = R.string.dinggov_icon_signal;
        public static final int dinggov_icon_todo_active = R.string.dinggov_icon_todo_active;
        public static final int dinggov_icon_todo_normal = R.string.dinggov_icon_todo_normal;
        public static final int dinggov_icon_up_arrow = R.string.dinggov_icon_up_arrow;
        public static final int dinggov_icon_warning_circle_fill = R.string.dinggov_icon_warning_circle_fill;
        /**
         * close_string and im_request_timeout fall outside any prefixed group and follow no
         * ordering with their neighbours.
         */
        public static final int close_string = R.string.close_string;
        public static final int im_request_timeout = R.string.im_request_timeout;
        /**
         * The 39 abc_ fields, from abc_action_bar_home_description to
         * abc_toolbar_collapse_description, copy ids from R.string like the rest; this class adds
         * no lookup of its own, so they resolve exactly as the R.string entries do.
         */
        public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
        public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
        public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
        public static final int abc_action_mode_done = R.string.abc_action_mode_done;
        public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
        public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
        public static final int abc_capital_off = R.string.abc_capital_off;
        public static final int abc_capital_on = R.string.abc_capital_on;
        /**
         * Twelve abc_font_family_ ids, body_1 through title; each is a string-resource id, so any
         * font name comes only from resolving it.
         */
        public static final int abc_font_family_body_1_material = R.string.abc_font_family_body_1_material;
        public static final int abc_font_family_body_2_material = R.string.abc_font_family_body_2_material;
        public static final int abc_font_family_button_material = R.string.abc_font_family_button_material;
        public static final int abc_font_family_caption_material = R.string.abc_font_family_caption_material;
        public static final int abc_font_family_display_1_material = R.string.abc_font_family_display_1_material;
        public static final int abc_font_family_display_2_material = R.string.abc_font_family_display_2_material;
        public static final int abc_font_family_display_3_material = R.string.abc_font_family_display_3_material;
        public static final int abc_font_family_display_4_material = R.string.abc_font_family_display_4_material;
        public static final int abc_font_family_headline_material = R.string.abc_font_family_headline_material;
        public static final int abc_font_family_menu_material = R.string.abc_font_family_menu_material;
        public static final int abc_font_family_subhead_material = R.string.abc_font_family_subhead_material;
        public static final int abc_font_family_title_material = R.string.abc_font_family_title_material;
        /**
         * Ten shortcut-label ids, abc_menu_alt_shortcut_label through abc_prepend_shortcut_label,
         * in ASCII order of name.
         */
        public static final int abc_menu_alt_shortcut_label = R.string.abc_menu_alt_shortcut_label;
        public static final int abc_menu_ctrl_shortcut_label = R.string.abc_menu_ctrl_shortcut_label;
        public static final int abc_menu_delete_shortcut_label = R.string.abc_menu_delete_shortcut_label;
        public static final int abc_menu_enter_shortcut_label = R.string.abc_menu_enter_shortcut_label;
        public static final int abc_menu_function_shortcut_label = R.string.abc_menu_function_shortcut_label;
        public static final int abc_menu_meta_shortcut_label = R.string.abc_menu_meta_shortcut_label;
        public static final int abc_menu_shift_shortcut_label = R.string.abc_menu_shift_shortcut_label;
        public static final int abc_menu_space_shortcut_label = R.string.abc_menu_space_shortcut_label;
        public static final int abc_menu_sym_shortcut_label = R.string.abc_menu_sym_shortcut_label;
        public static final int abc_prepend_shortcut_label = R.string.abc_prepend_shortcut_label;
        /**
         * Six search-related abc_ ids; search_menu_title further down is a separate entry outside
         * the abc_ prefix.
         */
        public static final int abc_search_hint = R.string.abc_search_hint;
        public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
        public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
        public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
        public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
        public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
        public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
        public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
        public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
        public static final int search_menu_title = R.string.search_menu_title;
        /**
         * Five password-related ids; the path_ entries are string resources here too, and this
         * class does nothing with their contents beyond exposing the ids.
         */
        public static final int password_toggle_content_description = R.string.password_toggle_content_description;
        public static final int path_password_eye = R.string.path_password_eye;
        public static final int path_password_eye_mask_strike_through = R.string.path_password_eye_mask_strike_through;
        public static final int path_password_eye_mask_visible = R.string.path_password_eye_mask_visible;
        public static final int path_password_strike_through = R.string.path_password_strike_through;
        public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
        /**
         * The language group is show_languages, enable_multi_language and four user_language_
         * entries (auto, en, zh, zh_tw); each id is independent, and mapping a setting to one of
         * them happens elsewhere.
         */
        public static final int show_languages = R.string.show_languages;
        public static final int enable_multi_language = R.string.enable_multi_language;
        public static final int user_language_auto = R.string.user_language_auto;
        public static final int user_language_en = R.string.user_language_en;
        public static final int user_language_zh = R.string.user_language_zh;
        public static final int user_language_zh_tw = R.string.user_language_zh_tw;
        public static final int home_menu_qr_scan = R.string.home_menu_qr_scan;
        /**
         * The four unit_ ids are in name order (byte, gibi, kilo, mega), not in size order, so a
         * caller picking a unit by magnitude must do its own mapping.
         */
        public static final int unit_byte = R.string.unit_byte;
        public static final int unit_gibi_byte = R.string.unit_gibi_byte;
        public static final int unit_kilo_byte = R.string.unit_kilo_byte;
        public static final int unit_mega_byte = R.string.unit_mega_byte;
        /**
         * Three support_load_more_ ids, one per listed state, each copied unchanged from R.string.
         */
        public static final int support_load_more_completed_str = R.string.support_load_more_completed_str;
        public static final int support_load_more_fail_str = R.string.support_load_more_fail_str;
        public static final int support_load_more_str = R.string.support_load_more_str;
        /**
         * Seven taurus_ fields that are not icons; two more, taurus_language_show_key and
         * taurus_web_ua, sit after the icon run.
         */
        public static final int taurus_default_language = R.string.taurus_default_language;
        public static final int taurus_line_sync_line = R.string.taurus_line_sync_line;
        public static final int taurus_loading = R.string.taurus_loading;
        public static final int taurus_scheme = R.string.taurus_scheme;
        public static final int taurus_title_bar_back_text = R.string.taurus_title_bar_back_text;
        public static final int taurus_user_agent = R.string.taurus_user_agent;
        public static final int taurus_utils_agree = R.string.taurus_utils_agree;
        /**
         * taurus_icon_GPS comes first because uppercase letters sort before lowercase in ASCII.
         * The 174 taurus_icon_ fields through taurus_icon_workset follow that order, with '_'
         * sorting before letters, which is why taurus_icon_arrow_small_up precedes
         * taurus_icon_arrowup and taurus_icon_home_line precedes taurus_icon_homepage.
         */
        public static final int taurus_icon_GPS = R.string.taurus_icon_GPS;
        public static final int taurus_icon_add = R.string.taurus_icon_add;
        public static final int taurus_icon_addmessage = R.string.taurus_icon_addmessage;
        public static final int taurus_icon_addperson = R.string.taurus_icon_addperson;
        public static final int taurus_icon_addressbook = R.string.taurus_icon_addressbook;
        public static final int taurus_icon_addresslist = R.string.taurus_icon_addresslist;
        public static final int taurus_icon_allmute_line = R.string.taurus_icon_allmute_line;
        public static final int taurus_icon_announcement = R.string.taurus_icon_announcement;
        public static final int taurus_icon_arrow_small_down = R.string.taurus_icon_arrow_small_down;
        public static final int taurus_icon_arrow_small_left = R.string.taurus_icon_arrow_small_left;
        public static final int taurus_icon_arrow_small_right = R.string.taurus_icon_arrow_small_right;
        public static final int taurus_icon_arrow_small_up = R.string.taurus_icon_arrow_small_up;
        public static final int taurus_icon_arrowup = R.string.taurus_icon_arrowup;
        public static final int taurus_icon_at = R.string.taurus_icon_at;
        public static final int taurus_icon_attachment = R.string.taurus_icon_attachment;
        public static final int taurus_icon_attestation = R.string.taurus_icon_attestation;
        public static final int taurus_icon_bluetooth_line = R.string.taurus_icon_bluetooth_line;
        public static final int taurus_icon_break_end = R.string.taurus_icon_break_end;
        public static final int taurus_icon_brokenline = R.string.taurus_icon_brokenline;
        public static final int taurus_icon_calendar = R.string.taurus_icon_calendar;
        public static final int taurus_icon_camera = R.string.taurus_icon_camera;
        public static final int taurus_icon_cell = R.string.taurus_icon_cell;
        public static final int taurus_icon_cell_fill = R.string.taurus_icon_cell_fill;
        public static final int taurus_icon_certificate_fil = R.string.taurus_icon_certificate_fil;
        public static final int taurus_icon_check_custom = R.string.taurus_icon_check_custom;
        public static final int taurus_icon_check_fill = R.string.taurus_icon_check_fill;
        public static final int taurus_icon_check_line = R.string.taurus_icon_check_line;
        public static final int taurus_icon_clock_line = R.string.taurus_icon_clock_line;
        public static final int taurus_icon_close_circle_line = R.string.taurus_icon_close_circle_line;
        public static final int taurus_icon_close_fill = R.string.taurus_icon_close_fill;
        public static final int taurus_icon_close_line = R.string.taurus_icon_close_line;
        public static final int taurus_icon_close_round = R.string.taurus_icon_close_round;
        public static final int taurus_icon_cloud_history = R.string.taurus_icon_cloud_history;
        public static final int taurus_icon_coinpurse_line = R.string.taurus_icon_coinpurse_line;
        public static final int taurus_icon_collect = R.string.taurus_icon_collect;
        public static final int taurus_icon_community_line = R.string.taurus_icon_community_line;
        public static final int taurus_icon_compile = R.string.taurus_icon_compile;
        public static final int taurus_icon_conf_video_fill = R.string.taurus_icon_conf_video_fill;
        public static final int taurus_icon_contacts_fill = R.string.taurus_icon_contacts_fill;
        public static final int taurus_icon_contacts_line = R.string.taurus_icon_contacts_line;
        public static final int taurus_icon_cspace = R.string.taurus_icon_cspace;
        public static final int taurus_icon_delete = R.string.taurus_icon_delete;
        public static final int taurus_icon_delete_fill = R.string.taurus_icon_delete_fill;
        public static final int taurus_icon_details = R.string.taurus_icon_details;
        public static final int taurus_icon_ding = R.string.taurus_icon_ding;
        public static final int taurus_icon_dingtalk = R.string.taurus_icon_dingtalk;
        public static final int taurus_icon_dingtalk_gov = R.string.taurus_icon_dingtalk_gov;
        public static final int taurus_icon_discovery = R.string.taurus_icon_discovery;
        public static final int taurus_icon_dispose = R.string.taurus_icon_dispose;
        public static final int taurus_icon_dmail = R.string.taurus_icon_dmail;
        public static final int taurus_icon_doc = R.string.taurus_icon_doc;
        public static final int taurus_icon_down = R.string.taurus_icon_down;
        public static final int taurus_icon_download_line = R.string.taurus_icon_download_line;
        /**
         * This shares a suffix with dinggov_icon_earth above but is a separate R.string entry with
         * its own id; the two icon families share no values through this class, so moving a view
         * from one family to the other means changing the field it reads.
         */
        public static final int taurus_icon_earth = R.string.taurus_icon_earth;
        public static final int taurus_icon_edit = R.string.taurus_icon_edit;
        public static final int taurus_icon_exchange = R.string.taurus_icon_exchange;
        public static final int taurus_icon_eye = R.string.taurus_icon_eye;
        public static final int taurus_icon_eye_close = R.string.taurus_icon_eye_close;
        public static final int taurus_icon_eye_line = R.string.taurus_icon_eye_line;
        public static final int taurus_icon_file = R.string.taurus_icon_file;
        public static final int taurus_icon_file_line = R.string.taurus_icon_file_line;
        public static final int taurus_icon_font = R.string.taurus_icon_font;
        public static final int taurus_icon_friend = R.string.taurus_icon_friend;
        public static final int taurus_icon_friend_fill = R.string.taurus_icon_friend_fill;
        public static final int taurus_icon_gift = R.string.taurus_icon_gift;
        public static final int taurus_icon_group = R.string.taurus_icon_group;
        public static final int taurus_icon_home_fill = R.string.taurus_icon_home_fill;
        public static final int taurus_icon_home_line = R.string.taurus_icon_home_line;
        public static final int taurus_icon_homepage = R.string.taurus_icon_homepage;
        public static final int taurus_icon_horn = R.string.taurus_icon_horn;
        public static final int taurus_icon_im_face = R.string.taurus_icon_im_face;
        public static final int taurus_icon_im_keyboard = R.string.taurus_icon_im_keyboard;
        public static final int taurus_icon_im_more = R.string.taurus_icon_im_more;
        public static final int taurus_icon_im_voice = R.string.taurus_icon_im_voice;
        public static final int taurus_icon_index_line = R.string.taurus_icon_index_line;
        public static final int taurus_icon_info_circle = R.string.taurus_icon_info_circle;
        public static final int taurus_icon_inform = R.string.taurus_icon_inform;
        public static final int taurus_icon_invite = R.string.taurus_icon_invite;
        public static final int taurus_icon_keyword = R.string.taurus_icon_keyword;
        public static final int taurus_icon_left = R.string.taurus_icon_left;
        public static final int taurus_icon_likegood = R.string.taurus_icon_likegood;
        public static final int taurus_icon_link = R.string.taurus_icon_link;
        public static final int taurus_icon_live = R.string.taurus_icon_live;
        public static final int taurus_icon_loading = R.string.taurus_icon_loading;
        public static final int taurus_icon_lock_line = R.string.taurus_icon_lock_line;
        public static final int taurus_icon_man = R.string.taurus_icon_man;
        public static final int taurus_icon_meeting = R.string.taurus_icon_meeting;
        /**
         * message, message_fill and message_line are three separate ids; a suffix only selects a
         * different entry and implies nothing this class enforces.
         */
        public static final int taurus_icon_message = R.string.taurus_icon_message;
        public static final int taurus_icon_message_fill = R.string.taurus_icon_message_fill;
        public static final int taurus_icon_message_line = R.string.taurus_icon_message_line;
        public static final int taurus_icon_mine_circle_fill = R.string.taurus_icon_mine_circle_fill;
        public static final int taurus_icon_mine_fill = R.string.taurus_icon_mine_fill;
        public static final int taurus_icon_mine_line = R.string.taurus_icon_mine_line;
        public static final int taurus_icon_mobilephone = R.string.taurus_icon_mobilephone;
        public static final int taurus_icon_more = R.string.taurus_icon_more;
        public static final int taurus_icon_more_line = R.string.taurus_icon_more_line;
        public static final int taurus_icon_multiagency = R.string.taurus_icon_multiagency;
        public static final int taurus_icon_mute_line = R.string.taurus_icon_mute_line;
        public static final int taurus_icon_namecard = R.string.taurus_icon_namecard;
        public static final int taurus_icon_next_arrow = R.string.taurus_icon_next_arrow;
        public static final int taurus_icon_notice = R.string.taurus_icon_notice;
        public static final int taurus_icon_notification = R.string.taurus_icon_notification;
        public static final int taurus_icon_notification_fill = R.string.taurus_icon_notification_fill;
        public static final int taurus_icon_notification_line = R.string.taurus_icon_notification_line;
        public static final int taurus_icon_offduty = R.string.taurus_icon_offduty;
        public static final int taurus_icon_onebox_arrow_down = R.string.taurus_icon_onebox_arrow_down;
        public static final int taurus_icon_onebox_arrow_up = R.string.taurus_icon_onebox_arrow_up;
        public static final int taurus_icon_opendanmu = R.string.taurus_icon_opendanmu;
        public static final int taurus_icon_organization = R.string.taurus_icon_organization;
        public static final int taurus_icon_organization_fill = R.string.taurus_icon_organization_fill;
        public static final int taurus_icon_pause_fill = R.string.taurus_icon_pause_fill;
        public static final int taurus_icon_phone = R.string.taurus_icon_phone;
        public static final int taurus_icon_phone_fill = R.string.taurus_icon_phone_fill;
        public static final int taurus_icon_photo = R.string.taurus_icon_photo;
        public static final int taurus_icon_photo_line = R.string.taurus_icon_photo_line;
        public static final int taurus_icon_play_fill = R.string.taurus_icon_play_fill;
        public static final int taurus_icon_plus_line = R.string.taurus_icon_plus_line;
        public static final int taurus_icon_question_circle_line = R.string.taurus_icon_question_circle_line;
        public static final int taurus_icon_refresh = R.string.taurus_icon_refresh;
        public static final int taurus_icon_reject_fill = R.string.taurus_icon_reject_fill;
        public static final int taurus_icon_rest_fill = R.string.taurus_icon_rest_fill;
        public static final int taurus_icon_right_arrow = R.string.taurus_icon_right_arrow;
        public static final int taurus_icon_roundadd = R.string.taurus_icon_roundadd;
        public static final int taurus_icon_roundclose = R.string.taurus_icon_roundclose;
        public static final int taurus_icon_roundreduce = R.string.taurus_icon_roundreduce;
        public static final int taurus_icon_safety = R.string.taurus_icon_safety;
        public static final int taurus_icon_scan = R.string.taurus_icon_scan;
        public static final int taurus_icon_scan_namecard = R.string.taurus_icon_scan_namecard;
        public static final int taurus_icon_search = R.string.taurus_icon_search;
        public static final int taurus_icon_send = R.string.taurus_icon_send;
        public static final int taurus_icon_service = R.string.taurus_icon_service;
        public static final int taurus_icon_setting = R.string.taurus_icon_setting;
        public static final int taurus_icon_shakehands = R.string.taurus_icon_shakehands;
        public static final int taurus_icon_share = R.string.taurus_icon_share;
        public static final int taurus_icon_share_line = R.string.taurus_icon_share_line;
        public static final int taurus_icon_signal = R.string.taurus_icon_signal;
        public static final int taurus_icon_signin_line = R.string.taurus_icon_signin_line;
        public static final int taurus_icon_sms = R.string.taurus_icon_sms;
        public static final int taurus_icon_speakeoff_line = R.string.taurus_icon_speakeoff_line;
        public static final int taurus_icon_speakeron_line = R.string.taurus_icon_speakeron_line;
        public static final int taurus_icon_square = R.string.taurus_icon_square;
        public static final int taurus_icon_star = R.string.taurus_icon_star;
        public static final int taurus_icon_statistics = R.string.taurus_icon_statistics;
        public static final int taurus_icon_study = R.string.taurus_icon_study;
        public static final int taurus_icon_subordinate = R.string.taurus_icon_subordinate;
        public static final int taurus_icon_switchcamera_line = R.string.taurus_icon_switchcamera_line;
        public static final int taurus_icon_synergy = R.string.taurus_icon_synergy;
        public static final int taurus_icon_task = R.string.taurus_icon_task;
        public static final int taurus_icon_task_done = R.string.taurus_icon_task_done;
        public static final int taurus_icon_team = R.string.taurus_icon_team;
        public static final int taurus_icon_team_fill = R.string.taurus_icon_team_fill;
        public static final int taurus_icon_threeline_fill = R.string.taurus_icon_threeline_fill;
        public static final int taurus_icon_todo_fill = R.string.taurus_icon_todo_fill;
        public static final int taurus_icon_todo_line = R.string.taurus_icon_todo_line;
        public static final int taurus_icon_unmute_line = R.string.taurus_icon_unmute_line;
        /**
         * up, up_square_line and upload_line show the same ASCII rule: the shorter name first,
         * then '_' before any letter.
         */
        public static final int taurus_icon_up = R.string.taurus_icon_up;
        public static final int taurus_icon_up_square_line = R.string.taurus_icon_up_square_line;
        public static final int taurus_icon_upload_line = R.string.taurus_icon_upload_line;
        public static final int taurus_icon_user_fill = R.string.taurus_icon_user_fill;
        public static final int taurus_icon_video = R.string.taurus_icon_video;
        public static final int taurus_icon_video_fill = R.string.taurus_icon_video_fill;
        public static final int taurus_icon_videooff_line = R.string.taurus_icon_videooff_line;
        public static final int taurus_icon_videoon_line = R.string.taurus_icon_videoon_line;
        public static final int taurus_icon_voice = R.string.taurus_icon_voice;
        public static final int taurus_icon_voipphone = R.string.taurus_icon_voipphone;
        public static final int taurus_icon_warn = R.string.taurus_icon_warn;
        public static final int taurus_icon_warning = R.string.taurus_icon_warning;
        public static final int taurus_icon_warning_circle_fill = R.string.taurus_icon_warning_circle_fill;
        public static final int taurus_icon_warning_fill = R.string.taurus_icon_warning_fill;
        public static final int taurus_icon_woman = R.string.taurus_icon_woman;
        public static final int taurus_icon_work = R.string.taurus_icon_work;
        public static final int taurus_icon_workfile_line = R.string.taurus_icon_workfile_line;
        public static final int taurus_icon_workmore = R.string.taurus_icon_workmore;
        public static final int taurus_icon_workset = R.string.taurus_icon_workset;
        /**
         * These two taurus_ fields follow the icon run instead of joining the taurus_ group above;
         * their position has no effect, since each initializer reads only R.string.
         */
        public static final int taurus_language_show_key = R.string.taurus_language_show_key;
        public static final int taurus_web_ua = R.string.taurus_web_ua;

        static {
            // Runs once, after every field initializer above, during StringIds' class
            // initialization; it assigns each of the five blank finals exactly once, and dropping
            // or repeating one of these assignments is a compile error.
            emas_app_secret = R.string.emas_app_secret;
            emas_appkey = R.string.emas_appkey;
            emas_host = R.string.emas_host;
            emas_oss_bucket = R.string.emas_oss_bucket;
            emas_rsa_public_key = R.string.emas_rsa_public_key;
        }

        /**
         * Private, so StringIds, like its enclosing class, is never instantiated; every member is
         * static and read through the class name.
         */
        private StringIds() {
        }
    }
}
