package taurus;

import android.text.TextUtils;

/**
 * 特性开关服务类，统一读取和判断功能开关状态
 */

@Deprecated
public class FeatureSwitch {
    private static volatile FeatureSwitch instance;

    /**
     * 获取单例实例
     * @return FeatureSwitch 实例
     */
    public static FeatureSwitch getInstance() {
        // Double-checked locking. Because instance is volatile, the unlocked read sees a fully
        // constructed object.
        if (instance == null) {
            synchronized (FeatureSwitch.class) {
                if (instance == null) {
                    instance = new FeatureSwitch();
                }
            }
        }
        return instance;
    }

    private FeatureSwitch() {
        // 私有构造函数，防止外部实例化
    }

    /**
     * Whether the user has the feature with this id switched on (a chat shortcut such as the
     * do-later list, 105); on until switched off.
     */
    public boolean isEnabled(long featureId) {
        return PreferenceStore.getBoolean("feature_switch_" + featureId, true);
    }

    /** Switches the feature with this id on or off for the user. */
    public void setEnabled(long featureId, boolean enabled) {
        PreferenceStore.putBoolean("feature_switch_" + featureId, enabled);
    }

    public boolean isFeatureOpen(String key) {
        return isFeatureOpen(key, true);
    }

    /**
     * Value rules: empty or unrecognised returns defaultValue. "1" is off and "0" is on. "min-max"
     * is on when the user's bucket is in range, e.g. "0-4" opens for uids ending in 0 to 4.
     * "a;b;c" is on when the bucket equals a listed entry.
     */
    public boolean isFeatureOpen(String featureKey, boolean defaultValue) {
        String value = CloudSettingStore.getInstance().getValue("dt_feature_switch", featureKey);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        } else if ("1".equals(value)) {
            TraceUtil.recordTrace("feature",null, StringUtils3.concat("isFeatureOpen close, key:", featureKey, " value:", value, " default:", String.valueOf(defaultValue)));
            return false;
        } else if ("0".equals(value)) {
            return true;
        } else if (value.contains("-")) {
            String[] values = value.split("-");
            if (values != null && values.length == 2 && NumberUtils.isNumeric(values[0]) && NumberUtils.isNumeric(values[1])) {
                int min = NumberUtils.parseInt(values[0]);
                int max = NumberUtils.parseInt(values[1]);
                int random = getCurrentBucket();
                // An invalid uid gives bucket -1, which always closes regardless of defaultValue.
                if (random != -1 && min <= random && max >= random) {
                    return true;
                }
            }
            TraceUtil.recordTrace("feature",null, StringUtils3.concat("isFeatureOpen: key:", featureKey, " value:", value, " default:", String.valueOf(defaultValue)));
            return false;
        } else if (value.contains(";")) {
            String[] values = value.split(";");
            if (values != null && values.length > 0) {
                int random = getCurrentBucket();
                if (random == -1) {
                    TraceUtil.recordTrace("feature",null, StringUtils3.concat("isFeatureOpen: key:", featureKey, " value:", value, " default:", String.valueOf(defaultValue)));
                    // Without a valid bucket no list entry can match, so the switch is closed.
                    return false;
                }
                String randomString = String.valueOf(random);
                for (String v : values) {
                    if (NumberUtils.isNumeric(v) && randomString.equals(v)) {
                        return true;
                    }
                }
            }
            TraceUtil.recordTrace("feature",null, StringUtils3.concat("isFeatureOpen: key:", featureKey, " value:", value, " default:", String.valueOf(defaultValue)));
            return false;
        } else {
            return defaultValue;
        }
    }

    /**
     * 获取当前用户的 bucket (0-9) 用于分组控制。
     */
    private int getCurrentBucket() {
        long uid = AppContext2.getInstance().getAppDelegate().getUid();
        if (uid > 0) {
            // Last decimal digit of the uid, e.g. 12345 gives 5, so the result is 0 to 9.
            return (int) (uid % 10);
        }
        TraceUtil.recordTrace("feature",null, "uid is invalid:" + uid);
        return -1;
    }

    /** Burnt chats removed elsewhere are cleaned up in the conversation list. */
    public static boolean isBurnChatRemoveListenerEnabled() {
        return ImGrayConfig.getCachedImBoolean("burn_chat_remove_listener_enabled", true, true);
    }

    /** The conversation list's efficient-mode switch stays local instead of being saved. */
    public static boolean isEfficientModeSyncDisabled() {
        return ImGrayConfig.getCachedImBoolean("efficient_mode_sync_disabled", false, true);
    }

    /** Category rows open with the category kept in memory by the category service. */
    public static boolean isCategoryMemoryCacheEnabled() {
        return ImGrayConfig.getCachedImBoolean("category_memory_cache_enabled", true, true);
    }

    /** Pulling the conversation list down does nothing. */
    public static boolean isPullDownDisabled() {
        return ImGrayConfig.getCachedImBoolean("session_pull_down_disabled", false, true);
    }

    /** Pulling the conversation list down far opens the intelligent secretary. */
    public static boolean isIntelligentSecretaryEnabled() {
        return ImGrayConfig.getCachedImBoolean("intelligent_secretary_enabled", false, true);
    }

    /** Encrypted pictures last fetched as thumbnails are fetched as origins when browsed again. */
    public static boolean isEncryptImageOriginEnabled() {
        return ImGrayConfig.getCachedImBoolean("encrypt_image_origin_enabled", false, true);
    }
}
