/*
 * Keeps an in-memory config cache per scope (app, tenant, user) and answers lookups with user
 * values first, then tenant, then app. The singleton is built lazily through Holder; its
 * constructor opens the "config_sp" preferences and creates only the app cache. init must then run
 * to add the tenant and user caches, seed each cache from its database on the IO executor, and
 * attach a CacheUpdater to the matching ConfigFetcher LiveData on the UI thread. Database rows and
 * pushed updates both write into the same ScopeConfigCache, so whichever writes a key last wins.
 * unregister drops the tenant and user caches and their observers.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.config.core.datacenter.ConfigFetcher;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigCacheManager {

    /**
     * One observer per scope, created once and reused, so a repeated init can remove the same
     * instance before adding it again.
     */
    private Observer<List<ConfigEntity>> appListener;
    private Observer<List<ConfigEntity>> tenantListener;
    private Observer<List<ConfigEntity>> userListener;

    private LiveData<List<ConfigEntity>> appObservable;
    private LiveData<List<ConfigEntity>> tenantObservable;
    private LiveData<List<ConfigEntity>> userObservable;

    private SharedPreferences prefs;
    /**
     * Keyed by scope name. A scope missing from this map is treated as not initialised, and its
     * lookups log and return null.
     */
    private final Map<String, ScopeConfigCache> caches = new ConcurrentHashMap<>(5);

    private ConfigCacheManager() {
        prefs = TaurusManager.getApplication().getSharedPreferences("config_sp", Context.MODE_PRIVATE);
        caches.put("app", new ScopeConfigCache("app"));
    }

    public static ConfigCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static ConfigCacheManager INSTANCE = new ConfigCacheManager();

        private Holder() {
        }
    }

    /**
     * Each call replaces the tenant and user caches and drops their earlier entries. They are
     * filled only when a user id is present; without a session they stay empty but registered, so
     * lookups fall through to app without the "not init" log. fetchAll(1) then asks ConfigFetcher
     * for fresh values, which arrive through the observers.
     */
    void init() {
        ScopeConfigCache tenantCache = new ScopeConfigCache("tenant");
        ScopeConfigCache userCache = new ScopeConfigCache("user");
        caches.put("tenant", tenantCache);
        caches.put("user", userCache);

        loadAppConfig(caches.get("app"));

        String userId = SessionManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            loadUserConfig(userCache);
            loadTenantConfig(tenantCache);
        }

        ConfigFetcher.getInstance().fetchAll(1);
    }

    //全局配置
    private void loadAppConfig(ScopeConfigCache cache) {

        appObservable = ConfigFetcher.getInstance().getAppConfigs();

        // The database read runs off the calling thread. Until it finishes, app lookups can miss
        // and fall back to SharedPreferences.
        ThreadPool.getInstance().getIoExecutor().execute(() -> fillAppCache(cache));

        if (appListener == null) {
            appListener = new CacheUpdater("app");
        }
        // Removing before adding keeps a repeated init from registering the same listener twice.
        // LiveData takes observers on the main thread only.
        LiveData<List<ConfigEntity>> appData = appObservable;
        ThreadPool.getInstance().runOnUiThread(() -> {
            appData.removeObserver(appListener);
            appData.observeForever(appListener);
        });

    }

    /**
     * Reads app-scope rows from the global database rather than a per-user one, so app values load
     * without a signed-in user. Any failure is logged and leaves the cache as it was.
     */
    private static void fillAppCache(ScopeConfigCache cache) {
        try {
            List<ConfigEntity> dbConfigs
                    = TaurusDatabaseManager.Companion.getInstance().getGlobalDatabase()
                    .metricDao().queryConfigsSync("app");
            for (ConfigEntity entry : dbConfigs) {
                cache.put(entry);
            }
        } catch (Throwable e) {
            TaurusLogger.errorWithThrowable("config", "ConfigCacheManager", "initGlobal:", e);
        }
    }

    //租户配置
    private void loadTenantConfig(ScopeConfigCache cache) {

        tenantObservable = ConfigFetcher.getInstance().getTenantConfigs();

        ThreadPool.getInstance().getIoExecutor().execute(() -> fillTenantCache(cache));

        if (tenantListener == null) {
            tenantListener = new CacheUpdater("tenant");
        }
        LiveData<List<ConfigEntity>> tenantData = tenantObservable;
        ThreadPool.getInstance().runOnUiThread(() -> {
            tenantData.removeObserver(tenantListener);
            tenantData.observeForever(tenantListener);
        });
    }

    /**
     * The user id is read when the IO task runs, so if the session changes before then, that
     * user's database is read.
     */
    private static void fillTenantCache(ScopeConfigCache cache) {
        try {
            List<ConfigEntity> dbEntries
                    = TaurusDatabaseManager.Companion.getInstance().getDatabase(SessionManager.getInstance().getUserId())
                    .metricDao().queryConfigsSync("tenant");
            for (ConfigEntity entry : dbEntries) {
                cache.put(entry);
            }
        } catch (Throwable e) {
            TaurusLogger.errorWithThrowable("config", "ConfigCacheManager", "initTenant:", e);
        }
    }


    //用户配置
    private void loadUserConfig(ScopeConfigCache cache) {
        userObservable = ConfigFetcher.getInstance().getUserConfigs();

        ThreadPool.getInstance().getIoExecutor().execute(() -> fillUserCache(cache));

        if (userListener == null) {
            userListener = new CacheUpdater("user");
        }
        LiveData<List<ConfigEntity>> userData = userObservable;
        ThreadPool.getInstance().runOnUiThread(() -> {
            userData.removeObserver(userListener);
            userData.observeForever(userListener);
        });
    }

    private static void fillUserCache(ScopeConfigCache cache) {
        try {
            List<ConfigEntity> dbEntries
                    = TaurusDatabaseManager.Companion.getInstance().getDatabase(SessionManager.getInstance().getUserId())
                    .metricDao().queryConfigsSync("user");
            for (ConfigEntity entry : dbEntries) {
                cache.put(entry);
            }
        } catch (Throwable e) {
            TaurusLogger.errorWithThrowable("config", "ConfigCacheManager", "initUserConfig:", e);
        }
    }

    /**
     * Only tenant and user are torn down; the app cache and its observer stay.
     * LiveData.removeObserver must be called on the main thread, so this method needs that thread
     * too.
     */
    void unregister() {
        caches.remove("tenant");
        if (tenantObservable != null && tenantListener != null) {
            tenantObservable.removeObserver(tenantListener);
        }
        caches.remove("user");
        if (userObservable != null && userListener != null) {
            userObservable.removeObserver(userListener);
        }
    }

    /**
     * appId appears only in log text. Each tier is searched in a fixed namespace: for key "k" the
     * order is user/user_config/k, then tenant/tenant_config/k, then app/app_config/k. The first
     * non-null entry wins, and null comes back if no tier has it.
     */
    public ConfigEntity getConfig(String appId, String key) {
        //user查询
        ConfigEntity config = getUserConfig("user_config", key);
        if (config == null) {
            //tenant查询
            config = getTenantConfig("tenant_config", key);
            if (config == null) {
                //app查询
                config = getAppConfig("app_config", key);
                if (config != null)
                    TaurusLogger.info("config", "ConfigCacheManager", "use app config:" + appId + "_" + key + "  value is " + config.getValue());
            } else {
                TaurusLogger.info("config", "ConfigCacheManager", "use tenant config:" + appId + "_" + key + "  value is " + config.getValue());
            }
        } else {
            TaurusLogger.info("config", "ConfigCacheManager", "use user config:" + appId + "_" + key + "  value is " + config.getValue());
        }

        return config;
    }


    /**
     * The scope string is also passed down as the namespace, so "user" and "user_config" look up
     * different entries in the same user cache. Any unrecognised scope goes to the app tier.
     */
    public ConfigEntity getConfigFromScope(String scope, String key) {
        switch (scope) {
            case "user":
            case "user_config":
                return getUserConfig(scope, key);
            case "tenant":
            case "tenant_config":
                return getTenantConfig(scope, key);
            case "app":
            case "app_config":
            default:
                return getAppConfig(scope, key);
        }
    }

    /**
     * 获取用户的配置项
     */
    private ConfigEntity getUserConfig(String namespace, String key) {
        // This log also fires after unregister has removed the user cache.
        ScopeConfigCache cache = caches.get("user");
        if (cache != null) {
            return cache.get(namespace, key);
        }
        TaurusLogger.error("config", "ConfigCacheManager", "user not init!");
        return null;
    }

    /**
     * 获取租户的配置项
     */
    private ConfigEntity getTenantConfig(String namespace, String key) {
        ScopeConfigCache cache = caches.get("tenant");
        if (cache != null) {
            return cache.get(namespace, key);
        }
        TaurusLogger.error("config", "ConfigCacheManager", "tenant not init!");
        return null;
    }

    /**
     * 获取全局的配置项
     */
    private ConfigEntity getAppConfig(String namespace, String key) {
        // The key is built with the same helper ScopeConfigCache uses, so preferences and cache
        // share one key format.
        String prefKey = ConfigUtils.buildPrefKey("app", namespace, key);
        ScopeConfigCache cache = caches.get("app");
        if (cache != null) {
            ConfigEntity entry = cache.get(namespace, key);
            // On a cache miss, a preference value is wrapped in a new entry with an empty last
            // field and stored, so later calls hit the cache. A missing preference is not
            // remembered, so every miss reads preferences again.
            if (entry == null) {
                String value = prefs.getString(prefKey, null);
                if (value != null) {
                    entry = new ConfigEntity("app", namespace, key, value, "");
                    cache.put(entry);
                }
            }
            return entry;
        }

        TaurusLogger.error("config", "ConfigCacheManager", "app not init!");
        return null;
    }

    /**
     * Merges each pushed list into its scope's cache, then notifies ConfigListenerRegistry with
     * the whole list.
     */
    class CacheUpdater implements Observer<List<ConfigEntity>> {

        private String scope;

        public CacheUpdater(String scope) {
            this.scope = scope;
        }

        @Override
        public void onChanged(List<ConfigEntity> list) {
            // Locking on caches keeps the check-and-create below atomic with respect to
            // clearScope, which takes the same lock.
            synchronized (caches) {
                ScopeConfigCache cache = caches.get(scope);
                // Recreates the cache if unregister removed it, so updates that still arrive for
                // that scope are kept.
                if (cache == null) {
                    cache = new ScopeConfigCache(scope);
                    caches.put(scope, cache);
                }

                // Entries are merged, not replaced: keys absent from the new list keep their old
                // values. A null list changes nothing and notifies no one.
                if (list != null) {
                    for (ConfigEntity entry : list) {
                        cache.put(entry);
                    }
                    ConfigListenerRegistry.getInstance().notifyChanged(list);
                }
            }
        }
    }

    /**
     * Empties the entries but keeps the scope registered, so lookups return null without the "not
     * init" log and later updates refill the same cache. An unknown scope does nothing.
     */
    void clearScope(String scope) {

        synchronized (caches) {
            ScopeConfigCache cache = caches.get(scope);
            if (cache != null) {
                cache.clear();
            }
        }
    }


}
