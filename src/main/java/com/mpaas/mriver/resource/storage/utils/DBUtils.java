package com.mpaas.mriver.resource.storage.utils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;

import taurus.ResourceUtils;

/**
 * Shared pieces of the mriver resource storages: the database helper and error logging.
 */
public class DBUtils {
    private static final String TAG = "MRV.AriverRes:DBUtils";

    private static MRResourceDBHelper sHelper;

    public static synchronized MRResourceDBHelper getDBHelper() {
        if (sHelper == null) {
            sHelper = new MRResourceDBHelper(ResourceUtils.getContext());
        }
        return sHelper;
    }

    /**
     * Starts builder's where clause with the current user's rows, the user id the stored beans
     * are tagged with.
     */
    public static <T, ID> Where<T, ID> buildWhereWithUserId(StatementBuilder<T, ID> builder) throws SQLException {
        return builder.where().eq("user_id", NXResourceUtils.getUserId());
    }

    public static void logDbError(String action, Throwable e) {
        RVLogger.e(TAG, action + " db error", e);
    }
}
