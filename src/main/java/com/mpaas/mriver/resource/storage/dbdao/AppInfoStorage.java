/*
 * Stores and reads mini-app metadata records for each app id and version. The records live in a
 * database table reached through a lazily created DAO, with a small in-memory LRU cache of
 * ONLINE-scene models in front of it. getAppInfo checks the cache first for ONLINE queries, then
 * picks a database lookup by query form: highest version, a wildcard prefix, or an exact version.
 * It caches what it finds and falls back to preset models on a miss. saveAppInfo trims each app's
 * older versions for the scene to a configured pool size, then updates or inserts the row, stores
 * plugins and notifies listeners. Deletes consult a shared protected-app set and drop the app's
 * cache entry first, and database errors are logged and turned into null, an empty list or no
 * effect.
 */
package com.mpaas.mriver.resource.storage.dbdao;

import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.kernel.common.utils.TypeUtils;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.mpaas.mriver.resource.api.config.ResourceConfigs;
import com.mpaas.mriver.resource.api.util.MRAccountUtil;
import com.mpaas.mriver.resource.api.util.MRResourceUtil;
import com.mpaas.mriver.resource.biz.config.AppInfoNotifier;
import com.mpaas.mriver.resource.biz.proxy.MriverTemplateConfigProxy;
import com.mpaas.mriver.resource.biz.util.InternalUtils;
import com.mpaas.mriver.resource.storage.dbbean.AppInfoBean;
import com.mpaas.mriver.resource.storage.utils.DBUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Used as a process-wide singleton through getInstance; the cache and the DAO are static, while
 * the protected set belongs to the instance.
 */
public class AppInfoStorage {
    //Memory cache
    private static final LruCache<String, List<AppModel>> appModelCache = new LruCache<>(20); // <appId, version list>
    /**
     * App ids that deleteAllAppInfo and the non-forced deleteAppInfo leave in place; every access
     * locks the set itself.
     */
    private final Set<String> protectedApps = new HashSet<>();
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppInfoStorage instance = null;

    /**
     * Filled on the first getDao2 call and reused afterwards; nothing here resets it.
     */
    private static Dao<AppInfoBean, Integer> appInfoDao = null;
    public static AppInfoStorage getInstance() {
        // The second null check inside the class lock stops two threads that both saw null from
        // creating separate instances.
        if (instance == null) {
            synchronized (AppInfoStorage.class) {
                if (instance == null) {
                    instance = new AppInfoStorage();
                }
            }
        }
        return instance;
    }

    /**
     * Static and synchronized so the DAO is fetched from the database helper at most once, even
     * when several threads make the first call together.
     */
    private static synchronized Dao<AppInfoBean, Integer> getDao2() {
        if(appInfoDao==null){
            appInfoDao = DBUtils.getDBHelper().getDao(AppInfoBean.class);
        }
        return appInfoDao;
    }

    /**
     * Shared by the exact, highest, wildcard, version-list and update paths so they all build the
     * same conditions: the user_id column is passed with both the encrypted and the plain user id,
     * then the app_id column with the query's app id.
     */
    private static <T, ID> Where<T, ID> applyUserAndQuery(StatementBuilder<T, ID> builder, AppInfoQuery query) {
        Where<T, ID> where = builder.g().a(
                "user_id", MRAccountUtil.getEncryptedUserId(), MRAccountUtil.getUserId()).a()
                .a("app_id", query.getAppId());
        // A scene condition is added only when the query is not for a specific version, so
        // exact-version queries carry no scene.
        if (!query.forSpecificVersion()) {
            where.a().a("scene", query.getScene().toString());
        }
        return where;
    }

    /**
     * Groups every row obtained for the current user into per-app version lists. It returns null
     * when no row list was obtained, for example after a logged SQL error.
     */
    public Map<String, List<AppModel>> getAllApp() {
        List<AppInfoBean> beans = null;
        try {
            QueryBuilder<AppInfoBean,Integer> queryBuilder = getDao2().c();
            DBUtils.handleQueryUserId(queryBuilder);
            beans = queryBuilder.c();
        } catch (SQLException e) {
            DBUtils.logDbError("getAllAppInfo", e);
        } catch (android.database.SQLException e) {
            DBUtils.logDbError("getAllAppInfo", e);
        }

        if (beans == null) {
            return null;
        }
        // Sorting before grouping is what leaves each per-app list ordered lowest version first by
        // RVResourceUtils.compareVersion, because rows are appended in sorted order.
        Collections.sort(beans, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean lhs, AppInfoBean rhs) {
                return RVResourceUtils.compareVersion(lhs.getVersion(), rhs.getVersion());

            }
        });
        if (beans == null) {
            return null;
        }
        Map<String, List<AppModel>> appModels = new HashMap<>();
        for (AppInfoBean appBean : beans) {
            if (appModels.get(appBean.getApp_id()) != null) {
                List<AppModel> versionList = appModels.get(appBean.getApp_id());
                versionList.add(BeanConverter.beanToInfo(appBean));
                appModels.put(appBean.getApp_id(), versionList);
            } else {
                List<AppModel> versionList = new ArrayList<>();
                versionList.add(BeanConverter.beanToInfo(appBean));
                appModels.put(appBean.getApp_id(), versionList);
            }
        }
        return appModels;
    }

    /**
     * Returns every stored version of one app for the current user, lowest first. It returns null
     * for an empty app id or a failed read. Unlike getAllApp(String), it sorts its result.
     */
    public List<AppModel> getAllAppInfo(String appId) {
        if (TextUtils.isEmpty(appId)){
            return null;
        }
        List<AppInfoBean> beans = null;
        try {
            QueryBuilder<AppInfoBean,Integer> queryBuilder = getDao2().c();
            DBUtils.buildWhereWithUserId(queryBuilder).a("app_id", appId);
            beans = queryBuilder.c();
        } catch (SQLException e) {
            DBUtils.logDbError("getAllAppInfo", e);
        } catch (android.database.SQLException e) {
            DBUtils.logDbError("getAllAppInfo", e);
        }

        if (beans == null) {
            return null;
        }
        Collections.sort(beans, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean lhs, AppInfoBean rhs) {
                return RVResourceUtils.compareVersion(lhs.getVersion(), rhs.getVersion());

            }
        });

        List<AppModel> appModels = new ArrayList<>();
        for (AppInfoBean appBean : beans) {
            appModels.add(BeanConverter.beanToInfo(appBean));
        }
        return appModels;
    }

    /**
     * Defaults to falling back on preset app models when neither the cache nor storage has a
     * match.
     */
    public AppModel getAppInfo(AppInfoQuery appInfoQuery) {
        return getAppInfo(appInfoQuery, true);
    }

    /**
     * Only ONLINE-scene queries with caching enabled read the cache, which matches putCache
     * storing only ONLINE models. A cache hit returns before any trace section or database work.
     */
    public AppModel getAppInfo(AppInfoQuery appInfoQuery, boolean loadPresetIfMiss) {
        AppModel appInfoModel = null;
        RVLogger.d("MRV.AriverRes:Dao","getAppInfo for query: " + appInfoQuery);
        if (!appInfoQuery.isDisableCache() && appInfoQuery.isOnlineScene()){
            appInfoModel = getCache(appInfoQuery);
        }
        if (appInfoModel != null) {
            RVLogger.debug("MRV.AriverRes:Dao",appInfoQuery + " getAppInfo hit cache!");
            return appInfoModel;
        }
        // The trace section covers the database path and the preset fallback; cache hits never
        // start it.
        RVTraceUtils.traceBeginSection("NXAppInfoStorage_getAppInfo_" + appInfoQuery.getAppId());
        if (appInfoQuery.forHighestVersion()) {
            appInfoModel = queryHighestAppInfo(appInfoQuery);
        } else {
            // This branch requires a non-null version. A version containing '*' anywhere is
            // treated as a prefix pattern; any other version is looked up exactly.
            if (appInfoQuery.getVersion().contains("*")) {
                appInfoModel = queryMatchHighestApp(appInfoQuery);
            } else {
                appInfoModel = queryAppInfo(appInfoQuery);
            }
        }
        // The database result is cached before the preset fallback; putCache ignores null, so a
        // miss leaves the cache unchanged, and a preset hit is not cached here.
        putCache(appInfoModel);
        if (appInfoModel == null && loadPresetIfMiss) {
            appInfoModel = getPresetAppInfo(appInfoQuery);
        }
        RVTraceUtils.traceEndSection("NXAppInfoStorage_getAppInfo_" + appInfoQuery.getAppId());
        return appInfoModel;
    }

    /**
     * Presets are consulted only for ONLINE queries. A preset matches when the query asks for the
     * highest version or names exactly the preset's version. A match is saved with preset=false,
     * so it goes through pool trimming, plugin storage and notification like a downloaded record,
     * before being returned.
     */
    private static AppModel getPresetAppInfo(AppInfoQuery appInfoQuery) {
        if (appInfoQuery != null && appInfoQuery.isOnlineScene()) {
            RVResourcePresetProxy proxy = RVProxy.get(RVResourcePresetProxy.class);
            Map<String,AppModel> presetAppInfos = proxy.getPresetAppInfos();
            if (presetAppInfos != null){
                AppModel presetApp = presetAppInfos.get(appInfoQuery.getAppId());
                if (presetApp != null && (appInfoQuery.forHighestVersion()
                        || TextUtils.equals(appInfoQuery.getVersion(), presetApp.getAppVersion()))) {
                    RVLogger.d("MRV.AriverRes:Dao","onAppInfoMiss hit preset AppModel: " + appInfoQuery.getAppId());
                    getInstance().saveAppInfo(presetApp, false);
                    return presetApp;
                }
            }
        }
        return null;
    }

    /**
     * Protection blocks deleteAllAppInfo and non-forced deleteAppInfo. Because saveAppInfo trims
     * through the non-forced overload, a protected app keeps all its versions when new ones are
     * saved.
     */
    public void protectApp(String appId) {
        synchronized (protectedApps){
            protectedApps.add(appId);
        }
    }

    /**
     * Removing an id that was never added leaves the set unchanged.
     */
    public void unProtectApp(String appId) {
        synchronized (protectedApps){
            protectedApps.remove(appId);
        }
    }

    /**
     * Adds the version column and the query's exact version to the shared conditions, and converts
     * the single row obtained, if any. Any throwable is logged and reported as null.
     */
    private static AppModel queryAppInfo(AppInfoQuery appInfoQuery) {
        AppModel appInfoModel = null;
        try {
            QueryBuilder<AppInfoBean,Integer> queryBuilder = getDao2().c();
            Where<AppInfoBean,Integer> where = applyUserAndQuery(queryBuilder, appInfoQuery).a();
            AppInfoBean appBean = where.a("version", appInfoQuery.getVersion()).e();
            if (appBean != null) {
                appInfoModel = BeanConverter.beanToInfo(appBean);
            }
        } catch (Throwable tr) {
            DBUtils.logDbError("getAppInfo", tr);
        }
        return appInfoModel;
    }

    /**
     * key is passed to the update builder as a column name, together with value. The conditions
     * are the same user, app and scene ones the read paths use, so every version matching a
     * non-specific query is affected.
     */
    public void updateAppInfo(AppInfoQuery appInfoQuery, String key, Object value) {
        long startTime = System.currentTimeMillis();
        int affectRow;
        try {
            UpdateBuilder<AppInfoBean,Integer> builder = getDao2().d();
            builder.a(key, value);
            applyUserAndQuery(builder, appInfoQuery);
            affectRow = builder.b();
            RVLogger.d("MRV.AriverRes:Dao","update column " + key + " to value: " + value
                        + " query: " + appInfoQuery
                        + " affected: " + affectRow
                        + " cost: " + (System.currentTimeMillis() - startTime));
            // The app's whole cache entry is dropped, not only the matching versions, and only
            // when the update call returned without throwing.
            clearCache(appInfoQuery.getAppId());
        } catch (Throwable tr) {
            DBUtils.logDbError("updateAppInfo", tr);
        }
    }

    /**
     * Upserts one app version for the current user, keyed by app id and version. Non-preset saves
     * first trim older versions of the model's scene. The row is then updated in place if it
     * exists or inserted otherwise, plugins are stored with a chosen scene, and AppInfoNotifier is
     * told. Preset saves skip trimming and the early cache update, and treat the scene as ONLINE
     * for plugins.
     */
    public void saveAppInfo(AppModel appInfo, boolean preset) {
        if(appInfo == null){
            return;
        }

        // The template config goes to the proxy before anything is stored, so it is set even if
        // the database write later fails.
        MriverTemplateConfigProxy proxy = RVProxy.get(MriverTemplateConfigProxy.class);
        if (InternalUtils.supportTemplateIntegrated() && proxy != null){
            proxy.setTemplateConfigModel(appInfo);
        }

        String scene = AppInfoScene.ONLINE.name();
        if (!preset) {
            // The cache is only extended when the app already has an entry, so saving never
            // creates cache entries; this happens before the database write.
            if (appModelCache.get(appInfo.getAppId()) != null) {
                putCache(appInfo);
            }
            // The scene is read from the model's extend infos and defaults to ONLINE; it decides
            // which stored versions count toward the pool.
            scene = JSONUtils.getString(appInfo.getExtendInfos(), "scene", AppInfoScene.ONLINE.name());

            List<String> sortedVersions = getSortedAppVersions(appInfo.getAppId(), MRResourceUtil.parseScene(scene));
            if (sortedVersions != null) {
                // The pool size defaults to "3" when no config value is set.
                String appPoolLimitConfig = ResourceConfigs.get("appPoolLimit", "3");
                int appPoolLimit = TypeUtils.parseInt(appPoolLimitConfig);

                int excessCount = 0;
                // preview version not keep in appPool
                if (!AppInfoScene.ONLINE.name().equalsIgnoreCase(scene)) {
                    // Non-ONLINE scenes keep a pool of one, so the new save replaces whatever is
                    // stored for that scene.
                    appPoolLimit = 1;
                }
                // The plus one leaves room for the version being saved. With a limit of 3 and
                // stored [1.0, 1.1, 1.2], excess is 3 - 3 + 1 = 1; with only two stored, it is 0
                // and nothing is removed. The count does not check whether the saved version is
                // already among them.
                excessCount = sortedVersions.size() - appPoolLimit + 1;// one more for new one
                //delete excess for app pool
                if (excessCount > 0) {
                    RVLogger.d("MRV.AriverRes:Dao","needDeleteCount > 0, getSortedAppVersions " + sortedVersions + " poolLimit: " + appPoolLimitConfig);
                    // The installed version from AppStatusStorage is skipped so it survives
                    // trimming; null means no installed version is recorded, and nothing is
                    // skipped.
                    String baseVersion = AppStatusStorage.getInstance().findInstallAppVersion(appInfo.getAppId());
                    int deletedCount = 0;
                    // The list is ascending, so the lowest versions go first. With stored [1.0,
                    // 1.1, 1.2], installed 1.0 and excess 1, version 1.0 is skipped, 1.1 is
                    // deleted and the loop stops. A delete refused for a protected app still
                    // counts toward excessCount.
                    for (String version : sortedVersions) {
                        if (baseVersion != null && TextUtils.equals(version, baseVersion)) {
                            RVLogger.d("MRV.AriverRes:Dao","not delete installed version for " + appInfo.getAppId());
                            continue;
                        }

                        deleteAppInfo(appInfo.getAppId(), version);
                        deletedCount++;
                        if (deletedCount >= excessCount) {
                            break;
                        }
                    }
                }
            }
        }

        String appId = appInfo.getAppId();
        String appVersion = appInfo.getAppVersion();
        try {
            Dao<AppInfoBean, Integer> dao = getDao2();
            AppInfoBean oldBean = null;
            QueryBuilder<AppInfoBean,Integer> queryBuilder = dao.c();
            // Looks up any existing row for this user, app id and version. queryBuilder is kept
            // and used again after a successful update, to build the model that refreshes the
            // cache.
            oldBean = DBUtils.buildWhereWithUserId(queryBuilder)
                    .a("app_id", appId).a()
                    .a("version", appVersion)
                    .e();
            final int[] affected = {0};
            boolean useUpdate = oldBean != null;
            if (useUpdate) {
                // The existing bean is passed to BeanConverter.infoToBean together with the new
                // model, so the update starts from the stored row.
                AppInfoBean newBean = BeanConverter.infoToBean(oldBean, appInfo);
                affected[0] = dao.d(newBean);
                // The cache is refreshed from the stored row only when the update affected a row
                // and the app already has a cache entry.
                if(affected[0]>0){
                    oldBean = queryBuilder.e();
                    AppModel appModel = BeanConverter.beanToInfo(oldBean);
                    if(appModelCache.get(appModel.getAppId())!=null){
                        putCache(appModel);
                    }
                }
            } else {
                AppInfoBean bean = BeanConverter.infoToBean(null, appInfo);
                // oldBean is pointed at the new bean so the log line shows the written bean in
                // both branches.
                oldBean = bean;
                affected[0] = dao.b(bean);
            }
            final AppInfoBean temOldBean = oldBean;
            String log = "saveAppInfo (preset=" + preset + ") " + temOldBean + " affected: " + affected[0] + " useUpdate: " + useUpdate;
            // In debug builds the log also carries the caller's stack; the Throwable is created
            // only for its trace and is never thrown.
            RVLogger.d("MRV.AriverRes:Dao",RVKernelUtils.isDebug() ? log + " from stack: " + Log.getStackTraceString(new Throwable("Ignore")) : log);

            //Plugin (需要保存插件)
            if (appInfo.getAppInfoModel() != null && appInfo.getAppInfoModel().getPlugins() != null) {
                List<PluginModel> pluginModelList = appInfo.getAppInfoModel().getPlugins();
                // The flag is true when the only plugin carries the app's own id. With app A and
                // plugins [A], the plugins keep A's scene; with [A, B] or [B], they are stored as
                // ONLINE.
                boolean hasPluginNoMatch = pluginModelList.size() == 1 && TextUtils.equals(appInfo.getAppId(), pluginModelList.get(0).getAppId());
                RVLogger.d("MRV.AriverRes:Dao","need save Plugins : isPluginHost = " + hasPluginNoMatch);
                //非插件宿主时 插件场景统一为ONLINE
                scene = !hasPluginNoMatch ? AppInfoScene.ONLINE.name() : scene;
                for (PluginModel pluginModel : pluginModelList) {
                    // The plugin models in the caller's AppModel are changed in place before being
                    // stored.
                    pluginModel.setPluginScene(scene);
                }
                PluginStorage.getInstance().savePluginModelList(pluginModelList);
            }
            //AppInfoModel更新后通知
            AppInfoNotifier.getInstance();
            AppInfoNotifier.onAppInfoUpdated(appInfo);
        } catch (Throwable e) {
            DBUtils.logDbError("saveAppInfo", e);
        }
    }

    /**
     * Does nothing for null or empty input. Otherwise it hands the DAO a Callable that calls
     * saveAppInfo for each model in iteration order, so trimming, plugin storage and notification
     * run once per model.
     */
    public void saveAppInfoList(final Collection<AppModel> appInfos, final boolean preset) {
        if (appInfos == null || appInfos.isEmpty()) {
            return;
        }
        try {
            RVTraceUtils.traceBeginSection("NXAppInfoStorage_saveAppInfoList");
            final Dao<AppInfoBean, Integer> dao = getDao2();
            try {
                // An error from this call is logged here and the remaining models are not
                // attempted past the failure point; the trace section still ends in the finally
                // block.
                dao.a(new Callable<Object>() {
                    @Override
                    public Object call() {
                        for(AppModel appInfoModel:appInfos){
                            saveAppInfo(appInfoModel, preset);
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                RVLogger.e("MRV.AriverRes:Dao","savePluginModelList callBatchTasks error", e);
            }
        } catch (Exception e) {
            DBUtils.logDbError("savePluginModelList", e);
        } finally {
            RVTraceUtils.traceEndSection("NXAppInfoStorage_saveAppInfoList");
        }
    }

    /**
     * Does nothing for a protected app. The flag is copied out of the lock so the delete runs
     * without holding it. The delete condition names only app_id, with no user column, unlike the
     * read paths.
     */
    public void deleteAllAppInfo(String appId) {
        boolean isProtected;
        synchronized (protectedApps) {
            isProtected = protectedApps.contains(appId);
        }
        if (isProtected) {
            RVLogger.d("MRV.AriverRes:Dao","deleteAppInfo " + appId + " but in protect list!");
            return;
        }
        // The cache entry is dropped before the delete, so it is gone even if the delete then
        // fails.
        clearCache(appId);
        try {
            DeleteBuilder<AppInfoBean,Integer> builder = getDao2().e();
            builder.g().a("app_id", appId);
            final int affected = builder.b();
            RVLogger.d("MRV.AriverRes:Dao","deleteAllAppInfo " + appId + " deleted: " + affected);
        } catch (Throwable tr) {
            DBUtils.logDbError("deleteAppInfo", tr);
        }
    }

    /**
     * force lets a caller remove one version of a protected app. The condition names app_id and
     * version but no user column. The app's whole cache entry is cleared, not only this version.
     */
    public void deleteAppInfo(String appId, String version, boolean force) {
        boolean isProtected;
        synchronized (protectedApps) {
            isProtected = protectedApps.contains(appId);
        }
        if (isProtected && !force) {
            RVLogger.d("MRV.AriverRes:Dao","deleteAppInfo " + appId + " but in protect list!");
            return;
        }
        clearCache(appId);
        try {
            DeleteBuilder<AppInfoBean,Integer> builder = getDao2().e();
            builder.g().a("app_id", appId).a().a("version", version);
            final int affected = builder.b();
            RVLogger.d("MRV.AriverRes:Dao","deleteAppInfo " + appId + " " + version + " count: " + affected);
        } catch (Throwable tr) {
            DBUtils.logDbError("deleteAppInfo", tr);
        }
    }

    /**
     * Non-forced, so protected apps are left untouched; saveAppInfo's trimming uses this overload.
     */
    public void deleteAppInfo(String appId, String version) {
        deleteAppInfo(appId, version, false);
    }

    /**
     * The query is built from the app id and scene only, with no version. The result is the
     * version strings, lowest first by compareVersion, which saveAppInfo relies on to trim the
     * oldest first.
     */
    public List<String> getSortedAppVersions(String appId, AppInfoScene scene) {
        List<AppInfoBean> beans = null;
        try {
            QueryBuilder<AppInfoBean,Integer> queryBuilder = getDao2().c();
            AppInfoQuery query = AppInfoQuery.make(appId).scene(scene);
            beans = applyUserAndQuery(queryBuilder, query).d();
        } catch (Throwable tr) {
            DBUtils.logDbError("getSortedAppVersions", tr);
        }
        if (beans == null) {
            return null;
        }
        Collections.sort(beans, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean lhs, AppInfoBean rhs) {
                return RVResourceUtils.compareVersion(lhs.getVersion(), rhs.getVersion());

            }
        });

        // An empty read gives null rather than an empty list, so saveAppInfo skips trimming when
        // nothing is stored yet.
        if (beans.size() == 0) {
            return null;
        }
        List<String> retList = new ArrayList<>();
        for (AppInfoBean bean : beans) {
            retList.add(bean.getVersion());
        }
        return retList;
    }

    /**
     * Reads the same rows as getAllAppInfo, but keeps the order they are returned in, with no
     * sorting and no empty-id check; null means the read failed.
     */
    public List<AppModel> getAllApp(String appId) {
        List<AppInfoBean> beans = null;
        try {
            QueryBuilder<AppInfoBean,Integer> queryBuilder = getDao2().c();
            DBUtils.buildWhereWithUserId(queryBuilder).a("app_id", appId);
            beans = queryBuilder.c();
        } catch (Throwable tr) {
            DBUtils.logDbError("getAllApp", tr);
        }
        if (beans == null) {
            return null;
        }
        List<AppModel> retList = new ArrayList<>();
        for (AppInfoBean bean : beans) {
            retList.add(BeanConverter.beanToInfo(bean));
        }
        return retList;
    }

    /**
     * Reduces ONLINE rows for the current user to each app's highest version in one pass. For
     * example, rows (A,1.0), (A,2.0), (B,1.5), (A,1.9) give {A: 2.0, B: 1.5}.
     */
    public Map<String, String> getAllHighestAppVersion() {
        long start = System.currentTimeMillis();
        List<AppInfoBean> beans = null;
        try {
            QueryBuilder<AppInfoBean,Integer> queryBuilder = getDao2().c();
            DBUtils.buildWhereWithUserId(queryBuilder).a("scene", AppInfoScene.ONLINE.name());
            beans = queryBuilder.c();
        } catch (Throwable tr) {
            DBUtils.logDbError("getAllHighestAppVersion", tr);
        }
        if (beans == null) {
            return null;
        }
        Map<String, String> retMap = new HashMap<>();
        for (AppInfoBean bean : beans) {
            // Rows with a null app id are skipped; a stored version replaces the kept one only
            // when compareVersion says it is strictly greater, so for equal versions the first row
            // seen wins.
            if (bean.getApp_id() != null) {
                if (retMap.containsKey(bean.getApp_id())) {
                    String oldVersion = retMap.get(bean.getApp_id());
                    int compare = RVResourceUtils.compareVersion(bean.getVersion(), oldVersion);
                    if (compare > 0) {
                        retMap.put(bean.getApp_id(), bean.getVersion());
                    }
                } else {
                    retMap.put(bean.getApp_id(), bean.getVersion());
                }
            }
        }
        RVLogger.d("MRV.AriverRes:Dao","getAllHighestAppVersion cost:" + (System.currentTimeMillis() - start));
        return retMap;
    }

    /**
     * Same reduction as getAllHighestAppVersion but over rows of every scene, keeping converted
     * models. The kept side of the comparison is read through getAppInfoModel().getVersion().
     */
    public Map<String, AppModel> getAllHighestAppInfo() {
        long start = System.currentTimeMillis();
        List<AppInfoBean> beans = null;
        try {
            QueryBuilder<AppInfoBean,Integer> queryBuilder = getDao2().c();
            DBUtils.handleQueryUserId(queryBuilder);
            beans = queryBuilder.c();
        } catch (Throwable tr) {
            DBUtils.logDbError("getAllHighestAppInfo", tr);
        }
        if (beans == null) {
            return null;
        }
        Map<String, AppModel> retMap = new HashMap<>();
        for (AppInfoBean bean : beans) {
            if (bean.getApp_id() != null) {
                if (retMap.containsKey(bean.getApp_id())) {
                    AppModel oldInfo = retMap.get(bean.getApp_id());
                    //避免对oldInfo进行非法调用
                    if (oldInfo != null) {
                        int compare = RVResourceUtils.compareVersion(bean.getVersion(), oldInfo.getAppInfoModel().getVersion());
                        // Only a strictly higher version replaces the model already kept for the
                        // app.
                        if (compare > 0) {
                            retMap.put(bean.getApp_id(), BeanConverter.beanToInfo(bean));
                        }
                    }
                } else {
                    retMap.put(bean.getApp_id(), BeanConverter.beanToInfo(bean));
                }
            }
        }
        RVLogger.d("MRV.AriverRes:Dao","getAllHighestAppInfo cost:" + (System.currentTimeMillis() - start));
        return retMap;
    }

    /**
     * Collects app ids of every matching row for the current user whose template_app_id equals
     * templateAppId, not just the highest one. An app with several matching versions appears once
     * per row. An empty template id or a failed read gives Collections.EMPTY_LIST, which cannot be
     * modified.
     */
    public List<String> getAllHighestAppInfoWithTemplateId(String templateAppId, String templateVersion){
        if (TextUtils.isEmpty(templateAppId)){
            return Collections.EMPTY_LIST;
        }
        long start = System.currentTimeMillis();
        List<AppInfoBean> beanList = null;
        try {
            QueryBuilder<AppInfoBean,Integer> queryBuilder = getDao2().c();
            beanList = DBUtils.buildWhereWithUserId(queryBuilder)
                    .a("template_app_id", templateAppId)
                    .d();
        } catch (Throwable tr) {
            DBUtils.logDbError("getAllHighestAppInfo", tr);
        }
        if (beanList == null){
            RVLogger.d("MRV.AriverRes:Dao","getAllHighestAppInfoWithTemplateId " + templateAppId
                    + " but got empty! cost:" + (System.currentTimeMillis() - start));
            return Collections.EMPTY_LIST;
        }

        List<String> expiredTemplateAppIdList = new ArrayList<>();
        for (AppInfoBean appinfoBean : beanList){
            // A templateVersion of "*" or empty admits every row. Any other value admits only rows
            // whose package_url equals it, ignoring case.
            if ("*".equalsIgnoreCase(templateVersion) || TextUtils.isEmpty(templateVersion)) {
                RVLogger.d("MRV.AriverRes:Dao","expiredTemplateAppIdList add appid " + appinfoBean.getApp_id());
                expiredTemplateAppIdList.add(appinfoBean.getApp_id());
            } else {
               if (appinfoBean.getPackage_url().equalsIgnoreCase(templateVersion)){
                   RVLogger.d("MRV.AriverRes:Dao","expiredTemplateAppIdList add appid " + appinfoBean.getApp_id());
                   expiredTemplateAppIdList.add(appinfoBean.getApp_id());
                }
            }
        }

        RVLogger.d("MRV.AriverRes:Dao", "getAllHighestAppInfoWithTemplateId " + templateAppId
                + " size: " + expiredTemplateAppIdList.size()
                + " cost:" + (System.currentTimeMillis() - start));
        return expiredTemplateAppIdList;
    }

    /**
     * Same highest-version reduction as getAllHighestAppVersion, but over rows where the
     * local_report column is passed 1, in any scene, for the current user.
     */
    public Map<String, String> getAllHighestLocalReportAppVersion() {
        long start = System.currentTimeMillis();
        List<AppInfoBean> beans = null;
        try {
            QueryBuilder<AppInfoBean,Integer> queryBuilder = getDao2().c();
            DBUtils.buildWhereWithUserId(queryBuilder).a("local_report", 1);
            beans = queryBuilder.c();
        } catch (Throwable tr) {
            DBUtils.logDbError("getAllHighestLocalReportAppVersion", tr);
        }
        if (beans == null) {
            return null;
        }
        Map<String, String> retMap = new HashMap<>();
        for (AppInfoBean bean : beans) {
            if (bean.getApp_id() != null) {
                if (retMap.containsKey(bean.getApp_id())) {
                    String oldVersion = retMap.get(bean.getApp_id());
                    int compare = RVResourceUtils.compareVersion(bean.getVersion(), oldVersion);
                    if (compare > 0) {
                        retMap.put(bean.getApp_id(), bean.getVersion());
                    }
                } else {
                    retMap.put(bean.getApp_id(), bean.getVersion());
                }
            }
        }
        RVLogger.d("MRV.AriverRes:Dao","getAllHighestLocalReportAppVersion cost:" + (System.currentTimeMillis() - start));
        return retMap;
    }

    /**
     * Uses the query's user, app and, when not version-specific, scene conditions. It sorts the
     * rows lowest first by compareVersion and converts the last one. It returns null for a failed
     * read or no rows.
     */
    private AppModel queryHighestAppInfo(AppInfoQuery appInfoQuery) {
        List<AppInfoBean> beans = null;
        try {
            QueryBuilder<AppInfoBean,Integer> queryBuilder = getDao2().c();
            beans = applyUserAndQuery(queryBuilder, appInfoQuery).d();
        } catch (Throwable tr) {
            DBUtils.logDbError("getHighestAppInfo", tr);
        }
        if (beans == null) {
            return null;
        }
        // Debug builds log every candidate row before sorting.
        if(RVKernelUtils.isDebug()){
            for(AppInfoBean infoBean:beans){
                RVLogger.d("MRV.AriverRes:Dao","getHighestAppInfo, item: " + infoBean);
            }
        }
        Collections.sort(beans, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean lhs, AppInfoBean rhs) {
                return RVResourceUtils.compareVersion(lhs.getVersion(), rhs.getVersion());

            }
        });
        if (beans.size() == 0) {
            return null;
        }
        return BeanConverter.beanToInfo(beans.get(beans.size() - 1));
    }

    /**
     * Resolves wildcard versions to the highest stored version that fits the pattern. Rows are
     * kept when their version contains no '*' and starts with the text before the first '*'. With
     * "1.2.*" and stored 1.2.3, 1.2.10, 1.3.0 and 1.2.*, the candidates are 1.2.3 and 1.2.10. The
     * match is plain text, so "1.2*" would also admit 1.20.0.
     */
    private AppModel queryMatchHighestApp(AppInfoQuery appInfoQuery) {
        int starIndex = appInfoQuery.getVersion().indexOf("*");
        // A '*' is known to be present, so length 1 means the version is exactly "*", which is
        // treated like a highest-version query.
        if (appInfoQuery.getVersion().length() == 1) {
            return queryHighestAppInfo(appInfoQuery);
        }
        // The prefix is everything before "*". For example, "1.2.*" has the star at index 4, so
        // the prefix is "1.2.".
        String match = appInfoQuery.getVersion().substring(0, starIndex);
        List<AppInfoBean> filtedBeans = new ArrayList<>();

        List<AppInfoBean> beans = null;
        try {
            QueryBuilder<AppInfoBean,Integer> queryBuilder = getDao2().c();
            beans = applyUserAndQuery(queryBuilder, appInfoQuery).d();
        } catch (Throwable tr) {
            DBUtils.logDbError("getMatchHighestApp", tr);
        }
        if (beans == null) {
            return null;
        }
        for (AppInfoBean bean : beans) {
            if (bean.getVersion() != null) {
                if (!bean.getVersion().contains("*") && bean.getVersion().startsWith(match)) {
                    filtedBeans.add(bean);
                }
            }
        }
        Collections.sort(filtedBeans, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean lhs, AppInfoBean rhs) {
                return RVResourceUtils.compareVersion(lhs.getVersion(), rhs.getVersion());

            }
        });
        if (filtedBeans.size() == 0) {
            return null;
        }
        return BeanConverter.beanToInfo(filtedBeans.get(filtedBeans.size() - 1));
    }

    /**
     * Adds an ONLINE model to its app's cached list and re-sorts the list with
     * AppModel.COMPARATOR; getCache treats the last entry as the highest. Non-ONLINE models are
     * refused. Duplicates are not checked, so putting the same version twice stores two copies.
     */
    public void putCache(AppModel appModel) {
        if (appModel == null) {
            return;
        }
        String scene = JSONUtils.getString(appModel.getExtendInfos(), "scene");
        if (!scene.equalsIgnoreCase(AppInfoScene.ONLINE.name())){
            RVLogger.d("MRV.AriverRes:Dao","AppModel " + appModel.getAppId() + "_" + appModel.getAppVersion() + "_" + scene + " not ONLINE version, not cache!");
            return;
        }
        try{
            List<AppModel> appModels = appModelCache.get(appModel.getAppId());
            if (appModels == null) {
                // Checked again under the cache lock so two threads creating the first entry for
                // an app end up sharing one list.
                synchronized (appModelCache) {
                    appModels = appModelCache.get(appModel.getAppId());
                    if (appModels == null) {
                        appModels = Collections.synchronizedList(new ArrayList<AppModel>());
                        appModelCache.put(appModel.getAppId(), appModels);
                    }
                }
            }
            // Adding and sorting run under the list's own lock, the same lock getCache holds while
            // scanning for a version.
            synchronized (appModelCache.get(appModel.getAppId())) {
                appModels.add(appModel);
                if (appModels.size() > 1) {
                    Collections.sort(appModels, AppModel.COMPARATOR);
                }
            }
        }catch (Throwable tr){
            RVLogger.e("MRV.AriverRes:Dao","putCache exception (no effect)!",tr);
        }
    }

    /**
     * Specific-version queries scan the cached list for an equal version string, and
     * highest-version queries return its last entry. Any other query form returns null, so those
     * callers always go to storage.
     */
    public AppModel getCache(AppInfoQuery query) {
        if (query == null || query.getAppId() == null) {
            return null;
        }
        List<AppModel> appModels = appModelCache.get(query.getAppId());
        if (appModels == null || appModels.size() <= 0) {
            return null;
        }
        if (query.forSpecificVersion()) {
            synchronized (appModels) {
                for (AppModel appInfoModel : appModels) {
                    if (TextUtils.equals(appInfoModel.getAppVersion(), query.getVersion())) {
                        return appInfoModel;
                    }
                }
            }
        } else {
            if (query.forHighestVersion()) {
                return appModels.get(appModels.size() - 1);
            }
        }

        return null;
    }

    /**
     * Drops every cached version of the app; the stored rows are untouched.
     */
    public void clearCache(String appId) {
        appModelCache.remove(appId);
    }

    /**
     * Empties the cache for all apps; the stored rows are untouched.
     */
    public void clearCache() {
        appModelCache.evictAll();
    }
}
