/*
 * Opens a settings screen where the user can grant a permission. gotoPermissionPage first tries a
 * dedicated system screen for three special permissions. It then tries the device maker's screen,
 * chosen once from Build.MANUFACTURER when the class loads, and finally the default provider's
 * intent. If all of them fail, it shows a toast. Each launch goes through startIntentChecked,
 * which adds task flags and turns any launch error into false.
 */
package taurus;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import taurus.AppResources13.StringResources;

public class PermissionSettingsNavigator {

    private static final SettingsIntentProvider DEFAULT_PROVIDER = new DefaultIntentProvider();
    /**
     * Stays null for any manufacturer not listed in the switch, and gotoOemPermissionPage then
     * goes straight to the default provider.
     */
    private static SettingsIntentProvider oemProvider;

    static {
        // String.valueOf turns a null MANUFACTURER into "null", because switching on a null string
        // throws. The cases match exactly and are case-sensitive.
        switch (String.valueOf(Build.MANUFACTURER)) {
            case "Xiaomi":
                oemProvider = new XiaomiPermissionIntentProvider();
                break;
            case "Huawei":
                oemProvider = new HuaweiPermissionIntentProvider();
                break;
            case "Meizu":
                oemProvider = new MeizuPermissionIntentProvider();
                break;
            case "OPPO":
                oemProvider = new OppoPermissionIntentProvider();
                break;
            default:
                break;
        }
    }

    public static boolean gotoPermissionPage(Context context, String permission) {
        if (context == null) {
            return false;
        }
        boolean result = gotoSpecialPermissionPage(context, permission);
        if (!result) {
            result = gotoOemPermissionPage(context);
        }
        if (!result) {
            Toast.makeText(context, StringResources.dt_permission_goto_settings_failed, Toast.LENGTH_SHORT).show();
        }
        PermissionLogger3.logError("gotoPermissionPage, result="+result);
        return result;
    }

    private static boolean gotoSpecialPermissionPage(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        boolean specialResult = false;
        // Each special page needs the API level where its settings action exists: 23 for overlay
        // and write-settings, 26 for unknown sources. On older devices the result stays false and
        // the caller falls back to the vendor page.
        switch (permission) {
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                    specialResult = startIntent(context, intent);
                }
                break;
            case Manifest.permission.WRITE_SETTINGS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent writeSettingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                    specialResult = startIntent(context, writeSettingsIntent);
                }
                break;
            case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent unknownSourcesIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
                    specialResult = startIntent(context, unknownSourcesIntent);
                }
                break;
            default:
                break;
        }
        return specialResult;
    }

    private static boolean gotoOemPermissionPage(Context context) {
        boolean result = false;
        if (oemProvider != null) {
            // Vendor intents name fixed activity classes that may be absent on a given device, so
            // they are resolved before launch. A null intent, as the vendor provider returns on an
            // unsupported device, also yields false.
            result = startIntentChecked(context, oemProvider.createSettingsIntent(context), true);
        }

        if (!result) {
            // The default intent is launched without a resolve check; a missing target still ends
            // as false through the catch.
            result = startIntentChecked(context, DEFAULT_PROVIDER.createSettingsIntent(context), false);
        }
        return result;
    }

    private static boolean startIntent(Context context, Intent intent) {
        return startIntentChecked(context, intent, false);
    }

    private static boolean startIntentChecked(Context context, Intent intent, boolean checkResolve) {
        try {
            if (intent == null) {
                return  false;
            }
            if (checkResolve && intent.resolveActivityInfo(context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY) == null) {
                return false;
            }
            // NEW_TASK is required when the context is not an activity, for example the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }
}
