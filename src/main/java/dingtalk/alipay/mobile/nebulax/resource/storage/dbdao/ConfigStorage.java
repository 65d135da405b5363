/*
 * Key-value configuration store backed by a ResourceConfigBean table, using a lazily created
 * ORMLite Dao shared by all ConfigStorage instances. Reads fall back to the caller's default on a
 * miss or any error. Writes upsert one pair at a time, and saveConfigValues wraps many upserts in
 * a single Dao batch.
 */
package dingtalk.alipay.mobile.nebulax.resource.storage.dbdao;

import android.support.v4.util.Pair;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import dingtalk.alipay.mobile.nebulax.resource.storage.dbbean.ResourceConfigBean;
import dingtalk.alipay.mobile.nebulax.resource.storage.utils.DBUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 配置的一些 kv
 *
 */
public class ConfigStorage {
    private static final String TAG = "NebulaX.AriverRes:Dao";

    /**
     * Static, so every ConfigStorage instance uses one Dao, set once under the class lock in
     * getDao.
     */
    private static Dao<ResourceConfigBean, String> instance;

    private synchronized static Dao<ResourceConfigBean, String> getDao() throws SQLException {
        if (instance == null) {
            instance = DBUtils.getDBHelper().getDao(ResourceConfigBean.class);
        }
        return instance;
    }

    public ConfigStorage() {
    }

    /**
     * 获取配置的 key
     * @param configKey key
     * @param defValue 默认的 value
     * @return
     */
    public String getConfigValue(String configKey, String defValue){
        // Filters on the config_key column and returns the first match's value; a missing row or
        // any Throwable, errors included, yields defValue.
        try {
            QueryBuilder<ResourceConfigBean, String> queryBuilder = getDao().queryBuilder();
            //要通过个判断，不然会有空指针
            ResourceConfigBean bean = null;
            if (queryBuilder != null) {
                // The where clause set here stays on queryBuilder, so the following queryForFirst
                // runs with the same key filter.
                queryBuilder.where().eq("config_key", configKey).queryForFirst();
                bean = queryBuilder.queryForFirst();
            }
            if (bean != null){
                return bean.getConfigValue();
            }else {
                return defValue;
            }
        }catch (Throwable e){
            DBUtils.logDbError("getConfigValue", e);
        }
        return defValue ;
    }

    /**
     * 保存数据
     * @param configKey key
     * @param configValue value
     */
    public void saveConfigValue(String configKey, String configValue){
        // Builds a fresh bean and relies on createOrUpdate's id lookup to update an existing row
        // instead of inserting; result stays 0 when no status comes back.
        RVLogger.d(TAG, "saveConfigValue: " + configKey+" "+configValue);
        int result = 0;
        try {
            final Dao<ResourceConfigBean, String> dao = getDao();
            ResourceConfigBean resourceConfigBean = new ResourceConfigBean();
            resourceConfigBean.setConfigKey(configKey);
            resourceConfigBean.setConfigValue(configValue);

            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(resourceConfigBean);
            if (status != null) {
                result = status.getNumLinesChanged();
            }
            RVLogger.d(TAG, "saveConfigValue " + configKey+" affected: " + result);
        } catch (Exception e) {
            DBUtils.logDbError("saveConfigValue", e);
        }
    }

    public void saveConfigValues(final List<Pair<String,String>> configPairs){
        try {
            // callBatchTasks runs all saveConfigValue calls as one batch on the Dao.
            // saveConfigValue catches its own exceptions, so one failing pair does not stop the
            // loop. A null list throws inside call and is logged once by the catch below.
            getDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() {
                    Iterator iterator = configPairs.iterator();
                    while(iterator.hasNext()){
                        // The raw Iterator needs this unchecked cast; an element that is not a
                        // Pair throws ClassCastException and ends the batch.
                        Pair<String ,String> pair = (Pair<String, String>) iterator.next();
                        saveConfigValue(pair.first ,pair.second);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            DBUtils.logDbError("saveConfigValues", e);
        }
    }

}
