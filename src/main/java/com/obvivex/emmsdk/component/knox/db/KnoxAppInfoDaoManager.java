/*
 * Lazily creates one shared KnoxAppInfoDao using double-checked locking on LOCK. The volatile
 * field makes the finished instance visible to other threads, and only the first caller's Context
 * is ever used.
 */
package com.obvivex.emmsdk.component.knox.db;

import android.content.Context;

import com.obvivex.emmsdk.component.knox.db.dao.KnoxAppInfoDao;

/**
 * KnoxAppInfoDao 的单例管理类
 */
public class KnoxAppInfoDaoManager {
    private static Object LOCK = new Object();

    private static volatile KnoxAppInfoDao instance = null;

    public static KnoxAppInfoDao getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new KnoxAppInfoDao(context);
                }
            }
        }
        return instance;
    }
}
