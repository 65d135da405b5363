/*
 * Stores plugin versions as PluginInfoBean rows keyed by app_id and version, converting to and
 * from PluginModel with BeanConverter. Saves and lookups scope their queries through
 * DBUtils.buildWhereWithUserId. getSortedPlugins always queries the database, sorts the result
 * ascending by version and puts a copy into a five-entry LRU cache per appId. Saves append to an
 * already cached list, and deletes evict the app's entry. getHighestPlugins and getRequiredPlugin
 * both build on getSortedPlugins. The cache is written and evicted here, but the lookups shown
 * read from the database.
 */
package com.mpaas.mriver.resource.storage.dbdao;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.mpaas.mriver.resource.storage.utils.DBUtils;

import dingtalk.alipay.mobile.nebulax.resource.storage.dbbean.PluginInfoBean;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.BeanConverter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class PluginStorage {
    /**
     * Orders plugins ascending by RVResourceUtils.compareVersion on their version strings; both
     * the cache and getSortedPlugins rely on this order.
     */
    private static final Comparator<PluginModel> versionComparator = new Comparator<PluginModel>() {
        @Override
        public int compare(PluginModel left, PluginModel right) {
            return RVResourceUtils.compareVersion(left.getVersion(), right.getVersion());
        }
    };

    /**
     * Holds lists for at most five app IDs and drops the least recently used one beyond that;
     * every access synchronizes on this object.
     */
    private static final LruCache<String, List<PluginModel>> pluginCache = new LruCache<String, List<PluginModel>>(5);

    private static Dao<PluginInfoBean, Integer> dao = null;
    private static PluginStorage instance = null;

    public static PluginStorage getInstance() {
        if (instance == null) {
            synchronized (PluginStorage.class) {
                if (instance == null) {
                    instance = new PluginStorage();
                }
            }
        }
        return instance;
    }

    private synchronized static Dao<PluginInfoBean, Integer> getDao() {
        if (dao == null) {
            dao = DBUtils.getDBHelper().getDao(PluginInfoBean.class);
        }
        return dao;
    }

    private static void cachePlugins(String appId, List<PluginModel> plugins) {
        synchronized (pluginCache) {
            pluginCache.put(appId, plugins);
        }
    }

    /**
     * Only updates a list that is already cached, so a save for an uncached app leaves the cache
     * empty for it. Re-sorting after the append keeps the list ascending.
     */
    private static void addToCache(PluginModel plugin) {
        synchronized (pluginCache) {
            List<PluginModel> cachePlugins = pluginCache.get(plugin.getAppId());
            if (cachePlugins == null) {
                return;
            }
            cachePlugins.add(plugin);
            Collections.sort(cachePlugins, versionComparator);
        }
    }

    /**
     * Skips plugins missing an appId, version or packageUrl. A DEBUG-scene plugin first has the
     * app's earlier debug rows deleted, and its cache entry evicted, so the addToCache that
     * follows finds no list. The row is then updated when the same user-scoped app_id and version
     * already exists and created otherwise.
     */
    private void savePluginModel(PluginModel plugin) {
        if (plugin == null || TextUtils.isEmpty(plugin.getAppId()) || TextUtils.isEmpty(plugin.getVersion()) || TextUtils.isEmpty(plugin.getPackageUrl())) {
            return;
        }

        if (TextUtils.equals(plugin.getPluginScene(), AppInfoScene.DEBUG.name())) {
            deleteDevPluginModel(plugin.getAppId());
        }
        addToCache(plugin);
        try {
            Dao<PluginInfoBean, Integer> dao = getDao();
            QueryBuilder<PluginInfoBean, Integer> builder = dao.queryBuilder();
            Where<PluginInfoBean, Integer> where = DBUtils.buildWhereWithUserId(builder).eq("app_id", (Object)plugin.getAppId());
            where.and().eq("version", (Object)plugin.getVersion());

            boolean useUpdate = false;
            int affected = 0;

            PluginInfoBean existing = builder.queryForFirst();
            PluginInfoBean existingBean = null;
            if (existing != null) {
                useUpdate = true;
                existingBean = BeanConverter.pluginToBean(existing, plugin);
                affected = dao.update(existingBean);
            } else {
                existingBean = BeanConverter.pluginToBean(existing, plugin);
                affected = dao.create(existingBean);
            }
            RVLogger.d("MRV.AriverRes:Dao", "savePluginModel " + existingBean + " affected: " + affected + " useUpdate: " + useUpdate);
        } catch (SQLException e) {
            DBUtils.logDbError("saveAppInfo", e);
        }
    }

    /**
     * Null or empty input returns at once. The inner catch logs failures from the batch itself,
     * while the outer catch covers failures getting the DAO. Each save also catches its own
     * SQLException, so one bad model does not stop the rest.
     */
    public void savePluginModelList(final Collection<PluginModel> models) {
        if (models == null || models.isEmpty()) {
            return;
        }
        RVLogger.d("MRV.AriverRes:Dao", "savePluginModelList size: " + models.size());
        try {
            Dao<PluginInfoBean, Integer> dao = getDao();
            try {
                dao.callBatchTasks(new Callable<Object>() {
                    @Override
                    public Object call() {
                        for (PluginModel model : models) {
                            savePluginModel(model);
                        }
                        return null;
                    }
                });

            } catch (Exception e) {
                RVLogger.e("MRV.AriverRes:Dao", "savePluginModelList callBatchTasks error", e);
            }
        } catch (Exception e) {
            DBUtils.logDbError("savePluginModelList", e);
        }
    }

    /**
     * Evicts the whole cached list for the app even though only one version is deleted. The delete
     * filters on app_id and version only.
     */
    public void deletePluginModel(String appId, String version) {
        synchronized (pluginCache) {
            pluginCache.remove(appId);
        }
        try {
            Dao<PluginInfoBean, Integer> dao = getDao();
            DeleteBuilder<PluginInfoBean, Integer> builder = dao.deleteBuilder();
            Where<PluginInfoBean, Integer> where = builder.where().eq("app_id", (Object)appId);
            where.and().eq("version", (Object)version);
            int affected = builder.delete();
            RVLogger.d("MRV.AriverRes:Dao", "deleteAppInfo " + appId + " " + version + " count: " + affected);
        } catch (Exception e) {
            DBUtils.logDbError("deleteAppInfo", e);
        }
    }

    /**
     * Removes every row of the app whose scene column equals the DEBUG scene, after evicting the
     * app's cached list.
     */
    public void deleteDevPluginModel(String appId) {
        synchronized (PluginStorage.pluginCache) {
            PluginStorage.pluginCache.remove(appId);
        }
        try {
            Dao<PluginInfoBean, Integer> dao = getDao();
            DeleteBuilder<PluginInfoBean, Integer> builder = dao.deleteBuilder();
            Where<PluginInfoBean, Integer> where = builder.where().eq("app_id", (Object)appId);
            where.and().eq("scene", (Object) AppInfoScene.DEBUG.toString());
            int affected = builder.delete();
            RVLogger.d("MRV.AriverRes:Dao", "deletePlugin " + appId + " " + AppInfoScene.DEBUG + " count: " + affected);
        } catch (Exception e) {
            DBUtils.logDbError("deletePlugin", e);
        }
    }

    /**
     * This passes no scene to getSortedPlugins. Since the list is ascending, the highest
     * version is the last element.
     */
    public PluginModel getHighestPlugins(String appId) {
        List<PluginModel> models = getSortedPlugins(appId);
        if (models != null && models.size() > 0) {
            return models.get(models.size() - 1);
        }
        return null;
    }

    /**
     * An empty version or one containing "*" returns the highest plugin. Any other version must
     * match exactly as a string, so "1.2" does not match "1.2.0". The result is null when nothing
     * matches or the query failed.
     */
    public PluginModel getRequiredPlugin(String appId, String version) {
        if (TextUtils.isEmpty(version) || version.contains("*")) {
            return getHighestPlugins(appId);
        }
        List<PluginModel> models = getSortedPlugins(appId);
        if (models == null) {
            return null;
        }
        for (PluginModel model : models) {
            if (TextUtils.equals(model.getVersion(), version)) {
                return model;
            }
        }
        return null;
    }

    public List<PluginModel> getSortedPlugins(String appId) {
        return getSortedPlugins(appId, null);
    }

    /**
     * A null scene returns all scenes, otherwise rows are filtered by scene.name(). A failed query
     * returns null, while no matching rows gives an empty list, which is still cached.
     */
    public List<PluginModel> getSortedPlugins(String appId, AppInfoScene scene) {
        List<PluginInfoBean> pluginList = null;
        try {
            Dao<PluginInfoBean, Integer> dao = getDao();
            QueryBuilder<PluginInfoBean, Integer> builder = dao.queryBuilder();
            Where<PluginInfoBean, Integer> where = DBUtils.buildWhereWithUserId(builder).eq("app_id", (Object)appId);
            if (scene != null) {
                where.and().eq("scene", (Object)scene.name());
            }
            pluginList = builder.query();
        } catch (SQLException e) {
            DBUtils.logDbError("getAllApp", e);
        }
        if (pluginList == null) {
            return null;
        }
        List<PluginModel> models = new ArrayList<>();
        for (PluginInfoBean bean : pluginList) {
            models.add(BeanConverter.beanToPlugin(bean));
        }
        Collections.sort(models, versionComparator);
        // The cached list is a copy of the one returned to the caller, and addToCache may later
        // append to it and re-sort it.
        cachePlugins(appId, new ArrayList<>(models));
        return models;
    }
}
