/*
 * Lazily created singleton that reads the HMAC API key and secret once from the StringStore
 * service. The lookup names default to apiKey and apiSecret. The environment config's
 * gateway_api_key_name and gateway_api_secret_name values replace them when those values are
 * non-empty. Both values then stay fixed for as long as the instance lives.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.EnvConfig;

public class HmacCredentials {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile HmacCredentials instance;

    public static HmacCredentials getInstance() {
        if (instance == null) {
            synchronized (HmacCredentials.class) {
                if (instance == null) {
                    instance = new HmacCredentials();
                }
            }
        }
        return instance;
    }

    StringStore configReader;
    public final String apiKey;
    public final String apiSecret;

    /**
     * The StringStore service is dereferenced unconditionally, so it must be registered before the
     * first getInstance call; ConfigService is optional.
     */
    private HmacCredentials() {
        configReader = TaurusSdk.getService(StringStore.class);
        ConfigService configService = TaurusSdk.getService(ConfigService.class);

        String apiKeyName = "apiKey";
        String apiSecretName = "apiSecret";
        if (configService != null) {
            EnvConfig envConfig = configService.getEnvConfig();
            if (envConfig != null) {
                JSONObject configs = envConfig.getConfig();
                if (configs != null) {
                    String apiKeyName2 = configs.getString("gateway_api_key_name");
                    if (!TextUtils.isEmpty(apiKeyName2)) {
                        apiKeyName = apiKeyName2;
                    }

                    String apiSecretName2 = configs.getString("gateway_api_secret_name");
                    if (!TextUtils.isEmpty(apiSecretName2)) {
                        apiSecretName = apiSecretName2;
                    }
                }
            }
        }

        apiKey = configReader.getString(apiKeyName);
        apiSecret = configReader.getString(apiSecretName);
    }
}
