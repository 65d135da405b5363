/*
 * Stores string values for JS callers in a per-user Room database named by the MD5 of
 * "TaurusJsDatabase_" plus the userId, and falls back to an older SQLite store. getDatabase builds
 * each database lazily under a lock, caches it and records its file size. readJsData and
 * deleteJsData look up the current user from SessionManager before using the DAO. A read that
 * misses in the Room store can copy the value from the old store into it. A delete clears both
 * stores, so a removed key does not come back through the fallback.
 */
package taurus

import android.text.TextUtils
import androidx.room.Room
import com.alibaba.taurus.android.database.TaurusJsRoomDatabase
import com.alibaba.taurus.android.database.js.dao.JsDataDao
import com.alibaba.taurus.android.database.js.model.JsDataEntity

/**
 * 对于不同用户使用独立的数据库文件，db文件名为 TaurusJsDatabase_+userId 的MD5
 */
class TaurusJsDatabaseManager private constructor() {
    companion object {
        private val lock = Any()
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TaurusJsDatabaseManager() }
        val instance by instanceLazy
    }

    private val sizeTracker = DatabaseSizeTracker()

    init {
        sizeTracker.registerImInitFinishReceiver()
    }

    /**
     * Read and written only inside the lock; keyed by hashed file name.
     */
    private val databases = HashMap<String, TaurusJsRoomDatabase>(2)

    fun getDatabase(userId: String): TaurusJsRoomDatabase {
        val databaseFileName = jsDatabaseName(userId)
        synchronized(lock) {
            var database = databases[databaseFileName]
            if (database == null) {
                val builder = Room.databaseBuilder(
                    TaurusManager.getApplication(),
                    TaurusJsRoomDatabase::class.java,
                    databaseFileName
                ).enableMultiInstanceInvalidation()

                database = builder.build()
                databases[databaseFileName] = database
                sizeTracker.recordDatabaseSize("TaurusJsDatabase_$userId", databaseFileName)
            }
            return database
        }
    }


    fun readJsData(key: String, callback: DataCallback) {
        val newEntity: JsDataEntity?
        try {
            // With no session, !! throws a NullPointerException, which the outer catch turns into
            // onError("-1", ...).
            val userId = SessionManager.getInstance()!!.userId
            val jsDataDao: JsDataDao = getDatabase(userId).jsDataDao()
            newEntity = jsDataDao.getJsDataEntity(key)
            // This flag decides whether a miss in the Room store falls back to OldSqliteHelper or
            // ends in onError.
            val isUpgradeDb = ConfigHelper.isConfigEnabled(
                "app_config",
                "database_read_old_db",
                "true"
            )
            // An entity whose jsValue is empty counts as a miss. For example, a key saved as "" is
            // looked up in the old store again on every read.
            if (newEntity != null && !TextUtils.isEmpty(newEntity.jsValue)) {
                TaurusLogger.error("TaurusJsDatabase_", "TaurusJsDatabase_", "newEntity is success")
                callback.onSuccess(newEntity.jsValue)
            } else {
                TaurusLogger.error("TaurusJsDatabase_", "TaurusJsDatabase_", "newEntity is null")
                if (isUpgradeDb) {
                    // May be null when the old store lacks the key. The null is still passed to
                    // onSuccess and stored as an empty value, so later reads fall back to the old store again.
                    val value: String? = OldSqliteHelper.readJsData(TaurusManager.getApplication(), key)
                    callback.onSuccess(value)
                    val newData = JsDataEntity()
                    newData.jsKey = key
                    newData.jsValue = value ?: ""
                    // An insert failure is only logged, because the caller has already received
                    // the value through onSuccess.
                    try {
                        jsDataDao.insertJsDataEntity(newData)
                    } catch (e: Throwable) {
                        TaurusLogger.error("TaurusJsDatabase_", "TaurusJsDatabase_", "insertJsData Exception" + e.message)
                    }
                    TaurusLogger.error("TaurusJsDatabase_", "TaurusJsDatabase_", "oldEntity is success")
                } else {
                    TaurusLogger.error("TaurusJsDatabase_", "TaurusJsDatabase_", "oldEntity is null")
                    callback.onError("-1", "oldEntity is nul")
                }
            }
        } catch (e: Throwable) {
            TaurusLogger.error("TaurusJsDatabase_", "TaurusJsDatabase_", "getData Exception" + e.message)
            callback.onError("-1", "getData Exception" + e.message)
        }
    }

    /**
     * Removes the key from both stores, and only logs errors. If the Room delete throws, the old
     * store keeps the key, and a later read with fallback enabled can restore it.
     */
    fun deleteJsData(key: String) {
        try {
            val userId = SessionManager.getInstance()!!.userId
            val newDataDao: JsDataDao = getDatabase(userId).jsDataDao()
            val newData = newDataDao.getJsDataEntity(key)
            if (newData != null) {
                newDataDao.deleteJsDataEntity(newData)
            }
            // Runs even when the Room store had no entity, because the key may exist only in the
            // old store.
            OldSqliteHelper.deleteJsData(TaurusManager.getApplication(), key)
        } catch (e: Throwable) {
            TaurusLogger.error("TaurusJsDatabase_", "TaurusJsDatabase_", "deleteJsData Exception" + e.message)
        }
    }

    private fun jsDatabaseName(userId: String): String {
        return MD5Util.md5("TaurusJsDatabase_$userId")
    }

    /**
     * onSuccess can receive null when the value came from the old-store fallback and that store
     * lacked the key.
     */
    interface DataCallback {
        fun onSuccess(data: String?)

        fun onError(errCode: String?, msg: String?)
    }

}
