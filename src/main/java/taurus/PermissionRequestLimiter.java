/*
 * Caps how often each commonly used permission may be requested. Every request of a monitored
 * permission bumps a per-permission counter kept by ConfigManager4's provider. Once any monitored
 * count exceeds the configured limit, shouldIntercept returns true and PermissionRequester2 calls
 * onNeverAsk instead of asking. The whole check is off unless the general config flag is set.
 */
package taurus;

import android.Manifest;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequestLimiter {
    private static List<String> MONITORED_PERMISSIONS = new ArrayList<>();
    /**
     * Parsed once and reused for the rest of the process, so later config changes are not seen.
     */
    private static Integer cachedLimitSize;

    static {
        MONITORED_PERMISSIONS.add(Manifest.permission.ACCESS_FINE_LOCATION);
        MONITORED_PERMISSIONS.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        MONITORED_PERMISSIONS.add(Manifest.permission.CAMERA);
        MONITORED_PERMISSIONS.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            MONITORED_PERMISSIONS.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        MONITORED_PERMISSIONS.add(Manifest.permission.WRITE_CONTACTS);
        MONITORED_PERMISSIONS.add(Manifest.permission.READ_CONTACTS);
        MONITORED_PERMISSIONS.add(Manifest.permission.READ_PHONE_STATE);
        MONITORED_PERMISSIONS.add(Manifest.permission.RECORD_AUDIO);
        MONITORED_PERMISSIONS.add(Manifest.permission.CALL_PHONE);
        MONITORED_PERMISSIONS.add(Manifest.permission.WRITE_CALENDAR);
        MONITORED_PERMISSIONS.add(Manifest.permission.READ_CALENDAR);
    }

    private static boolean exceedsRequestLimit(String permissions[]) {
        boolean exceedLimit = false;
        if (permissions != null && permissions.length > 0) {
            // 每个受监控的权限都计数一次
            for(String permission : permissions) {
                if (isMonitored(permission)) {
                    // The loop does not stop at the first excess, so every monitored permission in
                    // the array is counted on each call.
                    long requestCount = incrementRequestCount(permission);
                    // With the default limit 1, the first CAMERA request takes its count to 1 and
                    // passes. The second takes it to 2 > 1 and is intercepted, as is every later
                    // one.
                    if (requestCount > getRequestLimit()) {
                        PermissionLogger3.logError(permission + "requested:" + requestCount + "show deny");
                        exceedLimit = true;
                    }
                }
            }
        }
        return exceedLimit;
    }

    private static boolean isMonitored(String permission) {
        return MONITORED_PERMISSIONS.contains(permission);
    }

    private static boolean isFlowControlEnabled() {
        return ConfigManager4.getInstance().getProvider().getBooleanConfig("general",
                "permission_req_enable_android", false);
    }

    public static boolean shouldIntercept(String permissions[]) {
        // Counters only grow while the flag is on, because counting happens after this check.
        if (!isFlowControlEnabled()) {
            return false;
        }
        return exceedsRequestLimit(permissions);
    }

    static int getRequestLimit() {
        if (cachedLimitSize != null) {
            return cachedLimitSize;
        }
        try {
            cachedLimitSize = Integer.parseInt(ConfigManager4.getInstance().getProvider().getStringConfig("general",
                    "permission_req_limit_size_android", "1"));
        }
        catch(Exception e) {
            e.printStackTrace();
            // A missing or non-numeric value falls back to a limit of 1.
            cachedLimitSize = 1;
        }
        return cachedLimitSize;
    }

    private static long incrementRequestCount(String permission){
        long requestCount = ConfigManager4.getInstance().getProvider().getLongConfig(buildCountKey(permission), 0L);
        // Pre-increment stores and returns the new count, so the very first request sees 1.
        ConfigManager4.getInstance().getProvider().setLongConfig(buildCountKey(permission), ++requestCount);
        return requestCount;
    }

    private static String buildCountKey(String permission){
        // For example, CAMERA gives the key request_count_ofandroid.permission.CAMERA, with no
        // separator before the permission name.
        return "request_count"+"_of"+permission;
    }
}
