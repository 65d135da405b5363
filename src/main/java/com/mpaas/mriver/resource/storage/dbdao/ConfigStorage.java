/*
 * Persists configuration key/value pairs as ResourceConfigBean rows through one lazily created,
 * shared ORMLite DAO. getConfigValue looks a key up by config_key, saveConfigValue inserts or
 * overwrites one pair, and saveConfigValues runs saveConfigValue for each pair inside
 * callBatchTasks. Database failures are logged through DBUtils.logDbError and never thrown to the
 * caller.
 */
package com.mpaas.mriver.resource.storage.dbdao;

import android.support.v4.util.Pair;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.mpaas.mriver.resource.storage.dbbean.ResourceConfigBean;
import com.mpaas.mriver.resource.storage.utils.DBUtils;

import java.util.List;
import java.util.concurrent.Callable;

/***
 * 资源配置项的存储
 */
public class ConfigStorage {
    private static Dao<ResourceConfigBean, String> dao = null;

    /**
     * Synchronized and static, so every ConfigStorage instance shares the one DAO made on first
     * use.
     */
    private synchronized static Dao<ResourceConfigBean, String> getDao() {
        if (dao == null) {
            dao = DBUtils.getDBHelper().getDao(ResourceConfigBean.class);
        }
        return dao;
    }

    /**
     * No matching row, or a thrown error, gives defaultValue.
     */
    public String getConfigValue(String configKey, String defaultValue) {
        ResourceConfigBean config = null;
        try {
            Dao<ResourceConfigBean, String> dao = getDao();
            QueryBuilder<ResourceConfigBean, String> builder = dao.queryBuilder();
            if (builder != null) {
                // The where clause stays attached to builder, so the queryForFirst on the next
                // line is also filtered by config_key.
                builder.where().eq("config_key", (Object)configKey).queryForFirst();
                config = builder.queryForFirst();
            }
            if (config != null) {
                return config.getConfigValue();
            }
            return defaultValue;
        } catch (Throwable ex) {
            DBUtils.logDbError("getConfigValue", ex);
        }
        return defaultValue;
    }

    public void saveConfigValue(String key, String value) {
        RVLogger.d("MRV.AriverRes:Dao", "saveConfigValue: " + key + " " + value);
        int affected = 0;
        try {
            Dao<ResourceConfigBean, String> dao = getDao();
            ResourceConfigBean bean = new ResourceConfigBean();
            bean.setConfigKey(key);
            bean.setConfigValue(value);
            // createOrUpdate updates the row when one with the bean's id exists and inserts
            // otherwise, so saving a key again overwrites its value.
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(bean);
            affected = status != null ? status.getNumLinesChanged() : 0;
            RVLogger.d("MRV.AriverRes:Dao", "saveConfigValue " + key + " affected: " + affected);
        } catch (Exception e) {
            DBUtils.logDbError("saveConfigValue", e);
        }
    }

    /**
     * Each pair goes through saveConfigValue, which catches its own errors, so one failing pair is
     * logged and the remaining pairs are still saved.
     */
    public void saveConfigValues(final List<Pair<String, String>> values) {
        try {
            Dao<ResourceConfigBean, String> dao = getDao();
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() {
                    for (Pair<String, String> value : values) {
                        saveConfigValue(value.first, value.second);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            DBUtils.logDbError("saveConfigValues", e);
        }
    }
}
