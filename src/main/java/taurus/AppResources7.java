/*
 * Holds int identifiers for string resources, grouped in the nested StringIds holder so callers
 * write AppResources7.StringIds.name. Neither class can be instantiated. Every value is a fixed
 * number except one, which is assigned in a static initializer and so behaves differently at
 * compile time.
 */
package taurus;

public final class AppResources7 {
    /**
     * The private constructor and the final modifier leave no way to create or subclass this
     * holder.
     */
    private AppResources7() {
    }

    /**
     * Each field maps a resource name to its integer id. The set is fixed at compile time apart
     * from the one field assigned in the static block.
     */
    public static final class StringIds {
        private StringIds() {
        }

        /**
         * The abc_ entries run consecutively from 2131820601 to 2131820639, one id per name in
         * alphabetical order. The remaining ids are spread out with gaps between them.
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
        /**
         * This field is declared without an initializer, so this blank final must be assigned
         * exactly once in the static block below. Its value is not a constant expression, so
         * unlike its siblings the compiler does not inline it into other classes and it cannot
         * serve as a switch case label. Reading it also triggers initialization of StringIds.
         */
        public static final int dingguard_use_new_emm_feature_local_default;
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
            // Runs once when StringIds is initialized and gives the blank final its only
            // assignment. Removing it is a compile error, because a static final field must be
            // definitely assigned.
            dingguard_use_new_emm_feature_local_default = 2131822367;
        }
    }
}
