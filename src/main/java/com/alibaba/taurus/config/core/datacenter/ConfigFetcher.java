/*
 * Pulls app, tenant and user configuration from the server on a background executor and exposes
 * the cached rows as LiveData read from the local databases. Every fetch method ends in
 * fetchFromRemote, which first needs a network service and, for user and tenant scope, a logged-in
 * session; otherwise it raises hasPendingFetch so resumePendingFetch can replay all three scopes
 * later. allowFetch then lets a request through only when no request for the same scope and level
 * is in flight and the shared request interval has passed. A successful response is parsed into
 * ConfigEntity rows and saved through ConfigUtils.
 */
package com.alibaba.taurus.config.core.datacenter;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import taurus.ConfigCacheManager;
import taurus.ConfigEntity;
import taurus.ConfigNetworkInterceptor;
import taurus.ConfigUtils;
import taurus.InterceptorRegistry;
import taurus.NetworkService;
import taurus.SessionManager;
import taurus.SignResponse;
import taurus.StringUtils4;
import taurus.TaurusDatabaseManager;
import taurus.TaurusLogger;
import taurus.TaurusSdk;
import taurus.ApiError;
import taurus.ThreadPools;

/**
 * 配置数据拉取
 */
public class ConfigFetcher {
    /**
     * Created eagerly with the class, so the interceptor registration in the constructor runs
     * together with the singleton's creation.
     */
    private static ConfigFetcher instance = new ConfigFetcher();

    /**
     * Written from executor threads and read by resumePendingFetch, hence volatile; one flag
     * covers every scope, so any deferred fetch causes a replay of all three.
     */
    private volatile boolean hasPendingFetch = false;// 请求条件不满足时挂起，待恢复后重新请求
    /**
     * Entries are scope concatenated with level, e.g. "user1" for a user-scope REMOTE_SERVER
     * fetch; an entry blocks a second identical fetch until the first response returns.
     */
    private Set<String> inFlightKeys = Collections.synchronizedSet(new HashSet<>(3)); // key为scope+level
    /**
     * elapsedRealtime of the last fetch that was let through, shared by all scopes and levels and
     * read and written only inside the synchronized allowFetch.
     */
    private long lastFetchTime = 0;

    public static ConfigFetcher getInstance(){
        return instance;
    }

    private ConfigFetcher(){
        InterceptorRegistry.registerInterceptor(new ConfigNetworkInterceptor());
    }

    /**
     * 获取应用级配置数据live data
     */
    public LiveData<List<ConfigEntity>> getAppConfigs() {
        // App-scope rows come from the global database, while user and tenant rows below come from
        // the database of the currently signed-in user.
        return TaurusDatabaseManager.Companion.getInstance().getGlobalDatabase().metricDao().queryConfigs("app");
    }

    /**
     * 获取用户级配置数据live data
     */
    public LiveData<List<ConfigEntity>> getUserConfigs() {
        String userId = SessionManager.getInstance().getUserId();
        return TaurusDatabaseManager.Companion.getInstance().getDatabase(userId).metricDao().queryConfigs("user");
    }

    /**
     * 获取租户级配置数据live data
     */
    public LiveData<List<ConfigEntity>> getTenantConfigs() {
        String userId = SessionManager.getInstance().getUserId();
        return TaurusDatabaseManager.Companion.getInstance().getDatabase(userId).metricDao().queryConfigs("tenant");
    }

    /**
     * 重新获取配置项
     */
    public void fetchAll(@ConfigFetcher.FetchType int level) {
        // Each call only queues work on the executor, so the three fetches may run in any order
        // and this returns before any request completes.
        fetchAppConfig(level);
        fetchTenantConfig(level);
        fetchUserConfig(level);
    }

   /**
     * 重新发起之前被挂起的配置请求
     */
    public void resumePendingFetch() {
        // The flag is cleared before refetching; a fetch that still cannot run sets it again
        // inside fetchFromRemote.
        if (hasPendingFetch){
            hasPendingFetch = false;
            fetchAll(FetchType.REMOTE_SERVER);
        }
    }

    public void fetchAppConfig(@ConfigFetcher.FetchType int level){
        scheduleFetch(level, "app", "/one-configuration/getAppConfig");
    }

    public void fetchTenantConfig(@ConfigFetcher.FetchType int level){
        scheduleFetch(level, "tenant", "/one-configuration/getTenantConfig");
    }

    private void fetchUserConfig(@ConfigFetcher.FetchType int level){
        scheduleFetch(level, "user", "/configCenter/getUserConfig");
    }

    private void scheduleFetch(@ConfigFetcher.FetchType int level, String scope, String path) {
        submitFetch(level, scope, path, false);
    }

    /**
     * forceUpdate is false on this path, so the request reuses the cached indexId when one exists.
     */
    private void submitFetch(@ConfigFetcher.FetchType int level, String scope, String path, boolean forceUpdate) {
        ThreadPools.getMajorExecutor().execute(() -> fetchFromRemote(scope, level, forceUpdate, path));
    }

    // user、tenant配置需要登录后才能请求
    private void fetchFromRemote(String scope, @ConfigFetcher.FetchType int level, boolean forceUpdate, String path) {

        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        // App scope may be fetched without a login; user and tenant scopes need the session.
        boolean shouldQueue = scope.equals("user") || scope.equals("tenant");
        if (networkService == null || (!SessionManager.getInstance().isLoggedIn() && shouldQueue)) {
            hasPendingFetch = true;
            return;
        }

        if(!allowFetch(level, scope)){
            return;
        }

        long indexId = 0L;
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        ConfigEntity idConfig =
                ConfigCacheManager.getInstance().getConfigFromScope(scope, "indexId");
        // cc-idx is 0 when an update is forced or no indexId is cached (missing entry or empty
        // value), otherwise the cached value parsed as a long.
        if (forceUpdate || idConfig == null || TextUtils.isEmpty(idConfig.getValue())) {
            indexId = 0L;
        } else {
            // 用于请求指定indexId
            indexId = StringUtils4.parseLong(idConfig.getValue());
        }

        builder.setPath(path)
                .addHeader("cc-req", "1")
                .addHeader("cc-code", String.valueOf(1001))
                .addHeader("cc-l", String.valueOf(level))
                .addHeader("cc-idx", String.valueOf(indexId))
                .setMethod("GET");
        // Only the tenant request carries the session's realm id.
        if(TextUtils.equals("tenant", scope)){
            builder.addHeader("cc-tid", SessionManager.getInstance().getRealmId());
        }

        SignResponse response =
                networkService.execute3(builder.build(), String.class);
        // Releases the in-flight slot for this scope and level whether or not the call succeeded,
        // so a later fetch for the same pair can pass allowFetch.
        inFlightKeys.remove(scope + level);

        if(response.isSuccess()){
            inFlightKeys.remove(scope + level);
            JSONObject configDataArr = null;
            try {
                // A body that fails to parse is printed and leaves configDataArr null, which falls
                // into the data-is-empty log below.
                configDataArr = JSON.parseObject((String) response.getData());
            }catch (Exception e){
                e.printStackTrace();
            }
            if(configDataArr != null){
                List<ConfigEntity> entities =
                        ConfigUtils.parseConfigs(scope, configDataArr, false);
                // An empty parse result writes nothing, leaving the existing cache in place.
                if (entities.size() > 0) {
                    ConfigUtils.saveConfigs(entities, scope, false);// 写入缓存
                }
            }else{
                TaurusLogger.error("config", "ConfigFetcher", "fetchFromRemote("
                        + scope + "," + level + ") failed: data is empty!");
            }
        }else{
            // On failure the result is cast to ApiError to log its code and message.
            TaurusLogger.error("config", "ConfigFetcher", "fetchFromRemote("
                    + scope + "," + level + ") failed:" + ((ApiError) response.getResult()).errorCode + ", "
                    + ((ApiError) response.getResult()).errorMsg);
        }
    }

    /**
     * Synchronized so the check-and-add on inFlightKeys and the read and write of lastFetchTime
     * act as one step across executor threads.
     */
    private synchronized boolean allowFetch(@ConfigFetcher.FetchType int level, String scope){
        if(inFlightKeys.contains(scope + level)){
            return false;
        }else{
            inFlightKeys.add(scope + level);
            // requestInterval is read from app_config in seconds; when it is absent the default
            // "0" turns off the interval check, and a value that is not an integer falls back to
            // 60 seconds.
            String interval = TaurusSdk.getService(ConfigService.class).getConfig("app_config",
                    "requestInterval", "0");
            int intervalSeconds = 60;
            try{
                intervalSeconds = Integer.parseInt(interval);
            }catch (Exception e){
            }
            // 判断是否超过请求间隔
            if (SystemClock.elapsedRealtime() - lastFetchTime < intervalSeconds * 1000) {
                // Example: with an interval of 60 and a fetch let through at 100 s, any scope or
                // level arriving at 130 s is refused and its key released, while one at 160 s
                // passes and moves lastFetchTime to 160 s.
                inFlightKeys.remove(scope + level);
                return false;
            }else{
                lastFetchTime = SystemClock.elapsedRealtime();
                return true;
            }
        }
    }

    /**
     * fetch level
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FetchType {
        // 从服务拉取cache数据
        int REMOTE_CACHE = 0;
        // 从服务拉取server数据
        int REMOTE_SERVER = 1;
    }
}
