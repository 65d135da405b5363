/*
 * Keeps one row per app id recording which version of the app is installed, where it is installed,
 * and a stored update timestamp, using an ORMLite Dao for AppStatusBean. Every public method gets
 * the shared Dao, which is fetched lazily, and looks up the first row whose appId matches. It then
 * reads, writes or deletes that row. Database errors are logged through DBUtils.logDbError and
 * turned into null, 0 or a silent return, so callers never see an exception. getInstalledApp also
 * removes rows whose path lookup comes back empty, by calling deleteAppInstall. The update time is
 * stored as a string of milliseconds and parsed back to a long by getUpdateTime.
 */
package dingtalk.alipay.mobile.nebulax.resource.storage.dbdao;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.kernel.common.utils.TypeUtils;

import dingtalk.alipay.mobile.nebulax.resource.storage.dbbean.AppStatusBean;
import dingtalk.alipay.mobile.nebulax.resource.storage.utils.DBUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理app的状态相关的存储，比如这个app安装了哪个版本
 *
 */
public class AppStatusStorage {
    /**
     * Log tag shared with the other storage classes in this package, so their database logs can be
     * filtered together.
     */
    private static final String TAG = "NebulaX.AriverRes:Dao";

    //通过这两个来完成单例
    private static AppStatusStorage sAppStatusDao;

    /**
     * Dao for AppStatusBean keyed by String; created on the first getDao call and reused by every
     * method afterwards.
     */
    private static Dao<AppStatusBean, String> sDao;

    /**
     * Double-checked lazy creation: the outer check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating an instance.
     */
    public static AppStatusStorage getInstance() {
        if (sAppStatusDao == null) {
            synchronized (AppStatusStorage.class) {
                if (sAppStatusDao == null) {
                    sAppStatusDao = new AppStatusStorage();
                }
            }
        }
        return sAppStatusDao;
    }

    /**
     * Synchronized on the class so concurrent first callers fetch the Dao from the helper only
     * once; the SQLException it may throw is caught by each caller.
     */
    private synchronized static Dao<AppStatusBean, String> getDao() throws SQLException {
        if (sDao == null) {
            sDao = DBUtils.getDBHelper().getDao(AppStatusBean.class);
        }
        return sDao;
    }

    public void createOrUpdateAppInstalled(String appId, String version, String installedPath) {
        // An empty appId or version makes this a no-op. Because the row is looked up by appId
        // first, an existing row keeps its update time, and only a newly created row gets the
        // current time.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(version)) {
            return;
        }

        try {
            Dao<AppStatusBean, String> dao = getDao();
            QueryBuilder<AppStatusBean, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("appId", appId);

            // Only the first matching row is used, so any other rows with the same appId are left
            // untouched.
            AppStatusBean appStatusBean = queryBuilder.queryForFirst();
            if (appStatusBean == null) {
                //这里表示未找到，要插入一条
                appStatusBean = new AppStatusBean();
                appStatusBean.setAppId(appId);
                appStatusBean.setInstalledPath(installedPath);
                appStatusBean.setInstalledVersion(version);
                // Stored as a decimal string, e.g. a time of 1234 ms becomes "1234", which
                // getUpdateTime later parses back.
                appStatusBean.setUpdateAppTime("" + System.currentTimeMillis());
            } else {
                //找到了则修改
                appStatusBean.setInstalledPath(installedPath);
                appStatusBean.setInstalledVersion(version);
            }


            // createOrUpdate chooses between insert and update by the bean's id, so a row loaded
            // above is rewritten rather than duplicated; the log shows the rows changed, or 0 when
            // no status comes back.
            Dao.CreateOrUpdateStatus result = dao.createOrUpdate(appStatusBean);
            RVLogger.d(TAG, "createOrUpdateAppInstalled affected: " + appId + " " + version + " " + (result != null ? result.getNumLinesChanged() : 0));
        } catch (Exception e) {
            // Any exception, not only SQLException, is logged and swallowed, so the caller gets no
            // sign that the write failed.
            DBUtils.logDbError("createOrUpdateAppInstalled", e);
        }
    }

    /**
     * Maps appId to installed version for each row that still resolves to a path; returns null,
     * not an empty map, when the query fails.
     */
    public Map<String, String> getInstalledApp() {
        List<AppStatusBean> list = null;
        try {
            list = getDao().queryBuilder().query();
        } catch (SQLException e) {
            DBUtils.logDbError("getInstalledApp", e);
        }
        if (list == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (AppStatusBean bean : list) {
            // Each row costs a second query through getInstalledPath with that row's version; a
            // null or empty path counts as not installed.
            if (!TextUtils.isEmpty(getInstalledPath(bean.getAppId(), bean.getInstalledVersion()))) {
                map.put(bean.getAppId(), bean.getInstalledVersion());
            } else {
                RVLogger.d(TAG, bean.getAppId() + " is not install delete form db");
                // The stale row is deleted during iteration, so reading the installed list can
                // shrink the table.
                deleteAppInstall(bean.getAppId(), bean.getInstalledVersion());
            }
        }
        return map;
    }

    /**
     * 根据 appId 和版本，获取已安装的路径。
     * @param appId
     * @param version 如果版本为空，就忽略版本
     * @return
     */
    public String getInstalledPath(String appId, String version) {
        // An empty version or "*" (any case) matches every version, e.g. ("a", "*") returns the
        // first row for "a", while ("a", "1.0") adds a version condition.
        if (TextUtils.isEmpty(appId)){
            return null ;
        }
        try {
            // The trace section is opened inside try and closed in finally, so it ends on the
            // normal return, the not-found return and the error return alike.
            RVTraceUtils.traceBeginSection("NXAppStatusStorage_getInstalledPath_"+appId);
            final Dao<AppStatusBean, String> dao = getDao();
            QueryBuilder<AppStatusBean, String> queryBuilder = dao.queryBuilder();
            Where<AppStatusBean, String> eq = queryBuilder.where().eq("appId", appId);
            if (!TextUtils.isEmpty(version) && !"*".equalsIgnoreCase(version)) {
                eq.and().eq("version", version);
            }
            AppStatusBean bean = eq.queryForFirst();
            return bean != null ? bean.getInstalledPath() : null;
        } catch (SQLException e) {
            DBUtils.logDbError("findInstallAppVersion", e);
            return null;
        } finally{
            RVTraceUtils.traceEndSection("NXAppStatusStorage_getInstalledPath_"+appId);
        }
    }

    /**
     * 获取 appId 的安装目录
     *
     * @param appId 应用 id
     * @return 安装目录
     */
    public String getInstalledPath(String appId) {
        // Same lookup as the two-argument form with no version filter and no trace section; null
        // for an empty appId, no row, or a database error.
        if (TextUtils.isEmpty(appId)) {
            return null ;
        }
        try {
            final Dao<AppStatusBean, String> dao = getDao();
            QueryBuilder<AppStatusBean, String> queryBuilder = dao.queryBuilder();
            AppStatusBean bean = queryBuilder.where().eq("appId", appId).queryForFirst();
            return bean != null ? bean.getInstalledPath() : null;
        } catch (SQLException e) {
            DBUtils.logDbError("findInstallAppVersion", e);
            return null;
        }
    }

    public String findInstallAppVersion(String appId) {
        // Returns the installed version from the first row for appId, or null for an empty appId,
        // no row, or a database error.
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        try {
            final Dao<AppStatusBean, String> dao = getDao();
            QueryBuilder<AppStatusBean, String> queryBuilder = dao.queryBuilder();
            AppStatusBean bean = queryBuilder.where().eq("appId", appId).queryForFirst();
            return bean != null ? bean.getInstalledVersion() : null;
        } catch (SQLException e) {
            DBUtils.logDbError("findInstallAppVersion", e);
            return null;
        }
    }

    /**
     * 根据appId和版本来删除一个应用
     * @param appId 如果为空 就直接返回
     * @param version
     */
    public void deleteAppInstall(String appId, String version) {
        // Deletes at most one row: the first that matches appId and, when version is not empty,
        // that version. Here "*" is matched literally, not treated as a wildcard.
        if (TextUtils.isEmpty(appId)) {
            return ;
        }

        try {
            final Dao<AppStatusBean, String> dao = getDao();
            Where<AppStatusBean, String> queryBuilder = dao.queryBuilder().where().eq("appId", appId);
            if (!TextUtils.isEmpty(version)) {
                queryBuilder.and().eq("version", version);
            }
            AppStatusBean bean = queryBuilder.queryForFirst();
            if (bean != null) {
                dao.delete(bean);
            }
            // Logged whether or not a row was found and deleted.
            RVLogger.d(TAG, "deleteAppInstall: " + appId + " " + version);
        } catch (Exception e) {
            DBUtils.logDbError("deleteAppInstall", e);
        }
    }

    /**
     * 获取更新时间
     *
     * @param appId appId
     */
    public long getUpdateTime(final String appId) {
        // Returns 0 for an empty appId, no row, or any exception; otherwise the stored string is
        // parsed with TypeUtils.parseLong.
        if (TextUtils.isEmpty(appId)){
            return 0 ;
        }
        try {
            RVTraceUtils.traceBeginSection("NXAppStatusStorage_getUpdateTime_"+appId);
            final Dao<AppStatusBean, String> dao = getDao();
            QueryBuilder<AppStatusBean, String> queryBuilder = dao.queryBuilder();
            AppStatusBean bean = queryBuilder.where().eq("appId", appId).queryForFirst();
            if (bean == null) {
                return 0;
            }
            // The finally block still runs after this return and closes the trace section.
            return TypeUtils.parseLong(bean.getUpdateAppTime());
        } catch (Exception e) {
            DBUtils.logDbError("refreshUpdateTime", e);
        } finally {
            RVTraceUtils.traceEndSection("NXAppStatusStorage_getUpdateTime_" + appId);
        }
        return 0;
    }

    /**
     * 刷新更新时间
     *
     * @param appId     appId
     * @param timeStamp 时间
     */
    public void refreshUpdateTime(final String appId, long timeStamp) {
        // Updates only the time: an existing row keeps its version and path, and a missing row is
        // created with just appId and the time, e.g. timeStamp 42 is stored as "42".
        if (TextUtils.isEmpty(appId)){
            return;
        }

        // Stays 0 if the write throws or returns no status, so the log after the finally block
        // then reports 0 affected rows.
        int result = 0;
        try {
            RVTraceUtils.traceBeginSection("NXAppStatusStorage_refreshUpdateTime_"+appId);
            final Dao<AppStatusBean, String> dao = getDao();
            QueryBuilder<AppStatusBean, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("appId", appId);

            AppStatusBean appStatusBean = queryBuilder.queryForFirst();
            if (appStatusBean == null){
                //这里表示未找到，要插入一条
                appStatusBean = new AppStatusBean();
                appStatusBean.setAppId(appId);
            }
            appStatusBean.setUpdateAppTime(timeStamp + "");

            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(appStatusBean);
            if (status != null){
                result = status.getNumLinesChanged();
            }

        } catch (Exception e) {
            DBUtils.logDbError("refreshUpdateTime", e);
        }finally{
            RVTraceUtils.traceEndSection("NXAppStatusStorage_refreshUpdateTime_"+appId);
        }
        RVLogger.d(TAG, "refreshUpdateTime affected: " + appId + " " + result);
    }

    /**
     * 清除更新时间 ，在版本更新完成后，需要清除更新时间
     *
     * @param appId
     */
    public void clearUpdateTime(String appId) {
        // Writes "0", which getUpdateTime reads back as 0, the same value it returns when no row
        // exists. A missing row is not created, and only SQLException is caught.
        if (TextUtils.isEmpty(appId)){
            return ;
        }

        try {
            final Dao<AppStatusBean, String> dao = getDao();
            QueryBuilder<AppStatusBean, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("appId", appId);
            AppStatusBean appStatusBean = queryBuilder.queryForFirst();
            if (appStatusBean != null){
                appStatusBean.setUpdateAppTime("0");
                dao.createOrUpdate(appStatusBean);
            }
        } catch (SQLException e) {
            DBUtils.logDbError("clearUpdateTime", e);
        }
    }
}
