/*
 * Persists plugin records for each app as PluginInfoBean rows keyed by app id and version, and
 * serves them as PluginModel lists sorted from lowest to highest version. Reads go through
 * getSortedPlugins, which checks an LRU cache of at most five app lists before querying rows
 * filtered by app id and the user condition from DBUtils.buildWhereWithUserId. Writes upsert a row
 * by app id and version and then patch that app's cached list if one exists. Deletes drop the
 * app's whole cache entry, so the next read reloads from the table. Callers ask by developer
 * version, and an empty value or one containing "*" selects the highest version.
 */
package dingtalk.alipay.mobile.nebulax.resource.storage.dbdao;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.ariver.resource.api.models.PluginModel;

import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbbean.PluginInfoBean;
import dingtalk.alipay.mobile.nebulax.resource.storage.utils.DBUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 所有的和插件有关的持久化。
 * 底层数据库保存的时候按照 应用 id 和版本号唯一。
 * 但是外部使用的时候，使用的是应用 id 和开发者版本
 *   1.开发者版本如果是 * 号就拿最高版本
 *   2.开发版本就是指定拿那个开发版本。
 *
 */
public class PluginStorage {
    private static final String TAG = "NebulaX.AriverRes:Dao";

    /**
     * Orders by version through RVResourceUtils.compareVersion, so after sorting the last element
     * is the highest version, which getHighestPlugins relies on.
     */
    private static final Comparator<PluginModel> PLUGIN_SORTER = new Comparator<PluginModel>() {
        @Override
        public int compare(PluginModel left, PluginModel right) {
            return RVResourceUtils.compareVersion(left.getVersion(), right.getVersion());
        }
    };

    /** 对每个 app 的插件的缓存，按照 appId 来缓存*/
    private static final LruCache<String, List<PluginModel>> sMapLruCache = new LruCache<>(5);

    /**
     * Integer-keyed Dao, created once in getDao and shared by every call.
     */
    private static Dao<PluginInfoBean, Integer> sDao = null;

    //通过这两个来完成单例
    private static PluginStorage sAppStatusDao = null;

    /**
     * Double-checked lazy creation; the inner check under the class lock stops two racing threads
     * from each creating an instance.
     */
    public static PluginStorage getInstance() {
        if (sAppStatusDao == null) {
            synchronized (PluginStorage.class) {
                if (sAppStatusDao == null) {
                    sAppStatusDao = new PluginStorage();
                }
            }
        }
        return sAppStatusDao;
    }

    /**
     * Synchronized so concurrent first callers fetch the Dao from the helper only once.
     */
    private synchronized static Dao<PluginInfoBean, Integer> getDao() throws SQLException {
        if (sDao == null) {
            sDao = DBUtils.getDBHelper().getDao(PluginInfoBean.class);
        }
        return sDao;
    }

    /**
     * Returns the cached list itself, not a copy, so callers share it with saveCache, which edits
     * it in place under the same lock; null means the app is not cached.
     */
    private List<PluginModel> getCache(String appId){
        synchronized(sMapLruCache){
            RVLogger.d(TAG, "getSortedPlugins hit cache! "+ appId);
            List<PluginModel> plugins = sMapLruCache.get(appId);
            //这里不拷贝了，先这样子
            return plugins != null ? plugins : null ;
        }
    }

    /**
     * Replaces the app's list; once more than five apps are cached, LruCache evicts the least
     * recently used entry.
     */
    private void saveCacheList(String appId, List<PluginModel> models){
        synchronized(sMapLruCache){
            sMapLruCache.put(appId, models);
        }
    }

    /**
     * Patches an existing cached list in place: it removes entries with the model's version,
     * appends the model, then re-sorts. An app with no cached list is skipped, so the next
     * getSortedPlugins loads the new row from the table.
     */
    private void saveCache(PluginModel model){
        synchronized(sMapLruCache){
            List<PluginModel> pluginModels = sMapLruCache.get(model.getAppId());
            //如果一个应用没有装过任何 plugin ，就不加入缓存了。
            if (pluginModels == null){
                return;
            }
            // Walks backwards so that removing index i does not shift entries that are still to be
            // checked.
            for (int i = pluginModels.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(pluginModels.get(i).getVersion(), model.getVersion())) {
                    pluginModels.remove(i);
                }
            }
            pluginModels.add(model);
            Collections.sort(pluginModels ,PLUGIN_SORTER);
        }
    }

    /**
     * 保存一个插件的信息，存在就更新，不存在就插入
     *
     * @param model
     */
    private void savePluginModel(PluginModel model) {
        // Looks up the row by app_id and version within the user condition, then updates it if
        // found or creates it otherwise; the cache is patched after either write. A SQLException
        // skips the cache update.
        if (model == null) {
            return;
        }
        try {
            Dao<PluginInfoBean, Integer> dao = getDao();
            QueryBuilder<PluginInfoBean, Integer> queryBuilder = dao.queryBuilder();
            // 添加用户过滤条件
            final Where<PluginInfoBean, Integer> where = DBUtils.buildWhereWithUserId(queryBuilder);
            where.eq("app_id", model.getAppId()).and().
                    eq("version", model.getVersion());
            boolean useUpdate;
            PluginInfoBean bean = queryBuilder.queryForFirst();
            int affected;
            if (bean != null) {
                //存在就更新
                useUpdate = true;
                // The found bean is passed into the converter on this path; a new bean is built
                // only on the create path.
                affected = dao.update(BeanConverter.pluginToBean(bean, model));
            } else {
                //创建
                useUpdate = false;
                bean = BeanConverter.pluginToBean(null, model);
                affected = dao.create(bean);
            }
            saveCache(model);
            // The bean is only logged when debug output is enabled.
            if (NXResourceUtils.isDebugEnabled()){
                RVLogger.d(TAG, "savePluginModel " + bean + " affected: " + affected + " useUpdate: "+useUpdate);
            }
        } catch (SQLException e) {
            DBUtils.logDbError("saveAppInfo", e);
        }
    }

    /**
     * 保存插件信息的集合
     *
     * @param pluginInfoList
     */
    public void savePluginModelList(final Collection<PluginModel> pluginInfoList) {
        // A null or empty collection does nothing. Each model goes through savePluginModel inside
        // one callBatchTasks; savePluginModel catches its own SQLException, so a failing model
        // does not stop the rest.
        if (pluginInfoList == null || pluginInfoList.isEmpty()){
            return ;
        }
        try {
            final Dao<PluginInfoBean, Integer> dao = getDao();
            try {
                dao.callBatchTasks(new Callable<Object>() {
                    @Override
                    public Object call() {
                        for (PluginModel model : pluginInfoList) {
                            savePluginModel(model);
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                // Errors from the batch itself are logged here; a failure to get the Dao reaches
                // the outer catch instead.
                RVLogger.e(TAG, "savePluginModelList callBatchTasks error", e);
            }
        } catch (Exception e) {
            DBUtils.logDbError("savePluginModelList", e);
        }
    }

    public void deletePluginModel(String appId, String version) {
        // Drops the app's entire cached list, not just this version, before deleting; this happens
        // even if the delete below then fails, so the next read rebuilds from the table.
        synchronized(sMapLruCache){
            sMapLruCache.remove(appId);
        }
        try {
            final Dao<PluginInfoBean, Integer> dao = getDao();
            DeleteBuilder<PluginInfoBean, Integer> deleteBuilder = dao.deleteBuilder();
            // 设置条件
            deleteBuilder.where().
                    eq("app_id", appId).and().
                    eq("version", version);

            // Number of rows removed; 0 when nothing matched.
            int result = deleteBuilder.delete();
            RVLogger.d(TAG, "deleteAppInfo " + appId + " " + version + " count: " + result);
        } catch (Exception e) {
            DBUtils.logDbError("deleteAppInfo", e);
        }
    }

    /**
     * 获取 plugin 最高的版本信息
     *
     * @param appId
     * @return
     */
    public PluginModel getHighestPlugins(String appId) {
        // Takes the last element of the ascending list, e.g. for a sorted list [a, b, c] it
        // returns c; null when the app has no plugins or the query failed.
        List<PluginModel> sortedPlugins = getSortedPlugins(appId);
        if (sortedPlugins != null && sortedPlugins.size() > 0) {
            return sortedPlugins.get(sortedPlugins.size()-1);
        }
        return null;
    }

    /**
     * Cache first. On a miss it queries rows for appId within the user condition, converts them,
     * sorts ascending and caches the result. A failed query returns null and caches nothing. An
     * app with no rows gets an empty list that is cached, so later calls skip the database until
     * that entry is changed or evicted.
     */
    List<PluginModel> getSortedPlugins(String appId) {
        //必须要先查找缓存
        List<PluginModel> models = getCache(appId);
        if (models != null){
            return models;
        }

        List<PluginInfoBean> list = null;
        try {
            final Dao<PluginInfoBean, Integer> dao = getDao();
            final QueryBuilder<PluginInfoBean, Integer> queryBuilder = dao.queryBuilder();
            final Where<PluginInfoBean, Integer> where = DBUtils.buildWhereWithUserId(queryBuilder);
            where.eq("app_id", appId);
            list = queryBuilder.query();
        } catch (SQLException e) {
            DBUtils.logDbError("getAllApp", e);
        }
        if (list == null) {
            return null;
        }
        List<PluginModel> plugins = new ArrayList<>();
        for (PluginInfoBean bean : list) {
            plugins.add(BeanConverter.beanToPlugin(bean));
        }
        Collections.sort(plugins, PLUGIN_SORTER);
        saveCacheList(appId ,plugins);
        return plugins;
    }

    public PluginModel getRequiredPlugin(String appId, String version) {
        List<PluginModel> plugins;
        // An empty version, or any version containing "*", takes the highest-version path, e.g.
        // "1.*" returns the highest plugin, while "1.0" needs a developer version of exactly
        // "1.0".
        if (TextUtils.isEmpty(version) || version.contains("*")) {
            return getHighestPlugins(appId);
        }
        plugins = getSortedPlugins(appId);
        if (plugins == null) {
            return null;
        }
        // Iterates under the cache lock because this may be the cached list that saveCache edits
        // in place; returns the first exact developer-version match, or null.
        synchronized (sMapLruCache) {
            for (PluginModel plugin : plugins) {
                if (TextUtils.equals(plugin.getDeveloperVersion(), version)) {
                    return plugin;
                }
            }
        }
        return null;
    }
}
