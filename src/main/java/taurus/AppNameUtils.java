/*
 * Looks up a mini app's display name for an app ID through the registered app provider. It also
 * holds a switch, a retry list and a JSON table of JS API names to the device permissions each one
 * needs.
 */
package taurus;

import com.alibaba.taurus.web.core.utils.UserPermissionRetry;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.List;

public class AppNameUtils {

    public static boolean enabled = false;
    public static List<UserPermissionRetry> retryList = new ArrayList<>();

    /**
     * Each key is a JS API name and each value lists the permission kinds it needs, e.g.
     * chooseVideo needs camera and gallery.
     */
    public static String permissionConfigJson = "{\"openWatermarkCamera\":[\"camera\",\"location\"],\"searchOnMap\":[\"location\"],\"dgChooseImage\":[\"camera\"],\"scan\":[\"camera\"],\"startTraceReport\":[\"location\"],\"takePhoto\":[\"camera\"],\"chooseVideo\":[\"camera\",\"gallery\"],\"startGeolocation\":[\"location\"],\"chooseImage\":[\"camera\"],\"shootVideo\":[\"camera\"],\"locateOnMap\":[\"location\"],\"startRecordAudio\":[\"microphone\"],\"getGeolocation\":[\"location\"]}";

    public static String getAppName2(String appId) {
        String appName = "";
        try {
            // Any exception from the provider lookup, the cast or the call is logged, and the
            // initial empty string is returned instead.
            appName = ((H5AppProvider) H5Utils.getProvider(H5AppProvider.class.getName())).getAppName(appId);
        } catch (Exception e) {
            TaurusMpaasLog.logError("MpaasUtils", "无法获取小程序名称");
        }
        return appName;
    }

}
