/*
 * Lazily created singleton holding gateway key and secret strings and the server-minus-local time
 * offset. The constructor resolves four lookup names, each defaulting to a fixed name unless the
 * environment config supplies a non-empty override. It then reads the four values from the
 * StringStore service. When configuration allows, it also registers an app-background listener
 * that resets the offset to zero.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.EnvConfig;

public class GatewayInfo {

    public final String apiKey;
    public final String apiSecret;
    public final String metaxKey;
    public final String metaxSecret;

    /**
     * Double-checked locking on the volatile instance means concurrent first calls still build
     * only one GatewayInfo.
     */
    public static GatewayInfo getInstance() {
        if (instance == null) {
            synchronized (GatewayInfo.class) {
                if (instance == null) {
                    instance = new GatewayInfo();
                }
            }
        }

        return instance;
    }

    /**
     * 和服务器时间差
     */
    public volatile long timeOffset = 0;

    /**
     * Field initializers run before the constructor body, so keyProvider is already set when the
     * keys are read below.
     */
    StringStore keyProvider = TaurusSdk.getService(StringStore.class);
    private static volatile GatewayInfo instance;

    private GatewayInfo() {
        // The listener is registered before any key lookup, using its own ConfigService lookup.
        registerBackgroundListener();
        String apiKeyName = "apiKey";
        String apiSecretName = "apiSecret";
        String apiMetaxKeyName = "apiMetaxKey";
        String apiMetaxSecretName = "apiMetaxSecret";
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        // Any missing level (service, env config or config object), or an empty override, keeps
        // the default lookup name.
        if (configService != null) {
            EnvConfig envConfig = configService.getEnvConfig();
            if (envConfig != null) {
                JSONObject config = envConfig.getConfig();
                if (config != null) {
                    String apiKeyStr = config.getString("gateway_api_key_name");
                    if (!TextUtils.isEmpty(apiKeyStr)) {
                        apiKeyName = apiKeyStr;
                    }
                    String apiSecretStr = config.getString("gateway_api_secret_name");
                    if (!TextUtils.isEmpty(apiSecretStr)) {
                        apiSecretName = apiSecretStr;
                    }
                    String apiMetaxKeyStr = config.getString("gateway_metax_api_key_name");
                    if (!TextUtils.isEmpty(apiMetaxKeyStr)) {
                        apiMetaxKeyName = apiMetaxKeyStr;
                    }
                    String apiMetaxSecretStr = config.getString("gateway_metax_api_secret_name");
                    if (!TextUtils.isEmpty(apiMetaxSecretStr)) {
                        apiMetaxSecretName = apiMetaxSecretStr;
                    }
                }
            }
        }

        // The four final fields are assigned exactly once, here.
        apiKey = keyProvider.getString(apiKeyName);
        apiSecret = keyProvider.getString(apiSecretName);
        metaxKey = keyProvider.getString(apiMetaxKeyName);
        metaxSecret = keyProvider.getString(apiMetaxSecretName);
    }

    /**
     * 获取服务器时间与本地时间之差
     *
     * @return 服务器时间与本地时间之差
     */
    public synchronized long getServerTimeOffset() {
        return timeOffset;
    }

    /**
     * 注册后台监听器
     */
    private void registerBackgroundListener() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            // The default is "true", and Boolean.parseBoolean accepts only "true" in any letter
            // case. Any other configured value stops the listener from being registered.
            if (isResetOffsetOnBackground(configService)) {
                AppStateTracker.getInstance()
                    .addAppStateListener(new AppStateTracker.AppStateListener() {
                        @Override
                        public void onAppForeground() {
                            // do nothing
                        }

                        @Override
                        public void onAppBackground() {
                            // app退到后台，开关开启重置时差为0
                            setServerTimeOffset(0);
                        }
                    });
            }
        } else {
            // Without a ConfigService no listener is registered, so the offset survives going to
            // the background.
            NetworkLogger.logError("gatewayInfo", "configService is null ");
        }
    }

    /**
     * 是否在退到后台时重置时差
     *
     * @param configService configService
     * @return 是否开启状态
     */
    private boolean isResetOffsetOnBackground(ConfigService configService) {
        String value = configService.getString("app_config", "network_reset_time_offset_bg", "true");
        NetworkLogger.logDebug("gatewayInfo", "value = " + value);
        return Boolean.parseBoolean(value);
    }

    /**
     * Synchronized together with getServerTimeOffset; also called from the background listener to
     * reset the offset to 0.
     */
    public synchronized void setServerTimeOffset(long offset) {
        NetworkLogger.logError("gatewayInfo", "updateServerTimeOffset: " + offset);
        this.timeOffset = offset;
    }
}
