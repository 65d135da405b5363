/*
 * Declares the app's Room database as a set of abstract DAO accessors, one for each DAO type,
 * through which callers reach the stored tables.
 */
package com.alibaba.taurus.android.database

import androidx.room.RoomDatabase
import com.alibaba.taurus.android.database.diagnosis.dao.DiagnosisDataDao
import com.alibaba.taurus.android.database.schedule.dao.CalendarDao
import com.alibaba.taurus.android.database.schedule.dao.ScheduleDao
import taurus.ConfigDao
import taurus.DingReadInfoDao
import taurus.EncryptFileMetaDao
import taurus.MessageDao
import taurus.NodeDao
import taurus.ProfileDao
import taurus.ReadInfoDao
import taurus.TraceDao
import taurus.ItemDao
import taurus.UploadFileDao

abstract class TaurusRoomDatabase : RoomDatabase() {
    /**
     * Accessor names do not match the DAO types they return (sessionDao returns ItemDao,
     * contactDao returns MessageDao), so choose an accessor by its return type.
     */
    abstract fun sessionDao(): ItemDao

    abstract fun contactDao(): MessageDao

    abstract fun traceDao(): ProfileDao

    abstract fun eventDao(): DingReadInfoDao

    abstract fun metricDao(): ConfigDao

    abstract fun logDao(): NodeDao

    abstract fun auxiliaryDao(): UploadFileDao

    abstract fun cacheDao(): EncryptFileMetaDao

    abstract fun reportDao(): TraceDao

    abstract fun configDao():ReadInfoDao

    abstract fun scheduleDao():ScheduleDao

    abstract fun calendarDao(): CalendarDao

    abstract fun diagnosisDataDao(): DiagnosisDataDao
}
