/*
 * Adds the device, OS, app and container headers shared by both gateway interceptors.
 */
package taurus;

import android.os.Build;

class ClientHeaderHelper {
    static void addClientHeaders(HttpRequest2 req) {
        req.addHeader("clientDeviceType", "Android");
        req.addHeader("clientDeviceModel", Build.BRAND + " " + Build.MODEL);
        req.addHeader("clientDeviceOSVersion", Build.VERSION.RELEASE);
        req.addHeader("clientAppName", TaurusManager.getApplication().getPackageName());
        req.addHeader("clientAppVersion", TaurusManager.getVersionName());
        req.addHeader("clientChannelId", TaurusManager.getAccountName());

        // The container type is "mpaas" whenever an MPaasBridge service is registered, and the
        // other fixed value otherwise.
        MPaasBridge bridge = TaurusSdk.getService(MPaasBridge.class);
        if (bridge != null) {
            req.addHeader("clientMiniAppContainerType", "mpaas");
        } else {
            req.addHeader("clientMiniAppContainerType", "dingtalk");
        }
    }
}
