/*
 * Builds an intent for the system app-details settings screen, pointed at the caller's own app by
 * a package URI made from context's package name.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 系统默认的应用详情页面，所有设备都有
 */
public class DefaultIntentProvider implements SettingsIntentProvider {
    @Override
    public Intent createSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", context.getPackageName(), null));
    }
}
