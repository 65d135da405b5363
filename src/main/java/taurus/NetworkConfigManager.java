/*
 * Singleton that applies network switches from the app_config configuration group. start sets a
 * 60000 ms request timeout, registers this object for config changes and applies the initial
 * forbidden-in-background flag. onConfigChanged later updates that flag and the background URL
 * white list.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.config.ConfigService;

import java.util.Map;

public class NetworkConfigManager implements ConfigMapListener {

    private String configName = "app_config";

    private NetworkConfigManager() {

    }

    public static NetworkConfigManager getInstance() {
        // The holder class is initialized on the first getInstance call, and JVM class
        // initialization creates the instance exactly once.
        return NetworkConfigManager.InstanceHolder.instance;
    }

    public void start() {
        // The timeout is set even when no ConfigService exists; only the listener and the
        // background flag depend on it.
        NetworkSwitch.setRequestTimeout(60000);
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            configService.registerListener(configName, this);
            // The initial flag defaults to an empty string, which parses as false.
            NetworkSwitch.setForbiddenInBackground(isForbiddenInBackground(configService));
        } else {
            NetworkLogger.logError("NetworkConfigUtil", "configService is null ");
        }
    }

    @Override
    public void onConfigChanged(String key, Map<String, String> map) {
        // Notifications for other configuration groups are ignored.
        if (TextUtils.equals(configName, key)) {
            String forbiddenBgStr = map.get("network_request_forbidden_bg");
            // A missing or empty value leaves the previous setting in place instead of resetting
            // it.
            if (!TextUtils.isEmpty(forbiddenBgStr)) {
                boolean forbiddenBgValue = Boolean.parseBoolean(forbiddenBgStr);
                NetworkSwitch.setForbiddenInBackground(forbiddenBgValue);
                NetworkLogger.logInfo("NetworkConfigUtil", "forbiddenBgStr changed is  " + forbiddenBgValue);
            } else {
                NetworkLogger.logError("NetworkConfigUtil", "forbiddenBgStr changed is null ");
            }
            String whiteList = map.get("network_url_white_list_bg");
            // Same rule for the white list: an empty value keeps whatever list was set before.
            if (!TextUtils.isEmpty(whiteList)) {
                NetworkSwitch.setUrlWhiteList(whiteList);
                NetworkLogger.logInfo("NetworkConfigUtil", "whiteList changed is  " + whiteList);
            } else {
                NetworkLogger.logError("NetworkConfigUtil", "whiteList changed is null ");
            }
        }
    }

    private boolean isForbiddenInBackground( ConfigService configService) {
        String value = configService.getString("app_config", "network_request_forbidden_bg", "");
        NetworkLogger.logDebug("NetworkConfigUtil", "value = " + value);
        return Boolean.parseBoolean(value);
    }

    static class InstanceHolder {
        static final NetworkConfigManager instance = new NetworkConfigManager();

        private InstanceHolder() {

        }
    }
}
