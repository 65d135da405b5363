/*
 * Decides whether config keys are enabled and returns their configs, combining a base
 * key-to-config map with hot-update providers taken from the configExtension plugin. isEnabled
 * asks the providers before the map, while getConfig reads only the map. loadConfigs binds each
 * provider to this manager as its ConfigLookup, so providers reach the base map through getConfig
 * without going back through the providers. A per-thread flag keeps a nested isEnabled call on the
 * same thread from querying the providers again.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dingtalk.dingtalkframework.api.config.ConfigAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigManager2 implements ConfigLookup {

    private static volatile ConfigManager2 instance;

    /**
     * Null until a manager is constructed; each constructor call replaces it.
     */
    public static ConfigManager2 getInstance() {
        return instance;
    }

    private final Map<String, RawConfig> configMap;
    private final List<ConfigProvider> providers;
    private final ThreadLocal<AtomicBoolean> reentrantFlag;
    /**
     * Weak keys let an observer drop out once nothing else holds it; the values are always null.
     */
    private final WeakHashMap<ViewTag, Void> observers;
    private final HashSet<ViewTag> observerSet;

    /**
     * Creates the calling thread's flag lazily, starting false.
     */
    public static AtomicBoolean getFlag(ThreadLocal<AtomicBoolean> flag) {
        AtomicBoolean res = flag.get();
        if (res == null) {
            res = new AtomicBoolean(false);
            flag.set(res);
        }
        return res;
    }

    public ConfigManager2(Map<String, RawConfig> configMap) {
        instance = this;
        this.configMap = configMap;
        providers = new ArrayList<>();
        reentrantFlag = new ThreadLocal<>();
        observers = new WeakHashMap<>();
        observerSet = new HashSet<>();
    }


    /**
     * Registration runs on the ThreadUtils worker thread, so the observer may not be stored yet when this returns;
     * a null observer is dropped there.
     */
    public void addObserver(final ViewTag observer) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (observer == null) {
                    return;
                }
                observers.put(observer, null);
            }
        });
    }

    public boolean isEnabled(final String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        AtomicBoolean reentrantFlag = ConfigManager2.getFlag(this.reentrantFlag);
        boolean hotUpdateConfigIsEmpty = this.providers.size() <= 0;
        // 防止同一线程内重入时再次查询扩展provider
        if (!hotUpdateConfigIsEmpty && !reentrantFlag.get()) {
            // The first provider returning a non-null config decides: DELETE gives false, and any
            // other action gives true, with a null action counting as MERGE. For example, a
            // provider answering with a null action enables the key even if the map marks it
            // DELETE.
            try {

                reentrantFlag.set(true);
                for (final ConfigProvider it : this.providers) {
                    if (it == null) {
                        continue;
                    }
                    final RawConfig rawConfig = it.getConfig(key);
                    if (rawConfig == null) {
                        continue;
                    }
                    ConfigAction action = rawConfig.getAction();
                    if (action == null) {
                        action = DefaultConfig.defaultAction;
                    }
                    if (action == ConfigAction.DELETE) {
                        return false;
                    }
                    return true;
                }
            } finally {
                // Clears the flag on every exit from the loop, the early returns included.
                reentrantFlag.set(false);
            }
        }
        // Reached when the providers were skipped or none of them answered: an unmapped key is
        // disabled, and a mapped one is enabled unless its action is DELETE.
        if (this.configMap == null) {
            return false;
        }
        final RawConfig rawConfig = this.configMap.get(key);
        if (rawConfig == null) {
            return false;
        }
        final ConfigAction action = rawConfig.getAction();
        return (action == null ? DefaultConfig.defaultAction : action) != ConfigAction.DELETE;
    }

    @Override
    public RawConfig getConfig(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        RawConfig rawConfig = null;
        if (this.configMap != null) {
            rawConfig = this.configMap.get(key);
        }
        // A DELETE config reads as absent, while a config with a null action is returned.
        if (rawConfig == null || rawConfig.getAction() == ConfigAction.DELETE) {
            return null;
        }
        return rawConfig;
    }

    public RawConfig getRawConfig(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (!this.isEnabled(key)) {
            return null;
        }

        // A key enabled only by a provider reaches this point with no map entry, so the snapshot
        // gets a null base config.
        RawConfig rawConfig = null;
        if (this.configMap != null) {
            rawConfig = this.configMap.get(key);
        }

        return new ConfigSnapshot(key, rawConfig, this.providers, this.reentrantFlag);
    }

    public void loadConfigs() {
        ServiceLocatorImpl serviceLocator = ServiceLocatorImpl.getInstance();
        ConfigExtension configExtension = serviceLocator.findPlugin("configExtension", "configExtension", ConfigExtension.class, false);
        // A missing plugin or an empty provider list leaves the providers unchanged.
        if (configExtension == null) {
            return;
        }
        List<ConfigProvider> hotUpdateConfigProviders = configExtension.getConfigs();
        if (hotUpdateConfigProviders == null || hotUpdateConfigProviders.isEmpty()) {
            return;
        }
        // Appends on every call, null entries included; those nulls are skipped here and in
        // isEnabled.
        this.providers.addAll(hotUpdateConfigProviders);
        for (final ConfigProvider configProvider : hotUpdateConfigProviders) {
            if (configProvider == null) {
                continue;
            }
            configProvider.bindLookup(this);
        }
    }


}
