/*
 * Room DAO over CalendarEntity. Lists are written in bulk, replacing conflicting rows, and read
 * back per user and exact time range.
 */
package com.alibaba.taurus.android.database.schedule.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.alibaba.taurus.android.database.schedule.model.CalendarEntity

/**
 * Calendar time slots of a user, looked up by the exact start/end range they were loaded for.
 */
@Dao
interface CalendarDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCalendarEntity(user: CalendarEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCalendarEntityList(list: List<CalendarEntity>): List<Long>

    @Delete
    fun deleteCalendarEntityList(list: List<CalendarEntity>)

    /**
     * All three values must match exactly. A slot stored under another range is not returned, and
     * a null argument matches nothing in SQL, so the list comes back empty.
     */
    @Query("select * from CalendarEntity where startTimeStamp = :startTimeStamp  and endTimeStamp = :endTimeStamp and userId = :userId")
    fun getCalendarListByDate(startTimeStamp: String?, endTimeStamp: String?, userId: String?): List<CalendarEntity>

    /**
     * The LiveData emits again whenever the CalendarEntity table changes.
     */
    @Query("select * from CalendarEntity where startTimeStamp = :startTimeStamp  and endTimeStamp = :endTimeStamp and userId = :userId")
    fun getCalendarListLiveDataByDate(startTimeStamp: String?, endTimeStamp: String?, userId: String?): LiveData<List<CalendarEntity>>
}
