/*
 * Supplies resource configuration values by layering an in-memory map over the ConfigStorage
 * table, with values fed from the remote config entry "h5_nbmngconfig". init runs once per
 * process: it reads the entry, applies it and registers a listener that reapplies every later
 * change. Applying a payload parses it on an IO executor. Only a "switch" of "yes" lets its
 * "config" object be copied into the map and the table. getConfig calls init first, then checks
 * the map, then the table, and falls back to the caller's default; putConfig writes the map and
 * the table directly.
 */
package com.mpaas.mriver.resource.biz.config;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.resource.api.MRResourceConfigProxy;
import com.mpaas.mriver.resource.api.util.MRResourceUtil;
import com.mpaas.mriver.resource.storage.dbdao.ConfigStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ResourceConfigProxyImpl implements MRResourceConfigProxy {
    private static final String TAG = "MRV.AriverRes:Config";
    /**
     * Static, so the fetch and listener registration in init happen once across all instances, not
     * once per instance.
     */
    private static AtomicBoolean               hasInit        = new AtomicBoolean(false);
    /**
     * Written on the IO thread that applies a payload and read from any thread through
     * enableNewConfig, hence volatile. A payload without a "yes" switch turns it off but leaves
     * earlier cached and stored values in place.
     */
    private static volatile boolean            canUseClientConfig    = false;

    /**
     * Keys here are the long names produced by mapKey, so lookups in getConfig must use those
     * names rather than the short payload keys.
     */
    private final Map<String, String> memoryCache = new ConcurrentHashMap<>();

    private ConfigStorage configDao;

    public static boolean enableNewConfig() {
        return canUseClientConfig;
    }

    public ResourceConfigProxyImpl() {
        configDao = new ConfigStorage();
    }

    /**
     * Empty payloads are dropped before any thread hop. The rest is parsed asynchronously, so a
     * getConfig right after the first init may still see older stored values or the default.
     */
    private void applyConfig(final String configJson) {
        if (TextUtils.isEmpty(configJson)) {
            return;
        }
        ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
            @Override
            public void run() {
                JSONObject configJO = JSONUtils.parseObject(configJson);
                if (configJO == null) {
                    return;
                }
                RVLogger.d(TAG, "applyConfig: " + configJson);
                //配置开关
                String switchKey = "switch";
                // For example {"switch":"YES","config":{"al":"3"}} sets the flag true and stores
                // appPoolLimit=3, while a missing or "no" switch sets it false and skips the
                // config object.
                canUseClientConfig = "yes".equalsIgnoreCase(JSONUtils.getString(configJO, switchKey, null));

                if (canUseClientConfig) {
                    //解析配置项
                    String configKey = "config";
                    JSONObject config = JSONUtils.getJSONObject(configJO, configKey, null);
                    if (config == null) {
                        return;
                    }
                    applyConfigInternal(config);
                }
            }
        });
    }

    /**
     * The map is updated per key before the whole batch is written, so readers see new values even
     * if the table write later fails.
     */
    private void applyConfigInternal(JSONObject configObj) {
        Set<String> keySet = configObj.keySet();
        List<Pair<String, String>> values = new ArrayList<>();
        for (String key : keySet) {
            String value = configObj.getString(key);
            String mappedKey = mapKey(key);
            memoryCache.put(mappedKey, value);
            values.add(new Pair<>(mappedKey, value));
        }
        configDao.saveConfigValues(values);
    }

    /**
     * Translates the known short payload keys to long names, e.g. "lr" becomes "limitReqRate"; any
     * other key, such as "foo", passes through unchanged.
     */
    private static String mapKey(String key) {
        if ("al".equals(key)) {
            return "appPoolLimit";
        } else if ("lr".equals(key)) {
            return "limitReqRate";
        } else if ("ur".equals(key)) {
            return "updateReqRate";
        } else if ("fpr".equals(key)) {
            return "forcePreReqRate";
        } else if ("pr".equals(key)) {
            return "preReqRate";
        } else if ("ar".equals(key)) {
            return "asyncReqRate";
        } else if ("et".equals(key)) {
            return "expireTime";
        } else if ("rmt".equals(key)) {
            return "resMainDocInvalidTime";
        }
        return key;
    }

    @Override
    public void init() {
        // getAndSet lets exactly one caller, even under concurrent calls, proceed past this point.
        boolean hasInit = ResourceConfigProxyImpl.hasInit.getAndSet(true);
        if (hasInit) {
            return;
        }
        //获取通道数据
        String config = MRResourceUtil.getConfig("h5_nbmngconfig", new RVConfigService.OnConfigChangeListener() {
            @Override
            public void onChange(String newConfig) {
                applyConfig(newConfig);
            }
        });
        applyConfig(config);
    }

    @Override
    public String getConfig(String configKey, String def) {
        // Called on every read so the first getConfig triggers loading; after that it returns at
        // once.
        init();
        if (memoryCache.containsKey(configKey)) {
            return memoryCache.get(configKey);
        }
        // A stored empty string counts as absent, and only non-empty values are promoted into the
        // map, so a miss keeps falling through to the table on each call.
        String configValue = configDao.getConfigValue(configKey, "");
        if (!TextUtils.isEmpty(configValue)) {
            memoryCache.put(configKey, configValue);
            return configValue;
        }
        return def;
    }

    @Override
    public void putConfig(String configKey, String configValue) {
        // Empty keys are ignored; otherwise the value goes to both layers, overriding whatever a
        // payload set until the next payload arrives.
        if (TextUtils.isEmpty(configKey)) {
            return;
        }
        memoryCache.put(configKey, configValue);
        configDao.saveConfigValue(configKey, configValue);
    }
}
