/*
 * Adapter that routes the Doraemon library's hooks to app services. Logging goes to TraceUtil,
 * feature checks to FeatureSwitch, boolean and string config to GaeaConfigInterface, long values
 * to PreferenceUtil, and permission requests to PermissionUtils.
 */
package taurus;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;

public class DoraemonBridge extends PermissionDelegateAdapter {

    @Override
    public void logEvent(String module, String event, String info) {
        TraceUtil.recordTrace(module, event, info);
    }

    @Override
    public boolean isFeatureOpen(String feature, boolean def) {
        return FeatureSwitch.getInstance().isFeatureOpen(feature, def);
    }

    @Override
    public boolean getBooleanConfig(String key, String name, boolean defaultVal) {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(key, name, defaultVal);
    }

    @Override
    public String getStringConfig(String key, String name, String defaultVal) {
        return GaeaConfigInterface.getInterfaceImpl().getStringValue(key, name, defaultVal);
    }

    /**
     * Long values use PreferenceUtil rather than the Gaea config and take no key group, only a
     * name.
     */
    @Override
    public long getLongConfig(String name, long defaultVal) {
        return PreferenceUtil.getLong(name, defaultVal);
    }

    @Override
    public void setLongConfig(String name, long value) {
        PreferenceUtil.putLong(name, value);
    }

    @Override
    public boolean requestPermissions(Fragment fragment, String[] permissions, PermissionListener listener) {
        // A null fragment returns false, which means the request is not blocked.
        if (fragment == null) {
            return false;
        }
        String from = fragment.getClass().getName();
        return PermissionUtils.shouldBlockPermissionRequest(from, permissions, listener);
    }

    @Override
    public boolean requestPermissions(Activity activity, String[] permissions, PermissionListener listener) {
        if (activity == null) {
            return false;
        }
        // The caller's class name becomes the source recorded in PermissionUtils traces and
        // statistics.
        String from = activity.getClass().getName();
        return PermissionUtils.shouldBlockPermissionRequest(from, permissions, listener);
    }
}
