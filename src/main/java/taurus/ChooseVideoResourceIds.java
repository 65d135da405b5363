package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class ChooseVideoResourceIds {

    private ChooseVideoResourceIds() {
    }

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
    }

    public static final class ChooseVideoLayoutIds {

        private ChooseVideoLayoutIds() {
        }

        public static final int web_appid_permission_adapter = R.layout.web_appid_permission_adapter;
    }

    public static final class ChooseVideoViewIds {

        private ChooseVideoViewIds() {
        }

        public static final int web_appid_permission_item = R.id.web_appid_permission_item;
    }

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

    public static final class id {

        private id() {
        }

        public static final int web_appid_title = R.id.web_appid_title;
        public static final int web_appid_permission = R.id.web_appid_permission;
    }
}
