/*
 * Supplies the database settings that BaseDAO hands to SQLiteManager: a fixed file name, schema
 * version 107, and the table classes to manage. BaseDAO.getDatabase asks for the single instance
 * on every call, so all DAOs here share one database file. Each listed class is an SQLiteTable
 * whose onCreate and onUpdate build or migrate its own table.
 */
package com.obvivex.emmsdk.base.db.dao;

import android.content.Context;

import com.obvivex.emmsdk.base.db.dao.iface.IDatabaseConfig;
import com.obvivex.emmsdk.component.knox.db.dao.KnoxAppInfoDao;

import java.util.ArrayList;
import java.util.List;

public final class AppDatabaseConfig implements IDatabaseConfig {

    // 首个上市的数据库版本号
    public static final int FIRST_ON_MARKET_DB_VERSION = 102;

    /**
     * Current schema version reported by getDatabaseVersion; the table classes shown compare the
     * old version against 100 in onUpdate.
     */
    private static final int DB_VERSION = 107;
    private static AppDatabaseConfig instance;

    /**
     * Created lazily on first call and then reused for every later call.
     */
    public static AppDatabaseConfig getInstance() {
        if (instance == null) {
            instance = new AppDatabaseConfig();
        }
        return instance;
    }

    @Override
    public String getDatabaseName(Context context) {
        return "nq_pineapple_app.db";
    }

    @Override
    public int getDatabaseVersion() {
        return DB_VERSION;
    }

    @Override
    public List<Class<? extends SQLiteManager.SQLiteTable>> getTables() {
        List<Class<? extends SQLiteManager.SQLiteTable>> tables = new ArrayList<>();
        //推送应用信息
        tables.add(PushAppInfoDAOImpl.class);
        //推送应用提示信息
        tables.add(PushAppliInfoTipDAOImpl.class);
        tables.add(AppStraDAOImpl.class);
        tables.add(AppStraInfoDAOImpl.class);
        tables.add(ViolationDAOImpl.class);
        tables.add(DeviceViolationDAOImpl.class);
        //敏感字列表
        tables.add(SensitiveWordsDAOImpl.class);
        //进程策略
        tables.add(ProcessStrategyDAOImpl.class);
        //url列表
        tables.add(UrlListDAOImpl.class);
        tables.add(LocalAppInstalledDao.class);
        tables.add(KnoxAppInfoDao.class);
        return tables;
    }


}
