package com.alibaba.android.dingtalkbase.db;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.wukong.auth.AuthService;

/**
 * Base of the data sources kept in the signed-in user's database (one file per user, named by
 * the user's open id).
 */
public abstract class AbsDataSource {

    protected final DBManager mDBManager = DBManager.getInstance();

    /** The signed-in user's database file; null while nobody is signed in. */
    protected String getDatabaseName() {
        long openId = AuthService.getInstance().getOpenId();
        if (openId <= 0) {
            return null;
        }
        return openId + ".db";
    }

    protected void closeSQLiteStatement(SQLiteStatement statement) {
        if (statement != null) {
            statement.close();
        }
    }
}
