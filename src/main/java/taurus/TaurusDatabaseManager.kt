/*
 * Keeps one Room database per user, named by the MD5 of "TaurusDatabase#" plus the userId, built
 * lazily under a shared lock and cached for the life of the process. Building a database also
 * records its file size through DatabaseSizeTracker. For users other than "Global", it also
 * schedules deletion of the file named by the older "TaurusDatabase_" scheme ten seconds later.
 * The singleton's init registers the tracker's receiver, so sizes buffered before the trace
 * service exists are sent after the "ImInitFinish" broadcast. The only registered migration takes
 * schema version 1 to 2.
 */
package taurus

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.android.database.TaurusRoomDatabase
import com.alibaba.taurus.config.ConfigService
import java.io.File

/**
 * 对于不同用户使用独立的数据库文件，db文件名为 TaurusDatabase#+userId 的MD5
 */
class TaurusDatabaseManager private constructor() {
    private val tag = "TaurusDatabaseManager"

    companion object {
        private val lock = Any()
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TaurusDatabaseManager() }
        val instance by instanceLazy
    }

    private val sizeTracker = DatabaseSizeTracker()

    init {
        sizeTracker.registerImInitFinishReceiver()
    }

    /**
     * Keyed by the hashed file name and read or written only inside the lock, so concurrent
     * callers for one user share a single database instance.
     */
    private val databases = HashMap<String, TaurusRoomDatabase>(2)
    val globalDatabase: TaurusRoomDatabase?
        get() = getDatabase("Global")

    fun getDatabase(userId: String): TaurusRoomDatabase {
        val databaseFileName = databaseFileName(userId)
        synchronized(lock) {
            var database = databases[databaseFileName]
            if (database == null) {
                val builder = Room.databaseBuilder(
                    TaurusManager.getApplication(),
                    TaurusRoomDatabase::class.java,
                    databaseFileName
                ).enableMultiInstanceInvalidation().addMigrations(migration)
                database = builder.build()
                databases[databaseFileName] = database
                // Room's build() does not open the file, so a database created for the first time
                // here can report size 0.
                sizeTracker.recordDatabaseSize("TaurusDatabase#$userId", databaseFileName)

                // The "Global" database has no legacy file to clean up, so only per-user databases
                // schedule deletion.
                if ("Global" != userId) {
                    // The 10000 ms delay runs on the main handler; the file deletion itself is
                    // handed to ThreadPool in deleteDatabaseFile.
                    ThreadPool.getMainHandler().postDelayed(Runnable {
                        deleteDatabaseFile(legacyDatabaseName(userId))
                    }, 10000)
                }
            }
            return database
        }
    }

    private fun databaseFileName(userId: String): String {
        return MD5Util.md5("TaurusDatabase#$userId")
    }

    private fun legacyDatabaseName(userId: String): String {
        return MD5Util.md5("TaurusDatabase_$userId")
    }

    private val migration: Migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            //添加recurrenceId字段，默认null
            DbLogger.logInfo(tag, "start migrate 1 to 2")
            val time = System.currentTimeMillis()
            // Existing rows get NULL in the new recurrenceId column, since no default is given.
            database.execSQL("ALTER TABLE `ScheduleEntity` ADD COLUMN `recurrenceId` TEXT")
            DbLogger.logInfo(tag, "start migrate 1 to 2 cost " + (System.currentTimeMillis() - time))
        }
    }

    private fun deleteDatabaseFile(databaseFileName: String) {
        val listenerService = TaurusSdk.getService(ConfigService::class.java)
        if (listenerService != null) {
            // Only an explicit false for "taurus_clear_old_database" skips deletion; when
            // ConfigService is missing, the legacy file is still deleted.
            if (!listenerService.getBoolean("taurus_clear_old_database", true)) {
                return
            }
        }
        ThreadPool.execute2 {
            TaurusLogger.info("database", tag, "delete db $databaseFileName start")
            var dbFile: File? = null
            try {
                dbFile = TaurusManager.getApplication().getDatabasePath(databaseFileName)
                if (dbFile != null && dbFile.exists()) {
                    // SQLiteDatabase.deleteDatabase also removes the journal, -shm and -wal side
                    // files, and returns true if any file was deleted.
                    val delete = SQLiteDatabase.deleteDatabase(dbFile)
                    TaurusLogger.info("database", tag, "delete db $databaseFileName $delete")
                }
            } catch (e: Exception) {
                TaurusLogger.errorWithThrowable("database", tag, "delete db $databaseFileName failed!", e)
            }
        }
    }

}
