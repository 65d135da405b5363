/*
 * Holds named int constants in a nested holder class, and both classes have private constructors
 * so neither can be instantiated. Other code reads the fields statically by name. Most fields are
 * compile-time constants set at declaration, but one group is assigned in a static initializer,
 * which changes how the language treats those fields.
 */
package taurus;

/**
 * Acts only as an outer namespace for the nested holder. The private constructor blocks
 * instantiation from outside the class.
 */
public final class AppResources5 {
    private AppResources5() {
    }

    /**
     * Within each name-prefix group the names appear in alphabetical order, and their values rise
     * along with them. This keeps entries in one group next to each other in value.
     */
    public static final class Drawable2 {
        private Drawable2() {
        }
        /**
         * The values in this prefixed block go up by exactly one per entry in name order, with no
         * gaps. They run from 2131230784 here to 2131230867 at abc_vector_test, which is 84
         * consecutive values for 84 names.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230784;
        public static final int abc_action_bar_item_background_material = 2131230785;
        public static final int abc_btn_borderless_material = 2131230786;
        public static final int abc_btn_check_material = 2131230787;
        public static final int abc_btn_check_to_on_mtrl_000 = 2131230788;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131230789;
        public static final int abc_btn_colored_material = 2131230790;
        public static final int abc_btn_default_mtrl_shape = 2131230791;
        public static final int abc_btn_radio_material = 2131230792;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131230793;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131230794;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230795;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230796;
        public static final int abc_cab_background_internal_bg = 2131230797;
        public static final int abc_cab_background_top_material = 2131230798;
        public static final int abc_cab_background_top_mtrl_alpha = 2131230799;
        public static final int abc_control_background_material = 2131230800;
        public static final int abc_dialog_material_background = 2131230801;
        public static final int abc_edit_text_material = 2131230802;
        public static final int abc_ic_ab_back_material = 2131230803;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131230804;
        public static final int abc_ic_clear_material = 2131230805;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230806;
        public static final int abc_ic_go_search_api_material = 2131230807;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230808;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131230809;
        public static final int abc_ic_menu_overflow_material = 2131230810;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230811;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230812;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131230813;
        public static final int abc_ic_search_api_material = 2131230814;
        public static final int abc_ic_star_black_16dp = 2131230815;
        public static final int abc_ic_star_black_36dp = 2131230816;
        public static final int abc_ic_star_black_48dp = 2131230817;
        public static final int abc_ic_star_half_black_16dp = 2131230818;
        public static final int abc_ic_star_half_black_36dp = 2131230819;
        public static final int abc_ic_star_half_black_48dp = 2131230820;
        public static final int abc_ic_voice_search_api_material = 2131230821;
        public static final int abc_item_background_holo_dark = 2131230822;
        public static final int abc_item_background_holo_light = 2131230823;
        public static final int abc_list_divider_material = 2131230824;
        public static final int abc_list_divider_mtrl_alpha = 2131230825;
        public static final int abc_list_focused_holo = 2131230826;
        public static final int abc_list_longpressed_holo = 2131230827;
        public static final int abc_list_pressed_holo_dark = 2131230828;
        public static final int abc_list_pressed_holo_light = 2131230829;
        public static final int abc_list_selector_background_transition_holo_dark = 2131230830;
        public static final int abc_list_selector_background_transition_holo_light = 2131230831;
        public static final int abc_list_selector_disabled_holo_dark = 2131230832;
        public static final int abc_list_selector_disabled_holo_light = 2131230833;
        public static final int abc_list_selector_holo_dark = 2131230834;
        public static final int abc_list_selector_holo_light = 2131230835;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230836;
        public static final int abc_popup_background_mtrl_mult = 2131230837;
        public static final int abc_ratingbar_indicator_material = 2131230838;
        public static final int abc_ratingbar_material = 2131230839;
        public static final int abc_ratingbar_small_material = 2131230840;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131230841;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230842;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230843;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131230844;
        public static final int abc_scrubber_track_mtrl_alpha = 2131230845;
        public static final int abc_seekbar_thumb_material = 2131230846;
        public static final int abc_seekbar_tick_mark_material = 2131230847;
        public static final int abc_seekbar_track_material = 2131230848;
        public static final int abc_spinner_mtrl_am_alpha = 2131230849;
        public static final int abc_spinner_textfield_background_material = 2131230850;
        public static final int abc_switch_thumb_material = 2131230851;
        public static final int abc_switch_track_mtrl_alpha = 2131230852;
        public static final int abc_tab_indicator_material = 2131230853;
        public static final int abc_tab_indicator_mtrl_alpha = 2131230854;
        public static final int abc_text_cursor_material = 2131230855;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131230856;
        public static final int abc_text_select_handle_left_mtrl_light = 2131230857;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131230858;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131230859;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131230860;
        public static final int abc_text_select_handle_right_mtrl_light = 2131230861;
        public static final int abc_textfield_activated_mtrl_alpha = 2131230862;
        public static final int abc_textfield_default_mtrl_alpha = 2131230863;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131230864;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131230865;
        public static final int abc_textfield_search_material = 2131230866;
        public static final int abc_vector_test = 2131230867;
        /**
         * The notification entries start a separate range. Unlike the block above, their values
         * skip numbers: 2131233346 is followed by 2131233350, then 2131233355, and 2131233356 is
         * followed by 2131233358.
         */
        public static final int notification_action_background = 2131233340;
        public static final int notification_bg = 2131233341;
        public static final int notification_bg_low = 2131233342;
        public static final int notification_bg_low_normal = 2131233343;
        public static final int notification_bg_low_pressed = 2131233344;
        public static final int notification_bg_normal = 2131233345;
        public static final int notification_bg_normal_pressed = 2131233346;
        public static final int notification_icon_background = 2131233350;
        public static final int notification_template_icon_bg = 2131233355;
        public static final int notification_template_icon_low_bg = 2131233356;
        public static final int notification_tile_bg = 2131233358;
        public static final int notify_panel_notification_icon_bg = 2131233359;
        /**
         * These ten fields have no initializer here. As blank finals, each must be assigned
         * exactly once in the static block below. Because of that they are not constant variables
         * in the Java sense, so callers read them at run time rather than having the value
         * inlined, and they cannot be used as switch case labels.
         */
        public static final int space_file_icon_audio;
        public static final int space_file_icon_excel;
        public static final int space_file_icon_image;
        public static final int space_file_icon_ofd;
        public static final int space_file_icon_pdf;
        public static final int space_file_icon_ppt;
        public static final int space_file_icon_txt;
        public static final int space_file_icon_unknown;
        public static final int space_file_icon_video;
        public static final int space_file_icon_word;
        /**
         * The similarly named space_icon_file group picks up right after the last value assigned
         * in the static block (2131233843). Compared with that group it has a keynote entry and no
         * ofd entry.
         */
        public static final int space_icon_file_audio = 2131233844;
        public static final int space_icon_file_excel = 2131233845;
        public static final int space_icon_file_image = 2131233846;
        public static final int space_icon_file_keynote = 2131233847;
        public static final int space_icon_file_pdf = 2131233848;
        public static final int space_icon_file_ppt = 2131233849;
        public static final int space_icon_file_txt = 2131233850;
        public static final int space_icon_file_unknown = 2131233851;
        public static final int space_icon_file_video = 2131233852;
        public static final int space_icon_file_word = 2131233853;
        /**
         * The two tooltip entries form their own small range of two adjacent values.
         */
        public static final int tooltip_frame_dark = 2131234239;
        public static final int tooltip_frame_light = 2131234240;

        static {
            // Runs once, when the holder class is initialized, and gives each blank final above
            // its only assignment. Reading one of these fields can trigger that initialization,
            // while reading a constant field does not. The assigned values are ten consecutive
            // numbers in name order, from 2131233834 to 2131233843.
            space_file_icon_audio = 2131233834;
            space_file_icon_excel = 2131233835;
            space_file_icon_image = 2131233836;
            space_file_icon_ofd = 2131233837;
            space_file_icon_pdf = 2131233838;
            space_file_icon_ppt = 2131233839;
            space_file_icon_txt = 2131233840;
            space_file_icon_unknown = 2131233841;
            space_file_icon_video = 2131233842;
            space_file_icon_word = 2131233843;
        }
    }
}
