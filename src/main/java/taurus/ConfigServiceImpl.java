/*
 * Implements ConfigService on top of ConfigCacheManager. String and boolean reads resolve through
 * the user, tenant and app tiers and fall back to the caller's default. Sampling parses a JSON
 * rule into a bucket range and checks it against a hash bucket of the device or account id. The
 * constructor starts ConfigSyncManager and subscribes to ModeValue events; a value of 3 clears
 * ready and shuts down GrayFuncManager. Environment settings come from a class named in debug
 * settings or from ReleaseEnvConfig, and listener methods delegate to the two registries.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.EnvConfig;
import com.alibaba.taurus.config.core.datacenter.ConfigSampling;
import com.alibaba.taurus.grayfunc.model.ConfigServiceDelegate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ConfigServiceImpl implements ConfigService {
    private EnvConfig envConfig;

    /**
     * Set to false by the ModeValue handler; nothing in this class sets it to true.
     */
    public boolean ready = false;

    public ConfigServiceImpl() {
        ConfigSyncManager.getInstance().start();
        init();
        TaurusSdk.addEventListener(ModeValue.class, new EventListener2() {
            @Override
            public void onMessage(Event2 event) {
                handle((ModeValue) event);
            }

            public void handle(ModeValue modeValue) {
                if (modeValue == null) {
                    return;
                }
                if (modeValue.getValue() == 3) {
                    ready = false;
                    GrayFuncManager.getInstance().shutdown();
                }
            }
        });
    }

    /**
     * Changed items from the gray-function side are forwarded to ConfigKeyListenerRegistry; start
     * results are only logged.
     */
    private ConfigServiceDelegate delegate = new ConfigServiceDelegate() {
        @Override
        public void onConfigChanged(int configType, String appId, Map<String, String> configItems) {
            TaurusLogger.info("config", "ConfigServiceImpl", "onConfigChanged:" + configItems);
            ConfigKeyListenerRegistry.getInstance().notifyChanged(configItems);
        }

        @Override
        public void onConfigServiceStartedSuccess() {
            TaurusLogger.info("config", "ConfigServiceImpl", "onConfigServiceStartedSuccess");
        }

        @Override
        public void onConfigServiceStartedFailure(int errorCode, String errorMsg) {
            TaurusLogger.error("config", "ConfigServiceImpl", "onConfigServiceStartedSuccess" + errorCode + "s");
        }
    };

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public EnvConfig getEnvConfig() {
        // The first result is cached, so a debug class name set later takes no effect on this
        // instance.
        if (envConfig != null) {
            return envConfig;
        }
        String testConfigClassName = SettingUtil.getString2(ConfigKeys.debug_env_config_class_name);
        if (!TextUtils.isEmpty(testConfigClassName)) {
            try {
                // The named class needs a no-argument constructor and must implement EnvConfig.
                // Any reflection or cast failure is rethrown unchecked rather than falling back to
                // the release config.
                envConfig = (EnvConfig) Class.forName(testConfigClassName).newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            envConfig = ReleaseEnvConfig.getInstance();
        }
        return envConfig;
    }

    @Override
    public boolean getBooleanRes(int resId, boolean defaultValue) {
        String resValue = TaurusManager.getApplication().getString(resId);
        // The comparison ignores case, so "TRUE" gives true; any other text returns defaultValue.
        if (Boolean.TRUE.toString().equalsIgnoreCase(resValue)) {
            return true;
        }
        if (Boolean.FALSE.toString().equalsIgnoreCase(resValue)) {
            return false;
        }
        return defaultValue;
    }

    @Override
    public String readAssetString(Context context, String path) {
        // Both readers are closed by try-with-resources. Lines are joined without separators, so
        // "a\nb" becomes "ab". A failure to open or read is logged and returns null.
        try (InputStreamReader inputReader = new InputStreamReader(context.getApplicationContext().getAssets().open(path));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            TaurusLogger.error("taurusConfig", "ConfigServiceImpl", "get string from path fail, path =" + path);
            return null;
        }
    }

    @Override
    public JSONObject readAssetJson(Context context, String path) {
        String jsonStr = readAssetString(context, path);
        // A read failure gives null rather than an exception, but malformed JSON still throws from
        // fastjson.
        if (jsonStr != null) {
            return JSON.parseObject(jsonStr);
        }
        return null;
    }

    @Override
    public String getString(String namespace, String key, String defaultValue) {
        // namespace is passed as appId, which getConfig only logs; the lookup itself uses the
        // fixed per-tier namespaces.
        ConfigEntity config = ConfigCacheManager.getInstance().getConfig(namespace, key);
        if (config == null) {
            return defaultValue;
        }
        return config.getValue();
    }

    @Override
    public boolean getBoolean(String namespace, String key, boolean defaultValue) {
        // Goes back through the registered service instead of calling getString directly, and
        // returns defaultValue when no service is registered. Lowercasing makes "True" count as
        // true; any other text gives false, even when the default was true.
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            String value = configService.getString(namespace, key, defaultValue ? "true" : "false");
            value = value.toLowerCase();
            return TextUtils.equals("true", value);
        }
        return defaultValue;
    }

    @Override
    public String getConfigValue(String namespace, String key, String defaultValue) {
        if (useTenantConfig()) {
            // In this branch the gray-function value, which already defaults to defaultValue, is
            // used only when no cached entry exists.
            String fromGrayFuncDefault = GrayFuncManager.getInstance().getString("general", key, defaultValue);
            ConfigEntity config = ConfigCacheManager.getInstance().getConfig("tenant_config", key);
            if (config == null) {
                if (fromGrayFuncDefault != null) {
                    return fromGrayFuncDefault;
                } else {
                    return defaultValue;
                }
            }
            return config.getValue();
        }
        ConfigEntity config = ConfigCacheManager.getInstance().getConfig(namespace, key);
        if (config == null) {
            return defaultValue;
        }
        return config.getValue();
    }

    @Override
    public void addConfigListener(String namespace, ConfigMapListener listener) {
        ConfigListenerRegistry.getInstance().addListener(namespace, listener);
    }

    @Override
    public void removeConfigListener(String namespace, ConfigMapListener listener) {
        ConfigListenerRegistry.getInstance().removeListener(namespace, listener);
    }

    @Override
    public void addKeyListener(String key, ConfigValueListener listener) {
        ConfigKeyListenerRegistry.getInstance().addListener("general", key, listener);
    }

    @Override
    public void removeKeyListener(String key, ConfigValueListener listener) {
        ConfigKeyListenerRegistry.getInstance().removeListener("general", key, listener);
    }

    @Override
    public String getTenantString(String key, String defaultValue) {
        if (useTenantConfig()) {
            String fromGrayFuncDefault = GrayFuncManager.getInstance().getString("general", key, defaultValue);
            ConfigEntity config = ConfigCacheManager.getInstance().getConfig("tenant_config", key);
            if (config == null) {
                if (fromGrayFuncDefault != null) {
                    return fromGrayFuncDefault;
                } else {
                    return defaultValue;
                }
            } else {
                return config.getValue();
            }
        } else {
            // only support tenant config
            ConfigEntity config = ConfigCacheManager.getInstance().getConfig("tenant_config", key);
            if (config == null) {
                return defaultValue;
            } else {
                return config.getValue();
            }
        }
    }

    @Override
    public boolean getTenantBoolean(String key, boolean defaultValue) {
        if (useTenantConfig()) {
            boolean fromGrayFuncDefault = GrayFuncManager.getInstance().getBoolean("general", key, defaultValue);
            ConfigEntity config = ConfigCacheManager.getInstance().getConfig("tenant_config", key);
            if (config == null) {
                return fromGrayFuncDefault;
            } else {
                try {
                    // parseBoolean ignores case and returns false for null or any text other than
                    // "true", so an unreadable value gives false, not defaultValue.
                    return Boolean.parseBoolean(config.getValue());
                } catch (Exception e) {
                    return defaultValue;
                }
            }
        } else {
            ConfigEntity config = ConfigCacheManager.getInstance().getConfig("tenant_config", key);
            if (config == null) {
                return defaultValue;
            } else {
                try {
                    return Boolean.parseBoolean(config.getValue());
                } catch (Exception e) {
                    return defaultValue;
                }
            }
        }
    }

    /**
     * 采样器
     *
     * @param type 0.设备采样
     *             1.账户采样
     */
    @Override
    public boolean hitSampling(String key, int type) {
        String configValue;
        // Type 0 reads the rule from app_config; every other type reads tenant_config.
        if (type == 0) {
            configValue = getString("app_config", key, null);
        } else {
            configValue = getString("tenant_config", key, null);
        }

        if (TextUtils.isEmpty(configValue)) {
            return false;
        }

        try {
            // The rule needs a two-element range of bucket bounds and may carry white and black
            // user-id lists. Any other range size counts as a miss.
            ConfigSampling configSampler = JSON.parseObject(configValue, ConfigSampling.class);
            if (configSampler.range == null || configSampler.range.size() != 2) {
                return false;
            }
            String id;
            // Only type 1 samples by account, using the realm id followed by the user id. The
            // white list is checked before the black list, so a user on both is let through. Every
            // other type uses the device utdid.
            if (type == 1) {
                id = SessionManager.getInstance().getRealmId() + SessionManager.getInstance().getUserId();
                if (configSampler.white != null) {
                    //自由放行
                    if (configSampler.white.contains(SessionManager.getInstance().getUserId())) {
                        return true;
                    }
                }
                if (configSampler.black != null) {
                    //自由拦截
                    if (configSampler.black.contains(SessionManager.getInstance().getUserId())) {
                        return false;
                    }
                }
            } else {
                id = DeviceInfo.getInstance().getUtdid();
            }
            // Example: with range [0, 2499], an id hits when its bucket lies between 0 and 2499
            // inclusive.
            return inRange(configSampler.range.get(0), configSampler.range.get(1), id);


        } catch (Exception e) {
            // Parse errors and exceptions from session or device lookups are logged and count as a
            // miss.
            TaurusLogger.errorWithThrowable("config", "ConfigServiceImpl", "hitSampling:", e);
        }
        return false;
    }

    private boolean inRange(int start, int end, String id) {
        int hashcode = bucket(id);
        return hashcode >= start && hashcode <= end;
    }

    /**
     * Caches each id's bucket, so each id is hashed and seeded only once per instance.
     */
    private Map<String, Integer> hashBuckets = new HashMap<>();

    private int bucket(String id) {
        Integer bucketNo = hashBuckets.get(id);
        if (bucketNo == null) {
            long seed = hashOf(id);
            // Random with a fixed seed is deterministic, so an id always maps to the same bucket.
            // nextInt can be negative and % keeps the sign, so buckets run from -4999 to 4999.
            bucketNo = new Random(seed).nextInt() % 5000;
            hashBuckets.put(id, bucketNo);
        }
        return bucketNo;
    }

    private long hashOf(String key) {
        long result = 0;
        // Null and empty ids both hash to 0 and so share one bucket.
        if (null == key || "".equals(key)) {
            return result;
        }
        int len = key.length();
        if (len > 0) {
            for (int i = 0; i < len; ++i) {
                // Each code point acts as a base-10 digit: "ab" gives 97*10 + 98 = 1068. Long ids
                // overflow and wrap, as Java long arithmetic does.
                result = 10 * result + key.codePointAt(i);
            }
        }
        return result;
    }

    /**
     * Always returns false, so getConfigValue, getTenantString and getTenantBoolean take their
     * cache-only paths.
     */
    private boolean useTenantConfig() {
        return false;
    }
}
