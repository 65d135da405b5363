package com.alibaba.taurus.android.database.diagnosis.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.alibaba.taurus.android.database.diagnosis.model.DiagnosisDataEntity

/**
 * Network diagnosis records, read back newest first a page at a time.
 */
@Dao
interface DiagnosisDataDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertDiagnosisDataEntity(jsDataList: DiagnosisDataEntity): Long

    @Delete
    fun deleteJsDataEntity(jsDataList: DiagnosisDataEntity): Int

    /**
     * start is the offset and number the page size.
     */
    @Query("select * from DiagnosisDataEntity order by id desc limit :number offset :start ")
    fun getDiagnosisDataList(start: Int, number: Int): List<DiagnosisDataEntity>

    @Query("select count(id) from DiagnosisDataEntity")
    fun getDiagnosisSize(): Long
}
