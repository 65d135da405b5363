/*
 * Decides whether to show a health-code entry and opens its link. The link comes from the
 * "health_code_url" key of the "app_config" group in ConfigService, replacing a built-in default.
 * Visibility follows a gray switch whose fallback is a local setting. For links with the scheme
 * that isAlipayScheme checks, the app whose package name is tested must also be installed. The
 * link opens through UserTracker, with the intent set to ACTION_VIEW in a new task.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.taurus.config.ConfigService;

public class HealthCodeUtils {
    /**
     * getHealthCodeUrl overwrites this static field whenever config yields a non-empty value. An
     * empty config value keeps whatever value the field last held.
     */
    private static String healthCodeUrl = "alipays://platformapi/startapp?appId=APP_ID_PLACEHOLDER&chInfo=dingtalk";

    public static String getHealthCodeUrl() {
        String defaultUrl = getAppConfig("health_code_url", "");
        if (!TextUtils.isEmpty(defaultUrl)) {
            healthCodeUrl = defaultUrl;
        }
        return healthCodeUrl;
    }

    public static boolean shouldShowHealthCode(String url) {
        if(!isHealthCodeEntryEnabled()) {
            return false;
        }
        if(isAlipayScheme(url) && !isAlipayInstalled()) {
            return false;
        }
        return true;
    }

    private static String getAppConfig(String key, String defValue) {
        ConfigService service = TaurusSdk.getService(ConfigService.class);
        if (service == null) {
            return defValue;
        }

        return service.getString("app_config", key, defValue);
    }

    private static boolean isHealthCodeEntryEnabled() {
        // The local setting, default true, is used only as the default for the gray switch read
        // next.
        boolean flag = SettingUtil.getBoolean(AppResources9.StringIds.enable_mini_profile_health_code_entry, true);
        return GrayConfigUtils.getGrayBoolean("enable_health_code_entry_common", Boolean.valueOf(flag));
    }

    public static boolean isAlipayScheme(String url) {
        // A null or empty url is never treated as using this scheme.
        return TextUtils.isEmpty(url) ? false : url.startsWith("alipays://");
    }

    public static boolean isAlipayInstalled() {
        return isPackageInstalled("com.eg.android.AlipayGphone");
    }

    public static boolean isPackageInstalled(String packageName) {
        PackageManager pkgManager = TaurusManager.getApplication().getPackageManager();
        try {
            // getPackageInfo throws when the package is not installed. Any exception is logged at
            // info level and counts as not installed.
            pkgManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            ImLog.logInfo("HealthCodeUtils", "isPackageInstalled", e);
            return false;
        }

        return true;
    }

    public static void openHealthCodeUrl(Activity activity, String to) {
        // An empty target or an activity that ActivityUtils reports not alive makes this a no-op.
        if (TextUtils.isEmpty(to) || (!ActivityUtils.isAlive(activity))) {
            return;
        }
        UserTracker.Builder tracker = UserTracker.from(activity);
        tracker.to(to, base -> newViewIntent(base));
    }

    private static Intent newViewIntent(Intent base) {
        // setFlags replaces every flag already on the base intent with FLAG_ACTIVITY_NEW_TASK
        // alone.
        base.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        base.setAction(Intent.ACTION_VIEW);
        return base;
    }

}
