/*
 * Copies resource ids from taurus.R into nested holder classes, one int per resource, grouped by
 * kind: arrays, colors, drawables, view ids, layouts and strings. The unqualified R is taurus.R
 * because the file sits in package taurus and imports nothing. Each field is assigned once from
 * the R field of the same name, and no other state exists or changes. Some kinds have two holders
 * that differ only by name, such as ColorIds and Colors, Layouts and LayoutIds, or Ids and ViewIds
 * and the lower-case id, so a caller can reach the same kind of id through either spelling. Two
 * string ids, js_api_response_params_invalid and taurus_host, sit in both StringIds and string and
 * always hold equal values.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class ResourceIds11 {

    /**
     * Private so the outer class is never instantiated; it serves only as a namespace for the
     * nested holders.
     */
    private ResourceIds11() {
    }

    /**
     * Holds an R.array id. An array resource id names the whole array, so reading its items still
     * takes a Resources lookup with this id.
     */
    public static final class ArrayIds {

        /**
         * Private for the same reason as the outer constructor: every nested holder here carries
         * constants only.
         */
        private ArrayIds() {
        }

        /**
         * As with every field in these holders, the value comes straight from R. If R's field is a
         * compile-time constant, the compiler copies the number into each reader; otherwise the
         * number is read when this holder class initializes.
         */
        public static final int js_api_response_call_type_list = R.array.js_api_response_call_type_list;
    }

    /**
     * One of two holders for R.color ids; Colors is the other. Which holder a color sits in does
     * not change its value, so moving a field between them only changes the name that callers use.
     */
    public static final class ColorIds {

        private ColorIds() {
        }

        /**
         * This is the id of a color resource, not a color value; turning it into a color int takes
         * a Resources or Context lookup.
         */
        public static final int web_pickerview_bg_topbar = R.color.web_pickerview_bg_topbar;
    }

    /**
     * Second R.color holder. It is kept apart from ColorIds by name only.
     */
    public static final class Colors {

        private Colors() {
        }

        public static final int web_tiny_title_black = R.color.web_tiny_title_black;
    }

    /**
     * Two separate drawable resources, with two separate ids, whose names differ only in the focus
     * suffix.
     */
    public static final class Drawables {

        private Drawables() {
        }

        public static final int bg_radius_gray_focus = R.drawable.bg_radius_gray_focus;
        public static final int bg_radius_gray_no_focus = R.drawable.bg_radius_gray_no_focus;
    }

    /**
     * R.id view ids. R.id has one entry per name, so each field equals the R.id entry of the same
     * name wherever else it is used. This content is the app's own R.id.content, distinct from the
     * platform's android.R.id.content.
     */
    public static final class Ids {

        private Ids() {
        }

        public static final int content = R.id.content;
        public static final int dots = R.id.dots;
        public static final int icon_tip = R.id.icon_tip;
        public static final int image = R.id.image;
        public static final int local_icon = R.id.local_icon;
        public static final int net_icon = R.id.net_icon;
        public static final int text = R.id.text;
        public static final int tip_icon = R.id.tip_icon;
        public static final int title = R.id.title;
        public static final int tv_tip = R.id.tv_tip;
        public static final int tv_title_center = R.id.tv_title_center;
        /**
         * Same value as ResourceIds9.Ids.viewPager, since both read R.id.viewPager.
         */
        public static final int viewPager = R.id.viewPager;
        public static final int view_content = R.id.view_content;
    }

    /**
     * LayoutIds and Layouts both hold R.layout ids. Their contents do not overlap, and neither
     * name says which to prefer.
     */
    public static final class LayoutIds {

        private LayoutIds() {
        }

        /**
         * A layout resource id. It names the layout file, not any view inside it; the views in
         * that layout have their own R.id values, such as those in ViewIds.
         */
        public static final int document_download_progress_bar = R.layout.document_download_progress_bar;
    }

    /**
     * Five more R.layout ids, kept apart from LayoutIds by holder name only.
     */
    public static final class Layouts {

        private Layouts() {
        }

        public static final int content_h5_title_option_menu = R.layout.content_h5_title_option_menu;
        public static final int item_banner_view = R.layout.item_banner_view;
        public static final int item_tip_icon = R.layout.item_tip_icon;
        public static final int layout_taurus_main_title = R.layout.layout_taurus_main_title;
        public static final int view_pager_banner = R.layout.view_pager_banner;
    }

    /**
     * R.string ids. Each one yields text only through a Resources or Context getString lookup,
     * which also picks the value for the current locale.
     */
    public static final class StringIds {

        private StringIds() {
        }

        public static final int auth_file_expire_time = R.string.auth_file_expire_time;
        public static final int chat_select_dialog_title = R.string.chat_select_dialog_title;
        public static final int contact_select_all_exced_limit = R.string.contact_select_all_exced_limit;
        public static final int db_web_online_previewdoc_enable = R.string.db_web_online_previewdoc_enable;
        public static final int dd_share_app_id = R.string.dd_share_app_id;
        public static final int js_api_response_app_not_exist = R.string.js_api_response_app_not_exist;
        public static final int js_api_response_create_conversation_error = R.string.js_api_response_create_conversation_error;
        public static final int js_api_response_illegal_invoke = R.string.js_api_response_illegal_invoke;
        public static final int js_api_response_network_error = R.string.js_api_response_network_error;
        public static final int js_api_response_no_permission = R.string.js_api_response_no_permission;
        public static final int js_api_response_params_invalid = R.string.js_api_response_params_invalid;
        public static final int js_api_response_phone_number_empty = R.string.js_api_response_phone_number_empty;
        public static final int js_api_response_phone_number_error = R.string.js_api_response_phone_number_error;
        public static final int js_api_response_server_response_error = R.string.js_api_response_server_response_error;
        public static final int js_api_response_type_list_invalid = R.string.js_api_response_type_list_invalid;
        public static final int js_api_response_unknown_error = R.string.js_api_response_unknown_error;
        /**
         * Distinct from taurus_cancel and user_cancel: different names in R.string are different
         * resources with their own ids, so these three cannot stand in for one another by id.
         */
        public static final int js_api_response_user_cancel = R.string.js_api_response_user_cancel;
        public static final int taurus_cancel = R.string.taurus_cancel;
        public static final int taurus_host = R.string.taurus_host;
        /**
         * The taurus_icon_* entries are string resources, not drawables, so they resolve through a
         * string lookup rather than as images.
         */
        public static final int taurus_icon_add = R.string.taurus_icon_add;
        public static final int taurus_icon_dmail = R.string.taurus_icon_dmail;
        public static final int taurus_icon_filter_line = R.string.taurus_icon_filter_line;
        public static final int taurus_icon_info_circle = R.string.taurus_icon_info_circle;
        public static final int taurus_icon_location_line = R.string.taurus_icon_location_line;
        public static final int taurus_icon_more_line = R.string.taurus_icon_more_line;
        public static final int taurus_icon_question_circle_line = R.string.taurus_icon_question_circle_line;
        public static final int taurus_icon_scan = R.string.taurus_icon_scan;
        public static final int taurus_icon_search = R.string.taurus_icon_search;
        public static final int taurus_icon_setting = R.string.taurus_icon_setting;
        public static final int taurus_icon_user_line = R.string.taurus_icon_user_line;
        public static final int taurus_path = R.string.taurus_path;
        public static final int taurus_path_action = R.string.taurus_path_action;
        public static final int taurus_sure = R.string.taurus_sure;
        public static final int taurus_web_translate = R.string.taurus_web_translate;
        public static final int user_cancel = R.string.user_cancel;
        public static final int web_call_phone_text = R.string.web_call_phone_text;
        public static final int web_copy = R.string.web_copy;
        public static final int web_copy_tip = R.string.web_copy_tip;
        public static final int web_date_day_piker = R.string.web_date_day_piker;
        public static final int web_date_piker_month = R.string.web_date_piker_month;
        public static final int web_date_piker_year = R.string.web_date_piker_year;
        public static final int web_download_file = R.string.web_download_file;
        public static final int web_error_preview_file_name_too_long = R.string.web_error_preview_file_name_too_long;
        public static final int web_error_preview_file_not_support_yet = R.string.web_error_preview_file_not_support_yet;
        public static final int web_meeting_title = R.string.web_meeting_title;
        public static final int web_time_piker_title = R.string.web_time_piker_title;
        public static final int web_title_text_add = R.string.web_title_text_add;
        public static final int web_title_text_filter = R.string.web_title_text_filter;
        public static final int web_title_text_help = R.string.web_title_text_help;
        public static final int web_title_text_info = R.string.web_title_text_info;
        public static final int web_title_text_locate = R.string.web_title_text_locate;
        public static final int web_title_text_mail = R.string.web_title_text_mail;
        public static final int web_title_text_more = R.string.web_title_text_more;
        public static final int web_title_text_scan = R.string.web_title_text_scan;
        public static final int web_title_text_search = R.string.web_title_text_search;
        public static final int web_title_text_settings = R.string.web_title_text_settings;
        public static final int web_title_text_user = R.string.web_title_text_user;
    }

    /**
     * Two more R.id ids, held apart from Ids by name only.
     */
    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int download_progress = R.id.download_progress;
        public static final int download_progress_bar = R.id.download_progress_bar;
    }

    /**
     * Lower-case holder whose name matches R's own nested class, so ResourceIds11.id.web_app_name
     * reads like R.id.web_app_name and holds the same value.
     */
    public static final class id {

        private id() {
        }

        public static final int tv_phone_file = R.id.tv_phone_file;
        public static final int tv_pic_video = R.id.tv_pic_video;
        public static final int web_app_logo = R.id.web_app_logo;
        public static final int web_app_name = R.id.web_app_name;
        public static final int web_app_description = R.id.web_app_description;
    }

    /**
     * Lower-case twin of Layouts and LayoutIds; its two layout ids appear in neither of those.
     */
    public static final class layout {

        private layout() {
        }

        public static final int web_view_choose_file = R.layout.web_view_choose_file;
        public static final int activity_tiny_about_menu = R.layout.activity_tiny_about_menu;
    }

    /**
     * Lower-case string holder. Two of its three fields repeat entries in StringIds.
     */
    public static final class string {

        private string() {
        }

        /**
         * Equal to StringIds.js_api_response_params_invalid, because both read the same R field;
         * changing one without the other is impossible while both read R.
         */
        public static final int js_api_response_params_invalid = R.string.js_api_response_params_invalid;
        /**
         * Equal to StringIds.taurus_host for the same reason.
         */
        public static final int taurus_host = R.string.taurus_host;
        public static final int web_user_about_tiny_pop_menu = R.string.web_user_about_tiny_pop_menu;
    }

    /**
     * Lower-case drawable holder, separate from Drawables by name only.
     */
    public static final class drawable {

        private drawable() {
        }

        public static final int web_tiny_about_menu_empty = R.drawable.web_tiny_about_menu_empty;
    }
}
