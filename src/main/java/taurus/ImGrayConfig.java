/*
 * Answers IM feature questions for the rest of the app through static getters that return booleans
 * or limits. Each getter combines one or more config lookups (GaeaConfigInterface,
 * ConfigInterface, MainModuleInterface, ContactInterface, FeatureSwitchInterface) with device, SDK
 * level, locale, running mode or conversation checks. Boolean reads under the "im" group can go
 * through getCachedImBoolean, which keeps results per key in a shared concurrent map until
 * clearBooleanCache empties it; getImBoolean is its cached, default-false form with debug logging.
 * Three other getters memoise a single value in volatile fields that stay set for the process and
 * are not touched by clearBooleanCache. Numeric getters parse string config and raise or replace
 * values that fall out of range.
 */
package taurus;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.config.base.ConfigInterface;
import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.ConfigKey;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.android.dingtalkim.imtools.EduGroupUtils;
import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.android.task.base.interfaces.TaskInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.TangleManager;
import com.alibaba.wukong.im.Conversation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImGrayConfig {

    /**
     * Per-key results of "im" group boolean reads made with caching on. Entries live until
     * clearBooleanCache, so a config change is not seen for a cached key before then. An entry is
     * found by key alone, so the value read with the first caller's default is returned to later
     * callers of that key, whatever default they pass.
     */
    private static final Map<String, Boolean> booleanCacheMap = new ConcurrentHashMap<String, Boolean>();
    /**
     * Memo for isTranslateViewOptEnabled; null means not read yet, and once set to true or false
     * it is never reset.
     */
    private static volatile Boolean translateViewOptCache;
    /**
     * Same single-read memo, used by isEnterChatPageHeightFixEnabled.
     */
    private static volatile Boolean pageHeightFixCache;
    /**
     * Memo for the string returned by getVideoConfigObject; an empty value counts as not read, so
     * empty config is looked up again on every call.
     */
    private static volatile String booleanCache;


    /**
     * 获取对应开关, 可进行缓存
     */
    public static boolean getCachedImBoolean(String key, boolean defaultValue, boolean isCache) {
        // A null or empty key returns false without any lookup, even when defaultValue is true.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // Uncached path: reads the "im" group on every call and neither consults nor updates the
        // map, so an entry cached earlier for the same key stays as it was.
        if (!isCache) {
            return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im",  key, defaultValue);
        }
        // Check-then-put rather than an atomic compute: two threads missing at once may both read
        // the config, and the later put replaces the earlier entry with its own read.
        Boolean ret = booleanCacheMap.get(key);
        if (ret == null) {
            ret = GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", key, defaultValue);
            // The result is stored whatever it is, so a false read is cached just like a true one
            // and later calls skip the lookup.
            booleanCacheMap.put(key, ret);
        }
        return ret;
    }

    /**
     * 清除boolean值缓存
     */
    public static void clearBooleanCache() {
        // Only the per-key map is emptied; translateViewOptCache, pageHeightFixCache and
        // booleanCache keep their values, so those getters still return what they first read.
        booleanCacheMap.clear();
    }

    /**
     * 按照新的string开关定义，默认为false，结果会被缓存
     */
    public static boolean getImBoolean(String key) {
        // Fixed default false and caching on: an unset key reads false, and a later config change
        // shows only after clearBooleanCache.
        boolean ret = ImGrayConfig.getCachedImBoolean(key, false, true);

        // The pair is logged at error level under the tag "IMGrayUtil" only while
        // DebugConfig.isDebugLogEnabled() is true; logging never changes the returned value.
        if (DebugConfig.isDebugLogEnabled()) {
            Log.e("IMGrayUtil", "getBoolean: key = " + key + ",value = " + ret);
        }
        return ret;
    }

    /**
     * 引导消息样式文案调整
     */
    public static boolean isGuideChatWithEmotionEnabled() {
        // All three checks must hold; the locale check runs first, so outside the primary locale
        // neither switch is read.
        return ActivityUtils.isPrimaryLocale()
                && MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("im", "guide_chat_with_emotion_enabled", false)
                && FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_group_chat_guide_enable");
    }

    /**
     * 欢迎同事信能力
     *
     */
    public static boolean isWelcomeColleagueEnabled() {
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.WELCOME_COLLEAGUE, false);
    }

    /** The name line stays above the bubble in read-only lists (history, search). */
    /** Several picked images are sent one after another, each when the one before is done. */
    public static boolean isSequentialImageSendEnabled() {
        // Cached read with default false; the first value read holds until clearBooleanCache.
        return getCachedImBoolean("sequential_image_send_enabled", false, true);
    }

    /**
     * Cached read with default true, so an unset key leaves this on.
     */
    public static boolean isNameTagEnabled() {
        return getCachedImBoolean("read_only_name_tag_enabled", true, true);
    }

    /** Profiles opened from an org group carry the org id. */
    public static boolean isOrgIdEnabled() {
        // Also cached with default true, so it is on unless the key is set false.
        return getCachedImBoolean("profile_with_org_id_enabled", true, true);
    }

    /** The member's working status icon is drawn from its dynamic status (else the plain icon). */
    public static boolean isWorkingStatusEnabled() {
        // Cached with default false, like most single-key wrappers here.
        return getCachedImBoolean("working_status_enabled", false, true);
    }

    /** Forwarded videos open in the safe (no download) preview. */
    public static boolean isSafeVideoPreviewEnabled() {
        return getCachedImBoolean("safe_video_preview_enabled", false, true);
    }

    /** File bubbles show the preview status (expired, converting) of their space file. */
    public static boolean isPreviewStatusEnabled() {
        return getCachedImBoolean("space_preview_status_enabled", false, true);
    }

    /** Small pictures are centred in their bubble. */
    public static boolean isSmallPictureCenterEnabled() {
        return getCachedImBoolean("small_picture_center_enabled", false, true);
    }

    /** The file bubble offers "open in drive" in the place of "save". */
    public static boolean isOpenDriveEnabled() {
        return getCachedImBoolean("open_drive_enabled", false, true);
    }

    /** The save action of a file bubble reads "save to docs". */
    public static boolean isSaveToDocTitleEnabled() {
        return getCachedImBoolean("save_to_doc_title_enabled", false, true);
    }

    public static boolean isCustomApnSoundEnabled() {
        // Both the contact config switch (default false) and the feature switch must be on; the
        // feature switch is not read when the first is off.
        return ContactInterface.getInterfaceImpl().getConfigSwitch("im_group_custom_apn_sound_enabled", false)
                && FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_group_ring_enable");
    }

    public static boolean isDuiEmotionEnabled() {
        // Uses the two-argument getConfigSwitch form with group "im" and no explicit default, then
        // also requires the "f_im_emotion_doutu" feature switch.
        return ContactInterface.getInterfaceImpl().getConfigSwitch("im", "support_dui_emotion")
                && FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_emotion_doutu");
    }

    public static boolean isApprovalFloatWindowEnabled() {
        // Pattern shared by several getters here: a MainModuleInterface "im" switch with default
        // false ANDed with a FeatureSwitchInterface switch, read in that order with short-circuit.
        return MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("im", "approval_group_enabled", false)
                && FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_approval_float_window");
    }

    public static boolean isFineCardForwardEnabled() {
        return MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("im", "message_fine_card_forward", false);
    }

    /**
     * 聊天安全 UE 优化开关
     */
    public static boolean isChatSafetyUeOptEnabled() {
        return MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("im", "chat_safety_ue_opt", false)
                && FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_switch_chat_security_ue_opt_enable");
    }

    /**
     * 账单群开关
     */
    public static boolean isGroupBillEnabled() {
        return MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("im", "chat_group_bill_setting", false)
                && FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_group_bill_switch_enable");
    }

    public static boolean isProfileOnlySpecificOrg() {
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.PROFILE_ONLY_SPECIFIC_ORG_ANDROID, false);
    }

    public static boolean isEncryptGuideMultiLanguageEnabled() {
        // Grouped as primary || secondary || (switch && multi-language): in the primary or
        // secondary locale the result is true whatever the switch says, the switch matters only
        // for a multi-language locale, and any other locale gives false.
        return (ActivityUtils.isPrimaryLocale()) || ActivityUtils.isSecondaryLocale()
                || (MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("im", "encrypt_guide_multi_language", false) && ActivityUtils.isMultiLanguageLocale());
    }

    public static boolean isThumbIdInvalidCompEnabled() {
        return FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_thumb_id_invalid_comp_enable");
    }

    public static boolean isOaForwardPermissionEnabled() {
        return MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("im", "msg_oa_forward_permission", false)
                && FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_msg_oa_forward_permission");
    }

    /**
     * 阅后即焚优化的feature
     */
    public static boolean isBurnChatOptimizeEnabled() {
        return MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("im", "burn_chat_optimize", false)
                && FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_burn_chat_optimize");
    }

    public static long getImageCompressLimitSize() {
        // The limit arrives as a string with an empty default, so an unset key takes the fallback
        // at the end.
        String textMsgLengthLimit = MainModuleInterface.getInterfaceImpl().getLemonStringValue("im", "msg_image_need_compress_limit_size", "");
        if (!TextUtils.isEmpty(textMsgLengthLimit)) {
            // How odd text becomes a number is left to NumberUtils.parseLong; whatever it returns
            // still goes through the floor check below.
            long s = NumberUtils.parseLong(textMsgLengthLimit);
            // Floor of 150 * 1024 = 153600 with no ceiling: "100000" is raised to 153600, while
            // "2097152" is returned unchanged.
            return s < 150 * 1024 ? 150 * 1024 : s;
        }
        // Unset or empty config gives 1024 * 1024 = 1048576.
        return 1024 * 1024;
    }

    public static long getImageWithAttachmentLimitSize() {
        // Same parse-and-floor scheme as getImageCompressLimitSize, on its own key.
        String textMsgLengthLimit = MainModuleInterface.getInterfaceImpl().getLemonStringValue("im", "msg_image_with_attachment_limit_size", "");
        if (!TextUtils.isEmpty(textMsgLengthLimit)) {
            long s = NumberUtils.parseLong(textMsgLengthLimit);
            // Floor of 1024 * 1024 = 1048576: "500000" is raised to 1048576, "5000000" passes
            // unchanged.
            return s < 1024 * 1024 ? 1024 * 1024 : s;
        }
        // Empty config gives 3612 * 1024 = 3698688, which is above the floor.
        return 3612 * 1024;
    }

    /**
     * 群组是否创建红包提醒条
     */
    public static boolean isEnterpriseRedEnvelopeBannerEnabled() {
        return MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("im", "enterprise_redenvelope_banner_tips", false)
                && FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_zxhb_mark_readed");
    }

    /**
     * 群组@人状态打开开关
     */
    public static boolean isAtStatusOptimizeEnabled() {
        return MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("im", "and_message_at_status_optimize", false);
    }

    public static boolean isScreenShotShareEnabled() {
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.SCREEN_SHOT_SHARE, false);
    }

    public static boolean isChatToolbarBadgeAnimationEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", "chat_toolbar_badge_animation_v2_android", false);
    }

    public static boolean isMarkdownUnsupportLinkOptEnabled() {
        return FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_markdown_unsupport_link_opt_enable") &&
                MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("im", "markdown_unsupport_link_optimization", false);
    }

    /**
     * 判断应用是否支持拖拽功能 && 是否支持开关控制支持拖拽功能
     */
    public static boolean isDragEnabled() {
        boolean isSupport = false;
        // Any one of the four device checks makes the device eligible; they are tried in order and
        // stop at the first true.
        if (DeviceUtil2.isTabletDevice() || DeviceUtil2.isHuaweiDevice() || DeviceFeatures.isPcShareSupported()
                || DeviceFeatures.isSamsungFoldDevice()) {
            isSupport = true;
        }

        // Eligible devices also need SDK_INT of at least N (API 24). Only then is the drag switch
        // read, with default true, so such a device gets drag unless the switch is turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isSupport) {
            return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.DRAG_ENABLED, true);
        }

        return false;
    }

    public static boolean isAtAllToGroupAnnouncementEnabled() {
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.AT_ALL_2_GROUP_ANNOUNCEMENT, true);
    }

    public static boolean isAtAllToDingEnabled() {
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.AT_ALL_2_DING, true);
    }

    /**
     * q:android新淘拍sdk开关
     *
     * @return true 新淘拍sdk false ，使用android老版本的淘拍sdk
     */
    public static boolean isTaopaiCameraSupported() {
        // Checked first on a "general" key; when it is on, the method returns false even if
        // ActivityUtils.isTaopaiUpgradeForced() is true.
        if (GaeaConfigInterface.getInterfaceImpl().getBooleanValue("general", "taopai_camera_degrade_android", false, true)) {
            // 云端降级开关，后续如果不正常，可以随时降级到旧版本淘拍sdk
            return false;
        }
        // Parsed as forced || (SDK_INT >= LOLLIPOP && switch): a forced upgrade skips both the SDK
        // check and the switch, otherwise API 21 or higher and the upgrade switch (default false)
        // are both needed.
        return ActivityUtils.isTaopaiUpgradeForced() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.TAOPAI_SDK_UPGRADE_FOR_SHOOTING_ENABLE, false);
    }

    public static boolean shouldUseTaopaiCameraV2() {
        // Any running mode other than MODE_RELEASE returns true before the config is read, so only
        // release builds depend on the "taopai_camera_v2_upgrade_v2_android" switch.
        return Doraemon.getRunningMode() != Doraemon.MODE_RELEASE ||
                GaeaConfigInterface.getInterfaceImpl().getBooleanValue("general", "taopai_camera_v2_upgrade_v2_android", false, true);
    }

    /**
     * 淘拍sdk全屏优化开关
     */
    public static boolean isTaopaiSdkFullScreenOptEnabled() {
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.TAOPAI_SDK_FULL_SCREEN_OPT, false);
    }

    /**
     * 优化视频质量&码率开关
     */
    public static String getVideoConfigObject() {
        // Only an empty or null memo triggers a lookup, so a non-empty string is kept for the rest
        // of the process and clearBooleanCache does not reset it.
        if (TextUtils.isEmpty(booleanCache)) {
            booleanCache = ConfigInterface.getInterfaceImpl().getLemonStringValue(ConfigKey.VIDEO_SHOOTING_VIDEO_CONFIG_OBJECT, "");
        }

        return booleanCache;
    }

    /**
     * 优化视频质量&码率开关
     */
    public static int getVideoPixelsRecordLevel() {
        // Read afresh on each call with no memo, unlike getVideoConfigObject.
        String pixelsRecordLevelStr = ConfigInterface.getInterfaceImpl().getLemonStringValue(ConfigKey.VIDEO_SHOOTING_VIDEO_PIXELS_RECORD_LEVEL, "");
        // Empty config leaves 0; any non-empty value goes to NumberUtils.parseInt, whose handling
        // of bad text decides the result.
        int ret = 0;
        if (!TextUtils.isEmpty(pixelsRecordLevelStr)) {
            ret = NumberUtils.parseInt(pixelsRecordLevelStr);
        }
        return ret;
    }

    /**
     * 横竖屏录制开关
     */
    public static boolean isLandscapeAdaptEnabled() {
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.VIDEO_SHOOTING_LANDSCAPE_ADAPT_ENABLE, true);
    }

    /**
     * 音视频合成降级开关
     */
    public static boolean isTaopaiCompositorDowngraded() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.TAOPAI_COMPOSITOR_DOWNGRADE, false);
    }

    public static boolean isMarkdownBubbleBtnEnabled() {
        // Both keys must hold: the feature key defaults to true and the bubble button key to
        // false, so with neither set the result is false. The second key is read only when the
        // first is true.
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.FEATURE_MARKDOWN_BUBBLE_BTN, true)
                && ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.MARKDOWN_BUBBLE_BTN, false);
    }

    public static boolean isSecretaryRobotEnabled() {
        // The switch is always read first; the running-mode check below can then override it.
        boolean enabled = ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.SECRETARY_ROBOT, false);
        // Only MODE_DEBUG forces false; other non-release modes keep the switch's value.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            enabled = false;
        }
        return enabled;
    }

    public static boolean isEmotionLoadByUrlEnabled() {
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.EMOTION_LOAD_BY_URL, false);
    }

    public static boolean isSingleChatDecryptOptEnabled() {
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.ENCRYPT_FILE_TRANS_SINGLE_CHAT_DECRYPT_OPT, true);
    }

    public static boolean isMsgClickInteractionReadV3Enabled() {
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.MSG_CLICK_INTERACTION_READ_V3, false);
    }

    public static boolean isInteractiveCardAggregationEnabled() {
        // Goes through getImBoolean, so the value is cached with default false and logged when
        // debug logging is on.
        return ImGrayConfig.getImBoolean("interactive_card_aggregation_v2_enable_android");
    }

    public static boolean isClearCommonResponseAtMapEnabled() {
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.CLEAR_COMMON_RESPONSE_ATMAP, false);
    }

    public static boolean isIgnoreTeleConversationUnreadEnabled() {
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.IGNORE_TELE_CONVERSATION_UNREAD, false);
    }

    public static boolean isGateOpen() {
        return CompanionGate.isEnabled();
    }

    public static boolean isCheckLoginOnThirdPartyAuthEnabled() {
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.CHECK_LOGIN_WHEN_3RD_PARTY_AUTH, true);
    }

    public static boolean isFilePlaceholderEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_FILE_PLACEHOLDER_ENABLE, false);
    }

    public static boolean isGroupConversationMainOrgNameShown() {
        // Inverts a hide switch, so an unset key (default false) means the main org name is shown.
        return !ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.GROUP_CONVERSATION_HIDE_MAIN_ORGNAME, false);
    }

    /**
     * im 深色模式检查 云控
     */
    public static boolean isDarkThemeCheckEnabled() {
        // Either source is enough: the Gaea key is checked first, and the MainModuleInterface "im"
        // switch only when that key is false.
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_CHAT_ENABLE_CHECK_DARK_THEME, false)
                || MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("im", "chat_enable_chat_check_dark_theme", false);
    }

    public static boolean isDarkThemeFixEnabled() {
        // Same either-source rule as the dark theme check above.
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_CHAT_ENABLE_FIX_DARK_THEME, false)
                || MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("im", "chat_enable_chat_fix_dark_theme", false);
    }

    public static boolean isMeChatOwnerFlagEnabled() {
        // Both ConfigInterface keys must be on; the feature key defaults to true, so with it unset
        // only ME_CHAT_OWNER_FLAG decides.
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.ME_CHAT_OWNER_FLAG, false)
                && ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.FEATURE_ME_CHAT_OWNER_FLAG, true);
    }

    /**
     * 富文本入口优化
     */
    public static boolean isRichTextEntranceOptEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_RICH_TEXT_ENTRANCE_OPT_ENABLE, false);
    }

    public static boolean isEduConversation(Conversation conversation) {
        return EduGroupUtils.isEduClassConversation(conversation);
    }

    public static boolean isAttendanceWeexToNativeEnabled(Conversation conversation) {
        // The attendance conversation check runs only when the config key is on.
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.ATTENDANCE_WEEX_TO_NATIVE, false)
                && ConversationUtils2.isAttendanceConversation(conversation);
    }

    /**
     * 协作群加人时不展示本地联系人
     */
    public static boolean isAddMemberNoLocalContactEnabled() {
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.ADD_MEMBER_NO_LOCAL_CONTACT_FOR_COOPERATION_GROUP_ENABLE, true);
    }

    public static boolean isAiTranslateUpgradeEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.AI_TRANSLATE_UPGRADE, false);
    }

    public static int getForwardBatchSize() {
        String batchesString = ConfigInterface.getInterfaceImpl().getLemonStringValue(ConfigKey.FORWARD_BATCH_BATCHES_SIZE, "");
        // 默认为30
        int res = NumberUtils.parseIntOrDefault(batchesString, 30);
        // Any non-positive result is also replaced by 30: "0" or "-5" give 30, "50" gives 50, and
        // there is no upper limit.
        return res <= 0 ? 30 : res;
    }

    public static boolean isImTopInteractionRedPacketEnabled() {
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.IM_TOP_INTERACTION_RED_PACKET, true);
    }

    public static boolean isSpaceAndFileEntryEnabled() {
        // Both the Space and the File conversation entries must be enabled.
        return ConversationEntryConfig.isEntryEnabled(ConversationPlusConfig.EntryType.Space)
                && ConversationEntryConfig.isEntryEnabled(ConversationPlusConfig.EntryType.File);
    }

    public static boolean isDynamicEmotionEnabled() {
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.DYNAMIC_EMOTION, false);
    }

    public static boolean isAiSettingActivityV2Enabled() {
        return MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("im", "ai_setting_activity_use_v2_android", false);
    }

    public static boolean isTransactionTooLargeAvoidEnabled() {
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.TRANSACTION_TOO_LARGE_EXCEPTION_AVOID, true);
    }

    public static boolean isChatReportUpgradeEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_CHAT_REPORT_UPGRADE_ENABLE, false);
    }

    public static boolean isLargeTextMsgNoBgEnabled() {
        return ImGrayConfig.getCachedImBoolean("large_text_msg_no_bg_android", false, true);
    }

    /**
     * 消息列表从下方开始显示
     */
    public static boolean isChatListStackFromBottomEnabled() {
        // Both values are computed before they are combined, so the config switch is read even in
        // non-release modes.
        boolean isDebugEnv = Doraemon.getRunningMode() != Doraemon.MODE_RELEASE;
        boolean isSwitchOn = ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.CHAT_LISTVIEW_STACK_FROM_BOTTOM_OPT, false);
        // Any non-release running mode turns this on whatever the switch says.
        return isDebugEnv || isSwitchOn;
    }

    public static boolean isEduMsgShowReadAllowed(long orgId) {
        // The disable key is looked up for the given orgId with default false and then inverted,
        // so the behaviour is allowed unless that org's disable switch is on.
        return !GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.EDU_MSG_ALL_SHOW_READ_DISABLE, orgId, false);
    }

    /**
     * 定制未读，默认开
     */
    public static boolean isCustomUnreadCountEnabled() {
        // Inverted disable switch: on by default, and off only when IM_DISABLE_CUSTOM_UNREAD_COUNT
        // is on.
        return !GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_DISABLE_CUSTOM_UNREAD_COUNT, false);
    }

    public static boolean isShowMyGroupNickEnabled() {
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.SHOW_MY_GROUP_NICK, false);
    }

    /**
     * 群公告输入开关
     */
    public static boolean isGroupNoteInputEnabled(Conversation conversation) {
        // Edu path first: an edu group with the edu input switch on returns true without the
        // general switch, type or restriction checks; otherwise the general rule below applies.
        if (EduGroupUtils.isEduGroup(conversation) && ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.EDU_GROUP_NOTE_INPUT_ENABLE, false)) {
            return true;
        }
        // General rule: the input switch, a non-null conversation whose type() equals 2, and no
        // restriction. The null check comes before type(), so a null conversation returns false
        // here.
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.GROUP_NOTE_INPUT_ENABLE, false) &&
                conversation != null && 2 == conversation.type()
                && !ConversationUtils2.isRestrictedConversation(conversation);
    }

    /**
     * 群公告文本开关
     */
    public static boolean isGroupNoteTextEnabled(Conversation conversation) {
        if (EduGroupUtils.isEduGroup(conversation) && ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.EDU_GROUP_NOTE_TEXT_ENABLE, false)) {
            return true;
        }

        // Same as the input rule but without a general switch: any non-null, unrestricted
        // conversation of type 2 qualifies.
        return conversation != null && 2 == conversation.type()
                && !ConversationUtils2.isRestrictedConversation(conversation);
    }

    public static boolean isMixTextLinkCardEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_MIX_TEXT_LINK_CARD, false);
    }

    public static boolean isMixTextLinkCardReadEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_MIX_TEXT_LINK_CARD_READ, false);
    }

    /**
     * 是否支持群角色功能
     */
    public static boolean isGroupRoleFeatureEnabled() {
        // Either key is enough; the second defaults to true and is read without an org id, so the
        // result is false only if that key is set false and GROUP_ROLE_FEATURE_ENABLE is off.
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.GROUP_ROLE_FEATURE_ENABLE, false)
                || GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.GROUP_ROLE2_WITH_ORG_FEATURE_ENABLE, true);
    }

    public static boolean isGroupRoleEnabledForConversation(Conversation conversation) {
        // The global key is tried first; when it is off, the per-conversation decision below is
        // used.
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.GROUP_ROLE_FEATURE_ENABLE, false) ||
                isGroupRole2EnabledForConversation(conversation);
    }

    public static boolean isGroupRole2EnabledForConversation(Conversation conversation) {
        // The org id is fetched once before the branch and reused in the edu and org lookups.
        long orgId = ConversationUtils2.getOrgId(conversation);
        // Edu is tested before the org id, so an edu group uses the edu key scoped by its org id,
        // with default false, even when orgId > 0.
        if (EduGroupUtils.isEduGroup(conversation)) {
            return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.GROUP_ROLE2_EDU_FEATURE_ENABLE, orgId, false);
        } else if (orgId > 0) {
            return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.GROUP_ROLE2_WITH_ORG_FEATURE_ENABLE, orgId, true);
        } else {
            // An org id of 0 or below uses the no-org key, which also defaults to true.
            return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.GROUP_ROLE2_NO_ORG_FEATURE_ENABLE, true);
        }
    }

    public static boolean isConversationAliasEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.CONVERSATION_ALIAS, false);
    }

    /**
     * 群待办功能开关
     */
    public static boolean isGroupToDoEnabled() {
        return TaskInterface.getInterfaceImpl().is0824GroupToDoEnable();
    }

    /**
     * 云控：点击表情回复优化
     */
    public static boolean isEmotionReplyOptEnabled() {
        // Switch first, then mode: non-release running modes are on regardless of the switch.
        return ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.EMOTION_REPLY_OPT, false) || Doraemon.getRunningMode() != Doraemon.MODE_RELEASE;
    }

    /**
     * “最新回应”默认折叠
     */
    public static boolean isTopInteractionFoldEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_CHAT_TOP_INTERACTION_FOLD, false);
    }

    /**
     * 转发链接、卡片类型支持@
     */
    public static boolean isForwardAppendAtEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.FORWARD_APPEND_SUPPORT_AT, false);
    }

    /**
     * 是否显示开关
     */
    public static boolean isRedPacketThemeMsgShowEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.RED_PACKET_THEME_MSG_SHOW_ENABLE, true);
    }

    /**
     * 转发时用带留言的转发框（代替只确认的对话框）
     */
    public static boolean isForwardAppendInfoEnabled() {
        return MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("im", "forward_append_info_enabled", true);
    }

    public static boolean isForwardSelectGroupOrderByCreate() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.FORWARD_SELECT_GROUP_ORDER_BY_CREATE, false);
    }

    public static boolean isEnterpriseGroupExtraInviteEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.ENTERPRISE_GROUP_EXTRA_INVITE_ENABLE, false);
    }

    /**
     * 转化为文档控制
     */
    public static boolean isLongTextTransferToDocEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.LONG_TEXT_TRANSFER_TO_DOC, false);
    }

    /**
     * 进群安全跳转控制
     * @return 开关开启
     */
    public static boolean isEnterGroupSecurityEnabled() {
        // Passes the key's string value to ImSwitchUtils with true as the default.
        return ImSwitchUtils.isSwitchEnabled(GaeaConfigKey.IM_ENTER_GROUP_SECURITY.getValue(), true);
    }

    /**
     * 消息长按菜单优化开关
     * @return 开关开启
     */
    public static boolean isChatLongClickMenuOptimizeEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_CHAT_LONG_CLICK_MENU_OPTIMIZE, false);
    }

    public static boolean isChatTemplateEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_CHAT_TEMPLATE_ENABLE, false);
    }

    public static boolean isChatTemplateForConversation(Conversation conversation) {
        // Requires both the global template switch and an edu class conversation as judged by
        // EduGroupUtils.
        return isChatTemplateEnabled() && isEduConversation(conversation);
    }

    public static boolean isTangleGrayEnabled() {
        return TangleManager.isGrayOpen();
    }

    public static boolean isTangleEncryptEnabled() {
        return TangleManager.isEncryptOpen();
    }

    /**
     * 系统分享到钉钉优化
     */
    public static boolean isSystemShareToDingtalkOptEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_SYSTEM_SHARE_TO_DINGTALK_OPT, false);
    }

    public static boolean isCombineConsecutiveClickEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.COMBINE_CONSECUTIVE_CLICK, false);
    }

    public static boolean isCombineChatSceneEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.COMBINE_CHAT_SCENE, false);
    }

    public static boolean isChatSceneBirthdayAnimatorEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.CHAT_SCENE_BIRTHDAY_ANIMATOR, false);
    }

    public static boolean isCombineMsgPullFixEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", "combine_msg_pull_fix_0707_android", false, true);
    }

    /**
     * 控制会话列表时间展示样式
     */
    public static boolean isSessionItemTimeDisplayV2Enabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.SESSION_ITEM_TIME_DISPLAY_V2, false);
    }

    public static boolean isInteractiveCardStrokeUpdateEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_DINGTALK_X_INTERACTIVE_CARD_STROKE_UPDATE_ENABLE, false);
    }

    public static boolean isSmartGroupTabsEnabled() {
        // Tabs need the same is_show_smart_group flag that isShowSmartGroupEnabled reads (default
        // true) plus the tabs key (default false), so tabs on implies smart groups shown.
        return SmartGroupConfig.getBoolean(ResourceIds.AltStringIds.is_show_smart_group, true)
                && GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_GROUP_CATEGORY_SUPPORT_TABS, false);
    }

    public static boolean isShowSmartGroupEnabled() {
        return SmartGroupConfig.getBoolean(ResourceIds.AltStringIds.is_show_smart_group, true);
    }

    /**
     * 是否支持智能分组判断
     */
    public static boolean isSmartCategoryEnabled() {
        return SmartGroupConfig.getBoolean(ResourceIds.AltStringIds.is_smart_category_enable, true);
    }

    /**
     * 通知数量限制开关
     */
    public static boolean isNotificationCountLimited() {
        // Only Huawei devices can be limited; on them the "general" switch defaults to true, and
        // other devices never read it.
        return DeviceUtil2.isHuaweiDevice() && GaeaConfigInterface.getInterfaceImpl().getBooleanValue("general","is_limit_notification_count", true);
    }

    public static boolean isRealmForwardAccurateRangeEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.REALM_FORWARD_ACCURATE_RANGE, false);
    }

    public static boolean isSdkAtLeast23() {
        // Build.VERSION_CODES.M is API 23, the bound in the name.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isOpenSpaceFolderEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", "message_card_show_open_space_folder_android", false);
    }

    public static boolean isCheckStatusReceivedFileEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", "show_check_status_received_file_android", false);
    }

    public static boolean isGifSearchReplaceEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.GIF_SEARCH_REPLACE, false);
    }

    // 通知开关引导
    public static boolean isChatNotificationGuideEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_CHAT_NOTIFICATION_GUIDE, false);
    }

    /**
     * 角色功能优化
     */
    public static boolean isGroupRoleOpt419Enabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.GROUP_ROLE_OPT_419, false);
    }

    public static boolean isGroupIconUpgradeEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.GROUP_ICON_UPGRADE, false);
    }

    /**
     * 使用searchRecommendGroupMember3接口是否开启
     */
    public static boolean isSearchRecommendGroupMemberV3Enabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.SEARCH_RECOMMEND_GROUP_MEMBER_V3, false);
    }

    // 通知管理入口
    public static boolean isNotifyManageEntranceEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.NOTIFY_MANAGE_ENTRANCE, false);
    }

    public static boolean isTranslateViewOptEnabled() {
        // Unsynchronised lazy read: two threads may both see null and both read, each storing its
        // own result; after that the stored Boolean is returned.
        if (translateViewOptCache == null) {
            translateViewOptCache = GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_TRANSLATE_VIEW_OPT, false);
        }
        // Unboxes the memo, which is non-null here because it was either set just above or set by
        // an earlier call.
        return translateViewOptCache;
    }

    public static boolean isFuncAccountNoticeEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.FUNC_ACCOUNT_V3_NOTICE, false);
    }

    public static boolean isFuncAccountOrgEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.FUNC_ACCOUNT_V3_ORG, false);
    }

    public static boolean isFuncAccountOfflineWorkEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.FUNC_ACCOUNT_V3_OFFLINE_WORK, false);
    }

    public static boolean isFuncAccountClosePushSysMsgEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.FUNC_ACCOUNT_CLOSE_PUSH_SYS_MSG, false);
    }

    // 最新收藏消息排序开关
    public static boolean isNewMessageFavoriteEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.NEW_MESSAGE_FAVORITE_SUPPORT_0422, false);
    }

    /**
     * 群角色成员变化消息是否需要合并
     */
    public static boolean isGroupRoleSysMsgCombineEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.GROUP_ROLE_SYS_MSG_COMBINE, false);
    }

    /**
     * 首页消息管理设置开关
     */
    public static boolean isNotificationSettingV2Enabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_NOTIFICATION_SETTING_V2, false);
    }

    /**
     * 是否支持ding消息转发
     */
    public static boolean isDingMessageForwardEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.DING_MESSAGE_SUPPORT_FORWARD, false);
    }

    /**
     * 协同是否支持添加成员
     */
    public static boolean isCooperationAddMemberEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_COOPERATION_ADD_MEMBER, false);
    }

    /**
     * 聊天详情界面是否支持富文本类型的公告
     */
    public static boolean isChatDetailRichTextEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.CHAT_DETAIL_SUPPORT_RICH_TEXT, false);
    }

    /**
     * Whether cards are told that a conversation hides its read status.
     */
    public static boolean isDisableReadStatusEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_DISABLE_READ_STATUS, false);
    }

    /**
     * 红包消息是否可以屏蔽的开关
     */
    public static boolean isRedPacketMsgShieldEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.RED_PACKET_MSG_CAN_SHIELD, false);
    }

    /**
     * 消息页小程序挂件开关
     */
    public static boolean isHomeMiniAppEntryEnabled() {
        // The entry config int defaults to 0, the only value that enables the entry.
        int data = RealmInterface.getInterfaceImpl().getEntryConfigInt("home_miniapp", 0);
        // Needs both SDK_INT of at least M (API 23) and data == 0; data 1, for example, gives
        // false on any SDK.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && data == 0;
    }

    /**
     * 大群已读开关
     */
    public static boolean isLargeGroupReadStatusEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_LARGE_GROUP_READ_STATUS, false);
    }

    /**
     * 是否支持转发直接到消息会话
     */
    public static boolean isForwardNavToTargetConvEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_FORWARD_NAV_TO_TARGE_CONV, false);
    }

    /**
     * 外部共享文件到空间的优化开关
     */
    public static boolean isOuterFileShareOptEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", "outer_file_share_optimize_v1_android", false);
    }

    /**
     * 保存上传文件到空间二次确认开关
     */
    public static boolean isLargeSpaceFileConfirmEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", "upload_large_space_file_confirm_android", false);
    }
    /**
     * 是否支持群邮件
     */
    public static boolean isManageGroupMailEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.ENABLE_MANAGE_GROUP_MAIL, false);
    }

    /**
     * 会话设置是否允许进入百科
     */
    public static boolean isGroupManageBaikeEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.CHAT_GROUP_MANAGE_BAIKE_ENABLE, false);
    }

    /**
     * 是否支持日历
     */
    public static boolean isManageGroupCalendarEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.ENABLE_MANAGE_GROUP_CALENDAR, false);
    }

    /**
     * 输入框应用模型用例开关
     */
    public static boolean isInputAppModelUsecaseEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.CHAT_INPUT_APP_MODEL_USECASE_ENABLE, false);
    }

    public static boolean isVideoConfChatGroupEnabled() {
        return FeatureSwitches.isVideoConfChatGroupEnabled();
    }

    /**
     * 抢占audio focus提前
     */
    public static boolean isOpusAudioFocusEarlierEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.OPUS_MAKE_REQUEST_AUDIO_FOCUS_EARLIER, false);
    }

    /**
     * 表情收藏优化
     */
    public static boolean isEmotionStoreOptEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.EMOTION_STORE_OPT, false);
    }

    /**
     * 消息卡片开关
     */
    public static boolean isMessageToDxCardEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", "message_transform_to_dx_card_android", false);
    }
    /**
     * 会话消息历史恢复，debug 环境下始终开启
     */
    public static boolean isChatMsgHistoryRecoveryEnabled() {
        // MODE_DEBUG returns true before either switch is read; other modes use the switches
        // below.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return true;
        }
        // The keep-history switch alone enables recovery; the recovery key is read only when
        // keep-history is off.
        return isLeaveEncryptOrgKeepHistoryEnabled()
                || GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.CHAT_MSG_HISTORY_RECOVERY, false);

    }

    /**
     * 离开安全组织是否保存历史会话
     */
    public static boolean isLeaveEncryptOrgKeepHistoryEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.LEAVE_ENCRYPT_ORG_KEEP_CHAT_HISTORY, false);
    }

    public static boolean isEnterChatPageHeightFixEnabled() {
        // Same single-read memo as isTranslateViewOptEnabled: the first value holds for the
        // process and is not reset by clearBooleanCache.
        if (pageHeightFixCache == null) {
            pageHeightFixCache = GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_ENTER_CHAT_PAGE_HEIGHT_CHANGE_FIX, false);
        }
        return pageHeightFixCache;

    }

    /**
     * 根据uri获取file path优化
     */
    public static boolean isFilePathFromUriOptEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", "get_file_path_from_uri_optimize_android", false);
    }

    public static boolean isAlipayGroupSettingEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_ALIPAY_GROUP_SETTING_ENABLE, false);
    }

    /**
     * 会话置顶
     */
    public static boolean isConversationPinEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_CONVERSATION_PIN_ENABLE, false);
    }

    /**
     * 云控：替换待办为任务
     */
    public static boolean isChangeTextTodoToTaskEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.CHANGE_TEXT_TODO_TO_TASK, false);
    }

    /**
     * 离开安全组织优化云控
     */
    public static boolean isEncryptMsgLeaveOrgOptEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.ENCRYPT_MSG_LEAVE_ORG_OPT, false);
    }

    /**
     * 群消息设置机器人返回优化-开关
     */
    public static boolean isGroupSettingsBotsCacheEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.CHAT_GROUP_SETTINGS_BOTS_CACHE_ENABLE, false);
    }

    /**
     * 资源文件过期开关
     */
    public static boolean isFileExpiredEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.FILE_EXPIRED, false);
    }

    /**
     * 消息保存到备忘录升级
     */
    public static boolean isMsgToNoteUpgradeEnabled() {
        return ImGrayConfig.getImBoolean("msg_to_note_upgrade_android");
    }

    /**
     * SessionFragment 状态修复
     */
    public static boolean isSessionFragmentStateFixEnabled() {
        return ImGrayConfig.getImBoolean("session_fragment_state_fix_android");
    }

    /**
     * 是否升级会话消息过滤
     */
    public static boolean isUpgradeConversationMsgFilterEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.UPGRADE_CONVERSATION_MSG_FILTER, false);
    }

    /**
     * 是否支持消息审计方案
     */
    public static boolean isMessageAuditEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_MESSAGE_AUDIT_ENABLE, false);
    }

    /**
     * 新的流式RPC批量获取资料
     */
    public static boolean isNewStreamRpcBatchProfileEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.ENABLE_NEW_STREAM_RPC_BATCH_PROFILE, false);
    }

    /**
     * 是否支持教育群昵称开关
     */
    public static boolean isEduGroupNickOptEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_EDU_GROUP_NICK_OPT, false);
    }

    public static boolean isCspaceMessagePreviewCenterFixEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im","fix_cspace_message_preview_center_android", false);
    }

    public static boolean isMailAttachmentSnackbarFixEnabled() {
        // A direct, uncached "im" read that defaults to true, unlike most keys here.
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im","mail_attachment_transfer_snackbar_missing_android", true);
    }

    /**
     * 搜索支持显示消息撤回消息类型
     */
    public static boolean isSearchMsgRecallTypeEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.SEARCH_UPGRADE_MSG_RECALL_TYPE, false);
    }

    /**
     * 富文本是否支持ding
     */
    public static boolean isRichTextMsgDingEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.RICH_TEXT_MSG_SUPPORT_DING_ENABLE, false);
    }

    /**
     * 转发列表页是否显示，最近转发页签
     */
    public static boolean isForwardPageRecentEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.FORWARD_PAGE_ADD_RECENT_FORWARD, false);
    }

    /**
     * 会话草稿优化
     */
    public static boolean isChatCloudDraftEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_CHAT_CLOUD_DRAFT_ENABLE, false);
    }

    /**
     * 表情多皮肤迁移动画
     */
    public static boolean isMultiSkinEmotionDialogEnabled() {
        if (!GaeaFeatureGates.isEmotionMultiSkinBlocked()) {
            return false;
        }
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", "select_emotion_dialog_multi_skin_gray_android", false);
    }

    /**
     * 小程序分享卡片消息类型更换
     */
    public static boolean isMiniAppShareCardTypeV2Enabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", "mini_app_share_card_type_v2_android", false);
    }

    /**
     * Android 13 @成员问题修复
     */
    public static boolean isAndroid13AtFixEnabled() {
        // SDK check first, then a cached read defaulting to true, so on qualifying SDKs this is on
        // unless the key is set false.
        return ActivityUtils.isSdkAbove(32)
                && ImGrayConfig.getCachedImBoolean("is_android13_at_fix_android", true, true);
    }

    /**
     * android 13 @问题优化风险点
     */
    public static boolean isAndroid13AtFix0105Enabled() {
        // Device check first: other brands return false without the SDK check or the cache lookup,
        // so the key is never cached on them.
        return (DeviceUtil2.isXiaomiDevice() || DeviceUtil2.isOppoDevice())
                && ActivityUtils.isSdkAbove(32)
                && ImGrayConfig.getCachedImBoolean("is_android13_at_fix_0105_android", true, true);
    }

    /**
     * Android 13 @崩溃问题跟进 开关
     */
    public static boolean isAndroid13AtFix0525Enabled() {
        // Same gating as the 0105 switch, on its own cached key.
        return (DeviceUtil2.isXiaomiDevice() || DeviceUtil2.isOppoDevice())
                && ActivityUtils.isSdkAbove(32)
                && ImGrayConfig.getCachedImBoolean("is_android13_at_fix_0525_android", true, true);
    }

    /**
     * 是否查询会话最新图库消息使用编辑顺序
     */
    public static boolean isQueryLatestImageModifyOrderEnabled() {
        // Only Harmony devices read the switch, through the four-argument getBooleanValue form.
        return DeviceUtil2.isHarmonyOs() &&
                GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", "query_latest_image_use_modify_order_android", false, true);
    }

    /**
     * 机器人会话禁止已读开关
     */
    public static boolean isRobotConvReadDisabled() {
        return ImGrayConfig.getImBoolean("robot_conv_disable_read_android");
    }

    /**
     * 转发页数据查询优化
     */
    public static boolean isForwardPageQueryDataOptEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.FORWARD_PAGE_QUERY_DATA_OPT, false);
    }

    /**
     * wiki词条识别
     */
    public static boolean isWikiWordsEnabled() {
        return ImGrayConfig.getImBoolean("wiki_words_enable_android");
    }

    /**
     * 频道菜单和群插件支持 dtmd
     */
    public static boolean isChannelMenuDtmdEnabled() {
        return ImGrayConfig.getImBoolean("channel_menu_and_group_plugin_support_dtmd_android");
    }

    /**
     * 群图片消息rpc
     */
    public static boolean isGroupPicMsgRpcEnabled() {
        // Either the v1 or the v2 key turns this on; both go through the cached, default-false
        // reader, and v2 is read only when v1 is false.
        return ImGrayConfig.getImBoolean("group_pic_msg_rpc_android")
                || ImGrayConfig.getImBoolean("group_pic_msg_rpc_v2_android");
    }

    /**
     * 组织表情包
     */
    public static boolean isOrgEmotionEnabled() {
        return ImGrayConfig.getImBoolean("org_emotion_android");
    }

    /**
     * 非法空间文件检测
     */
    public static boolean isUnsafeSpaceFileCheckEnabled() {
        // Caching off: the key is read on every call, skips the map and the debug log, and config
        // changes show without clearBooleanCache.
        return ImGrayConfig.getCachedImBoolean("enable_unsafe_space_file_check_android", false, false);
    }

    /**
     * 合并转发文本预览
     */
    public static boolean isCombineForwardPreviewEnabled() {
        return ImGrayConfig.getImBoolean("combine_forward_message_preview_android");
    }

    /**
     * 支持群插件单icon
     */
    public static boolean isGroupPlugSingleIconEnabled() {
        return ImGrayConfig.getImBoolean("group_plug_support_single_icon_android");
    }

    /**
     * 单聊提示
     */
    public static boolean isMeChatTipsEnabled() {
        // Also uncached with default false, so each call sees the current config.
        return ImGrayConfig.getCachedImBoolean("me_chat_tips_android", false, false);
    }
    /**
     * 转发列表是否支持消息预览
     */
    public static boolean isForwardDialogPreviewEnabled() {
        return ImGrayConfig.getImBoolean("forward_dialog_preview_android");
    }

    /**
     * 是否使用升级的新的群设置V3
     */
    public static boolean isChatGroupSettingV3Enabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.CHAT_GROUP_SETTING_V3_ENABLE, false);
    }

    /**
     * 是否支持搜索意图识别
     */
    public static boolean isSearchIntentRecognizeEnabled() {
        // V2 on implies this is on too; the V1 key is checked first.
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.SEARCH_ENABLE_INTENT_RECOGNIZE, false) ||
                isSearchIntentRecognizeV2Enabled();
    }

    /**
     * 是否支持搜索意图识别V2
     */
    public static boolean isSearchIntentRecognizeV2Enabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.SEARCH_ENABLE_INTENT_RECOGNIZE_V2, false);
    }

    /**
     * 图片回应点击跳转到表情回应弹窗FIX
     */
    public static boolean isImgReplyEmoFixEnabled() {
        return ImGrayConfig.getImBoolean("img_reply_click_to_emo_fix_android");
    }

    public static boolean isWorkingStatus0106Enabled() {
        return ImGrayConfig.getImBoolean("working_status_0106_android");
    }

    public static boolean isMsgBackupRequestOptEnabled() {
        return FeatureFlags4.isMsgBackupRequestOptEnabled();
    }

    /**
     * 转发列表是否支持视频消息预览
     */
    public static boolean isForwardDialogVideoPreviewEnabled() {
        return ImGrayConfig.getImBoolean("forward_dialog_video_preview_android");
    }

    /**
     * 内存优化
     */
    public static boolean isMemoryOpt0106Enabled() {
        return ImGrayConfig.getImBoolean("memory_opt_0106_android");
    }

    /**
     * 消息页，应用入口添加文档
     */
    public static boolean isAddChatAppDingDocEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", "enable_add_chat_app_ding_doc_android", false);
    }

    /**
     * emotion 回应失败提示
     */
    public static boolean isEmotionReplyFailNoticeEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_EMOTION_REPLY_FAIL_NOTICE, false);
    }

    // 话题表情回应V2走优化服务的开关
    public static boolean isJgaEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_EMOTION_REPLY_JGA, false);
    }

    // OA会话隐藏待办Onebox的开关
    public static boolean isOaBoxHidden() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_OA_BOX_HIDDEN, false);
    }

    // OA会话隐藏待办数量的开关
    public static boolean isTodoCountHidden() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_OA_TODO_COUNT_HIDDEN, false);
    }

    // pc状态开关
    public static boolean isPcStateFeatureEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.ENABLE_PC_STATE_FEATURE_ANDROID, false);
    }

    /**
     * 弱网优化开关
     */
    public static boolean isImWeakNetworkOptEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.ENABLE_IM_WEAK_NETWORK_OPT_ANDROID, false);
    }

    /**
     * 动画入口
     */
    public static boolean isEmotionEntryAnimationEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.EMOTION_ENTRY_ANIMATION_ENABLE, false);
    }

    /**
     * 新菜单样式
     */
    public static boolean isEmotionMenuNewStyleEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.EMOTION_MENU_NEW_STYLE_ENABLE, false);
    }

    /**
     * 跑马灯开关
     */
    public static boolean isChatSceneAnimatorEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.CHAT_SCENE_ANIMATOR_ENABLE, false);
    }

    /**
     * 消息长按菜单扩展配置
     */
    public static boolean isMsgMenuExtConfigEnabled() {
        return ImGrayConfig.getImBoolean("msg_menu_ext_config_android");
    }

    /**
     * 去除表情消息圆角
     */
    public static boolean isEmotionPicNoRoundCornerEnabled() {
        return ImGrayConfig.getImBoolean("emotion_pic_no_round_corner_android");
    }

    /**
     * 语音转文字优化开关
     */
    public static boolean isVoiceTranslateOptEnabled() {
        return ImGrayConfig.getImBoolean("voice_translate_opt_0117_android");
    }

    /**
     * 转发列表是否支持链接消息预览
     */
    public static boolean isForwardDialogLinkPreviewEnabled() {
        return ImGrayConfig.getImBoolean("forward_dialog_link_preview_android");
    }

    /**
     * 系统功能号关闭推送 V3
     */
    public static boolean isSysFuncAccountPushCloseV3Enabled() {
        return ImGrayConfig.getImBoolean("sys_func_account_push_close_v3_android");
    }

    public static boolean isSynEfficientAndTimeEnabled() {
        return ImGrayConfig.getImBoolean("syn_efficient_and_time_android");
    }

    /**
     * 发送中或失败的消息允许转发和删除
     */
    public static boolean isMsgSendingForwardDelEnabled() {
        // Uncached with default false, like the other isCache false callers.
        return ImGrayConfig.getCachedImBoolean("msg_sending_or_fail_allow_forward_and_del_android", false, false);
    }

    public static boolean isEduPatriarchsRpcDisabled() {
        return ImGrayConfig.getImBoolean("edu_get_diff_patriarchs_in_class_rpc_disable_android");
    }

    public static boolean isCspaceTitleChangeEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", "enable_change_cspace_title_android", false);
    }

    /**
     * 鸿蒙播放语音优化
     */
    public static boolean isHarmonyPlayVoiceEnabled() {
        // Non-Harmony devices return false without a read; on Harmony the cached key defaults to
        // true.
        return DeviceUtil2.isHarmonyOs() && ImGrayConfig.getCachedImBoolean("enable_optimize_harmony_play_voice",
                true, true);
    }

    /**
     * 输入@emo联想，dataSource免读+内存缓存fix
     * 输入@emo联想，dataSource免读+内存缓存fix
     */
    public static boolean isInputAtSpanEnabled() {
        // Cached with default true, as is the input_at_span_opt_0403_android key below.
        return ImGrayConfig.getCachedImBoolean("input_at_span_0907_android", true, true);
    }

    /**
     * 是否禁用会话顶部banner
     */
    public static boolean isConversationTopBannerDisabled() {
        // Direct four-argument read with default false; it never touches the per-key cache.
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", "disable_im_conversation_top_banner", false, true);
    }

    /**
     * 输入@emo联想易卡顿优化开关
     */
    public static boolean isInputAtSpanOptEnabled() {
        return ImGrayConfig.getCachedImBoolean("input_at_span_opt_0403_android", true, true);
    }

    /**
     * face2face 面对面加群修复
     */
    public static boolean isFace2FaceJoinGroupEnabled() {
        // Cached with default true, so this stays on unless the key is set false.
        return ImGrayConfig.getCachedImBoolean("im_fix_face_2_face_join_group", true, true);
    }

    /**
     * 阅后即焚已读消息优化
     */
    public static boolean isBurnChatReadMsgOptEnabled() {
        // Cached with default false.
        return ImGrayConfig.getCachedImBoolean("is_burn_chat_read_msg_opt_android", false, true);
    }

    public static boolean isSendImageWithOrderEnabled(){
        // Direct "im" read with default false, kept apart from the cached sequential-send key.
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", "send_image_with_order", false);
    }

    /**
     * 默认处理原生分支
     */
    public static boolean alwaysEnabled() {
        // Constant true with no lookup, so any branch gated on it is always taken.
        return true;
    }

    /** Whether the task menu item takes the ding task title: the "ding_task_title_android" switch. */
    public static boolean useDingTaskTitle() {
        // Cached with default false, so a change needs clearBooleanCache before it shows.
        return ImGrayConfig.getImBoolean("ding_task_title_android");
    }

    /** Whether the encryption logo of the chat title reacts to taps: the "im_encryption_logo_click_android" switch. */
    public static boolean isEncryptionLogoClickEnabled() {
        return getImBoolean("im_encryption_logo_click_android");
    }

    /** Whether the encryption info page may be opened: the "im_encryption_page_android" switch. */
    public static boolean isEncryptionPageEnabled() {
        return getImBoolean("im_encryption_page_android");
    }

    /** Whether a public account's link buttons open in the conversation's web view: the "im_conversation_link_android" switch. */
    public static boolean isConversationLinkEnabled() {
        return getImBoolean("im_conversation_link_android");
    }

    /** Whether the meeting-room (bks) variants are on: the "bks_enabled_android" switch. */
    public static boolean isBksEnabled() {
        return ImGrayConfig.getImBoolean("bks_enabled_android");
    }

    /** Whether adding members asks first through the add-member dialog. */
    public static boolean isAddMemberDialogEnabled() {
        // Default false through getImBoolean, so an unset key keeps the dialog off.
        return getImBoolean("im_add_member_dialog_enable");
    }

    /** Whether only the first owner (MASTER) in a member list counts as the group's owner. */
    public static boolean isFirstOwnerOnly() {
        return getImBoolean("im_group_first_owner_only");
    }

    /** Whether the group member entry opens the new member list. */
    public static boolean isNewMemberListEnabled() {
        return getImBoolean("im_new_member_list_enable");
    }

    /** Whether the @ member page offers the group's custom roles with their guide. */
    public static boolean isGroupRoleAtEnabled() {
        return getImBoolean("im_group_role_at_enable");
    }

    /** Whether the conversation settings page keeps its view state out of the saved instance state. */
    public static boolean isSaveStateDisabled() {
        // Through getImBoolean: the first value read sticks until clearBooleanCache.
        return getImBoolean("im_conv_setting_save_state_disable");
    }
}
