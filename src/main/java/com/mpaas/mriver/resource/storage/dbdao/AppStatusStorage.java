/*
 * Tracks which version of each app is installed, where and with which package type, in an ORMLite
 * table of AppStatusBean rows, plus a per-app update timestamp kept in KVStorageProxy. Every
 * database method fetches the shared DAO through getDao, logs failures with DBUtils.logDbError and
 * then returns null or does nothing instead of throwing. getInstalledApp checks each row with
 * getInstalledPath and deletes rows whose path cannot be found. clearStatus removes an app's rows
 * and then resets its timestamp through clearUpdateTime, so both stores are cleared together.
 */
package com.mpaas.mriver.resource.storage.dbdao;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.kernel.common.utils.TypeUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.mpaas.mriver.resource.storage.dbbean.AppStatusBean;
import com.mpaas.mriver.resource.storage.utils.DBUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppStatusStorage {

    private static AppStatusStorage instance = null;

    private static Dao<AppStatusBean, String> dao = null;

    /**
     * Lazily creates the shared instance with a double check around a class lock.
     */
    public static AppStatusStorage getInstance() {
        if (instance == null) {
            synchronized (AppStatusStorage.class) {
                if (instance == null) {
                    instance = new AppStatusStorage();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized and static, so the first caller creates the DAO from the DB helper and all
     * later callers and instances reuse it.
     */
    private synchronized static Dao<AppStatusBean, String> getDao() {
        if (dao == null) {
            dao = DBUtils.getDBHelper().getDao(AppStatusBean.class);
        }
        return dao;
    }

    /**
     * Does nothing unless both appId and version are non-empty. The existing row is found by appId
     * alone, so a later install of another version overwrites the same row. updateAppTime is
     * stamped only when a new row is created.
     */
    public void createOrUpdateAppInstalled(String appId, String version, String installedPath, int type) {
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(version)) {
            int affected = 0;
            try {
                Dao<AppStatusBean, String> dao = getDao();
                QueryBuilder<AppStatusBean, String> builder = dao.queryBuilder();
                builder.where().eq("appId", (Object)appId);
                AppStatusBean bean = builder.queryForFirst();
                if (bean == null) {
                    bean = new AppStatusBean();
                    bean.setAppId(appId);
                    bean.setInstalledPath(installedPath);
                    bean.setInstalledVersion(version);
                    bean.setUpdateAppTime(System.currentTimeMillis() + "");
                    bean.setInstalledPackageType(type);
                } else {
                    bean.setInstalledPath(installedPath);
                    bean.setInstalledVersion(version);
                    bean.setInstalledPackageType(type);
                }
                Dao.CreateOrUpdateStatus status = dao.createOrUpdate(bean);
                // The affected count only feeds the debug log; a null status counts as 0.
                affected = status != null?status.getNumLinesChanged():0;
                RVLogger.d("MRV.AriverRes:Dao", "createOrUpdateAppInstalled affected: " + appId + " " + version + " " + affected);
            } catch (Exception e) {
                DBUtils.logDbError("createOrUpdateAppInstalled", e);
            }
        }
    }

    /**
     * Returns null when the query fails and otherwise a map of appId to installed version. Each
     * row is checked against its own version and type, and rows without a path are deleted from
     * the table and left out of the map.
     */
    public Map<String, String> getInstalledApp() {
        List<AppStatusBean> dataList = null;
        try {
            Dao<AppStatusBean, String> dao = getDao();
            QueryBuilder<AppStatusBean, String> builder = dao.queryBuilder();
            dataList = builder.query();
        } catch (SQLException e) {
            DBUtils.logDbError("getInstalledApp", e);
        }
        if (dataList == null) {
            return null;
        }
        // 检查安装路径
        Map<String, String> stringStringHashMap = new HashMap<>();
        for (AppStatusBean bean : dataList) {
            if (TextUtils.isEmpty(getInstalledPath(bean.getAppId(), bean.getInstalledVersion(), bean.getInstalledPackageType()))) {
                RVLogger.d("MRV.AriverRes:Dao", bean.getAppId() + " is not install delete form db");
                // Deletes by the row's appId and version, which removes at most one row per call.
                deleteAppInstall(bean.getAppId(), bean.getInstalledVersion());
                continue;
            }
            stringStringHashMap.put(bean.getAppId(), bean.getInstalledVersion());
        }
        return stringStringHashMap;
    }

    /**
     * Finds the path for an app, optionally narrowed by version and by package type. An empty
     * version or "*" means any version. Each and(2) or or(2) joins the two most recent clauses.
     * For appId "a", version "1.0" and type 0 the query becomes appId='a' AND version='1.0' AND
     * (type=0 OR type IS NULL), so rows saved without a type still count as type 0. The trace
     * section is closed in finally, so it stays paired even when the query throws.
     */
    public String getInstalledPath(String appId, String version, int type) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        try {
            RVTraceUtils.traceBeginSection("NXAppStatusStorage_getInstalledPath_".concat(String.valueOf(appId)));
            Dao<AppStatusBean, String> dao = getDao();
            QueryBuilder<AppStatusBean, String> builder = dao.queryBuilder();
            Where<AppStatusBean, String> where = builder.where().eq("appId", (Object)appId);
            if (!TextUtils.isEmpty(version) && !"*".equalsIgnoreCase(version)) {
                //判断版本
                where.eq("version", (Object)version);
                where.and(2);

            }
            // A non-zero type must match exactly, e.g. type 2 adds AND installedPackageType=2.
            if (type != 0) {
                RVLogger.d("MRV.AriverRes:Dao", "solo installpackage installedPackageType!=0");
                where.eq("installedPackageType", (Object)type);
                where.and(2);
            } else {
                // The eq and isNull clauses are joined by or(2), and that group is then ANDed with
                // the appId and version clauses.
                RVLogger.d("MRV.AriverRes:Dao", "solo installpackage installedPackageType==0");
                where.eq("installedPackageType", (Object)type);
                where.isNull("installedPackageType");
                where.or(2);
                where.and(2);
            }
            AppStatusBean bean = where.queryForFirst();
            if (bean == null) {
                return null;
            }
            return bean.getInstalledPath();
        } catch (Exception e) {
            DBUtils.logDbError("findInstallAppVersion", e);
        } finally {
            RVTraceUtils.traceEndSection("NXAppStatusStorage_getInstalledPath_".concat(String.valueOf(appId)));
        }
        return null;
    }

    /**
     * Ignores version and type and returns the path of the first row for the app, or null when
     * there is none or the query fails.
     */
    public String getInstalledPath(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        try {
            Dao<AppStatusBean, String> dao = getDao();
            QueryBuilder<AppStatusBean, String> builder = dao.queryBuilder();
            builder.where().eq("appId", (Object)appId);
            AppStatusBean bean = builder.queryForFirst();
            if (bean == null) {
                return null;
            }
            return bean.getInstalledPath();
        } catch (Exception e) {
            DBUtils.logDbError("findInstallAppVersion", e);
        }
        return null;
    }

    /**
     * Returns the version from the first row for the app, or null when there is none or the query
     * fails.
     */
    public String findInstallAppVersion(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        try {
            Dao<AppStatusBean, String> dao = getDao();
            QueryBuilder<AppStatusBean, String> builder = dao.queryBuilder();
            builder.where().eq("appId", (Object)appId);
            AppStatusBean bean = builder.queryForFirst();
            if (bean == null) {
                return null;
            }
            return bean.getInstalledVersion();
        } catch (Exception e) {
            DBUtils.logDbError("findInstallAppVersion", e);
        }
        return null;
    }

    /**
     * With an empty version the first row for the app is deleted whatever its version. Only that
     * one matched row is removed.
     */
    public void deleteAppInstall(String appId, String version) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        try {
            Dao<AppStatusBean, String> dao = getDao();
            QueryBuilder<AppStatusBean, String> builder = dao.queryBuilder();
            Where<AppStatusBean, String> where = builder.where().eq("appId", (Object)appId);
            if (!TextUtils.isEmpty(version)) {
                where.and().eq("version", (Object)version);
            }
            AppStatusBean bean = where.queryForFirst();
            if (bean != null) {
                dao.delete(bean);
            }
            RVLogger.d("MRV.AriverRes:Dao", "deleteAppInstall: " + appId + " " + version);
        } catch (Exception e) {
            DBUtils.logDbError("deleteAppInstall", e);
        }
    }

    /**
     * Unlike deleteAppInstall, this removes every row with the appId in one statement. The
     * timestamp is reset even when the delete failed.
     */
    public void clearStatus(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        try {
            Dao<AppStatusBean, String> dao = getDao();
            DeleteBuilder<AppStatusBean, String> builder = dao.deleteBuilder();
            builder.where().eq("appId", (Object)appId);
            int affected = builder.delete();
            RVLogger.d("MRV.AriverRes:Dao", "clearStatus: " + appId + " affected: " + affected);
        } catch (Exception e) {
            DBUtils.logDbError("deleteAppInstall", e);
        }
        clearUpdateTime(appId);
    }

    /**
     * Reads the stored string under appId with the fixed key "APP_UPDATE_TIME_KEY"; an empty appId
     * gives 0 without touching storage.
     */
    public long getUpdateTime(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return 0;
        }
        String updateTime = RVProxy.get(KVStorageProxy.class).getString(appId, "APP_UPDATE_TIME_KEY");
        RVLogger.d("MRV.AriverRes:Dao", "getUpdateTime KVStorageProxy appId: " + appId + ", updateTime:" + (updateTime == null ? "" : updateTime));
        return TypeUtils.parseLong(updateTime);
    }

    /**
     * Stored as a decimal string, e.g. 1500 becomes "1500", which getUpdateTime parses back.
     */
    public void refreshUpdateTime(String appId, long updateTime ) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        RVProxy.get(KVStorageProxy.class).putString(appId, "APP_UPDATE_TIME_KEY", String.valueOf(updateTime));
        RVLogger.d("MRV.AriverRes:Dao", "refreshUpdateTime appId: " + appId + ", updateTime:" + updateTime);
    }

    public void clearUpdateTime(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // Writes "0" instead of removing the entry, so a later getUpdateTime reads 0.
        refreshUpdateTime(appId, 0);
    }
}
