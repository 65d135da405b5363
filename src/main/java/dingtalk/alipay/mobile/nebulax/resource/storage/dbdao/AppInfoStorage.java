/*
 * Stores app records (AppModel) in an ORMLite table filtered by user, app id, version and scene,
 * and keeps a per-app in-memory LRU cache of ONLINE versions in front of it. getAppInfo reads the
 * cache first, then picks one of three database lookups (highest version, wildcard prefix or exact
 * version), caches what it finds and falls back to NXResourceBizProxy.onAppInfoMiss. saveAppInfo
 * first prunes older versions beyond a configured pool size, skipping the installed version and
 * any protected app id, and then updates the existing row or creates a new one. updateAppInfo and
 * deleteAppInfo drop the app's cache entry, so the next read goes to the database. The DAO and the
 * singleton are created lazily and shared by all callers.
 */
package dingtalk.alipay.mobile.nebulax.resource.storage.dbdao;

import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.kernel.common.utils.TypeUtils;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;

import dingtalk.alipay.mobile.nebulax.resource.api.NXResourceBizProxy;
import dingtalk.alipay.mobile.nebulax.resource.api.config.ResourceConfigs;
import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbbean.AppInfoBean;
import dingtalk.alipay.mobile.nebulax.resource.storage.utils.DBUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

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

public class AppInfoStorage {

    private static final String TAG = "NebulaX.AriverRes:Dao";

    /**
     * Up to 20 app ids, each mapped to a list of ONLINE AppModels kept sorted by
     * AppModel.COMPARATOR; getCache treats the last element as the highest version. The cache is
     * static, so it is shared by every instance.
     */
    private static final LruCache<String, List<AppModel>> sAppInfoLruCache = new LruCache<>(20);
    /**
     * App ids here are skipped by deleteAppInfo, so the version pruning in saveAppInfo cannot
     * remove them; every access locks on the set itself.
     */
    private final Set<String> protectedAppIds = new HashSet<>();

    /**
     * Created on the first getDao call and reused afterwards; getDao's class-level lock guards the
     * creation.
     */
    private static Dao<AppInfoBean, Integer> sDaoInstance = null;

    private static AppInfoStorage sInstance = null;

    /**
     * Lazily creates the single shared instance; the inner null check stops two threads that both
     * saw null from creating two instances.
     */
    public static AppInfoStorage getInstance() {
        if (sInstance == null) {
            synchronized (AppInfoStorage.class) {
                if (sInstance == null) {
                    sInstance = new AppInfoStorage();
                }
            }
        }
        return sInstance;
    }

    private static synchronized Dao<AppInfoBean, Integer> getDao() throws SQLException {
        if (sDaoInstance == null) {
            sDaoInstance = DBUtils.getDBHelper().getDao(AppInfoBean.class);
        }
        return sDaoInstance;
    }

    /**
     * Shared filter for reads and updates: current user and app id, plus scene unless the query
     * targets a specific version, so exact-version lookups match rows of any scene. The Where is
     * returned so that callers can chain further conditions, as getSpecificVersionInfo does with
     * version.
     */
    private static <T, ID> Where<T, ID> buildWhereFromQuery(final StatementBuilder<T, ID> builder, final AppInfoQuery query) throws SQLException {
        final Where<T, ID> where = builder.where().eq("user_id", NXResourceUtils.getUserId())
                .and().eq("app_id", query.getAppId());
        if (!query.forSpecificVersion()) {
            where.and().eq("scene", query.getScene().toString());
        }
        return where;
    }

    /**
     * Returns null for an empty app id or a failed query; otherwise returns every version for the
     * current user in ascending compareVersion order, or an empty list when there are no rows.
     */
    public List<AppModel> getAllAppInfo(final String appId) {
        if(TextUtils.isEmpty(appId)){
            return null;
        }
        List<AppInfoBean> infoBeans = null;
        try {
            final QueryBuilder<AppInfoBean, Integer> queryBuilder = getDao().queryBuilder();
            DBUtils.buildWhereWithUserId(queryBuilder).eq("app_id", appId);
            infoBeans = queryBuilder.query();
        } catch (SQLException e) {
            DBUtils.logDbError("getAllAppInfo", e);
        } catch (android.database.SQLException e) {
            DBUtils.logDbError("getAllAppInfo", e);
        }

        if (infoBeans == null) {
            return null;
        }
        // Ascending order as defined by RVResourceUtils.compareVersion, so the last element is the
        // highest version.
        Collections.sort(infoBeans, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean lhs, AppInfoBean rhs) {
                return RVResourceUtils.compareVersion(lhs.getVersion(), rhs.getVersion());
            }
        });

        List<AppModel> result = new ArrayList<>();
        for (final AppInfoBean infoBean : infoBeans) {
            result.add(BeanConverter.beanToInfo(infoBean));
        }
        return result;
    }

    public AppModel getAppInfo(AppInfoQuery query) {
        RVLogger.d(TAG, "getAppInfo for query: " + query);

        // A query with caching disabled skips only the read; the result found below is still
        // written to the cache at putCache.
        AppModel appInfo = query.isDisableCache() ? null : getCache(query);
        if (appInfo != null) {
            RVLogger.debug(TAG, query + " getAppInfo hit cache!");
            return appInfo;
        }

        RVTraceUtils.traceBeginSection("NXAppInfoStorage_getAppInfo_" + query.getAppId());
        // Branch order matters: a highest-version query wins first, then any version containing
        // "*" goes to prefix matching, and everything else is an exact lookup.
        if (query.forHighestVersion()) {
            appInfo = getHighestAppInfo(query);
        } else if (query.getVersion().contains("*")) {
            appInfo = getMatchHighestApp(query);
        } else {
            appInfo = getSpecificVersionInfo(query);
        }

        // putCache ignores null and any model whose scene is not ONLINE, so only ONLINE database
        // hits land in the cache.
        putCache(appInfo);

        // The proxy's fallback result is returned but not cached here, so the next call for the
        // same query asks the proxy again.
        appInfo = appInfo == null ? RVProxy.get(NXResourceBizProxy.class).onAppInfoMiss(query) : appInfo;

        RVTraceUtils.traceEndSection("NXAppInfoStorage_getAppInfo_" + query.getAppId());
        return appInfo;
    }


    public void protectApp(String appId) {
        synchronized (protectedAppIds) {
            protectedAppIds.add(appId);
        }
    }

    public void unProtectApp(String appId) {
        synchronized (protectedAppIds) {
            protectedAppIds.remove(appId);
        }
    }

    /**
     * Returns the first row matching user, app id, version and (for non-specific queries) scene,
     * or null when there is no row or any error is thrown.
     */
    private AppModel getSpecificVersionInfo(AppInfoQuery query) {
        AppModel result = null;
        try {
            final QueryBuilder<AppInfoBean, Integer> queryBuilder = getDao().queryBuilder();
            final Where<AppInfoBean, Integer> where = buildWhereFromQuery(queryBuilder, query).and().eq("version", query.getVersion());
            final AppInfoBean bean = where.queryForFirst();
            if (bean != null) {
                result = BeanConverter.beanToInfo(bean);
            }
        } catch (Throwable e) {
            DBUtils.logDbError("getAppInfo", e);
        }

        return result;
    }

    /**
     * key is a column name written into every row that matches buildWhereFromQuery (user, app id
     * and, for non-specific queries, scene); no version condition is added here.
     */
    public void updateAppInfo(AppInfoQuery query, String key, Object value) {
        long start = System.currentTimeMillis();
        try {
            UpdateBuilder<AppInfoBean, Integer> updateBuilder = getDao().updateBuilder();
            updateBuilder.updateColumnValue(key, value);
            buildWhereFromQuery(updateBuilder, query);

            int count = updateBuilder.update();
            RVLogger.d(TAG, "update column " + key + " to value: " + value + " query: " + query
                    + " affected: " + count + " cost: " + (System.currentTimeMillis() - start));
            // Cached models for the app would otherwise keep the old column value, so the whole
            // entry is dropped.
            clearCache(query.getAppId());
        } catch (Throwable e) {
            DBUtils.logDbError("updateAppInfo", e);
        }
    }

    public void saveAppInfo(AppModel info, boolean isPreset) {
        if (info == null) {
            return;
        }

        RVLogger.debug(TAG, "saveAppInfo: " + info);
        // Refreshes the cache only if the app already has an entry; an uncached app gets no new
        // entry from a save.
        if (sAppInfoLruCache.get(info.getAppId()) != null) {
            putCache(info);
        }

        // A model without a "scene" extend info counts as ONLINE for pruning.
        String scene = JSONUtils.getString(info.getExtendInfos(), "scene", AppInfoScene.ONLINE.name());
        List<String> versions = getSortedAppVersions(info.getAppId(), NXResourceUtils.toScene(scene));
        if (versions != null) {
            // ONLINE keeps up to "appPoolLimit" versions (default 3); any other scene keeps a
            // single version.
            int cacheCount = TypeUtils.parseInt(ResourceConfigs.getConfig("appPoolLimit", "3"));
            if (!AppInfoScene.ONLINE.name().equalsIgnoreCase(scene)) {
                cacheCount = 1;
            }
            // Counts how many oldest versions to drop to leave room for the new one. Example:
            // stored [1.0, 1.1, 1.2] with limit 3 gives 3 - 3 + 1 = 1, so only 1.0 is deleted;
            // with two stored versions the gap is 0 and nothing is deleted. For a non-ONLINE scene
            // with one stored version the gap is 1, so that version is removed.
            final int versionGap = versions.size() - cacheCount + 1;
            if (versionGap > 0) {
                RVLogger.d(TAG, "getSortedAppVersions " + versions);
                // The installed version is kept even when it falls among the oldest, so more
                // versions than the limit can remain.
                String installVer = AppStatusStorage.getInstance().findInstallAppVersion(info.getAppId());
                for (int index = 0; index < versionGap; index++) {
                    String version = versions.get(index);
                    if (installVer != null && TextUtils.equals(version, installVer)) {
                        RVLogger.d(TAG, "not delete installed version for " + info.getAppId());
                    } else {
                        // deleteAppInfo returns early for protected app ids and clears the app's
                        // cache entry.
                        deleteAppInfo(info.getAppId(), version);
                    }
                }
            }
        }

        // Non-preset saves get a timestamp unless one is already present; this writes into the
        // caller's extend infos map.
        if (!isPreset && !JSONUtils.contains(info.getExtendInfos(), "updateAppTime")) {
            info.getExtendInfos().put("updateAppTime", String.valueOf(System.currentTimeMillis()));
        }

        try {
            //查看数据库中有没有已存在的appInfo
            AppInfoBean bean = null;
            final Dao<AppInfoBean, Integer> dao = getDao();
            final QueryBuilder<AppInfoBean, Integer> queryBuilder = dao.queryBuilder();
            // The existing-row check matches user, app id and version only, not scene.
            Where<AppInfoBean, Integer> where = DBUtils.buildWhereWithUserId(queryBuilder).eq("app_id", info.getAppId());
            where = where.and().eq("version", info.getAppVersion());
            boolean useUpdate = false;
            int count;
            if ((bean = where.queryForFirst()) != null) { //有的话更新
                // infoToBean merges the new model into the stored bean, which keeps its id, so
                // dao.update rewrites that same row.
                final AppInfoBean cv = BeanConverter.infoToBean(bean, info);
                count = dao.update(cv);
                if (count > 0) {
                    // Re-reads the row so the cache receives the model exactly as stored rather
                    // than the caller's object.
                    bean = where.queryForFirst();
                    final AppModel cvInfo = BeanConverter.beanToInfo(bean);
                    if (sAppInfoLruCache.get(cvInfo.getAppId()) != null) {
                        putCache(cvInfo);
                    }
                }
                useUpdate = true;
            } else { //没有的话作为新的APP创建
                // No stored bean, so a fresh bean is built from the model and inserted as a new
                // row.
                bean = BeanConverter.infoToBean(null, info);
                count = dao.create(bean);
            }

            if (NXResourceUtils.isDebugEnabled()) {
                RVLogger.d(TAG, "saveAppInfo (preset=" + isPreset + ") " + bean + " affected: " + count + " useUpdate: " + useUpdate);
            }

            // Plugin models carried by the app info are persisted alongside it.
            if (info.getAppInfoModel() != null && info.getAppInfoModel().getPlugins() != null) {
                PluginStorage.getInstance().savePluginModelList(info.getAppInfoModel().getPlugins());
            }
        } catch (Throwable e) {
            DBUtils.logDbError("saveAppInfo", e);
        }
    }

    /**
     * Runs every saveAppInfo call inside the DAO's callBatchTasks so the writes are grouped into
     * one batch. saveAppInfo catches its own errors, so one failing item does not stop the rest.
     */
    public void saveAppInfoList(final Collection<AppModel> appInfoList, final boolean preset) {
        if (appInfoList == null || appInfoList.isEmpty()) {
            return;
        }

        try {
            RVTraceUtils.traceBeginSection("NXAppInfoStorage_saveAppInfoList");
            final Dao<AppInfoBean, Integer> dao = getDao();
            try {
                dao.callBatchTasks(new Callable<Object>() {
                    @Override
                    public Object call() {
                        for(AppModel info : appInfoList){
                            saveAppInfo(info, preset);
                        }

                        return null;
                    }
                });
            } catch (Exception e) {
                RVLogger.e(TAG, "savePluginModelList callBatchTasks error", e);
            }
        } catch (Exception e) {
            DBUtils.logDbError("savePluginModelList", e);
        } finally {
            // Always closes the trace section opened at the start, even when getDao or the batch
            // throws.
            RVTraceUtils.traceEndSection("NXAppInfoStorage_saveAppInfoList");
        }
    }

    /**
     * Protected apps are left untouched. The lock is held only while checking the set, not during
     * database work.
     */
    public void deleteAppInfo(String appId, String version) {
        boolean isProtected;
        synchronized (protectedAppIds) {
            isProtected = protectedAppIds.contains(appId);
        }
        if (isProtected) { //保护app，不处理
            RVLogger.d(TAG, "deleteAppInfo " + appId + " but in protect list!");
            return;
        }

        // The cache is cleared before the delete, so it is dropped even if the delete then fails.
        clearCache(appId);
        try {
            final DeleteBuilder<AppInfoBean, Integer> deleteBuilder = getDao().deleteBuilder();
            // Matches on app id and version only, with no user condition, so the rows for that
            // pair are removed for every user.
            deleteBuilder.where().eq("app_id", appId)
                    .and().eq("version", version);
            final int count = deleteBuilder.delete();
            RVLogger.d(TAG, "deleteAppInfo " + appId + " " + version + " count: " + count);
        } catch (Throwable e) {
            DBUtils.logDbError("deleteAppInfo", e);
        }
    }

    /**
     * Returns the versions for the app in the given scene in ascending compareVersion order.
     * Unlike getAllAppInfo, it returns null rather than an empty list when no rows exist, which
     * lets saveAppInfo skip pruning.
     */
    public List<String> getSortedAppVersions(String appId, AppInfoScene scene) {
        List<AppInfoBean> infoBeans = null;
        try {
            final QueryBuilder<AppInfoBean, Integer> queryBuilder = getDao().queryBuilder();
            infoBeans = buildWhereFromQuery(queryBuilder, AppInfoQuery.make(appId).scene(scene)).query();
        } catch (Throwable e) {
            DBUtils.logDbError("getSortedAppVersions", e);
        }

        if (infoBeans == null) {
            return null;
        }
        Collections.sort(infoBeans, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean lhs, AppInfoBean rhs) {
                return RVResourceUtils.compareVersion(lhs.getVersion(), rhs.getVersion());
            }
        });

        if (infoBeans.size() == 0) {
            return null;
        }

        List<String> result = new ArrayList<>();
        for (final AppInfoBean infoBean : infoBeans) {
            result.add(infoBean.getVersion());
        }
        return result;
    }

    /**
     * Like getAllAppInfo but without the empty-id check or sorting; rows come back in database
     * order, and any error yields null.
     */
    public List<AppModel> getAllApp(String appId) {
        List<AppInfoBean> result = null;
        try {
            final QueryBuilder<AppInfoBean, Integer> queryBuilder = getDao().queryBuilder();
            DBUtils.buildWhereWithUserId(queryBuilder).eq("app_id", appId);
            result = queryBuilder.query();
        } catch (Throwable e) {
            DBUtils.logDbError("getAllApp", e);
        }

        if (result == null) {
            return null;
        }
        List<AppModel> appList = new ArrayList<>();
        for (final AppInfoBean bean : result) {
            appList.add(BeanConverter.beanToInfo(bean));
        }
        return appList;
    }

    /**
     * 全量获取APP版本总表 appId对应最高版本version
     */
    public Map<String, String> getAllHighestAppVersion() {
        // Scans every row of the current user and keeps, for each app id, the version
        // compareVersion ranks highest; rows without an app id are skipped. Example: rows (a,1.0),
        // (b,1.5), (a,2.0) give {a=2.0, b=1.5}. On a tie the version seen first stays.
        long start = System.currentTimeMillis();
        List<AppInfoBean> result = null;
        try {
            final QueryBuilder<AppInfoBean, Integer> queryBuilder = getDao().queryBuilder();
            DBUtils.handleQueryUserId(queryBuilder);
            result = queryBuilder.query();
        } catch (Throwable e) {
            DBUtils.logDbError("getAllHighestAppVersion", e);
        }

        if (result == null) {
            return null;
        }

        Map<String, String> appList = new HashMap<>();
        for (AppInfoBean appInfoBean : result) {
            if (appInfoBean.getApp_id() != null) {
                if (appList.containsKey(appInfoBean.getApp_id())) {
                    String currentVersion = appList.get(appInfoBean.getApp_id());
                    if (RVResourceUtils.compareVersion(appInfoBean.getVersion(), currentVersion) > 0) {
                        appList.put(appInfoBean.getApp_id(), appInfoBean.getVersion());
                    }
                } else {
                    appList.put(appInfoBean.getApp_id(), appInfoBean.getVersion());
                }
            }
        }
        long cost = System.currentTimeMillis() - start;
        RVLogger.d(TAG, "getAllHighestAppVersion cost:" + cost);
        return appList;
    }

    public Map<String, AppModel> getAllHighestAppInfo() {
        // Same scan as getAllHighestAppVersion, but it keeps the converted AppModel and compares
        // each row with the stored model's getAppInfoModel().getVersion().
        long start = System.currentTimeMillis();
        List<AppInfoBean> result = null;
        try {
            final QueryBuilder<AppInfoBean, Integer> queryBuilder = getDao().queryBuilder();
            DBUtils.handleQueryUserId(queryBuilder);
            result = queryBuilder.query();
        } catch (Throwable e) {
            DBUtils.logDbError("getAllHighestAppInfo", e);
        }

        if (result == null) {
            return null;
        }

        Map<String, AppModel> appInfoMap = new HashMap<>();
        for (AppInfoBean appInfoBean : result) {
            if (appInfoBean.getApp_id() != null) {
                if (appInfoMap.containsKey(appInfoBean.getApp_id())) {
                    AppModel appInfoModel = appInfoMap.get(appInfoBean.getApp_id());
                    if (appInfoModel != null && RVResourceUtils.compareVersion(appInfoBean.getVersion(), appInfoModel.getAppInfoModel().getVersion()) > 0) {
                        appInfoMap.put(appInfoBean.getApp_id(), BeanConverter.beanToInfo(appInfoBean));
                    }
                } else {
                    appInfoMap.put(appInfoBean.getApp_id(), BeanConverter.beanToInfo(appInfoBean));
                }
            }
        }
        long cost = System.currentTimeMillis() - start;
        RVLogger.d(TAG, "getAllHighestAppInfo cost:" + cost);
        return appInfoMap;
    }

    /**
     * 全量获取本地运行日志上报APP版本总表
     */
    public Map<String, String> getAllHighestLocalReportAppVersion() {
        // Same highest-version scan, restricted to rows whose local_report column is 1.
        long start = System.currentTimeMillis();
        List<AppInfoBean> result = null;
        try {
            final QueryBuilder<AppInfoBean, Integer> queryBuilder = getDao().queryBuilder();
            DBUtils.buildWhereWithUserId(queryBuilder).eq("local_report", 1);
            result = queryBuilder.query();
        } catch (Throwable e) {
            DBUtils.logDbError("getAllHighestLocalReportAppVersion", e);
        }

        if (result == null) {
            return null;
        }

        Map<String, String> appList = new HashMap<>();
        for (AppInfoBean appInfoBean : result) {
            if (appInfoBean.getApp_id() != null) {
                if (appList.containsKey(appInfoBean.getApp_id())) {
                    String currentVersion = appList.get(appInfoBean.getApp_id());
                    if (RVResourceUtils.compareVersion(appInfoBean.getVersion(), currentVersion) > 0) {
                        appList.put(appInfoBean.getApp_id(), appInfoBean.getVersion());
                    }
                } else {
                    appList.put(appInfoBean.getApp_id(), appInfoBean.getVersion());
                }
            }
        }
        long cost = System.currentTimeMillis() - start;
        RVLogger.d(TAG, "getAllHighestLocalReportAppVersion cost:" + cost);
        return appList;
    }

    /**
     * Loads all matching rows, sorts them in ascending order and returns the last one; returns
     * null on failure or when nothing matches.
     */
    private AppModel getHighestAppInfo(AppInfoQuery query) {
        List<AppInfoBean> result = null;
        try {
            final QueryBuilder<AppInfoBean, Integer> queryBuilder = getDao().queryBuilder();
            buildWhereFromQuery(queryBuilder, query);
            result = queryBuilder.query();
        } catch (Throwable e) {
            DBUtils.logDbError("getHighestAppInfo", e);
        }

        if (result == null) {
            return null;
        }

        // Each candidate row is logged only when debug is enabled, to keep release builds quiet.
        if (NXResourceUtils.isDebugEnabled()) {
            for (AppInfoBean item : result) {
                RVLogger.d(TAG, "getHighestAppInfo, item: " + item);
            }
        }

        Collections.sort(result, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean lhs, AppInfoBean rhs) {
                return RVResourceUtils.compareVersion(lhs.getVersion(), rhs.getVersion());
            }
        });

        if (result.size() == 0) {
            return null;
        }
        return BeanConverter.beanToInfo(result.get(result.size() - 1));
    }

    private AppModel getMatchHighestApp(AppInfoQuery query) {
        int index = query.getVersion().indexOf("*");
        // A lone "*" matches every version, so it is treated as a highest-version request.
        if (query.getVersion().length() == 1) {
            return getHighestAppInfo(query);
        }
        // Prefix is everything before "*". For "1.2.*", index is 4 and the
        // prefix is "1.2.". A lone "*" is handled above and returns the highest version.
        String matchStr = query.getVersion().substring(0, index);
        List<AppInfoBean> matchList = new ArrayList<>();

        List<AppInfoBean> result = null;
        try {
            final QueryBuilder<AppInfoBean, Integer> queryBuilder = getDao().queryBuilder();
            buildWhereFromQuery(queryBuilder, query);
            result = queryBuilder.query();
        } catch (Throwable e) {
            DBUtils.logDbError("getMatchHighestApp", e);
        }

        if (result == null) {
            return null;
        }

        // Plain string prefix matching: prefix "1.2." accepts "1.2.5" but not "1.20.0", while
        // "1.2*" gives prefix "1.2", which accepts both. Stored versions containing "*" are never
        // chosen.
        for (AppInfoBean appInfoBean : result) {
            if (appInfoBean.getVersion() != null && !appInfoBean.getVersion().contains("*") && appInfoBean.getVersion().startsWith(matchStr)) {
                matchList.add(appInfoBean);
            }
        }
        Collections.sort(matchList, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean lhs, AppInfoBean rhs) {
                return RVResourceUtils.compareVersion(lhs.getVersion(), rhs.getVersion());
            }
        });

        if (matchList.size() == 0) {
            return null;
        }

        // Candidates are in ascending order, so the last one is the highest match.
        return BeanConverter.beanToInfo(matchList.get(matchList.size() - 1));
    }


    public void putCache(AppModel info) {
        if (info != null) {
            // Logs the caller's stack trace so the code path that filled the cache can be traced.
            RVLogger.d(TAG, "putCache: " + info + " from stack: " + Log.getStackTraceString(new Throwable("Just Print!")));

            String scene = JSONUtils.getString(info.getExtendInfos(), "scene");
            // Only ONLINE versions are cached, so getCache never returns a model of another scene.
            if (!scene.equalsIgnoreCase(AppInfoScene.ONLINE.name())) { //非ONLINE的版本不放入缓存
                RVLogger.d(TAG, "AppModel " + info.getAppId() + "_" + info.getAppVersion() + "_" + scene + " not ONLINE version, not cache!");
                return;
            }
            try {
                // Double-checked creation: the second get under the cache lock stops two threads
                // from each putting their own list and losing an entry.
                List<AppModel> infoList = sAppInfoLruCache.get(info.getAppId());
                if (infoList == null) {
                    synchronized (sAppInfoLruCache) {
                        infoList = sAppInfoLruCache.get(info.getAppId());
                        if (infoList == null) {
                            infoList = new ArrayList<>();
                            sAppInfoLruCache.put(info.getAppId(), infoList);
                        }
                    }
                }

                // Adds under the list's lock and re-sorts so the last element stays the highest by
                // AppModel.COMPARATOR. The same version can be added more than once.
                synchronized (sAppInfoLruCache.get(info.getAppId())) {
                    infoList.add(info);
                    if (infoList.size() > 1) {
                        Collections.sort(infoList, AppModel.COMPARATOR);
                    }
                }
            } catch (Throwable e) {
                RVLogger.e(TAG, "putCache exception (no effect)!", e);
            }
        }
    }

    /**
     * Specific-version queries scan for an exact version string, and highest-version queries take
     * the last element. Any other query, or an app id with no cached list, returns null so that
     * the caller reads the database.
     */
    public AppModel getCache(AppInfoQuery query) {
        if (query != null) {
            List<AppModel> infoList = sAppInfoLruCache.get(query.getAppId());
            if (infoList != null && infoList.size() > 0) {
                if (query.forSpecificVersion()) {//specific version(match)
                    for (AppModel item : infoList) {
                        if (TextUtils.equals(item.getAppVersion(), query.getVersion())) {
                            return item;
                        }
                    }
                } else if(query.forHighestVersion()) {//highest version
                    return infoList.get(infoList.size() - 1);
                }
            }
        }
        return null;
    }

    /**
     * Drops every cached version of one app.
     */
    public void clearCache(String appId) {
        sAppInfoLruCache.remove(appId);
    }

    /**
     * Empties the whole cache for all apps.
     */
    public void clearCache() {
        sAppInfoLruCache.evictAll();
    }

}
