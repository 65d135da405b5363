/*
 * Decides whether a runtime permission request should be refused because the app is in the
 * background. shouldBlockPermissionRequest checks the lifecycle state, reads a rule from the
 * general Lemon config and matches the requested permissions against it. On a match it counts
 * location requests, tells the listener the request was denied and returns true. False lets the
 * caller go on with the request; errors are traced and also give false.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {

    /**
     * True when either location permission appears in the array; null entries simply never match.
     */
    private static boolean hasLocationPermission(String[] permissions) {
        for (String p : permissions) {
            if ("android.permission.ACCESS_FINE_LOCATION".equals(p)
                    || "android.permission.ACCESS_COARSE_LOCATION".equals(p)) {
                return true;
            }
        }
        return false;
    }

    public static boolean shouldBlockPermissionRequest(String from, String[] permissions, PermissionListener listener) {
        // 在后台禁止发起敏感权限弹窗，需要携带有效的permissions
        if (permissions == null || permissions.length == 0) {
            // A request without permissions is never blocked.
            return false;
        }

        try {
            if (isAppInBackground()) {
                TraceUtil.recordTrace("permission", "permission", "in background request permission, " + from);
                // Rule format: "*" blocks every request. Otherwise the rule is a comma-separated
                // list of permission names, compared exactly, so spaces around commas prevent a
                // match. An empty or missing rule means the two location permissions. For example,
                // "android.permission.CAMERA" blocks a background camera request but lets a
                // location request through.
                String rule = getLemonString("bg_not_allow_request_permissions_android", null);
                boolean matched;
                if ("*".equals(rule)) { // 如果是*，一律禁止请求
                    matched = true;
                } else {// 否则需要匹配敏感权限，默认ACCESS_FINE_LOCATION和ACCESS_COARSE_LOCATION
                    List<String> sensitivePermissions = new ArrayList<>();
                    if (TextUtils.isEmpty(rule)) {
                        sensitivePermissions.add("android.permission.ACCESS_FINE_LOCATION");
                        sensitivePermissions.add("android.permission.ACCESS_COARSE_LOCATION");
                    } else {
                        sensitivePermissions.addAll(Arrays.asList(rule.split(",")));
                    }
                    matched = false;
                    for (String p : permissions) {
                        if (TextUtils.isEmpty(p)) {
                            continue;
                        }
                        if (sensitivePermissions.contains(p)) {
                            matched = true;
                            break;
                        }
                    }
                }
                if (matched) {
                    // Location requests are counted only after a match, and only when the
                    // STATISTICS artifact exists.
                    if (hasLocationPermission(permissions)) {
                        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
                        if (statistics != null) {
                            statistics.commitCountEvent("permission", "bg_req_location_permission_cnt", from, 1.0);
                        }
                    }
                    if (listener != null) {
                        if (listener instanceof AbstractPermissionListener) {
                            ((AbstractPermissionListener) listener).setDisableDefaultAction(true);
                        }
                        listener.onDenied();
                    }
                    // true means the request is blocked and the listener has already been told.
                    return true;
                }
            }
        } catch (Throwable e) {
            TraceUtil.recordTrace("permission", "permission", "requestPermissions check location, error=" + e.getMessage());
        }
        return false;
    }

    private static boolean isAppInBackground() {
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        // The switch defaults to true, including when the config interface is absent. In that case
        // the lifecycle monitor alone decides, and a missing monitor counts as foreground.
        boolean useNewMethod = getLemonBoolean("fix_bg_permission_method_android");
        if (useNewMethod) {
            boolean ret = false;
            if (lifecycleMonitor != null) {
                boolean isBg = lifecycleMonitor.isBackground();
                ret = isBg;
            }
            return ret;
        }
        boolean ret;
        // Older check: the monitor must report background and ActivityUtils must also report that
        // the app is not in the foreground.
        if (lifecycleMonitor != null && lifecycleMonitor.isBackground()) {
            ret = !ActivityUtils.isAppForeground(Doraemon.getContext());
        } else {
            ret = false;
        }
        return ret;
    }

    private static String getLemonString(String key, String def) {
        MainModuleInterface mainModuleInterface = MainModuleInterface.getInterfaceImpl();
        // Without the config interface the caller's default is returned;
        // shouldBlockPermissionRequest passes null, which counts as an empty rule.
        if (mainModuleInterface == null) {
            return def;
        }
        return mainModuleInterface.getLemonStringValue("general", key, def);
    }

    private static boolean getLemonBoolean(String key) {
        MainModuleInterface mainModuleInterface = MainModuleInterface.getInterfaceImpl();
        if (mainModuleInterface == null) {
            return true;
        }
        return mainModuleInterface.getLemonBooleanValue("general", key, true);
    }
}
