/*
 * Reads boolean switches from GaeaConfigInterface. Flags fetched through getBooleanFlag are cached
 * per key for the life of the process, so a later config change is not seen; the two account
 * checks query the config every time.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FeatureFlags4 {
    private static Map<String, Boolean> cache = new ConcurrentHashMap();

    public static boolean isSupported() {
        return true;
    }

    /**
     * An empty or null key returns false, ignoring defVal. Two threads racing on a new key may
     * both query the config, and the later put wins.
     */
    public static boolean getBooleanFlag(String key, boolean defVal) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        Boolean cachedFlag = cache.get(key);
        if (cachedFlag != null) {
            return cachedFlag.booleanValue();
        }
        boolean exp = GaeaConfigInterface.getInterfaceImpl()
                .getBooleanValue(com.alibaba.android.dingtalk.config.base.constant.Module.IM.getValue(), key, defVal);
        cache.put(key, Boolean.valueOf(exp));
        return exp;
    }

    public static boolean isAccountV3NoticeEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.FUNC_ACCOUNT_V3_NOTICE, false);
    }

    public static boolean isAccountV3OrgEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.FUNC_ACCOUNT_V3_ORG, false);
    }

    public static boolean isMsgBackupRequestOptEnabled() {
        return getBooleanFlag("msg_backup_request_opt_android", false);
    }
}
