/*
 * Room entity keyed by the dateTime string, holding a user id and start and end timestamps as
 * strings.
 */
package com.alibaba.taurus.android.database.schedule.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(indices = [Index("dateTime")])
class CalendarEntity {

    @PrimaryKey
    var dateTime: String = ""
    var userId: String? = ""

    // 起始时间
    var startTimeStamp: String? = ""

    // 结束时间
    var endTimeStamp: String? = ""
}
