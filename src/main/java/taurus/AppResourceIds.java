/*
 * Holds integer ids of string resources as static constants, so code can fetch text through calls
 * such as Context.getString without a generated resource class. DocumentServiceImpl reads five of
 * them: the WPS app key, the WPS expiry time and tip, the OFD preview switch and the
 * unsupported-type message. The ids are plain numbers, so each one has to match the id that
 * resource packaging gave that string, or a lookup returns a different string or fails.
 */
package taurus;

/**
 * String resource ids used by this bundle.
 */
public final class AppResourceIds {

    /**
     * The private constructor prevents instances; the class only serves as a namespace for
     * StringResourceIds.
     */
    private AppResourceIds() {
    }

    /**
     * Nested holder for the ids; its private constructor likewise prevents instances.
     */
    public static final class StringResourceIds {
        private StringResourceIds() { }

        /**
         * These five are blank finals assigned in the static block below, so they are not
         * compile-time constants. Callers read the field once this class is initialized, instead
         * of having the number copied into their own bytecode, so changing one of these ids takes
         * effect without recompiling callers.
         */
        public static final int WPS_SDK_APPKEY;
        /**
         * A field with an inline literal, like this one and those below, is a compile-time
         * constant that javac copies into every class that reads it, so a change here only reaches
         * callers that are recompiled too.
         */
        public static final int app_name = 2131821049;
        public static final int enable_ofd_preview;
        public static final int unsupport_document_type;
        public static final int wps_expired_time;
        public static final int wps_expired_tip;

        /**
         * Ids are grouped by name prefix rather than sorted by value; app_name, for instance, sits
         * above numerically smaller ids, so nothing should rely on declaration order.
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
        public static final int appbar_scrolling_view_behavior = 2131821052;
        public static final int bottom_sheet_behavior = 2131821425;
        public static final int character_counter_content_description = 2131821642;
        public static final int character_counter_pattern = 2131821643;
        public static final int fab_transformation_scrim_behavior = 2131824916;
        public static final int fab_transformation_sheet_behavior = 2131824917;
        public static final int hide_bottom_view_on_scroll_behavior = 2131825368;
        public static final int mtrl_chip_close_icon_content_description = 2131828004;
        public static final int password_toggle_content_description = 2131828557;
        public static final int path_password_eye = 2131828560;
        public static final int path_password_eye_mask_strike_through = 2131828561;
        public static final int path_password_eye_mask_visible = 2131828562;
        public static final int path_password_strike_through = 2131828563;
        public static final int search_menu_title = 2131828872;
        public static final int status_bar_notification_info_overflow = 2131829040;

        static {
            // Runs once at class initialization, before any of the five blank finals can be read;
            // each must be assigned exactly once here or compilation fails.
            WPS_SDK_APPKEY = 2131820548;
            enable_ofd_preview = 2131824874;
            unsupport_document_type = 2131830834;
            wps_expired_time = 2131831136;
            wps_expired_tip = 2131831137;
        }
    }

}
