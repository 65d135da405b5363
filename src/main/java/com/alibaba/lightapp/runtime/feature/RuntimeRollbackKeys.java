/*
 * Defines a single holder class of public static final String constants and nothing else: no
 * methods, no instance fields, no logic. Each value is a short underscore-separated key text.
 * Because every field is a compile-time constant, javac copies the literal into each class that
 * reads it, so a changed value only reaches classes that are recompiled. The value text, not the
 * field name, is what any String comparison or hash lookup sees. The values follow no single
 * scheme: most start with rollback_ or ra_, one with ga_, and a few with a bare token or a plain
 * word.
 */
package com.alibaba.lightapp.runtime.feature;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance would carry
 * no state, and the constants are reached through the class name. Being constant expressions, the
 * fields can also appear in switch case labels and annotation values, which plain runtime Strings
 * cannot.
 */
public class RuntimeRollbackKeys {

    /**
     * Keys in this first group use the long form rollback_, then a version-like token, then
     * android, then a feature phrase. String.equals and hashCode are exact and case-sensitive, so
     * changing even one character here produces a different key while every reference to the field
     * still compiles.
     */
    public static final String ROLLBACK_479X_ANDROID_TRACE_LENGTH_LIMIT = "rollback_479x_android_trace_length_limit";
    public static final String ROLLBACK_479X_ANDROID_DDSID_COOKIES_PRESET = "rollback_479x_android_ddsid_cookies_preset";
    /**
     * The token in this value is spelled 479X with a capital X, unlike the lowercase 479x two
     * lines above. Since String comparison is case-sensitive,
     * rollback_479X_android_mini_app_support_pop_window and a lowercase spelling of the same text
     * are two different keys, so keep the capital when copying the literal elsewhere.
     */
    public static final String ROLLBACK_479X_ANDROID_MINI_APP_SUPPORT_POP_WINDOW = "rollback_479X_android_mini_app_support_pop_window";
    /**
     * This value also carries the capital-X token 479X, so the same case rule holds: only the
     * exact text matches.
     */
    public static final String ROLLBACK_479X_ANDROID_MINI_APP_SUPPORT_POP_TO = "rollback_479X_android_mini_app_support_pop_to";

    /**
     * The 4711x keys begin here. The value is the full key, so a text search for the key finds
     * this line through the value even when the field name reads differently.
     */
    public static final String ROLLBACK_4711X_ANDROID_ENABLE_ARIVER_ON_Q = "rollback_4711x_android_enable_ariver_on_q";
    public static final String ROLLBACK_4711X_ANDROID_ENABLE_BACKGROUND_JSAPI = "rollback_4711x_android_enable_background_jsapi";
    /**
     * The stored text ends in package_reload, while the field name ends in PRELOAD. Anything that
     * matches this key by literal text must use the value as written, not a spelling rebuilt from
     * the field name.
     */
    public static final String ROLLBACK_4711X_ANDROID_ENABLE_PACKAGE_PRELOAD = "rollback_4711x_android_enable_package_reload";
    /**
     * The value is shorter than the field name and drops the words navigation and close. The key
     * cannot be derived from the identifier, so read the value before reusing it.
     */
    public static final String ROLLBACK_4711X_ANDROID_NAVIGATION_REPLACE_MULTITASK_CLOSE = "rollback_4711x_android_replace_multitask";
    public static final String ROLLBACK_4711X_ANDROID_ENABLE_SWITCH_ACTIVITY_TOP_PAGE = "rollback_4711x_android_switch_activity_top_page";
    public static final String ROLLBACK_4711X_ANDROID_ENABLE_UP_TAB_PAGE_TO_TOP = "rollback_4711x_android_tab_page_to_top";
    public static final String ROLLBACK_4711X_ANDROID_WEBVIEW_TITLE_DINGDING = "rollback_4711x_android_webview_title_dingding";
    public static final String ROLLBACK_4711X_ANDROID_ENABLE_WINDMILL_CLOSE = "rollback_4711x_android_enable_windmill_close";

    /**
     * The value shortens the long field name to ..._long_render_exclude_ali. Searching by the key
     * text finds this constant only through the value.
     */
    public static final String ROLLBACK_4712X_ANDROID_MINI_APP_LONG_RENDER_EXCLUDE_ALIBABA_USE_PRIVATE_NET = "rollback_4712x_android_long_render_exclude_ali";
    public static final String ROLLBACK_4712X_ANDROID_ENABLE_ALBUM_SINGLE = "rollback_4712x_android_enable_album_single";
    /**
     * The key ends in float_manage_target_4. The digit is part of the text and changes the key
     * like any other character.
     */
    public static final String ROLLBACK_4712X_ANDROID_MINI_APP_FLOAT_MANAGE_REMOVE_ENABLE_TARGET_4 = "rollback_4712x_android_float_manage_target_4";

    /**
     * In this value check_storage stands in for the longer phrase in the field name. As elsewhere,
     * only the value is the key.
     */
    public static final String ROLLBACK_4715X_ANDROID_ENABLE_CHECK_AVAILABLE_STORAGE_SIZE = "rollback_4715x_android_enable_check_storage";
    public static final String ROLLBACK_4715X_ANDROID_ENABLE_WEEX_FULL_SCREEN = "rollback_4715x_android_enable_weex_full_screen";

    // 暗黑模式
    public static final String ROLLBACK_KEY_DARKMODE_CHANGE = "rollback_android_darkmode_change_4716x";
    /**
     * Unlike the surrounding keys, the dark-mode group puts the version token last (_4716x) rather
     * than straight after rollback_. A text search for rollback_4716x therefore misses these five
     * values, though it finds the two 4716x keys near them.
     */
    public static final String ROLLBACK_KEY_DARKMODE_WEEX_StartupParams = "rollback_android_darkmode_weex_4716x";
    /**
     * The value contains a capital S in Startup. With case-sensitive comparison,
     * rollback_android_darkmode_Startup_4716x and rollback_android_darkmode_startup_4716x are
     * different keys.
     */
    public static final String ROLLBACK_KEY_DARKMODE_StartupParams = "rollback_android_darkmode_Startup_4716x";
    public static final String ROLLBACK_KEY_DARKMODE_MINIAPP_UA = "rollback_android_darkmode_mini_ua_4716x";
    public static final String ROLLBACK_KEY_DARKMODE_UA = "rollback_android_darkmode_ua_4716x";

    /**
     * Here the token is back in front, rollback_4716x_. Both token placements coexist for 4716x.
     */
    public static final String ROLLBACK_4716X_ANDROID_DOUBLE_CHECK_ARIVER_FRAMEWORK = "rollback_4716x_android_double_check_ariver";

    public static final String ROLLBACK_4717X_ANDROID_ENABLE_ARIVER_SHARE = "rollback_4717x_android_enable_ariver_share";
    public static final String ROLLBACK_4717X_ANDROID_ARIVER_STORAGE_APP_PATH = "rollback_4717x_android_storage_app_path";

    public static final String ROLLBACK_KEY_JSAPI_SENSOR_BUGFIX_4715X = "rollback_android_jsapi_sensor_bugfix_4715x";
    public static final String ROLLBACK_KEY_JSAPI_GYROSCOPE_4715X = "rollback_android_jsapi_gyroscope_4715x";

    /**
     * The short prefix ra_ first appears here, together with abbreviations such as mw. Short and
     * long prefixes are just text: ra_4718x_... and rollback_4718x_... are unrelated keys.
     */
    public static final String ROLLBACK_4718X_DISABLE_MINI_WIDGET_SYNC_TRY = "ra_4718x_disable_mw_sync_try";

    // jssapi post 请求接收的类型
    public static final String ROLLBACK_4718X_ENABLE_UPLOADFILE_CONTENTTYPE = "rollback_4718x_android_uploadfile_type";

    /**
     * This value keeps the long rollback_ prefix and adds the word key after the token, giving
     * rollback_4716x_key_darkmode_use_base_context. Search by the exact value when tracing its
     * use.
     */
    public static final String ROLLBACK_4716X_KEY_DARKMODE_USE_BASE_CONTEXT = "rollback_4716x_key_darkmode_use_base_context";

    /**
     * These two dark-mode keys use the short form with the abbreviation dm. They share no text
     * with the rollback_android_darkmode_..._4716x keys above, so a search for darkmode does not
     * find them.
     */
    public static final String ROLLBACK_4723X_MINI_ARIVER_DARKMODE = "ra_4723x_ariver_dm";
    public static final String ROLLBACK_4723X_MINI_PULL_REFRESH_DARKMODE = "ra_4723x_pullrefresh_dm";

    /**
     * The name says DISABLE but the value only reads ra_4723x_preload_serial_download. Whatever on
     * or off meaning a caller gives the key is not encoded in its text.
     */
    public static final String ROLLBACK_4723X_DISABLE_PRELOAD_SERIAL_DOWNLOAD = "ra_4723x_preload_serial_download";

    /**
     * The value repeats the field name's words in lowercase after ra_. It is a complete key,
     * unlike the prefix constant further down.
     */
    public static final String ROLLBACK_4731X_DISABLE_FORCE_PREPARE_FALLBACK = "ra_4731x_disable_force_prepare_fallback";

    // H5 导航栏颜色
    public static final String ROLLBACK_500X_H5_NAVBAR_COLOR_REFACTOR = "ra_500x_h5_navbar_color_refactor";

    /**
     * Unlike every other field, this value ends in an underscore and the name marks it as a
     * prefix, so it is not a complete key by itself. A key made from it at runtime, for example
     * ra_4731x_async_package_ad_ plus some suffix, is a new String object: compare it with equals,
     * not ==, because only literals and constant expressions are interned.
     */
    public static final String ROLLBACK_4731X_ALLOW_DISABLE_ASYNC_PACKAGE_PREFIX = "ra_4731x_async_package_ad_";

    /**
     * The value abbreviates the field name's words, as mini dx widget becomes mdxw. The same mdxw
     * form recurs in a 506x key below.
     */
    public static final String ROLLBACK_4723X_MINI_DX_WIDGET_ONCE_FALLBACK = "ra_4723x_mdxw_once_fallback";

    /**
     * The value ra_4723x_oa_preset_online keeps the token 4723x, like its 4723x neighbours placed
     * around unrelated entries. Ordering in this class carries no meaning; only each field's value
     * does.
     */
    public static final String ROLLBACK_4723X_MINI_OA_PRESET_ONLINE = "ra_4723x_oa_preset_online";

    //h5 暗黑模式菜单开关
    public static final String ROLLBACK_4724X_H5_DARK_MODE_MENU = "ra_4724x_h5_dark_mode_menu";

    /**
     * The key is ra_4724x_config_interval. It contains no jsapi word even though the field name
     * does.
     */
    public static final String ROLLBACK_4724X_JSAPI_CONFIG_INTERVAL = "ra_4724x_config_interval";

    //H5 双色图标 开关
    public static final String ROLLBACK_4726X_TITLE_BAR_DUAL_ICON = "ra_4726x_title_bar_dual_icon";

    //主m包降级 开关
    public static final String ROLLBACK_4726X_ENABLE_MAIN_PACKAGE_DEGRADE = "ra_4726x_enable_main_package_degrade";

    //appx 降级 开关
    public static final String ROLLBACK_4726X_ENABLE_APPX_DEGRADE = "ra_4726x_enable_appx_degrade";

    //Opus 播放支持开关
    public static final String ROLLBACK_4726x_OPUS_PLAY_SUPPORT = "ra_4726x_opus_play_support";

    //ariver 全量打开vconsole 调试的开关
    public static final String ROLLBACK_4726X_ENABLE_ARIVER_VCONSOLE = "ra_4726x_enable_ariver_vconsole";
    //ariver 全量打开vconsole 调试的新方式
    public static final String ROLLBACK_4726X_ENABLE_ARIVER_VCONSOLE_NEW_ID = "ra_4726x_enable_vconsole_new_id";

    /**
     * nebula inside darkmode is reduced to nidm in this value. Search by ra_4726x_enable_nidm, not
     * by the words in the field name.
     */
    public static final String ROLLBACK_4726X_ENABLE_NEBULA_INSIDE_DARKMODE = "ra_4726x_enable_nidm";

    /**
     * The field name carries 4726X while the value's token is 4724x. Any matching uses 4724x, the
     * text actually stored.
     */
    public static final String ROLLBACK_4726X_ARIVER_HOOK_PUSH_PAGE = "ra_4724x_ariver_hook_push_page";

    /**
     * This key and ROLLBACK_4711X_ANDROID_ENABLE_ARIVER_ON_Q have different texts. One ends on_q
     * and the other on_q_for_uc3, so they name separate entries in any String-keyed lookup.
     */
    public static final String ROLLBACK_507X_ANDROID_ENABLE_ARIVER_ON_Q = "ra_507x_enable_ariver_on_q_for_uc3";

    /**
     * This key and ROLLBACK_4730X_DISABLE_DARK_MODE_BLUE_THEME differ only in the token, 4728x
     * versus 4730x. That single difference is enough to make them distinct keys.
     */
    public static final String ROLLBACK_4728X_DISABLE_DARK_MODE_BLUE_THEME = "ra_4728x_disable_dm_blue_theme";
    /**
     * The value keeps the number 100 from the field name verbatim, giving ra_4728x_disable_uc_100.
     */
    public static final String ROLLBACK_4728X_DISABLE_UC_100 = "ra_4728x_disable_uc_100";

    /**
     * As with its 4728x counterpart, the rest of the text is shared and the token alone separates
     * the two keys.
     */
    public static final String ROLLBACK_4730X_DISABLE_DARK_MODE_BLUE_THEME = "ra_4730x_disable_dm_blue_theme";

    // 下拉刷新超出边界后处理逻辑开关
    public static final String ROLLBACK_4726X_HANDLE_PULL_CONTAINER_OVER_SCROLLED = "ra_4726x_handle_pull_over_scrolled";

    /**
     * The key ra_4730x_dx_widget is short. Two fields in this class use the similar abbreviation
     * mdxw, and their texts are different from this one.
     */
    public static final String ROLLBACK_4730X_DX_WIDGET = "ra_4730x_dx_widget";

    /**
     * This value has no ra_ or rollback_ prefix and its token is 516x, while the field name says
     * 5017X. Use the stored text 516x_hydro_voice_record_biz_type when matching.
     */
    public static final String ROLLBACK_5017X_HYDRO_VOICE_RECORD_BIZ_TYPE = "516x_hydro_voice_record_biz_type";
    // ra_5017x_enable_weex_size_change_android
    public static final String ROLLBACK_5017X_ENABLE_WEEX_SIZE_CHANGE_NOTIFY = "ra_5017x_enable_weex_size_change_android";

    // ra_5015x_fix_mini_video_android
    public static final String ROLLBACK_5015X_FIX_MINI_VIDEO = "ra_5015x_fix_mini_video_android";
    // ra_5015x_disable_request_cookie_android
    public static final String ROLLBACK_5015X_DISABLE_REQUEST_COOKIE = "ra_5015x_disable_request_cookie_android";
    // ra_5015x_nebula_page_init_stat_android
    public static final String ROLLBACK_5015X_NEBULA_PAGE_INIT_STAT = "ra_5015x_nebula_page_init_stat_android";
    // ra_5015x_use_v2_voice_transcriber_group_android
    public static final String ROLLBACK_5015X_TRANSCRIBE_JSAPI_USE_V2_VOICE_TRANSCRIBER = "ra_5015x_use_v2_voice_transcriber_group_android";

    /**
     * The field name starts GRAY_ and the value ga_, unlike the ROLLBACK_ and ra_ pairs around it.
     * Keep that ga_ start when editing, since it is part of the key.
     */
    public static final String GRAY_5136X_KAOQIN_URL_MAPPING = "ga_5136x_kq_url_mapping_android";
    // ra_5015x_add_param_dd_origin_url_android
    public static final String ROLLBACK_5015X_ADD_PARAM_DD_ORIGIN_URL = "ra_5015x_add_param_dd_origin_url_android";
    // ra_5018x_check_page_size_android
    public static final String ROLLBACK_5018X_CHECK_PAGE_VIEW_SIZE = "ra_5018x_check_page_size_android";
    // 501x_audio_record_opt
    public static final String ROLLBACK_501X_AUDIO_RECORD_OPT = "501x_audio_record_opt";
    // ra_5016x_disable_ddexec_args_android
    public static final String ROLLBACK_5016X_DISABLE_DDEXEC_JSAPI_ARGS = "ra_5016x_disable_ddexec_args_android";
    // ra_5016x_jsapi_check_for_plugin_android
    public static final String ROLLBACK_5016X_LEGACY_JSAPI_CHECK_FOR_PLUGIN = "ra_5016x_jsapi_check_for_plugin_android";
    // ra_519x_disable_map_bitmap_cache_android
    public static final String ROLLBACK_519X_DISABLE_MAP_BITMAP_CACHE = "ra_519x_disable_map_bitmap_cache_android";

    /**
     * The token here is 6545x. The key follows the usual ra_ token feature android order.
     */
    public static final String ROLLBACK_6545X_DEBUG_INSTRUCTION = "ra_6545x_debug_instruction_android";

    // ra_51020_restrict_title_android
    public static final String ROLLBACK_51020X_RESTRICT_TITLE = "ra_51020_restrict_title_android";
    // ra_51020_full_screen_android
    public static final String ROLLBACK_51020X_FULL_SCREEN = "ra_51020_full_screen_android";
    // ra_5112x_title_color_adjust_android
    public static final String ROLLBACK_5112X_TITLE_COLOR_ADJUST = "ra_5112x_title_color_adjust_android";
    // ra_5110x_drag_drop_activity_fade_android
    public static final String ROLLBACK_5110X_DRAG_DROP_ACTIVITY_FADE = "ra_5110x_drag_drop_activity_fade_android";
    // ra_5110x_video_gesture_transparent_android
    public static final String ROLLBACK_5110X_VIDEO_GESTURE_TRANSPARENT = "ra_5110x_video_gesture_transparent_android";
    // ra_5110x_video_local_virtual_path_android
    public static final String ROLLBACK_5110X_VIDEO_LOCAL_VIRTUAL_PATH = "ra_5110x_video_local_virtual_path_android";
    // ra_5110x_download_hide_loading_android
    public static final String ROLLBACK_5110X_DOWNLOAD_HIDE_LOADING = "ra_5110x_download_hide_loading_android";
    // ra_55110x_debug_use_default_id_android
    public static final String ROLLBACK_5110X_DEBUG_USE_DEFAULT_ID = "ra_55110x_debug_use_default_id_android";
    // ra_5110x_video_back_play_android
    public static final String ROLLBACK_5110X_VIDEO_BACK_PLAY = "ra_5110x_video_back_play_android";
    // ra_5110x_open_web_view_debug_android
    public static final String ROLLBACK_5110X_OPEN_WEB_VIEW_DEBUG = "ra_5110x_open_web_view_debug_android";
    // ra_5112x_use_dd_request_android
    public static final String ROLLBACK_5112X_USE_DD_REQUEST = "ra_5112x_use_dd_request_android";
    // ra_5112x_disable_rv_logger_android
    @Deprecated
    public static final String RB_5112X_DISABLE_RV_LOGGER = "ra_5112x_disable_rv_logger_android";
    // ra_5112x_get_perf_info_android
    public static final String ROLLBACK_5112X_GET_PERF_INFO = "ra_5112x_get_perf_info_android";
    // ra_5117x_disable_rv_logger_android
    public static final String RB_5117X_DISABLE_RV_LOGGER = "ra_5117x_disable_rv_logger_android";
    // ra_5111x_url_map_encode_android
    public static final String ROLLBACK_5111X_URL_MAPPING_ENCODE = "ra_5111x_url_map_encode_android";

    /**
     * The key is ra_5127x_mini_download_vip_android. Its token matches the field name, so the
     * 5127X field label and the stored text agree.
     */
    public static final String ROLLBACK_5127X_MINI_DOWNLOAD_VIP = "ra_5127x_mini_download_vip_android";

    // ra_5111x_disable_hydronetstack_android
    public static final String ROLLBACK_5111X_DISABLE_HYDRONETSTACK = "ra_5111x_disable_hydronetstack_android";
    // ra_5111x_h5_webview_darkmode_android
    public static final String ROLLBACK_5111X_H5_WEBVIEW_DARKMODE = "ra_5111x_h5_webview_darkmode_android";
    // ra_5114x_webview_darkmode_url_android
    public static final String ROLLBACK_5114X_WEBVIEW_DARKMODE_URL = "ra_5114x_webview_darkmode_url_android";
    // ra_5115x_ariver_handle_file_upload_android
    public static final String ROLLBACK_5115X_ARIVER_HANDLE_FILE_UPLOAD = "ra_5115x_ariver_handle_file_upload_android";
    // ra_5115x_ariver_ignore_running_mode
    public static final String ROLLBACK_5115X_ARIVER_IGNORE_RUNNING_MODE = "ra_5115x_ariver_ignore_running_mode";
    // ra_518x_ariver_handle_file_upload_android
    public static final String ROLLBACK_518X_ARIVER_HANDLE_FILE_UPLOAD = "ra_518x_ariver_handle_file_upload_android";
    // ra_5117x_finish_without_destroy_android
    public static final String ROLLBACK_5117X_FINISH_WITHOUT_DESTROY = "ra_5117x_finish_without_destroy_android";
    // ra_5117x_load_uc_core_36_android
    public static final String ROLLBACK_5117X_LOAD_UC_CORE_VERSION_36 = "ra_5117x_load_uc_core_36_android";

    // ra_506x_request_jsapi_new_referer
    public static final String ROLLBACK_506X_REQUEST_JSAPI_NEW_REFERER = "ra_506x_request_jsapi_new_referer";
    // ra_506x_remove_jsapi_10m_limit
    public static final String ROLLBACK_506X_REMOVE_JSAPI_10M_LIMIT = "ra_506x_remove_jsapi_10m_limit";
    // ra_506x_mdxw_hide_loading
    public static final String ROLLBACK_506X_MINI_DX_WIDGET_HIDE_LOADING = "ra_506x_mdxw_hide_loading";
    // ra_506x_enable_ariver_tracing_jsapi
    public static final String ROLLBACK_506X_ENABLE_ARIVER_TRACING_JSAPI = "ra_506x_enable_ariver_tracing_jsapi";
    // ra_506x_enable_ariver_tracing_real_args
    public static final String ROLLBACK_506X_ENABLE_ARIVER_TRACING_SHOW_REAL_ARGS = "ra_506x_enable_ariver_tracing_real_args";

    // ra_506x_dx_large_image_oom
    public static final String ROLLBACK_506X_DX_LARGE_IMAGE_FIX = "ra_506x_dx_large_image_oom";

    // ra_5017x_disable_uc_mutil_process_android
    public static final String ROLLBACK_5017X_DISABLE_UC_MUTIL_PROCESS = "ra_5017x_disable_uc_mutil_process_android";
    // ra_5017x_disable_uc_mutil_process_retry_android
    public static final String ROLLBACK_5017X_DISABLE_UC_MUTIL_RETRY_PROCESS = "ra_5017x_disable_uc_mutil_process_retry_android";
    // ra_5017x_disable_surface_embed_android
    public static final String ROLLBACK_5017X_DISABLE_SURFACE_EMBED = "ra_5017x_disable_surface_embed_android";
    // ra_5020x_disable_uc_config_alipay_android
    public static final String ROLLBACK_5020X_DISABLE_UC_CONFIG_ALIPAY = "ra_5020x_disable_uc_config_alipay_android";

    // ra_508x_hy_lwp_check_host_path_android
    public static final String ROLLBACK_508X_HYDRO_LWP_URL_CHECK_HOST_PATH = "ra_508x_hy_lwp_check_host_path_android";

    // ATTENDANCE 埋点统计
    public static final String ROLLBACK_5128X_ATTENDANCE_UT_EVENT = "ra_5128x_attendance_ut_event_android";

    // ra_5135_disable_wpk_degrade_android
    public static final String ROLLBACK_5135X_DISABLE_WPK_DEGRADE = "ra_5135_disable_wpk_degrade_android";
    // ra_5135_disable_wpk_ariver_android
    public static final String ROLLBACK_5135X_DISABLE_WPK_ARIVER = "ra_5135_disable_wpk_ariver_android";

    /**
     * Field and value agree word for word, ending in _android. A key with the same words and a
     * different token would still be a different key.
     */
    public static final String ROLLBACK_5136X_APP_BIZ_BRIDGE = "ra_5136x_app_biz_bridge_android";

    // ra_511x_kq_url_android
    public static final String ROLLBACK_511X_APP_SCHEME = "ra_511x_kq_url_android";
    // ra_511x_disable_wv_perf_android
    public static final String ROLLBACK_511X_DISABLE_WEBVIEW_PERF = "ra_511x_disable_wv_perf_android";
    // ra_511x_clear_js_engine_path_android
    public static final String ROLLBACK_511X_FORCE_CLEAR_JS_ENGINE_PATH = "ra_511x_clear_js_engine_path_android";

    // ra_511x_uc_render_process_gone_alarm_android
    public static final String ROLLBACK_511X_UC_RENDER_PROCESS_GONE_ALARM = "ra_511x_uc_render_process_gone_alarm_android";

    // ra_511x_rv_dsl_check_android
    public static final String ROLLBACK_511X_RV_DSL_CHECK = "ra_511x_rv_dsl_check_android";

    // ra_517x_android_6x_multi_process_android
    public static final String ROLLBACK_517X_ANDROID_6X_MULTI_PROCESS = "ra_517x_android_6x_multi_process_android";

    // ra_5121x_status_icon_color_android
    public static final String ROLLBACK_5121X_STATUS_ICON_COLOR = "ra_5121x_status_icon_color_android";
    // ra_5121x_video_trans_gesture_android
    public static final String ROLLBACK_5121X_VIDEO_TRANS_GESTURE = "ra_5121x_video_trans_gesture_android";

    // ra_517x_new_get_app_name_android
    public static final String ROLLBACK_517X_NEW_GET_APP_NAME = "ra_517x_new_get_app_name_android";

    // ra_517x_nav_conv_with_native
    public static final String ROLLBACK_517X_NAV_CONV_WITH_NATIVE = "ra_517x_nav_conv_with_native";

    // use_v2_version_upload_image
    public static final String ROLLBACK_500X_ENABLE_USE_V2_VERSION_UPLOAD_IMAGE = "use_v2_version_upload_image";

    // use_v2_version_upload_media_v2
    public static final String ROLLBACK_500X_ENABLE_USE_V2_VERSION_UPLOAD_MEDIA = "use_v2_version_upload_media_v2";

    /**
     * This ra_500x key ends without the _android suffix that most ra_ keys carry. Appending one
     * would create a different key.
     */
    public static final String ROLLBACK_500X_H5_FULL_SCREEN_LINK = "ra_500x_h5_full_screen_link";

    // ra_5115x_title_bar_color
    public static final String ROLLBACK_5117X_TITLE_BAR_COLOR = "ra_5115x_title_bar_color";

    // ra_5117x_leave_button_android
    public static final String ROLLBACK_5117X_LEAVE_BUTTON = "ra_5117x_leave_button_android";

    // ra_5117x_fix_doc_tab_white_android
    public static final String ROLLBACK_5117X_FIX_DOC_TAB_WHITE = "ra_5117x_fix_doc_tab_white_android";

    /**
     * ROLLBACK_5127X_NEW_LONG_RENDER further down has the same words but the token 5176x. The two
     * values differ, so they are separate keys.
     */
    public static final String ROLLBACK_5126X_NEW_LONG_RENDER = "ra_5126x_new_long_render_android";

    // ra_5126x_tab_npe_android
    public static final String ROLLBACK_5126X_TABBAR_NPE = "ra_5126x_tab_npe_android";

    // ra_5125x_page_init_npe
    public static final String ROLLBACK_5125X_ARIVER_PAGE_INIT_NPE = "ra_5125x_page_init_npe";

    // ra_517x_replace_direct_open_web_android
    public static final String ROLLBACK_517X_REPLACE_DIRECT_OPEN_WEB = "ra_517x_replace_direct_open_web_android";

    // ra_5117x_tracker_filter_jsapi_android
    public static final String ROLLBACK_5117X_TRACKER_FILTER_JSAPI = "ra_5117x_tracker_filter_jsapi_android";

    // ra_5119x_title_penetrate_android
    public static final String ROLLBACK_5119X_TITLE_PENETRATE = "ra_5119x_title_penetrate_android";

    // ra_5119x_title_back_onhide_android
    public static final String ROLLBACK_5119X_TITLEBAR_BACK_ONHIDE = "ra_5119x_title_back_onhide_android";

    // ra_5119x_webview_show_back_android
    public static final String ROLLBACK_5119X_WEBVIEW_SHOW_BACK = "ra_5119x_webview_show_back_android";

    // ra_5119x_oa_stop_android
    public static final String ROLLBACK_5119X_OA_MOCK_STOP = "ra_5119x_oa_stop_android";

    // ra_5119x_perfdata_first_android
    public static final String ROLLBACK_5119X_PERFDATA = "ra_5119x_perfdata_first_android";

    // ra_518x_app_scheme_biz
    public static final String ROLLBACK_518X_APP_SCHEME_BIZ = "ra_518x_app_scheme_biz";

    // ra_518x_app_scheme_pref
    public static final String ROLLBACK_518X_APP_SCHEME_PREF = "ra_518x_app_scheme_pref";

    // ra_5127x_tabbar_gone_keyboard_android
    @Deprecated
    public static final String ROLLBACK_5127X_TABBAR_GONE_KEYBOARD = "ra_5127x_tabbar_gone_keyboard_android";

    // ra_5119x_app_bridge_plugin_android
    public static final String ROLLBACK_5119X_APP_BRIDGE_PLUGIN = "ra_5119x_app_bridge_plugin_android";

    // ra_5117x_5119x_rocket_enable_9_android
    public static final String ROLLBACK_5119X_ROCKET_ENABLE_9 = "ra_5117x_5119x_rocket_enable_9_android";

    // ra_508x_open_browser_api
    public static final String ROLLBACK_508X_ENABLE_OPEN_BROWSER_API = "ra_508x_open_browser_api";
    // ra_517x_open_web_double_check_android
    public static final String ROLLBACK_517X_OPEN_WEB_DOUBLE_CHECK_ = "ra_517x_open_web_double_check_android";
    // ra_508x_date_time_picker
    public static final String ROLLBACK_508X_DATE_TIME_PICKER = "ra_508x_date_time_picker";
    // ra_515x_check_uc_core_status_android
    public static final String ROLLBACK_515X_CHECK_UC_CORE_STATUS = "ra_515x_check_uc_core_status_android";
    // ra_515x_sp_uc_fail_count_android
    public static final String ROLLBACK_515X_SP_UC_FAIL_COUNT = "ra_515x_sp_uc_fail_count_android";

    // ra_511x_global_engine_path_upload_android
    public static final String ROLLBACK_511X_USE_GLOBAL_JS_ENGINE_PATH_UPLOAD = "ra_511x_global_engine_path_upload_android";

    // ra_511x_disable_js_share_custom_item_android
    public static final String ROLLBACK_511X_DISABLE_JS_SHARE_CUSTOM_ITEM = "ra_511x_disable_js_share_custom_item_android";

    // ra_5128x_restore_white_list_crash_android
    public static final String ROLLBACK_5128X_RESTORE_WHITE_LIST_CRASH = "ra_5128x_restore_white_list_crash_android";

    /**
     * The value joins meta and data as metadata, so a search for meta_data does not find this key.
     */
    public static final String ROLLBACK_5128X_META_DATA = "ra_5128x_metadata_android";

    // ra_5128x_prompt_text_length_android
    public static final String ROLLBACK_5128X_PROMPT_TEXT_LENGTH = "ra_5128x_prompt_text_length_android";

    // ra_5128x_url_file_android
    public static final String ROLLBACK_5128X_URL_FILE = "ra_5128x_url_file_android";

    /**
     * The stored token is 5176x, not the 5127X in the field name, and the value differs from the
     * 5126x long-render key above only in that token.
     */
    public static final String ROLLBACK_5127X_NEW_LONG_RENDER = "ra_5176x_new_long_render_android";

    // ra_5126x_fix_jsapi_stat_android
    public static final String ROLLBACK_5127X_FIX_JSAPI_STAT = "ra_5126x_fix_jsapi_stat_android";
    // ra_5127x_yaoyiyao_android
    public static final String ROLLBACK_5127X_YAOYIYAO = "ra_5127x_yaoyiyao_android";

    // ra_5127x_video_cover_img_android
    public static final String ROLLBACK_5127X_VIDEO_COVER_IMG = "ra_5127x_video_cover_img_android";

    // ra_5127x_choose_image_upload_android
    public static final String ROLLBACK_5127X_CHOOSE_IMAGE_UPLOAD = "ra_5127x_choose_image_upload_android";

    // ra_5127x_new_new_rejected_execution_android
    public static final String ROLLBACK_5127X_NEW_REJECTED_EXECUTION = "ra_5127x_new_new_rejected_execution_android";

    // ra_5127x_http_request_android
    public static final String ROLLBACK_5127X_REQUEST_DEBUG = "ra_5127x_http_request_android";

    // ra_511x_title_limit_android
    public static final String ROLLBACK_511X_TITLE_LIMIT = "ra_511x_title_limit_android";
    // ra_5121x_h5_scheme_confirm_android
    public static final String ROLLBACK_5121X_H5_SCHEME_CONFIRM = "ra_5121x_h5_scheme_confirm_android";
    // ra_5121x_miniapp_scheme_confirm_android
    public static final String ROLLBACK_5121X_MINIAPP_SCHEME_CONFIRM = "ra_5121x_miniapp_scheme_confirm_android";
    // ra_5131x_nav_jsapi_android
    public static final String ROLLBACK_5131X_NAV_JSAPI = "ra_5131x_nav_jsapi_android";
    // ra_516x_allow_custom_pop_list_android
    public static final String ROLLBACK_516X_ALLOW_CUSTUM_POP_LIST = "ra_516x_allow_custom_pop_list_android";

    // ra_516x_uc3_ariver_map_config_android
    public static final String ROLLBACK_516X_UC3_ARIVER_MAP_CONFIG = "ra_516x_uc3_ariver_map_config_android";

    // ra_5121x_diable_dd_plugin_android
    public static final String ROLLBACK_5121X_DIABLE_DD_PLUGIN = "ra_5121x_diable_dd_plugin_android";

    /**
     * The value reads nologin_h5_check where the field name says NOLOGIN_URL_CHECK. Only the value
     * text matters when looking the key up.
     */
    public static final String ROLLBACK_5135X_NOLOGIN_URL_CHECK = "ra_5135x_nologin_h5_check_android";

    // ra_511x_global_js_engine_path_android
    public static final String ROLLBACK_511X_USE_GLOBAL_JS_ENGINE_PATH = "ra_511x_global_js_engine_path_android";

    /**
     * This key has no _android suffix, like the other 4723x to 4731x ra_ keys.
     */
    public static final String ROLLBACK_4731X_REMOVE_JSAPI_TOAST_HOOK = "ra_4731x_remove_jsapi_toast_hook";

    /**
     * The value abbreviates to dingtab, one word with no underscore, as
     * ra_4723x_dingtab_notification.
     */
    public static final String ROLLBACK_4723X_DING_TAB_NOTIFICATION = "ra_4723x_dingtab_notification";

    /**
     * The token is 5128 without the trailing x, matching its ra_5128_ neighbours but not the
     * ra_5128x_ keys elsewhere. The two forms are different text and therefore different keys.
     */
    public static final String ROLLBACK_5128X_DISABLE_LR_BACKGROUND = "ra_5128_disable_lr_background_android";

    // ra_5128_disable_lr_back_detect_android
    public static final String ROLLBACK_5128X_DISABLE_LONG_RENDER_BACKGROUND_DETECT = "ra_5128_disable_lr_back_detect_android";

    // ra_5133x_tabbar_hide_keyboard_android
    public static final String ROLLBACK_5133X_TABBAR_HIDE_KEYBOARD = "ra_5133x_tabbar_hide_keyboard_android";

    // ra_5133x_h5_action_bar_darkmode_android
    public static final String ROLLBACK_5133X_H5_ACTION_BAR_DARKMODE = "ra_5133x_h5_action_bar_darkmode_android";

    // ra_5128_disable_oa_loading_android
    public static final String ROLLBACK_5128X_DISABLE_OA_LOADING = "ra_5128_disable_oa_loading_android";

    // ra_5128_disable_titlebar_locale_android
    public static final String ROLLBACK_5128X_DISABLE_TITLEBAR_LOCALE = "ra_5128_disable_titlebar_locale_android";

    /**
     * In this batch the field names and values share tokens and word order, apart from the
     * abbreviations noted on individual lines.
     */
    public static final String ROLLBACK_5135X_VIDEO_ACCURATE_SEEK = "ra_5135x_video_accurate_seek_android";
    public static final String ROLLBACK_5136X_VIDEO_FULL_SCREEN = "ra_5136x_video_full_screen_android";
    /**
     * NXWEBVIEW is stored as nxwv, so the key is ra_5135x_nxwv_dns_android.
     */
    public static final String ROLLBACK_5135X_NXWEBVIEW_DNS = "ra_5135x_nxwv_dns_android";
    /**
     * DOWNLOAD_URL is shortened to down_url in the stored key.
     */
    public static final String ROLLBACK_5135X_DOWNLOAD_URL_ANR = "ra_5135x_down_url_anr_android";
    /**
     * xxhigh is kept verbatim in the value.
     */
    public static final String ROLLBACK_5135X_XXHIGH_TITLE_TEXT = "ra_5135x_xxhigh_title_text_android";

    /**
     * The three trace-info keys mix the tokens 5136x and 5135x. Each is a separate exact string,
     * so grouping them by token text splits the trio.
     */
    public static final String ROLLBACK_5136X_INTERNAL_TRACE_INFO = "ra_5136x_internal_trace_info_android";
    /**
     * The token here is 5135x, while its two neighbours use 5136x.
     */
    public static final String ROLLBACK_5135X_APP_TRACE_INFO = "ra_5135x_app_trace_info_android";
    /**
     * The key is the longest of the three, ra_5136x_app_trace_appx_domain_android.
     */
    public static final String ROLLBACK_5136X_APP_TRACE_APPX_DOMAIN = "ra_5136x_app_trace_appx_domain_android";

    // ra_5133x_pic_long_click_preview_download
    public static final String ROLLBACK_5133X_PIC_LONG_CLICK_PREVIEW_DOWNLOAD = "ra_5133x_pic_long_click_preview_download";

    /**
     * NAVI is kept as navi in the value, so the key is ra_5139x_navi_on_resume_android.
     */
    public static final String ROLLBACK_5139X_NAVI_ON_RESUME = "ra_5139x_navi_on_resume_android";
    /**
     * The value spells navigate in full, unlike navi in the key above. The two keys share no
     * common stem.
     */
    public static final String ROLLBACK_5136X_NAVIGATE_MINI = "ra_5136x_navigate_mini_android";

    // ra_5136x_rv_con_npe_android
    public static final String ROLLBACK_5136X_ARIVER_CON_NPE = "ra_5136x_rv_con_npe_android";

    // ra_5136x_plugin_tracker_android
    public static final String ROLLBACK_5136X_PLUGIN_TRACKER = "ra_5136x_plugin_tracker_android";
    // ra_5136x_widget_url_monitor_android
    public static final String ROLLBACK_5136X_WIDGET_URL_MONITOR = "ra_5136x_widget_url_monitor_android";

    // ra_5136x_minimize_api_android
    public static final String ROLLBACK_5136X_MINIMIZE_API = "ra_5136x_minimize_api_android";

    // ra_5136x_tracker_filter_jsapi_android
    public static final String ROLLBACK_5136X_TRACKER_FILTER_JSAPI = "ra_5136x_tracker_filter_jsapi_android";

}
