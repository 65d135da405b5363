/*
 * Groups integer resource identifiers into nested holder classes so other code can reach strings,
 * a layout, view ids, colors and drawables through one type. Most StringIds entries are literal
 * values, which are compile-time constants that the Java compiler copies into every class that
 * reads them. Three StringIds fields are instead assigned in a static initializer and are read at
 * run time. The other fields in every holder take their value from the same-named field of R, so
 * they always match whatever R holds. No class here has methods or mutable state, so there is no
 * call order to respect.
 */
package taurus;

/**
 * Acts only as a namespace: it has no instance members, and callers reach each nested class as
 * ResourceIds7.StringIds, ResourceIds7.LayoutIds and so on.
 */
public final class ResourceIds7 {
    /**
     * Private, so the outer class cannot be instantiated from other classes; it holds nothing but
     * nested types.
     */
    private ResourceIds7() {}

    /**
     * String identifiers, named like the R.string fields quoted in each Javadoc. Literal constants
     * are inlined into callers at compile time, so changing one here has no effect on classes
     * compiled against the old value until they are rebuilt.
     */
    public static final class StringIds {
        /**
         * R.string.abc_action_bar_home_description
         */
        public static final int abc_action_bar_home_description = 2131820601;
        /**
         * R.string.abc_action_bar_up_description
         */
        public static final int abc_action_bar_up_description = 2131820602;
        /**
         * R.string.abc_action_menu_overflow_description
         */
        public static final int abc_action_menu_overflow_description = 2131820603;

        /**
         * R.string.abc_action_mode_done
         */
        public static final int abc_action_mode_done = 2131820604;

        /**
         * R.string.abc_activity_chooser_view_see_all
         */
        public static final int abc_activity_chooser_view_see_all = 2131820605;

        /**
         * R.string.abc_activitychooserview_choose_application
         */
        public static final int abc_activitychooserview_choose_application =
            2131820606;

        /**
         * R.string.abc_capital_off
         */
        public static final int abc_capital_off = 2131820607;

        /**
         * R.string.abc_capital_on
         */
        public static final int abc_capital_on = 2131820608;

        /**
         * R.string.abc_font_family_body_1_material
         */
        public static final int abc_font_family_body_1_material = 2131820609;

        /**
         * R.string.abc_font_family_body_2_material
         */
        public static final int abc_font_family_body_2_material = 2131820610;

        /**
         * R.string.abc_font_family_button_material
         */
        public static final int abc_font_family_button_material = 2131820611;

        /**
         * R.string.abc_font_family_caption_material
         */
        public static final int abc_font_family_caption_material = 2131820612;

        /**
         * R.string.abc_font_family_display_1_material
         */
        public static final int abc_font_family_display_1_material = 2131820613;

        /**
         * R.string.abc_font_family_display_2_material
         */
        public static final int abc_font_family_display_2_material = 2131820614;

        /**
         * R.string.abc_font_family_display_3_material
         */
        public static final int abc_font_family_display_3_material = 2131820615;

        /**
         * R.string.abc_font_family_display_4_material
         */
        public static final int abc_font_family_display_4_material = 2131820616;

        /**
         * R.string.abc_font_family_headline_material
         */
        public static final int abc_font_family_headline_material = 2131820617;

        /**
         * R.string.abc_font_family_menu_material
         */
        public static final int abc_font_family_menu_material = 2131820618;

        /**
         * R.string.abc_font_family_subhead_material
         */
        public static final int abc_font_family_subhead_material = 2131820619;

        /**
         * R.string.abc_font_family_title_material
         */
        public static final int abc_font_family_title_material = 2131820620;

        /**
         * R.string.abc_menu_alt_shortcut_label
         */
        public static final int abc_menu_alt_shortcut_label = 2131820621;

        /**
         * R.string.abc_menu_ctrl_shortcut_label
         */
        public static final int abc_menu_ctrl_shortcut_label = 2131820622;

        /**
         * R.string.abc_menu_delete_shortcut_label
         */
        public static final int abc_menu_delete_shortcut_label = 2131820623;

        /**
         * R.string.abc_menu_enter_shortcut_label
         */
        public static final int abc_menu_enter_shortcut_label = 2131820624;

        /**
         * R.string.abc_menu_function_shortcut_label
         */
        public static final int abc_menu_function_shortcut_label = 2131820625;

        /**
         * R.string.abc_menu_meta_shortcut_label
         */
        public static final int abc_menu_meta_shortcut_label = 2131820626;

        /**
         * R.string.abc_menu_shift_shortcut_label
         */
        public static final int abc_menu_shift_shortcut_label = 2131820627;

        /**
         * R.string.abc_menu_space_shortcut_label
         */
        public static final int abc_menu_space_shortcut_label = 2131820628;

        /**
         * R.string.abc_menu_sym_shortcut_label
         */
        public static final int abc_menu_sym_shortcut_label = 2131820629;

        /**
         * R.string.abc_prepend_shortcut_label
         */
        public static final int abc_prepend_shortcut_label = 2131820630;

        /**
         * R.string.abc_search_hint
         */
        public static final int abc_search_hint = 2131820631;

        /**
         * R.string.abc_searchview_description_clear
         */
        public static final int abc_searchview_description_clear = 2131820632;

        /**
         * R.string.abc_searchview_description_query
         */
        public static final int abc_searchview_description_query = 2131820633;

        /**
         * R.string.abc_searchview_description_search
         */
        public static final int abc_searchview_description_search = 2131820634;

        /**
         * R.string.abc_searchview_description_submit
         */
        public static final int abc_searchview_description_submit = 2131820635;

        /**
         * R.string.abc_searchview_description_voice
         */
        public static final int abc_searchview_description_voice = 2131820636;

        /**
         * R.string.abc_shareactionprovider_share_with
         */
        public static final int abc_shareactionprovider_share_with = 2131820637;

        /**
         * R.string.abc_shareactionprovider_share_with_application
         */
        public static final int abc_shareactionprovider_share_with_application =
            2131820638;

        /**
         * R.string.abc_toolbar_collapse_description
         */
        public static final int abc_toolbar_collapse_description = 2131820639;

        /**
         * R.string.account_confirm
         */
        public static final int account_confirm = 2131820686;

        /**
         * R.string.account_gesture_check_fail
         */
        public static final int account_gesture_check_fail = 2131820709;

        /**
         * R.string.account_gesture_check_success
         */
        public static final int account_gesture_check_success = 2131820710;

        /**
         * R.string.account_no_verity
         */
        public static final int account_no_verity = 2131820738;

        /**
         * R.string.account_print_check_fail
         */
        public static final int account_print_check_fail = 2131820763;

        /**
         * R.string.account_print_check_success
         */
        public static final int account_print_check_success = 2131820764;

        /**
         * R.string.account_pwd_error_tip
         */
        public static final int account_pwd_error_tip = 2131820771;

        /**
         * R.string.account_too_much
         */
        public static final int account_too_much = 2131820788;

        /**
         * R.string.app_name
         */
        public static final int app_name = 2131821049;

        /**
         * R.string.appbar_scrolling_view_behavior
         */
        public static final int appbar_scrolling_view_behavior = 2131821052;

        /**
         * R.string.atm_host
         */
        public static final int atm_host;

        /**
         * R.string.bottom_sheet_behavior
         */
        public static final int bottom_sheet_behavior = 2131821425;

        /**
         * R.string.character_counter_content_description
         */
        public static final int character_counter_content_description = 2131821642;

        /**
         * R.string.character_counter_pattern
         */
        public static final int character_counter_pattern = 2131821643;

        /**
         * R.string.enable_multi_language
         */
        public static final int enable_multi_language = 2131824873;

        /**
         * R.string.fab_transformation_scrim_behavior
         */
        public static final int fab_transformation_scrim_behavior = 2131824916;

        /**
         * R.string.fab_transformation_sheet_behavior
         */
        public static final int fab_transformation_sheet_behavior = 2131824917;

        /**
         * R.string.hide_bottom_view_on_scroll_behavior
         */
        public static final int hide_bottom_view_on_scroll_behavior = 2131825368;

        /**
         * R.string.is_second_language_english
         */
        public static final int is_second_language_english = 2131827433;

        /**
         * R.string.mtrl_chip_close_icon_content_description
         */
        public static final int mtrl_chip_close_icon_content_description = 2131828004;

        /**
         * R.string.password_toggle_content_description
         */
        public static final int password_toggle_content_description = 2131828557;

        /**
         * R.string.path_password_eye
         */
        public static final int path_password_eye = 2131828560;

        /**
         * R.string.path_password_eye_mask_strike_through
         */
        public static final int path_password_eye_mask_strike_through = 2131828561;

        /**
         * R.string.path_password_eye_mask_visible
         */
        public static final int path_password_eye_mask_visible = 2131828562;

        /**
         * R.string.path_password_strike_through
         */
        public static final int path_password_strike_through = 2131828563;

        /**
         * R.string.search_menu_title
         */
        public static final int search_menu_title = 2131828872;

        /**
         * R.string.show_languages
         */
        public static final int show_languages = 2131828986;

        /**
         * R.string.status_bar_notification_info_overflow
         */
        public static final int status_bar_notification_info_overflow = 2131829040;

        /**
         * R.string.taurus_default_language
         */
        public static final int taurus_default_language = 2131829375;

        /**
         * R.string.taurus_language_show_key
         */
        public static final int taurus_language_show_key = 2131829658;

        /**
         * R.string.taurus_scheme
         */
        public static final int taurus_scheme = 2131829710;

        /**
         * R.string.taurus_user_agent
         */
        public static final int taurus_user_agent = 2131829726;

        /**
         * R.string.taurus_utils_agree
         */
        public static final int taurus_utils_agree = 2131829736;

        /**
         * R.string.taurus_web_ua
         */
        public static final int taurus_web_ua = 2131830265;

        /**
         * R.string.user_language_auto
         */
        public static final int user_language_auto = 2131830924;

        /**
         * R.string.user_language_en
         */
        public static final int user_language_en = 2131830925;

        /**
         * R.string.user_language_zh
         */
        public static final int user_language_zh = 2131830926;

        /**
         * R.string.user_language_zh_tw
         */
        public static final int user_language_zh_tw = 2131830927;

        /**
         * R.string.ut_app_key
         */
        public static final int ut_app_key;

        /**
         * R.string.ut_app_secret
         */
        public static final int ut_app_secret;

        static {
            // atm_host, ut_app_key and ut_app_secret are blank finals, so each must be assigned
            // exactly once in this block; leaving one out or assigning it twice is a compile
            // error. Unlike the literal fields they are not constant variables, so reading them
            // triggers initialization of StringIds, and they cannot be used as switch case labels
            // or annotation values.
            atm_host = 2131821113;
            // Assigned here rather than at the declaration, which keeps the value out of callers'
            // compiled code; each read goes through the field.
            ut_app_key = 2131830982;
            // Same treatment as ut_app_key: a run-time read, not an inlined constant.
            ut_app_secret = 2131830983;
        }

        /**
         * Private constructor: StringIds only holds static fields and is never instantiated.
         */
        private StringIds() {}

        /**
         * Declared after the constructor and without a Javadoc, this entry copies
         * R.string.dt_calendar_home_cell_today_title. It is a compile-time constant only if that R
         * field is one; otherwise it is read when StringIds initializes.
         */
        public static final int dt_calendar_home_cell_today_title = R.string.dt_calendar_home_cell_today_title;
    }

    /**
     * Layout identifiers; its single entry mirrors the R.layout field of the same name.
     */
    public static final class LayoutIds {
        /**
         * Holds the same value as R.layout.calendar_item_day, so callers using this alias and
         * callers using R directly refer to the same resource.
         */
        public static final int calendar_item_day = R.layout.calendar_item_day;
    }

    /**
     * View identifiers; all five entries copy the R.id field of the same name, so
     * ResourceIds7.ViewIds.tv_day and R.id.tv_day are the same id.
     */
    public static final class ViewIds {
        /**
         * The name is kept exactly as in R, so renaming the id in R requires renaming this
         * reference too, or this class no longer compiles.
         */
        public static final int background = R.id.background;
        /**
         * tv_day, tv_holiday and tv_lunar_day follow the same one-to-one mapping onto R.id fields.
         */
        public static final int tv_day = R.id.tv_day;
        public static final int tv_holiday = R.id.tv_holiday;
        public static final int tv_lunar_day = R.id.tv_lunar_day;
        /**
         * iv_dot likewise equals R.id.iv_dot; no entry in this holder adds to or transforms a
         * value.
         */
        public static final int iv_dot = R.id.iv_dot;
    }

    /**
     * Color resource identifiers, each copied from the R.color field with the identical name; the
     * first four share the ui_common_ prefix and the last two the calendar_ prefix.
     */
    public static final class ColorRes {
        public static final int ui_common_orange1_color = R.color.ui_common_orange1_color;
        public static final int ui_common_green1_color = R.color.ui_common_green1_color;
        public static final int ui_common_level4_base_color = R.color.ui_common_level4_base_color;
        public static final int ui_common_fg_color = R.color.ui_common_fg_color;
        /**
         * calendar_color_day_text and calendar_color_day_dot follow the same mapping as the
         * ui_common_ entries above.
         */
        public static final int calendar_color_day_text = R.color.calendar_color_day_text;
        public static final int calendar_color_day_dot = R.color.calendar_color_day_dot;
    }

    /**
     * Drawable resource identifiers; both entries copy the same-named R.drawable field.
     */
    public static final class DrawableRes {
        /**
         * Like every alias in this file, the value comes from R, either inlined at compile time or
         * read when the class initializes; nothing is computed here.
         */
        public static final int calendar_bg_calendar_item_today = R.drawable.calendar_bg_calendar_item_today;
        public static final int calendar_bg_calendar_item_selected = R.drawable.calendar_bg_calendar_item_selected;
    }
}
