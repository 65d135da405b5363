package com.alibaba.ariver;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int ariver_fragment_translate_in_left_default = 2130772002;
        public static final int ariver_fragment_translate_in_right_default = 2130772003;
        public static final int ariver_fragment_translate_out_left_default = 2130772004;
        public static final int ariver_fragment_translate_out_right_default = 2130772005;

        private anim() {
        }
    }

    public static final class attr {
        public static final int dotColor = 2130969022;
        public static final int tabBackground = 2130970250;
        public static final int tabIndicatorColor = 2130970258;
        public static final int tabIndicatorHeight = 2130970261;
        public static final int tabIndicatorScrollable = 2130970262;
        public static final int tabMaxWidth = 2130970264;
        public static final int tabMinWidth = 2130970265;
        public static final int tabPadding = 2130970267;
        public static final int tabSelectedTextColor = 2130970274;
        public static final int tabTextAppearance = 2130970277;
        public static final int tabTextColor = 2130970279;

        private attr() {
        }
    }

    public static final class color {
        public static final int console_container_background = 2131100131;
        public static final int console_toggle_button_background = 2131100132;
        public static final int default_remote_debug_modal_bg_color = 2131100195;
        public static final int default_trace_debug_modal_bg_color = 2131100198;
        public static final int remote_debug_state_exit_button_color = 2131100783;
        public static final int trace_debug_state_exit_button_color = 2131101160;

        private color() {
        }
    }

    public static final class dimen {
        public static final int ariver_tabbar_height = 2131165408;
        public static final int ariver_tabbar_tab_icon = 2131165409;
        public static final int ariver_tabbar_tab_large_icon = 2131165410;
        public static final int ariver_title_height = 2131165411;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ariver_tabbar_badge = 2131230991;
        public static final int ariver_tabbar_default_img = 2131230992;
        public static final int remote_debug_exit_btn_bg = 2131233574;
        public static final int trace_debug_exit_btn_bg = 2131234309;

        private drawable() {
        }
    }

    public static final class id {
        public static final int ariver_tabbar_item_badge = 2131296510;
        public static final int ariver_tabbar_item_dot_view = 2131296511;
        public static final int ariver_tabbar_item_text = 2131296512;
        public static final int remote_debug_exit = 2131300633;
        public static final int remote_debug_text = 2131300634;

        private id() {
        }
    }

    public static final class layout {
        public static final int ariver_tabbar_item = 2131493289;
        public static final int remote_debug_modal = 2131494879;
        public static final int trace_debug_modal = 2131495177;

        private layout() {
        }
    }

    public static final class raw {
        public static final int dom_size = 2131755020;
        public static final int dom_structure = 2131755021;
        public static final int images = 2131755041;
        public static final int rvtools_inject_js = 2131755055;
        public static final int single_image = 2131755058;
        public static final int workerjs_v8 = 2131755061;
        public static final int workerjs_worker = 2131755062;

        private raw() {
        }
    }

    public static final class string {
        public static final int api_error_no_storage_permission = 2131821035;
        public static final int app_name = 2131821049;
        public static final int ariver_datepicker_date_limit_err = 2131821053;
        public static final int ariver_engine_api_authorization_error = 2131821054;
        public static final int ariver_engine_api_forbidden_error = 2131821055;
        public static final int ariver_engine_api_user_not_grant = 2131821056;
        public static final int ariver_jsapi_agreement_activity_null = 2131821057;
        public static final int ariver_jsapi_appinfo_mepty = 2131821058;
        public static final int ariver_jsapi_cancel = 2131821059;
        public static final int ariver_jsapi_cancel_by_user = 2131821060;
        public static final int ariver_jsapi_choosedate = 2131821061;
        public static final int ariver_jsapi_choosetime = 2131821062;
        public static final int ariver_jsapi_date_longterm = 2131821063;
        public static final int ariver_jsapi_datecancel = 2131821064;
        public static final int ariver_jsapi_datevalid = 2131821065;
        public static final int ariver_jsapi_download_fail = 2131821066;
        public static final int ariver_jsapi_install_fail = 2131821067;
        public static final int ariver_jsapi_invalid_api_params = 2131821068;
        public static final int ariver_jsapi_ok = 2131821069;
        public static final int ariver_jsapi_orientation_null = 2131821070;
        public static final int ariver_jsapi_page_exited = 2131821071;
        public static final int ariver_jsapi_page_exited_render_is_empty = 2131821072;
        public static final int ariver_jsapi_push_window_err = 2131821073;
        public static final int ariver_jsapi_push_window_in_trans_window = 2131821074;
        public static final int ariver_jsapi_unauthorized_user_info = 2131821075;
        public static final int ariver_jsapi_websocket_already_exist = 2131821076;
        public static final int ariver_resource_download_error = 2131821077;
        public static final int ariver_resource_network_is_dismatch = 2131821078;
        public static final int ariver_resource_none_subpackage_mode = 2131821079;
        public static final int ariver_resource_parse_error = 2131821080;
        public static final int ariver_websocket_already_connected = 2131821081;
        public static final int ariver_websocket_cannot_send_until_connection_is_open = 2131821082;
        public static final int ariver_websocket_connection_timeout = 2131821083;
        public static final int ariver_websocket_error_writing_to_stream = 2131821084;
        public static final int ariver_websocket_invalid_sec_ws_accept_resp = 2131821085;
        public static final int ariver_websocket_not_wss = 2131821086;
        public static final int ariver_websocket_placeholder = 2131821087;
        public static final int ariver_websocket_server_spec_sec_ws_proto_not_req = 2131821088;
        public static final int ariver_websocket_ssl_handshake_error = 2131821089;
        public static final int ariver_websocket_unable_alloc_mem_to_read = 2131821090;
        public static final int ariver_websocket_unknow_error = 2131821091;
        public static final int ariver_websocket_url_empty = 2131821092;
        public static final int ariver_websocket_url_invalid = 2131821093;
        public static final int console_toggle_button_text = 2131821823;
        public static final int fatal_msg = 2131825047;
        public static final int remote_debug_exit = 2131828734;
        public static final int tiny_apologize_for_the_delay = 2131830287;
        public static final int tiny_being_init_authorization_panel = 2131830290;
        public static final int tiny_remote_debug_connect_interrupt = 2131830296;
        public static final int tiny_remote_debug_connected = 2131830297;
        public static final int tiny_remote_debug_connecting = 2131830298;
        public static final int tiny_remote_debug_disconnected = 2131830299;
        public static final int tiny_remote_debug_exit_cancel = 2131830300;
        public static final int tiny_remote_debug_exit_confirm = 2131830301;
        public static final int tiny_remote_debug_exit_dialog_title = 2131830302;
        public static final int tiny_remote_debug_hit_break_point = 2131830303;
        public static final int tiny_remote_debug_no_network = 2131830304;
        public static final int tiny_request_bluetooth_permission = 2131830305;
        public static final int tiny_request_camera_permission = 2131830306;
        public static final int tiny_request_clipboard_permission = 2131830307;
        public static final int tiny_request_contact_permission = 2131830308;
        public static final int tiny_request_location_permission = 2131830309;
        public static final int tiny_request_maincity_permission = 2131830310;
        public static final int tiny_request_photo_permission = 2131830311;
        public static final int tiny_request_record_permission = 2131830312;
        public static final int tiny_server_busy_error = 2131830313;
        public static final int tiny_trace_debug_connect_interrupt = 2131830314;
        public static final int tiny_trace_debug_connected = 2131830315;
        public static final int tiny_trace_debug_connecting = 2131830316;
        public static final int tiny_trace_debug_disconnected = 2131830317;
        public static final int tiny_trace_debug_experience_connect_interrupt = 2131830318;
        public static final int tiny_trace_debug_experience_connected = 2131830319;
        public static final int tiny_trace_debug_experience_disconnected = 2131830320;
        public static final int tiny_trace_debug_network_connect_interrupt = 2131830321;
        public static final int tiny_trace_debug_network_connected = 2131830322;
        public static final int tiny_trace_debug_network_disconnected = 2131830323;
        public static final int tiny_user_cancel_authorization = 2131830325;
        public static final int trace_debug_exit = 2131830805;

        private string() {
        }
    }

    public static final class styleable {
        public static final int H5TabLayout_tabBackground = 0;
        public static final int H5TabLayout_tabIndicatorColor = 1;
        public static final int H5TabLayout_tabIndicatorHeight = 2;
        public static final int H5TabLayout_tabIndicatorScrollable = 3;
        public static final int H5TabLayout_tabMaxWidth = 4;
        public static final int H5TabLayout_tabMinWidth = 5;
        public static final int H5TabLayout_tabPadding = 6;
        public static final int H5TabLayout_tabSelectedTextColor = 7;
        public static final int H5TabLayout_tabTextAppearance = 8;
        public static final int H5TabLayout_tabTextColor = 9;
        public static final int[] H5TabLayout = {2130970250, 2130970258, 2130970261, 2130970262, 2130970264, 2130970265, 2130970267, 2130970274, 2130970277, 2130970279};
        public static final int[] RVTabDotView = {2130969022};
        public static final int RVTabDotView_dotColor = 0;

        private styleable() {
        }
    }
}
