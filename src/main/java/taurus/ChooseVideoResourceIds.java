/*
 * Gives callers a second place to name resources: each constant takes the value of the generated R
 * field of the same name, grouped in nested holders by resource kind, so the two always hold the
 * same id. Holders overlap in kind: layouts sit in ChooseVideoLayoutIds, layout and Layouts, view
 * ids in ChooseVideoViewIds, id and Ids, and strings in ChooseVideoStringIds and string, so check
 * each before adding an entry.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class ChooseVideoResourceIds {

    /**
     * Never instantiated: every member is a static holder or constant, and each nested holder has
     * a private constructor too.
     */
    private ChooseVideoResourceIds() {
    }

    /**
     * Each value is an R.string id, not the text, so it has to be resolved through a Context or
     * Resources before it is shown.
     */
    public static final class ChooseVideoStringIds {

        private ChooseVideoStringIds() {
        }

        public static final int h5_cache_switch = R.string.h5_cache_switch;
        public static final int js_api_response_album = R.string.js_api_response_album;
        public static final int js_api_response_app_not_exist = R.string.js_api_response_app_not_exist;
        public static final int js_api_response_camera = R.string.js_api_response_camera;
        public static final int js_api_response_create_conversation_error = R.string.js_api_response_create_conversation_error;
        public static final int js_api_response_illegal_invoke = R.string.js_api_response_illegal_invoke;
        public static final int js_api_response_network_error = R.string.js_api_response_network_error;
        public static final int js_api_response_no_permission = R.string.js_api_response_no_permission;
        public static final int js_api_response_params_invalid = R.string.js_api_response_params_invalid;
        public static final int js_api_response_server_response_error = R.string.js_api_response_server_response_error;
        public static final int js_api_response_unknown_error = R.string.js_api_response_unknown_error;
        public static final int js_api_response_user_cancel = R.string.js_api_response_user_cancel;
        public static final int web_js_api_response_app_no_sotrage_permission = R.string.web_js_api_response_app_no_sotrage_permission;
        public static final int web_appid_no_permission = R.string.web_appid_no_permission;
        public static final int web_error_page_not_exist = R.string.web_error_page_not_exist;
        public static final int black_url_tip = R.string.black_url_tip;
        public static final int enable_multi_language = R.string.enable_multi_language;
        public static final int taurus_v2_icon_infocircle_line = R.string.taurus_v2_icon_infocircle_line;
        public static final int web_user_about_tiny_pop_menu = R.string.web_user_about_tiny_pop_menu;
        public static final int mriver_menu_text_share = R.string.mriver_menu_text_share;
        public static final int mriver_menu_text_back_to_home = R.string.mriver_menu_text_back_to_home;
    }

    /**
     * Colour resource ids; resolving one gives the colour value, which the int here is not.
     */
    public static final class Colors {

        private Colors() {
        }

        public static final int taurus_standard_color_black = R.color.taurus_standard_color_black;
        public static final int web_tiny_option_white_line = R.color.web_tiny_option_white_line;
        public static final int web_tiny_option_black_line = R.color.web_tiny_option_black_line;
    }

    /**
     * Holds one layout id; the other layout ids are in layout and Layouts.
     */
    public static final class ChooseVideoLayoutIds {

        private ChooseVideoLayoutIds() {
        }

        public static final int web_appid_permission_adapter = R.layout.web_appid_permission_adapter;
    }

    /**
     * Holds one view id; the other view ids are in id and Ids.
     */
    public static final class ChooseVideoViewIds {

        private ChooseVideoViewIds() {
        }

        public static final int web_appid_permission_item = R.id.web_appid_permission_item;
    }

    /**
     * Lower-case holder names match R's own nested classes, so
     * ChooseVideoResourceIds.layout.web_h5_fragment reads like R.layout.web_h5_fragment.
     */
    public static final class layout {

        private layout() {
        }

        public static final int web_h5_fragment = R.layout.web_h5_fragment;
        public static final int web_appid_permission = R.layout.web_appid_permission;
    }

    public static final class string {

        private string() {
        }

        public static final int web_user_appid_permission_manage = R.string.web_user_appid_permission_manage;
        public static final int web_appid_permission_set_title = R.string.web_appid_permission_set_title;
    }

    /**
     * web_appid_permission here is a view id and a separate constant from
     * layout.web_appid_permission: R keeps ids of different kinds apart even under one name.
     */
    public static final class id {

        private id() {
        }

        public static final int web_appid_title = R.id.web_appid_title;
        public static final int web_appid_permission = R.id.web_appid_permission;
    }

    public static final class Layouts {

        private Layouts() {
        }

        public static final int layout_taurus_tiny_option_menu_view = R.layout.layout_taurus_tiny_option_menu_view;
        public static final int layout_taurus_tiny_close_menu_view = R.layout.layout_taurus_tiny_close_menu_view;
    }

    public static final class Ids {

        private Ids() {
        }

        public static final int tiny_option_bg = R.id.tiny_option_bg;
        public static final int tiny_option_line = R.id.tiny_option_line;
        public static final int tiny_option_more = R.id.tiny_option_more;
        public static final int tiny_option_close = R.id.tiny_option_close;
    }

    /**
     * Drawable ids named in white and black variants; which variant to use is up to the caller.
     */
    public static final class Drawables {

        private Drawables() {
        }

        public static final int tiny_option_bg_white = R.drawable.tiny_option_bg_white;
        public static final int tiny_option_bg_white_fill = R.drawable.tiny_option_bg_white_fill;
        public static final int tiny_option_bg_black = R.drawable.tiny_option_bg_black;
        public static final int tiny_option_bg_black_fill = R.drawable.tiny_option_bg_black_fill;
        public static final int taurus_icon_tiny_close_white = R.drawable.taurus_icon_tiny_close_white;
        public static final int taurus_icon_tiny_more_white = R.drawable.taurus_icon_tiny_more_white;
        public static final int taurus_icon_tiny_close_black = R.drawable.taurus_icon_tiny_close_black;
        public static final int taurus_icon_tiny_more_black = R.drawable.taurus_icon_tiny_more_black;
        public static final int tiny_option_selector_right_white = R.drawable.tiny_option_selector_right_white;
        public static final int tiny_option_selector_left_white = R.drawable.tiny_option_selector_left_white;
        public static final int tiny_option_selector_right_black = R.drawable.tiny_option_selector_right_black;
        public static final int tiny_option_selector_left_black = R.drawable.tiny_option_selector_left_black;
    }
}
