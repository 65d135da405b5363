/*
 * Partial PermissionDelegate whose logging does nothing, whose requestPermissions overloads return
 * false and whose isFeatureOpen returns the given default, so subclasses need only implement the
 * config getters and setter.
 */
package taurus;

import android.app.Activity;
import android.support.v4.app.Fragment;

public abstract class PermissionDelegateAdapter implements PermissionDelegate {

    @Override
    public void logEvent(String action, String key, String value) {

    }

    @Override
    public boolean requestPermissions(Activity activity, String[] permissions, PermissionListener callback) {
        return false;
    }

    @Override
    public boolean requestPermissions(Fragment fragment, String[] permissions, PermissionListener callback) {
        return false;
    }

    @Override
    public boolean isFeatureOpen(String featureName, boolean defaultOpen) {
        return defaultOpen;
    }
}
