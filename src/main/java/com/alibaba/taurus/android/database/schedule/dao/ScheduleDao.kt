/*
 * Room DAO over ScheduleEntity. Inserts replace conflicting rows. Reads go by calendarId, by day,
 * or by lists of either, and some return LiveData.
 */
package com.alibaba.taurus.android.database.schedule.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.alibaba.taurus.android.database.schedule.model.ScheduleEntity

/**
 * Schedules keyed by day (dateDesc) and calendarId.
 */
@Dao
interface ScheduleDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertScheduleEntity(scheduleEntity: ScheduleEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertScheduleEntityList(scheduleEntityList: List<ScheduleEntity>): List<Long>

    @Delete
    fun deleteScheduleEntityList(scheduleEntityList: List<ScheduleEntity>)

    /**
     * One row for the calendarId, or null when none matches; a null argument matches nothing.
     */
    @Query("select * from ScheduleEntity where calendarId = :calendarId")
    fun getScheduleEntity(calendarId: String?): ScheduleEntity?

    /**
     * id is the row cap.
     */
    @Query("select * from ScheduleEntity limit :id")
    fun getScheduleEntity(id: Int): List<ScheduleEntity>

    /**
     * Emits again whenever the ScheduleEntity table changes.
     */
    @Query("select * from ScheduleEntity where calendarId = :calendarId")
    fun getScheduleLiveData(calendarId: String?): LiveData<ScheduleEntity>

    @Query("select * from ScheduleEntity where dateDesc = :dateDesc")
    fun getScheduleList(dateDesc: String?): List<ScheduleEntity>

    /**
     * Each list element becomes its own bind parameter in the IN clause.
     */
    @Query("select * from ScheduleEntity where calendarId in (:calendarIds)")
    fun getScheduleList(calendarIds: List<String>): List<ScheduleEntity>

    @Query("select * from ScheduleEntity where dateDesc in (:dateDesc)")
    fun getScheduleLists(dateDesc: List<String>): List<ScheduleEntity>

    /**
     * id caps the rows, as in getScheduleEntity(Int). With no order clause, which rows fall inside
     * the cap is not fixed.
     */
    @Query("select * from ScheduleEntity limit :id")
    fun getScheduleEntityLiveData(id: Int): LiveData<List<ScheduleEntity>>
}
