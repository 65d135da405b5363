package com.alibaba.taurus.android.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.alibaba.taurus.android.database.js.dao.JsDataDao
import com.alibaba.taurus.android.database.js.model.JsDataEntity

/**
 * Database holding the values that web pages store through the JS bridge, one file per user (see
 * TaurusJsDatabaseManager). Its implementation is TaurusJsRoomDatabase_Impl.
 */
@Database(entities = [JsDataEntity::class], version = 1, exportSchema = false)
abstract class TaurusJsRoomDatabase : RoomDatabase() {
    abstract fun jsDataDao(): JsDataDao
}
