/*
 * Lists the Lemon remote switches as constants, each pairing a Module with the remote key string
 * and the string and Boolean defaults a read falls back to. All constants go through the
 * two-argument constructor, which hands "" and Boolean.FALSE to the four-argument one, so every
 * key here has the same defaults. Nothing remote is read in this enum; it only stores the pieces a
 * read needs. It shares no type with GaeaConfigKey, so code written for one enum does not accept
 * the other.
 */
package com.alibaba.android.dingtalk.config.base.constant;

/**
 * Lemon 配置开关. Each key is read remotely under its module and its value (the lower-case
 * constant name); a key read without an explicit default gets "" or false.
 */
public enum ConfigKey {
    /**
     * Constants are in alphabetical order by name; ordinal() and values() follow declaration
     * order, so inserting a key mid-list shifts the ordinal of every later key, while the string
     * given here is unaffected.
     */
    ADD_APP_SPACE_V2(Module.IM, "add_app_space_v2"),
    /**
     * The Module decides which model this string is read under: this key is read under CONTACT, so
     * moving it to IM with the same string would read a different switch.
     */
    ADD_MEMBER_NO_LOCAL_CONTACT_FOR_COOPERATION_GROUP_ENABLE(Module.CONTACT, "add_member_no_local_contact_for_cooperation_group_enable"),
    AT_ALL_2_DING(Module.IM, "at_all_2_ding"),
    AT_ALL_2_GROUP_ANNOUNCEMENT(Module.IM, "at_all_2_group_announcement"),
    CHAT_LISTVIEW_STACK_FROM_BOTTOM_OPT(Module.IM, "chat_listview_stack_from_bottom_opt"),
    CHAT_TOOLBAR_BADGE_ANIMATION(Module.IM, "chat_toolbar_badge_animation"),
    CHECK_LOGIN_WHEN_3RD_PARTY_AUTH(Module.GENERAL, "check_login_when_3rd_party_auth"),
    CLEAR_COMMON_RESPONSE_ATMAP(Module.IM, "clear_common_response_atmap"),
    DORAEMON_THREAD_MONITOR(Module.GENERAL, "doraemon_thread_monitor"),
    DRAG_ENABLED(Module.IM, "drag_enabled"),
    DYNAMIC_EMOTION(Module.IM, "dynamic_emotion"),
    EDU_GROUP_NOTE_INPUT_ENABLE(Module.IM, "edu_group_note_input_enable"),
    EDU_GROUP_NOTE_TEXT_ENABLE(Module.IM, "edu_group_note_text_enable"),
    EMOTION_LOAD_BY_URL(Module.IM, "emotion_load_by_url"),
    EMOTION_REPLY_OPT(Module.IM, "emotion_reply_opt"),
    ENABLE_BASE_OVERRIDE_CONFIGURATION(Module.GENERAL, "enable_base_override_configuration"),
    ENABLE_CIRCLE_IMAGE_ELEVATION_OFFSET_FIX(Module.GENERAL, "enable_circle_image_elevation_offset_fix"),
    ENCRYPT_BOX_STATUS_ENABLE(Module.IM, "encrypt_box_status_enable"),
    ENCRYPT_FILE_TRANS_SINGLE_CHAT_DECRYPT_OPT(Module.IM, "encrypt_file_trans_single_chat_decrypt_opt"),
    /**
     * FEATURE_MARKDOWN_BUBBLE_BTN and MARKDOWN_BUBBLE_BTN carry different strings, as do the two
     * ME_CHAT_OWNER_FLAG keys, so each is a separate switch.
     */
    FEATURE_MARKDOWN_BUBBLE_BTN(Module.IM, "feature_markdown_bubble_btn"),
    FEATURE_ME_CHAT_OWNER_FLAG(Module.IM, "feature_me_chat_owner_flag"),
    FIX_CALENDAR_DAYVIEW_ENABLE(Module.GENERAL, "fix_calendar_dayview_enable"),
    FORWARD_BATCH_BATCHES_SIZE(Module.IM, "forward_batch_batches_size"),
    GROUP_CONVERSATION_HIDE_MAIN_ORGNAME(Module.IM, "group_conversation_hide_main_orgname"),
    GROUP_MUTUAL_TRANSLATE_ENABLE(Module.IM, "group_mutual_translate_enable"),
    GROUP_NOTE_INPUT_ENABLE(Module.IM, "group_note_input_enable"),
    GROUP_NOTE_TEXT_ENABLE(Module.IM, "group_note_text_enable"),
    IGNORE_TELE_CONVERSATION_UNREAD(Module.IM, "ignore_tele_conversation_unread"),
    IM_BIZ_TYPE_TAG_ENABLE(Module.IM, "im_biz_type_tag_enable"),
    IM_CHAT_MESSAGE_TOP(Module.IM, "im_chat_message_top"),
    IM_EDU_SYNC_PROTOCOL(Module.IM, "im_edu_sync_protocol"),
    IM_ONE_BOX_PULL_VIEW_FIX_ENABLE(Module.IM, "im_one_box_pull_view_fix_enable"),
    IM_RICH_TEXT_LONG_CLICK(Module.IM, "im_rich_text_long_click"),
    IM_TOP_INTERACTION_RED_PACKET(Module.IM, "im_top_interaction_red_packet"),
    INTERACTIVE_CARD_AGGREGATION(Module.IM, "interactive_card_aggregation"),
    INTERACTIVE_CARD_DX_ENABLE(Module.IM, "interactive_card_dx_enable"),
    INTERACTIVE_CARD_TRANSACTION_ENABLE(Module.IM, "interactive_card_transaction_enable"),
    LEGO_DEFAULT_PLUGIN_IMPL_ENABLE(Module.GENERAL, "lego_default_plugin_impl_enable"),
    LEMON_CONFIG_NOTIFICATION_VIBRATE_INTERVAL_ENABLE(Module.GENERAL, "lemon_config_notification_vibrate_interval_enable"),
    LEMON_CONFIG_XPN_SMART_PUSH_ENABLE(Module.GENERAL, "lemon_config_xpn_smart_push_enable"),
    MARKDOWN_BUBBLE_BTN(Module.IM, "markdown_bubble_btn"),
    ME_CHAT_OWNER_FLAG(Module.IM, "me_chat_owner_flag"),
    MSG_CLICK_INTERACTION_READ_V3(Module.IM, "msg_click_interaction_read_v3"),
    MSG_QUICKLY_REPLY_ENABLED(Module.IM, "msg_quickly_reply_enabled"),
    OPEN_CONVERSATION_FROM_HOMEPAGE(Module.IM, "open_conversation_from_homepage"),
    OPEN_CRYPTO_SEND_ENABLE(Module.IM, "open_crypto_send_enable"),
    PROFILE_ONLY_SPECIFIC_ORG_ANDROID(Module.CONTACT, "profile_only_specific_org_android"),
    SCREEN_SHOT_SHARE(Module.GENERAL, "screen_shot_share"),
    SECRETARY_ROBOT(Module.IM, "secretary_robot"),
    SHORTCUT_FILE(Module.GENERAL, "shortcut_file"),
    SHOW_EDU_GROUP_CLASSROOM_VIA_IMAGE(Module.IM, "show_edu_group_classroom_via_image"),
    SHOW_MY_GROUP_NICK(Module.IM, "show_my_group_nick"),
    SOGOU_SEND_EMOTION(Module.IM, "sogou_send_emotion"),
    SPACE_BUBBLE_GIF_ENABLE(Module.IM, "space_bubble_gif_enable"),
    /**
     * GaeaConfigKey declares a constant with this same name, Module and string, so both enums
     * point at one remote key.
     */
    SYS_FUNC_ACCOUNTS_COMMON(Module.IM, "sys_func_accounts_common"),
    TAOPAI_SDK_FULL_SCREEN_OPT(Module.GENERAL, "taopai_sdk_full_screen_opt"),
    TAOPAI_SDK_UPGRADE_FOR_SHOOTING_ENABLE(Module.GENERAL, "taopai_sdk_upgrade_for_shooting_enable"),
    TRANSACTION_TOO_LARGE_EXCEPTION_AVOID(Module.GENERAL, "transaction_too_large_exception_avoid"),
    UNREAD_COUNT_SYNC(Module.IM, "unread_count_sync"),
    VIDEO_SHOOTING_LANDSCAPE_ADAPT_ENABLE(Module.GENERAL, "video_shooting_landscape_adapt_enable"),
    VIDEO_SHOOTING_VIDEO_CONFIG_OBJECT(Module.GENERAL, "video_shooting_video_config_object"),
    VIDEO_SHOOTING_VIDEO_PIXELS_RECORD_LEVEL(Module.GENERAL, "video_shooting_video_pixels_record_level"),
    WELCOME_COLLEAGUE(Module.CONTACT, "welcome_colleague");

    private final Module model;
    private final String value;
    private final String defString;
    /**
     * Boxed: the four-argument constructor would accept null, but every constant here gets
     * Boolean.FALSE, so unboxing getDefBoolean cannot meet a null.
     */
    private final Boolean defBoolean;

    /**
     * Used by every constant: ADD_APP_SPACE_V2 ends with model IM, value "add_app_space_v2",
     * defString "" and defBoolean FALSE.
     */
    ConfigKey(Module model, String value) {
        this(model, value, "", Boolean.FALSE);
    }

    /**
     * Reached only through the two-argument form; enum constructors are private, so a key with
     * other defaults has to be declared with four arguments in this enum.
     */
    ConfigKey(Module model, String value, String defString, Boolean defBoolean) {
        this.model = model;
        this.value = value;
        this.defString = defString;
        this.defBoolean = defBoolean;
    }

    public Module getModel() {
        return model;
    }

    /**
     * Enum.valueOf takes the constant name such as "DRAG_ENABLED", not this string; nothing here
     * maps a string like "drag_enabled" back to its constant.
     */
    public String getValue() {
        return value;
    }

    public String getDefString() {
        return defString;
    }

    public Boolean getDefBoolean() {
        return defBoolean;
    }
}
