/*
 * Reads boolean feature switches from ConfigService and falls back to a supplied default when the
 * service is absent. Each named helper fixes one key and its default.
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;

public class GrayConfigUtils {
    
    public static boolean getGrayBoolean(String key, Boolean defValue) {
        ConfigService service = TaurusSdk.getService(ConfigService.class);
        if (service == null) {
            ImLog.logError("GrayConfigUtils", "getGrayBooleanConfig configService is null");
            // defValue is a Boolean unboxed to the primitive return, so callers must pass a
            // non-null default.
            return defValue;
        }
        return service.getBoolean(key, defValue);
    }

    public static boolean isImLaunchOptV2Enabled() {
        // The default passed is TaurusManager.isDebug(), so the fallback differs between debug and
        // release builds.
        return GrayConfigUtils.getGrayBoolean("enable_im_launch_opt_v2", TaurusManager.isDebug());
    }

    public static boolean isUseCacheDnsEnabled() {
        return GrayConfigUtils.getGrayBoolean("enable_use_cache_dns", true);
    }

    public static boolean isGroupNickOptEnabled() {
        return GrayConfigUtils.getGrayBoolean("enable_group_nick_opt_v2", true);
    }
    
    public static boolean isConcernVipMsgNoticeDisabled() {
        return GrayConfigUtils.getGrayBoolean("disable_concern_vip_msg_notice", false);
    }
}
