/*
 * Room table of diagnosis trace records, indexed on traceId so that lookups by trace avoid a full
 * scan.
 */
package com.alibaba.taurus.android.database.diagnosis.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(indices = [Index("traceId")])
class DiagnosisDataEntity {

    /**
     * The default of 0 lets Room assign the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    var traceId: String = ""

    var traceTime: String = ""

    var traceModule: String = ""

    var traceType: String = ""

    var networkQuality: String = ""

    var rtTime: Float = -1.0f


}
