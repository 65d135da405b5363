/*
 * Hooks the host app supplies for feature switches, event logging, key-value config and delegated
 * permission requests; an implementation is registered through ConfigManager4 and reached from
 * FeatureSwitch3 and PermissionLogger3.
 */
package taurus;

import android.app.Activity;
import android.support.v4.app.Fragment;

public interface PermissionDelegate {

    boolean isFeatureOpen(String featureName, boolean defaultOpen);

    void logEvent(String action, String key, String value);

    void setLongConfig(String key, long value);

    long getLongConfig(String key, long defaultValue);

    boolean getBooleanConfig(String namespace, String key, boolean defaultValue);

    String getStringConfig(String namespace, String key, String defaultValue);

    boolean requestPermissions(Activity activity, String[] permissions, PermissionListener callback);

    boolean requestPermissions(Fragment fragment, String[] permissions, PermissionListener callback);
}
