package com.mpaas.nebula.adapter.build;

public final class R {
    private R() {}

    public static final class color {
        public static final int H5_AU_COLOR_SEARCH_INPUT_HINT;
        public static final int H5_AU_COLOR_SEARCH_INPUT_ICON;
        public static final int h5_web_loading_default_bg;
        public static final int h5_web_loading_dot_dark;
        public static final int h5_web_loading_dot_dark_new;
        public static final int h5_web_loading_dot_light;
        public static final int h5_web_loading_dot_light_new;
        public static final int h5_web_loading_text;
        public static final int mpadapter_UIControlStateHighlighted;
        public static final int mpadapter_black;
        public static final int mpadapter_gray;
        static {
            H5_AU_COLOR_SEARCH_INPUT_HINT = 0x7f060047;
            H5_AU_COLOR_SEARCH_INPUT_ICON = 0x7f060048;
            h5_web_loading_default_bg = 0x7f060297;
            h5_web_loading_dot_dark = 0x7f060298;
            h5_web_loading_dot_dark_new = 0x7f060299;
            h5_web_loading_dot_light = 0x7f06029a;
            h5_web_loading_dot_light_new = 0x7f06029b;
            h5_web_loading_text = 0x7f06029c;
            mpadapter_UIControlStateHighlighted = 0x7f06034e;
            mpadapter_black = 0x7f06034f;
            mpadapter_gray = 0x7f060350;
        }

        private color() {}
    }
    public static final class dimen {
        public static final int h5_loading_back_button_width;
        public static final int h5_loading_divider_height;
        public static final int h5_loading_divider_width;
        public static final int h5_loading_dot_margin;
        public static final int h5_loading_dot_margin_center;
        public static final int h5_loading_dot_margin_top;
        public static final int h5_loading_dot_margin_top_new;
        public static final int h5_loading_dot_size;
        public static final int h5_loading_icon_margin_top;
        public static final int h5_loading_icon_size;
        public static final int h5_loading_title_height;
        public static final int h5_loading_title_margin_left;
        public static final int h5_loading_title_margin_top;
        public static final int h5_loading_title_margin_top_new;
        public static final int h5_loading_title_width;
        public static final int h5_loading_titlebar_height;
        static {
            h5_loading_back_button_width = 0x7f07030a;
            h5_loading_divider_height = 0x7f07030e;
            h5_loading_divider_width = 0x7f07030f;
            h5_loading_dot_margin = 0x7f070310;
            h5_loading_dot_margin_center = 0x7f070311;
            h5_loading_dot_margin_top = 0x7f070312;
            h5_loading_dot_margin_top_new = 0x7f070313;
            h5_loading_dot_size = 0x7f070314;
            h5_loading_icon_margin_top = 0x7f070315;
            h5_loading_icon_size = 0x7f070316;
            h5_loading_title_height = 0x7f070317;
            h5_loading_title_margin_left = 0x7f070318;
            h5_loading_title_margin_top = 0x7f070319;
            h5_loading_title_margin_top_new = 0x7f07031a;
            h5_loading_title_width = 0x7f07031b;
            h5_loading_titlebar_height = 0x7f07031c;
        }

        private dimen() {}
    }
    public static final class drawable {
        public static final int default_nebulaadapter_loading_icon;
        public static final int h5_title_bar_back_btn;
        public static final int h5_title_bar_back_btn_press;
        public static final int mp_nebula_adapter_h5_title_bar_back_btn_bg_selector;
        public static final int mp_nebula_adapter_h5_title_bar_back_btn_selector;
        public static final int mpaas_default_title_back;
        public static final int mpaas_default_title_close;
        public static final int mpadapter_btn_keyboard_key;
        public static final int mpadapter_ic_ime_delete;
        public static final int mpadapter_iconfont_enter;
        static {
            default_nebulaadapter_loading_icon = 0x7f08046b;
            h5_title_bar_back_btn = 0x7f0806af;
            h5_title_bar_back_btn_press = 0x7f0806b1;
            mp_nebula_adapter_h5_title_bar_back_btn_bg_selector = 0x7f0809bd;
            mp_nebula_adapter_h5_title_bar_back_btn_selector = 0x7f0809be;
            mpaas_default_title_back = 0x7f0809c0;
            mpaas_default_title_close = 0x7f0809c1;
            mpadapter_btn_keyboard_key = 0x7f0809c2;
            mpadapter_ic_ime_delete = 0x7f0809c3;
            mpadapter_iconfont_enter = 0x7f0809c4;
        }

        private drawable() {}
    }
    public static final class id {
        public static final int h5_bt_image;
        public static final int h5_bt_image1;
        public static final int h5_bt_options;
        public static final int h5_bt_options1;
        public static final int h5_bt_text;
        public static final int h5_bt_text1;
        public static final int h5_h_divider_intitle;
        public static final int h5_ll_title;
        public static final int h5_nav_close;
        public static final int h5_nav_options;
        public static final int h5_nav_options1;
        public static final int h5_rl_title;
        public static final int h5_rl_title_bar;
        public static final int h5_status_bar_adjust_view;
        public static final int h5_title_bar;
        public static final int h5_title_bar_layout;
        public static final int h5_tv_nav_back;
        public static final int h5_tv_subtitle;
        public static final int h5_tv_title;
        public static final int h5_tv_title_img;
        public static final int h5_v_divider;
        public static final int keyboard_layout;
        public static final int keyboard_view;
        public static final int my_longclickdialog_itemtxt;
        static {
            h5_bt_image = 0x7f09082c;
            h5_bt_image1 = 0x7f09082d;
            h5_bt_options = 0x7f09082e;
            h5_bt_options1 = 0x7f09082f;
            h5_bt_text = 0x7f090830;
            h5_bt_text1 = 0x7f090831;
            h5_h_divider_intitle = 0x7f09085d;
            h5_ll_title = 0x7f090868;
            h5_nav_close = 0x7f09087c;
            h5_nav_options = 0x7f090881;
            h5_nav_options1 = 0x7f090882;
            h5_rl_title = 0x7f090890;
            h5_rl_title_bar = 0x7f090891;
            h5_status_bar_adjust_view = 0x7f090899;
            h5_title_bar = 0x7f0908a3;
            h5_title_bar_layout = 0x7f0908a4;
            h5_tv_nav_back = 0x7f0908a7;
            h5_tv_subtitle = 0x7f0908ad;
            h5_tv_title = 0x7f0908ae;
            h5_tv_title_img = 0x7f0908af;
            h5_v_divider = 0x7f0908b0;
            keyboard_layout = 0x7f090bde;
            keyboard_view = 0x7f090bdf;
            my_longclickdialog_itemtxt = 0x7f090ef8;
        }

        private id() {}
    }
    public static final class layout {
        public static final int mp_nebula_adapter_h5_keyboard;
        public static final int mpaas_default_title_bar;
        static {
            mp_nebula_adapter_h5_keyboard = 0x7f0c072b;
            mpaas_default_title_bar = 0x7f0c0732;
        }

        private layout() {}
    }
    public static final class string {
        public static final int add_favorites_failed;
        public static final int add_favorites_success;
        public static final int cancel;
        public static final int canceldownload;
        public static final int dec_qrcode;
        public static final int download;
        public static final int downloadfail;
        public static final int downloading;
        public static final int downloadsuccess;
        public static final int favoriteurl;
        public static final int getcontact_failed_auth;
        public static final int h5_app_update_data;
        public static final int h5_biz_cannot_find_service;
        public static final int h5_biz_cannot_save_result;
        public static final int h5_biz_no_permission;
        public static final int h5_biz_service_already_started;
        public static final int h5_cancel;
        public static final int h5_choose_album;
        public static final int h5_download_warn;
        public static final int h5_download_warn_not_wifi;
        public static final int h5_download_warn_title;
        public static final int h5_error_app_msg;
        public static final int h5_error_getAppInfo;
        public static final int h5_error_message;
        public static final int h5_file_notFound;
        public static final int h5_list_empty;
        public static final int h5_no_right;
        public static final int h5_no_right_invoke;
        public static final int h5_photo;
        public static final int h5_provider;
        public static final int h5_shareurl;
        public static final int h5_update_again;
        public static final int h5_update_fail;
        public static final int h5_update_loading;
        public static final int h5_upload_file;
        public static final int h5_video;
        public static final int inputsafe;
        public static final int invalidparam;
        public static final int locate_failed;
        public static final int locate_failed_auth;
        public static final int locate_failed_gps;
        public static final int locate_net_error;
        public static final int locate_timeout;
        public static final int locationmsg;
        public static final int locationnegbtn;
        public static final int locationposbtn;
        public static final int logoutfail;
        public static final int long_string_error;
        public static final int lossparam;
        public static final int nav_share;
        public static final int networkbusi;
        public static final int norightinvoke;
        public static final int not_get_value;
        public static final int notagreeuseloc;
        public static final int ok;
        public static final int ppdownload;
        public static final int registerfail;
        public static final int rpc_exception;
        public static final int rpc_exception_message;
        public static final int save_failed;
        public static final int save_image_failed;
        public static final int save_image_to;
        public static final int save_to_phone;
        public static final int send_to_contact;
        public static final int send_to_favorites;
        public static final int startdownload;
        public static final int syncupfail;
        public static final int whetherdownload;
        public static final int wifidownload;
        static {
            add_favorites_failed = 0x7f11010f;
            add_favorites_success = 0x7f110110;
            cancel = 0x7f1103e9;
            canceldownload = 0x7f1103ee;
            dec_qrcode = 0x7f110606;
            download = 0x7f110777;
            downloadfail = 0x7f110789;
            downloading = 0x7f11078a;
            downloadsuccess = 0x7f11078b;
            favoriteurl = 0x7f11119a;
            getcontact_failed_auth = 0x7f1111f0;
            h5_app_update_data = 0x7f11122e;
            h5_biz_cannot_find_service = 0x7f111230;
            h5_biz_cannot_save_result = 0x7f111231;
            h5_biz_no_permission = 0x7f111232;
            h5_biz_service_already_started = 0x7f111233;
            h5_cancel = 0x7f11123a;
            h5_choose_album = 0x7f11123c;
            h5_download_warn = 0x7f11124d;
            h5_download_warn_not_wifi = 0x7f11124e;
            h5_download_warn_title = 0x7f11124f;
            h5_error_app_msg = 0x7f111253;
            h5_error_getAppInfo = 0x7f111254;
            h5_error_message = 0x7f111255;
            h5_file_notFound = 0x7f111260;
            h5_list_empty = 0x7f111268;
            h5_no_right = 0x7f111292;
            h5_no_right_invoke = 0x7f111293;
            h5_photo = 0x7f111298;
            h5_provider = 0x7f11129d;
            h5_shareurl = 0x7f1112b9;
            h5_update_again = 0x7f1112c4;
            h5_update_fail = 0x7f1112c5;
            h5_update_loading = 0x7f1112c6;
            h5_upload_file = 0x7f1112c7;
            h5_video = 0x7f1112c9;
            inputsafe = 0x7f111ac3;
            invalidparam = 0x7f111ace;
            locate_failed = 0x7f111b76;
            locate_failed_auth = 0x7f111b77;
            locate_failed_gps = 0x7f111b78;
            locate_net_error = 0x7f111b7a;
            locate_timeout = 0x7f111b7b;
            locationmsg = 0x7f111b82;
            locationnegbtn = 0x7f111b83;
            locationposbtn = 0x7f111b84;
            logoutfail = 0x7f111b92;
            long_string_error = 0x7f111b95;
            lossparam = 0x7f111b97;
            nav_share = 0x7f111e55;
            networkbusi = 0x7f111ea0;
            norightinvoke = 0x7f111ec3;
            not_get_value = 0x7f111ec9;
            notagreeuseloc = 0x7f111ed1;
            ok = 0x7f111f06;
            ppdownload = 0x7f111fae;
            registerfail = 0x7f111ff9;
            rpc_exception = 0x7f112031;
            rpc_exception_message = 0x7f112032;
            save_failed = 0x7f11203e;
            save_image_failed = 0x7f11203f;
            save_image_to = 0x7f112040;
            save_to_phone = 0x7f112043;
            send_to_contact = 0x7f1120b3;
            send_to_favorites = 0x7f1120b4;
            startdownload = 0x7f11212e;
            syncupfail = 0x7f112175;
            whetherdownload = 0x7f11294d;
            wifidownload = 0x7f11294e;
        }

        private string() {}
    }
    public static final class style {
        public static final int mp_nebula_adapter_TransparentNoAnimationTheme;
        public static final int mp_nebula_adapter_h5noTitleTransBgDialogStyle;
        static {
            mp_nebula_adapter_TransparentNoAnimationTheme = 0x7f120387;
            mp_nebula_adapter_h5noTitleTransBgDialogStyle = 0x7f120388;
        }

        private style() {}
    }
    public static final class xml {
        public static final int mpadapter_h5_input_num;
        static {
            mpadapter_h5_input_num = 0x7f150007;
        }

        private xml() {}
    }
}
