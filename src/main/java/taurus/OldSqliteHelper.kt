/*
 * Opens one shared SQLiteOpenHelper over a database whose file name is the MD5Util hash of a fixed
 * name, and reads or deletes rows of its JsDataEntity table by jsKey. The helper creates and
 * migrates nothing, because onCreate and onUpgrade only log, so the table must already be present.
 * Both public calls catch every Throwable and log it. Callers therefore get an empty string or a
 * silent no-op instead of an exception.
 */
package taurus

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class OldSqliteHelper(context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) :
    SQLiteOpenHelper(context, name, factory, version) {

    private val dao: DatabaseSizeTracker =
        DatabaseSizeTracker()

    /**
     * Runs for every instance built, so the tracker registers before the first database access.
     */
    init {
        dao.registerImInitFinishReceiver()
    }

    override fun onCreate(db: SQLiteDatabase) {
        TaurusLogger.error(
            "TaurusOldSQLiteOpenHelper", "TaurusOldSQLiteOpenHelper",
            "TaurusOldSQLiteOpenHelper onCreate"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        TaurusLogger.error(
            "TaurusOldSQLiteOpenHelper", "TaurusOldSQLiteOpenHelper",
            "oldVersion: $oldVersion  newVersion: $newVersion"
        )
    }

    companion object {
        @Volatile
        private var INSTANCE: OldSqliteHelper? = null

        /**
         * Double-checked locking on the volatile field: only the first caller's context is used,
         * and the size is recorded once, right after the single instance is built.
         */
        private fun getDatabase(context: Context?): OldSqliteHelper? {
            if (INSTANCE == null) {
                synchronized(OldSqliteHelper::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = OldSqliteHelper(
                            context,
                            MD5Util.md5("TaurusDatabase_Global"),
                            null,
                            26
                        )
                        run {
                            val helper = INSTANCE
                            val tracker = helper?.dao
                            tracker?.recordDatabaseSize(
                                "TaurusDatabase_Global",
                                MD5Util.md5("TaurusDatabase_Global")
                            )
                        }
                    }
                }
            }
            return INSTANCE
        }

        fun readJsData(context: Context?, key: String): String {
            var cursor: Cursor? = null
            var jsValue = ""
            try {
                val helper = getDatabase(context)
                val writableDatabase = helper?.readableDatabase
                val whereArgs = arrayOf(key)
                cursor = writableDatabase?.query(
                    "JsDataEntity", null, "jsKey=?", whereArgs,
                    null, null, null
                )

                // Only the first matching row is read. With no row for the key, the initial value
                // is returned and an error is logged.
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndex gives -1 when the jsValue column is missing, and the
                    // resulting getString failure lands in the catch.
                    jsValue = cursor.getString(cursor.getColumnIndex("jsValue"))
                } else {
                    TaurusLogger.error(
                        "TaurusOldSQLiteOpenHelper", "TaurusOldSQLiteOpenHelper",
                        "readJsData is null"
                    )
                }

            } catch (e: Throwable) {
                TaurusLogger.error(
                    "TaurusOldSQLiteOpenHelper", "TaurusOldSQLiteOpenHelper",
                    "readJsData Throwable：" + e.message
                )
            } finally {
                // The cursor is closed on every path, including after a caught exception.
                if (cursor != null) {
                    cursor.close()
                }
            }
            return jsValue
        }

        fun deleteJsData(context: Context?, key: String) {
            try {
                val helper = getDatabase(context)
                val writableDatabase = helper?.writableDatabase
                val whereArgs = arrayOf(key)
                // Deletes every row whose jsKey equals key; failures are logged at error level and
                // not rethrown.
                writableDatabase?.delete("JsDataEntity", "jsKey=?", whereArgs)
                TaurusLogger.error(
                    "TaurusOldSQLiteOpenHelper", "TaurusOldSQLiteOpenHelper",
                    "deleteJsData success"
                )
            } catch (e: Throwable) {
                TaurusLogger.error(
                    "TaurusOldSQLiteOpenHelper", "TaurusOldSQLiteOpenHelper",
                    "deleteJsData Throwable：" + e.message
                )
            }
        }
    }
}
