package taurus;

import android.content.Context;
import android.content.Intent;

/**
 * 魅族定制的权限设置页面
 */
public class MeizuPermissionIntentProvider implements SettingsIntentProvider {
    /**
     * The navigator checks that it resolves, so a device without it falls back to the default
     * page.
     */
    @Override
    public Intent createSettingsIntent(Context context) {
        return new Intent("com.meizu.safe.security.SHOW_APPSEC")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("packageName", context.getPackageName());
    }
}
