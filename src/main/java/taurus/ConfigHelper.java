/*
 * Treats a config as enabled only when the registered ConfigService returns exactly "true". The
 * match is case-sensitive, so "TRUE" gives false. With no service registered both overloads return
 * false, even when the given default is "true".
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.config.ConfigService;

public class ConfigHelper {
    public static boolean isConfigEnabled(String namespace, String key) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            return TextUtils.equals("true", configService.getString(namespace, key, "false"));
        }
        return false;
    }

    public static boolean isConfigEnabled(String namespace, String key, String value) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            return TextUtils.equals("true", configService.getString(namespace, key, value));
        }
        return false;
    }
}
