package com.mpaas.mriver.resource.storage.utils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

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

    public static void logDbError(String action, Throwable e) {
        RVLogger.e(TAG, action + " db error", e);
    }
}
