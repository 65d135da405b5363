/*
 * Lists the Gaea remote switches the same way ConfigKey lists the Lemon ones: each constant pairs
 * a Module with the remote key string, and the two-argument constructor gives it "" and
 * Boolean.FALSE as defaults. Every constant here is declared with two arguments, so all keys share
 * those defaults. The two enums have the same fields and getters but no common supertype, so a
 * caller needs one branch per enum. Nothing remote is read in this enum; it only stores the pieces
 * a read needs.
 */
package com.alibaba.android.dingtalk.config.base.constant;

/**
 * Gaea 配置开关. Each key is read remotely under its module and its value (the lower-case
 * constant name); a key read without an explicit default gets "" or false.
 */
public enum GaeaConfigKey {
    /**
     * Most constants are in alphabetical order; ordinal() and values() follow declaration order,
     * so adding a key mid-list shifts every later ordinal but never changes any key string.
     */
    AI_TRANSLATE_UPGRADE(Module.IM, "ai_translate_upgrade"),
    /**
     * A GENERAL key among mostly IM ones: the module, not the constant's place in the list,
     * decides which model the string is read under.
     */
    ATTENDANCE_WEEX_TO_NATIVE(Module.GENERAL, "attendance_weex_to_native"),
    BLESSING_CARD_COMBINE(Module.IM, "blessing_card_combine"),
    CHANGE_TEXT_TODO_TO_TASK(Module.IM, "change_text_todo_to_task"),
    CHAT_DETAIL_SUPPORT_RICH_TEXT(Module.IM, "chat_detail_support_rich_text"),
    CHAT_GROUP_MANAGE_BAIKE_ENABLE(Module.IM, "chat_group_manage_baike_enable"),
    CHAT_GROUP_SETTINGS_BOTS_CACHE_ENABLE(Module.IM, "chat_group_settings_bots_cache_enable"),
    CHAT_GROUP_SETTING_V3_ENABLE(Module.IM, "chat_group_setting_v3_enable"),
    CHAT_INPUT_APP_MODEL_USECASE_ENABLE(Module.IM, "chat_input_app_model_usecase_enable"),
    CHAT_MSG_HISTORY_RECOVERY(Module.IM, "chat_msg_history_recovery"),
    CHAT_SCENE_ANIMATOR_ENABLE(Module.IM, "chat_scene_animator_enable"),
    CHAT_SCENE_BIRTHDAY_ANIMATOR(Module.IM, "chat_scene_birthday_animator"),
    CHAT_THEME_UPLOAD_CDN_ENABLE(Module.IM, "chat_theme_upload_cdn_enable"),
    CLOSE_PUSH_SYS_MSG_RULE(Module.IM, "close_push_sys_msg_rule"),
    CLOSE_PUSH_SYS_MSG_TEXT(Module.IM, "close_push_sys_msg_text"),
    CLOSE_PUSH_SYS_MSG_UIDS(Module.IM, "close_push_sys_msg_uids"),
    COMBINE_CHAT_SCENE(Module.IM, "combine_chat_scene"),
    COMBINE_CONSECUTIVE_CLICK(Module.IM, "combine_consecutive_click"),
    COMBINE_SAME_SENDER_MERGE(Module.IM, "combine_same_sender_merge"),
    COMMENT_INPUT_SUPPORT_DYNAMIC_EMOTION(Module.IM, "comment_input_support_dynamic_emotion"),
    CONVERSATION_ALIAS(Module.IM, "conversation_alias"),
    /**
     * The string is a literal, not derived from name(), so renaming the constant keeps the remote
     * key while editing the literal changes which switch is read.
     */
    CONV_PARALLEL_PARSER_NUM_CONFIG(Module.IM, "conv_parallel_parser_num_config"),
    DING_CARD_TOPIC_CORNER_FIX(Module.IM, "ding_card_topic_corner_fix"),
    DING_MESSAGE_SUPPORT_FORWARD(Module.IM, "ding_message_support_forward"),
    DOC_REFACTOR_DECOUPLE(Module.GENERAL, "doc_refactor_decouple"),
    EDU_MSG_ALL_SHOW_READ_DISABLE(Module.IM, "edu_msg_all_show_read_disable"),
    EMEND_ENTRANCE_CONVERSATION(Module.IM, "emend_entrance_conversation"),
    EMOTION_ENTRY_ANIMATION_ENABLE(Module.IM, "emotion_entry_animation_enable"),
    EMOTION_MENU_NEW_STYLE_ENABLE(Module.IM, "emotion_menu_new_style_enable"),
    EMOTION_MULTI_SKIN_SELECT(Module.IM, "emotion_multi_skin_select"),
    EMOTION_STORE_OPT(Module.IM, "emotion_store_opt"),
    ENABLE_IM_WEAK_NETWORK_OPT_ANDROID(Module.IM, "enable_im_weak_network_opt_android"),
    ENABLE_LOW_POWER_MODE(Module.GENERAL, "enable_low_power_mode"),
    ENABLE_MANAGE_GROUP_CALENDAR(Module.IM, "enable_manage_group_calendar"),
    ENABLE_MANAGE_GROUP_MAIL(Module.IM, "enable_manage_group_mail"),
    /**
     * The only CONTACT key in this enum; every other constant is IM or GENERAL.
     */
    ENABLE_NEW_STREAM_RPC_BATCH_PROFILE(Module.CONTACT, "enable_new_stream_rpc_batch_profile"),
    ENABLE_PC_STATE_FEATURE_ANDROID(Module.IM, "enable_pc_state_feature_android"),
    ENCRYPT_MSG_LEAVE_ORG_OPT(Module.IM, "encrypt_msg_leave_org_opt"),
    ENTERPRISE_GROUP_EXTRA_INVITE_ENABLE(Module.IM, "enterprise_group_extra_invite_enable"),
    FILE_EXPIRED(Module.IM, "file_expired"),
    FORWARD_APPEND_SUPPORT_AT(Module.IM, "forward_append_support_at"),
    FORWARD_PAGE_ADD_RECENT_FORWARD(Module.IM, "forward_page_add_recent_forward"),
    FORWARD_PAGE_QUERY_DATA_OPT(Module.IM, "forward_page_query_data_opt"),
    FORWARD_SELECT_GROUP_ORDER_BY_CREATE(Module.IM, "forward_select_group_order_by_create"),
    FUNC_ACCOUNT_CLOSE_PUSH_SYS_MSG(Module.IM, "func_account_close_push_sys_msg"),
    FUNC_ACCOUNT_V3_NOTICE(Module.IM, "func_account_v3_notice"),
    FUNC_ACCOUNT_V3_OFFLINE_WORK(Module.IM, "func_account_v3_offline_work"),
    FUNC_ACCOUNT_V3_ORG(Module.IM, "func_account_v3_org"),
    GIF_SEARCH_REPLACE(Module.IM, "gif_search_replace"),
    GROUP_ICON_UPGRADE(Module.IM, "group_icon_upgrade"),
    GROUP_ROLE2_EDU_FEATURE_ENABLE(Module.IM, "group_role2_edu_feature_enable"),
    GROUP_ROLE2_NO_ORG_FEATURE_ENABLE(Module.IM, "group_role2_no_org_feature_enable"),
    GROUP_ROLE2_WITH_ORG_FEATURE_ENABLE(Module.IM, "group_role2_with_org_feature_enable"),
    GROUP_ROLE_FEATURE_ENABLE(Module.IM, "group_role_feature_enable"),
    /**
     * The digits are part of the key string and must match the remote name exactly; no number is
     * parsed from it.
     */
    GROUP_ROLE_OPT_419(Module.IM, "group_role_opt_419"),
    GROUP_ROLE_SYS_MSG_COMBINE(Module.IM, "group_role_sys_msg_combine"),
    HONOR_BUILD_VERSION_EMUI_CHANGED(Module.GENERAL, "honor_build_version_emui_changed"),
    IM_ALIPAY_GROUP_SETTING_ENABLE(Module.IM, "im_alipay_group_setting_enable"),
    IM_CARD_ANIM_ENABLE(Module.IM, "im_card_anim_enable"),
    IM_CHAT_CLOUD_DRAFT_ENABLE(Module.IM, "im_chat_cloud_draft_enable"),
    IM_CHAT_ENABLE_CHECK_DARK_THEME(Module.IM, "im_chat_enable_check_dark_theme"),
    IM_CHAT_ENABLE_FIX_DARK_THEME(Module.IM, "im_chat_enable_fix_dark_theme"),
    IM_CHAT_LONG_CLICK_MENU_OPTIMIZE(Module.IM, "im_chat_long_click_menu_optimize"),
    IM_CHAT_NOTIFICATION_GUIDE(Module.IM, "im_chat_notification_guide"),
    IM_CHAT_PRELOAD(Module.IM, "im_chat_preload"),
    IM_CHAT_REPORT_UPGRADE_ENABLE(Module.IM, "im_chat_report_upgrade_enable"),
    IM_CHAT_TEMPLATE_ENABLE(Module.IM, "im_chat_template_enable"),
    IM_CHAT_TOP_INTERACTION_FOLD(Module.IM, "im_chat_top_interaction_fold"),
    IM_CONVERSATION_PIN_ENABLE(Module.IM, "im_conversation_pin_enable"),
    IM_COOPERATION_ADD_MEMBER(Module.IM, "im_cooperation_add_member"),
    /**
     * The literal is compared as written, so any change to this long string points at a different
     * remote key.
     */
    IM_DINGTALK_X_INTERACTIVE_CARD_STROKE_UPDATE_ENABLE(Module.IM, "im_dingtalk_x_interactive_card_stroke_update_enable"),
    IM_DISABLE_CUSTOM_UNREAD_COUNT(Module.IM, "im_disable_custom_unread_count"),
    IM_DUPLICATE_TEXT_COMBINE_ENABLE(Module.IM, "im_duplicate_text_combine_enable"),
    IM_EDU_GROUP_NICK_OPT(Module.IM, "im_edu_group_nick_opt"),
    IM_EFFICIENT_MODE_V2(Module.IM, "im_efficient_mode_v2"),
    IM_EFFICIENT_WORK(Module.IM, "im_efficient_work"),
    IM_EMOTION_REPLY_FAIL_NOTICE(Module.IM, "im_emotion_reply_fail_notice"),
    IM_EMOTION_REPLY_JGA(Module.IM, "im_emotion_reply_jga"),
    IM_ENTER_CHAT_PAGE_HEIGHT_CHANGE_FIX(Module.IM, "im_enter_chat_page_height_change_fix"),
    IM_ENTER_GROUP_MSG_COMBINE_ENABLE(Module.IM, "im_enter_group_msg_combine_enable"),
    IM_ENTER_GROUP_SECURITY(Module.IM, "im_enter_group_security"),
    IM_FILE_INTERCONNECT_ENABLE(Module.IM, "im_file_interconnect_enable"),
    IM_FILE_PLACEHOLDER_ENABLE(Module.IM, "im_file_placeholder_enable"),
    IM_FORWARD_NAV_TO_TARGE_CONV(Module.IM, "im_forward_nav_to_targe_conv"),
    IM_GROUP_CATEGORY_SUPPORT_TABS(Module.IM, "im_group_category_support_tabs"),
    /**
     * Out of alphabetical order, which affects only ordinal() and values() order, not how the key
     * is looked up.
     */
    IM_DISABLE_READ_STATUS(Module.IM, "im_disable_read_status"),
    IM_LARGE_GROUP_READ_STATUS(Module.IM, "im_large_group_read_status"),
    IM_MESSAGE_AUDIT_ENABLE(Module.IM, "im_message_audit_enable"),
    IM_MESSAGE_NOTIFICATION_ASYNC(Module.IM, "im_message_notification_async"),
    IM_MIX_TEXT_LINK_CARD(Module.IM, "im_mix_text_link_card"),
    IM_MIX_TEXT_LINK_CARD_READ(Module.IM, "im_mix_text_link_card_read"),
    IM_NOTIFICATION_SETTING_V2(Module.IM, "im_notification_setting_v2"),
    IM_OA_BOX_HIDDEN(Module.IM, "im_oa_box_hidden"),
    IM_OA_TODO_COUNT_HIDDEN(Module.IM, "im_oa_todo_count_hidden"),
    IM_PERSON_STATUS_GUIDE_MESSAGE(Module.IM, "im_person_status_guide_message"),
    IM_RED_PACKET_MSG_COMBINE_ENABLE(Module.IM, "im_red_packet_msg_combine_enable"),
    IM_RICH_TEXT_ENTRANCE_OPT_ENABLE(Module.IM, "im_rich_text_entrance_opt_enable"),
    IM_SYSTEM_SHARE_TO_DINGTALK_OPT(Module.IM, "im_system_share_to_dingtalk_opt"),
    IM_TRANSLATE_VIEW_OPT(Module.IM, "im_translate_view_opt"),
    IM_USE_VIDEO_PLAYER_V3_ENABLE(Module.IM, "im_use_video_player_v3_enable"),
    IM_VIDEO_RED_PACKET(Module.IM, "im_video_red_packet"),
    JOIN_GROUP_SYSTEM_MSG_COMBINE(Module.IM, "join_group_system_msg_combine"),
    LEAVE_ENCRYPT_ORG_KEEP_CHAT_HISTORY(Module.IM, "leave_encrypt_org_keep_chat_history"),
    LINK_URL_MATCH_FIX(Module.IM, "link_url_match_fix"),
    LIST_CONVERSATION_HASMORE(Module.IM, "list_conversation_hasmore"),
    /**
     * A separate switch from LIST_CONVERSATION_HASMORE: each is read by its own string, so setting
     * one does nothing to the other.
     */
    LIST_CONVERSATION_HASMORE_V3(Module.IM, "list_conversation_hasmore_v3"),
    LONG_TEXT_TRANSFER_TO_DOC(Module.IM, "long_text_transfer_to_doc"),
    LOW_POWER_MODE_INTERVAL_SETTING(Module.GENERAL, "low_power_mode_interval_setting"),
    MESSAGE_PLUS_ONE_CONFIG(Module.IM, "message_plus_one_config"),
    MOBAN_PLUGIN_ENABLE_ANDROID(Module.IM, "moban_plugin_enable_android"),
    MSG_NOTIFY_OPT_SENDER_TYPE_LIST(Module.IM, "msg_notify_opt_sender_type_list"),
    /**
     * As with GROUP_ROLE_OPT_419, the trailing digits belong to the key string.
     */
    NEW_MESSAGE_FAVORITE_SUPPORT_0422(Module.IM, "new_message_favorite_support_0422"),
    NOTIFY_MANAGE_ENTRANCE(Module.IM, "notify_manage_entrance"),
    OPUS_MAKE_REQUEST_AUDIO_FOCUS_EARLIER(Module.GENERAL, "opus_make_request_audio_focus_earlier"),
    PICKER_LOAD_ALBUM_OPT(Module.GENERAL, "picker_load_album_opt"),
    QUIC_FILE_VERSION(Module.GENERAL, "quic_file_version"),
    REALM_FORWARD_ACCURATE_RANGE(Module.IM, "realm_forward_accurate_range"),
    RED_PACKET_MSG_CAN_SHIELD(Module.IM, "red_packet_msg_can_shield"),
    RED_PACKET_THEME_MSG_SHOW_ENABLE(Module.IM, "red_packet_theme_msg_show_enable"),
    /**
     * Also out of alphabetical order after RED_PACKET_THEME_MSG_SHOW_ENABLE; as with the other
     * out-of-order key, only ordinals are affected.
     */
    RED_PACKET_SELF_HAPPY_ENABLE(Module.IM, "red_packet_self_happy_enable"),
    RICH_TEXT_MSG_SUPPORT_DING_ENABLE(Module.IM, "rich_text_msg_support_ding_enable"),
    SCREEN_SHOT_DETECTOR_FILE_CHECK_ENABLE(Module.GENERAL, "screen_shot_detector_file_check_enable"),
    SEARCH_ENABLE_INTENT_RECOGNIZE(Module.IM, "search_enable_intent_recognize"),
    /**
     * SEARCH_ENABLE_INTENT_RECOGNIZE and its _V2 differ only by suffix yet are two keys, each read
     * by its own string.
     */
    SEARCH_ENABLE_INTENT_RECOGNIZE_V2(Module.IM, "search_enable_intent_recognize_v2"),
    SEARCH_RECOMMEND_GROUP_MEMBER_V3(Module.IM, "search_recommend_group_member_v3"),
    SEARCH_UPGRADE_MSG_RECALL_TYPE(Module.IM, "search_upgrade_msg_recall_type"),
    SESSION_ITEM_TIME_DISPLAY_V2(Module.IM, "session_item_time_display_v2"),
    /**
     * Same name, Module and string as ConfigKey.SYS_FUNC_ACCOUNTS_COMMON, so either constant leads
     * to the same remote key and both default to "" and FALSE.
     */
    SYS_FUNC_ACCOUNTS_COMMON(Module.IM, "sys_func_accounts_common"),
    TAG_TO_FAVORITE(Module.IM, "tag_to_favorite"),
    TAOPAI_COMPOSITOR_DOWNGRADE(Module.GENERAL, "taopai_compositor_downgrade"),
    UPGRADE_CONVERSATION_MSG_FILTER(Module.IM, "upgrade_conversation_msg_filter"),
    USE_ROUND_RECT_AVATAR_ANDROID(Module.IM, "use_round_rect_avatar_android"),
    VIDEO_CONF_CHAT_GROUP_ENABLE(Module.IM, "video_conf_chat_group_enable"),
    /**
     * Last constant; a key added after it needs a comma here so the list still ends with a
     * semicolon.
     */
    VOICE_TRANSLATE_OPT(Module.IM, "voice_translate_opt");

    /**
     * Named model but typed Module; getModel returns it as stored.
     */
    private final Module model;
    private final String value;
    private final String defString;
    /**
     * Boxed Boolean, null only if a four-argument call passed null; none here does.
     */
    private final Boolean defBoolean;

    /**
     * Every constant goes through here: VOICE_TRANSLATE_OPT ends with model IM, value
     * "voice_translate_opt", defString "" and defBoolean FALSE.
     */
    GaeaConfigKey(Module model, String value) {
        this(model, value, "", Boolean.FALSE);
    }

    /**
     * Called only from the two-argument constructor; since enum constructors cannot be called from
     * outside, a key with its own defaults must be declared here with four arguments.
     */
    GaeaConfigKey(Module model, String value, String defString, Boolean defBoolean) {
        this.model = model;
        this.value = value;
        this.defString = defString;
        this.defBoolean = defBoolean;
    }

    public Module getModel() {
        return model;
    }

    /**
     * Enum.valueOf matches the constant name such as "FILE_EXPIRED", not this string; nothing in
     * the enum maps "file_expired" back to its constant.
     */
    public String getValue() {
        return value;
    }

    /**
     * Returns the stored default unchanged; for every key here that is the one the two-argument
     * constructor set.
     */
    public String getDefString() {
        return defString;
    }

    /**
     * Returns the boxed default, Boolean.FALSE for every key here, so callers may unbox it without
     * a null check.
     */
    public Boolean getDefBoolean() {
        return defBoolean;
    }
}
