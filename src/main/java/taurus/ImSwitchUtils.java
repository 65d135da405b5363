/*
 * Answers feature switches by reading boolean values from the remote config service, mostly in the
 * "im" group. Most accessors go through isSwitchEnabled, whose second argument decides whether the
 * value is memoized in switchCache until clearSwitchCache runs. Others read the config on every
 * call through readConfig or direct calls. switchCache is shared by every cached path, so the
 * first cached read of a key fixes its value, and the default it was read with, for all later
 * cached reads.
 */
package taurus;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImSwitchUtils {
    private static final String TAG = "ImSwitchUtils";
    /**
     * Separate one-value cache for atRoleInRealComMessageEnabled; clearSwitchCache does not reset
     * it, so once set it holds for as long as the class stays loaded.
     */
    private static Boolean atRoleCache = null;
    /**
     * Maps key to switch value for cached reads; a ConcurrentHashMap keeps concurrent access
     * consistent, though two threads that both miss will each read the config.
     */
    private static Map<String, Boolean> switchCache = new ConcurrentHashMap<>();

    /**
     * Uncached read in the "im" group with true as the config default.
     */
    private static boolean readConfig(String configKey) {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", configKey, true);
    }

    /**
     * The second argument is handed to getSwitchValue as its cache flag, not as a default: true
     * memoizes the value, false reads the config each time, and the config default is always true.
     * For example, unreadListLoadMemberOptEnabled passes false and so gets the live value each
     * call.
     */
    public static boolean isSwitchEnabled(String key, boolean def) {
        boolean value = getSwitchValue(key, def);
        // In debug builds every lookup, cached or not, is logged at error level.
        if (DebugConfig.isDebug()) {
            Log.e(TAG, "isSwitchEnabled: key = " + key + ",value = " + value);
        }
        return value;
    }

    /**
     * On a cache miss the config value is stored, so later calls ignore config changes until
     * clearSwitchCache; a null or empty key returns false without touching the config or the
     * cache.
     */
    private static boolean getSwitchValue(String key, boolean canCache) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (!canCache) {
            return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", key, true);
        }
        Boolean value = switchCache.get(key);
        if (value == null) {
            Boolean value2 = Boolean.valueOf(GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", key, true));
            switchCache.put(key, value2);
            return value2.booleanValue();
        }
        return value.booleanValue();
    }

    /**
     * Here def really is the config default and useCache the cache flag. The value is stored under
     * the bare key in the shared switchCache, so if getSwitchValue cached the key first, its
     * value, read with default true, is returned whatever def is.
     */
    public static boolean isSwitchEnabledOrDefault(String key, boolean def, boolean useCache) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (useCache) {
            Boolean value = switchCache.get(key);
            if (value == null) {
                Boolean value2 = Boolean.valueOf(GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", key, def));
                switchCache.put(key, value2);
                return value2.booleanValue();
            }
            return value.booleanValue();
        }
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", key, def);
    }

    public static boolean textViewMultiLineEllipsizeEnabled() {
        return isSwitchEnabled("text_view_multi_line_ellipsize_android", true);
    }

    public static boolean largeGroupMsgSendReadEnabled() {
        return isSwitchEnabled("large_group_msg_send_read_android", true);
    }

    public static boolean selectCopy930FixEnabled() {
        return isSwitchEnabled("select_copy_930_fix_android", true);
    }

    /** Counts the age of a message in calendar days crossed rather than in whole 24-hour spans. */
    public static boolean isNaturalDayIntervalEnabled() {
        return isSwitchEnabled("natural_day_interval_android", true);
    }

    /** Custom group roles are shown next to the sender's nick in group chats only. */
    public static boolean isRoleInGroupOnly() {
        return isSwitchEnabled("role_in_group_only_android", true);
    }

    public static boolean combineMsgNavDingEnabled() {
        return isSwitchEnabled("combine_msg_nav_ding_android", true);
    }

    public static boolean sessionLayoutPreloadEnabled() {
        return isSwitchEnabled("session_layout_preload_1125_android", true);
    }

    public static boolean linkFetchUrlFixEnabled() {
        return isSwitchEnabled("link_fetch_url_fix_1125_android", true);
    }

    public static boolean chaoSceneMemoryLeakFixEnabled() {
        return isSwitchEnabled("chao_scene_memory_leak_fix_android", true);
    }

    /**
     * The false argument turns caching off here; the config default stays true.
     */
    public static boolean unreadListLoadMemberOptEnabled() {
        return isSwitchEnabled("unread_list_load_member_opt_android", false);
    }

    public static boolean largeGroupReadOptEnabled() {
        return isSwitchEnabled("large_group_read_opt_1125_android", true);
    }

    /**
     * These readConfig switches skip the cache and read the "im" group on every call with default
     * true.
     */
    public static boolean sendTextMsgParamsEnabled() {
        return readConfig("send_text_msg_params_enable");
    }

    public static boolean chatRefreshMsgRpcExceptionFixEnabled() {
        return readConfig("chat_refresh_msg_rpc_exception_fix_android");
    }

    public static boolean realTimeComMsgAnimationEnabled() {
        return readConfig("real_time_com_msg_animation_enable_android");
    }

    /**
     * Read once and then kept; there is no locking, so concurrent first calls may each read the
     * config, which only repeats the same work.
     */
    public static boolean atRoleInRealComMessageEnabled() {
        Boolean config = atRoleCache;
        if (config == null) {
            config = Boolean.valueOf(readConfig("at_role_in_real_com_message_android"));
            atRoleCache = config;
        }
        return config.booleanValue();
    }

    /**
     * Only switchCache is emptied, so the next cached call for each key reads the config again;
     * atRoleCache and uncached reads are unaffected.
     */
    public static void clearSwitchCache() {
        switchCache.clear();
    }

    public static boolean functionToolbarNotifyManageEnabled() {
        return isSwitchEnabled("function_toolbar_notify_manage_android", true);
    }

    public static boolean chatUsePreloadDataEnabled() {
        // Cached, with false as the config default when the key is unset.
        return isSwitchEnabledOrDefault("chat_use_preload_data_enable", false, true);
    }

    public static boolean sessionListLoadOptimizeEnabled() {
        // Cached with default false, the same way as chatUsePreloadDataEnabled.
        return isSwitchEnabledOrDefault("session_list_load_optimize_enable", false, true);
    }

    public static boolean closePushSysMsgDaysOptEnabled() {
        return isSwitchEnabled("close_push_sys_msg_days_opt_android", true);
    }

    public static boolean notificationClickToConEnabled() {
        return isSwitchEnabled("notification_click_to_con_android", true);
    }

    public static boolean enableInverseChooseConversationEnabled() {
        return isSwitchEnabled("enable_inverse_choose_conversation_android", true);
    }

    public static boolean funcAccountEntrConvLastMsgOptEnabled() {
        return isSwitchEnabled("func_account_entr_conv_last_msg_opt_android", true);
    }

    public static boolean robotSettingPageToggleChangeOptEnabled() {
        return isSwitchEnabled("robot_setting_page_toggle_change_opt_android", true);
    }

    public static boolean memberDiffOptEnabled() {
        return isSwitchEnabled("member_diff_opt_android", true);
    }

    public static boolean groupMemberVersionUpdateOptEnabled() {
        return isSwitchEnabled("group_member_version_update_opt_android", true);
    }

    public static boolean funcAccountNotifyPushCfgUpdateEnabled() {
        return isSwitchEnabled("func_account_notify_push_cfg_update_android", true);
    }

    public static boolean funcAccountWhiteListOptEnabled() {
        return isSwitchEnabled("func_account_white_list_opt_android", true);
    }

    public static boolean secondarySessionListPageOptEnabled() {
        return isSwitchEnabled("secondary_session_list_page_opt_android", true);
    }

    public static boolean convSettingsV2PreloadLayoutEnabled() {
        return isSwitchEnabled("conv_settings_v2_preload_layout_android", true);
    }

    public static boolean transFirstSettingFixEnabled() {
        return isSwitchEnabled("trans_first_setting_fix_android", true);
    }

    public static boolean memberPreloadEnabled() {
        return isSwitchEnabled("member_preload_enable_android", true);
    }

    public static boolean dingCardTopicCornerFixEnabled() {
        // Uses the overload taking a GaeaConfigKey constant instead of an "im" key string; read on
        // every call, never cached.
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.DING_CARD_TOPIC_CORNER_FIX, true);
    }

    public static boolean chatThemeUploadCdnEnabled() {
        // Same uncached keyed read as dingCardTopicCornerFixEnabled.
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.CHAT_THEME_UPLOAD_CDN_ENABLE, true);
    }

    public static boolean groupLoadCustomRoleOptEnabled() {
        return isSwitchEnabled("group_load_custom_role_opt_android", true);
    }

    public static boolean forwardRecentItemFixEnabled() {
        return isSwitchEnabled("forward_recent_item_fix_android", true);
    }

    public static boolean publicConvSettingMenuUiOptEnabled() {
        return isSwitchEnabled("public_conv_setting_menu_ui_opt_android", true);
    }

    public static boolean msgTranslationEmotionFixEnabled() {
        return isSwitchEnabled("msg_translation_emotion_fix_android", true);
    }

    public static boolean fixConversationLinkAdaptorEnabled() {
        return isSwitchEnabled("fix_conversation_link_adaptor_android", true);
    }

    public static boolean transferToDingMailEnabled() {
        // Reads the "general" group instead of "im", uncached, with default true.
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("general", "transfer_to_ding_mail_enabled_android", true);
    }

    public static boolean isForwardRecentItemFixEnabled() {
        // Reads the same key as forwardRecentItemFixEnabled, so both share one cache entry and
        // always agree.
        return isSwitchEnabled("forward_recent_item_fix_android", true);
    }

    public static boolean pinYinSearchOptEnabled() {
        return isSwitchEnabled("pin_yin_search_opt_android", true);
    }

    public static boolean chatDragOptEnabled() {
        return isSwitchEnabled("chat_drag_opt_android", true);
    }

    public static boolean baseReplyMsgPreImageEnabled() {
        return isSwitchEnabled("base_reply_msg_pre_image_android", true);
    }

    public static boolean forwardHandleCodeOptEnabled() {
        return isSwitchEnabled("forward_handle_code_opt_android", true);
    }

    public static boolean addCustomEmotionOptEnabled() {
        return isSwitchEnabled("add_custom_emotion_opt_android", true);
    }

    public static boolean videoUseMemoryCacheEnabled() {
        // Cached with true as the config default.
        return isSwitchEnabledOrDefault("video_use_memory_cache", true, true);
    }

    public static boolean groupTagSafeIconOptEnabled() {
        return isSwitchEnabled("group_tag_safe_icon_opt_android", true);
    }

    public static boolean chatMenuExtConfigEnabled() {
        return isSwitchEnabled("chat_menu_ext_config_android", true);
    }

    public static boolean emotionAppendSplitEnabled() {
        // With useCache false this reads the config on each call, default true, and never writes
        // to switchCache.
        return isSwitchEnabledOrDefault("emotion_append_split_android", true, false);
    }

    public static boolean enableHomeTabConfigurationOptEnabled() {
        return isSwitchEnabled("enable_home_tab_configuration_opt_android", true);
    }

    public static boolean enableDragImageREnabled() {
        return isSwitchEnabled("enable_drag_image_r_android", true);
    }

    public static boolean loadPresenterMemEnabled() {
        return isSwitchEnabled("load_presenter_mem_android", true);
    }

    public static boolean restoreToOriginalVolumeIndexEnabled() {
        return isSwitchEnabled("restore_to_original_volume_index_android", true);
    }

    /** Whether long file names in file bubbles are shortened in the middle, keeping the extension. */
    public static boolean isMiddleEllipsizeEnabled() {
        return isSwitchEnabled("file_name_middle_ellipsize_android", true);
    }
}
