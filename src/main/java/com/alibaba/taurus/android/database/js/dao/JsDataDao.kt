/*
 * Room DAO over the JsDataEntity table. An insert that clashes with an existing row replaces it. A
 * lookup returns either the row now or a LiveData that follows it.
 */
package com.alibaba.taurus.android.database.js.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.alibaba.taurus.android.database.js.model.JsDataEntity

/**
 * Reads and writes JsDataEntity rows, one value per jsKey.
 */
@Dao
interface JsDataDao {
    /**
     * Returns the inserted row's id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertJsDataEntity(jsDataEntity: JsDataEntity): Long

    /**
     * Returns one row id per entity, in list order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContactEntityList(phoneBookEntities: List<JsDataEntity>): List<Long>

    /**
     * Returns the number of rows removed; 0 when no row matched.
     */
    @Delete
    fun deleteJsDataEntity(entity: JsDataEntity): Int

    @Update
    fun updateJsDataEntity(entity: JsDataEntity): Int

    /**
     * Null when no row has this key.
     */
    @Query("select * from JsDataEntity where jsKey = :jsKey")
    fun getJsDataEntity(jsKey: String): JsDataEntity?

    @Query("select * from JsDataEntity where jsKey = :jsKey")
    fun getContactEntityLiveData(jsKey: String): LiveData<JsDataEntity>
}
