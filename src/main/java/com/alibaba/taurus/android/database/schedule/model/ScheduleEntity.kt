/*
 * Room entity for one schedule item on a given date, holding meeting details, attendee counts,
 * status strings and flags. Apart from uid, dateDesc and calendarId, every column is nullable,
 * with an empty, zero or false default. toString renders every field as text.
 */
package com.alibaba.taurus.android.database.schedule.model

import androidx.room.Entity

/**
 * Rows are unique per dateDesc and calendarId pair, so one calendarId can appear once for each
 * date string.
 */
@Entity(primaryKeys = ["dateDesc", "calendarId"])
class ScheduleEntity {
    var uid: Long = 0
    var dateDesc: String = ""
    var calendarId: String = ""
    var recurrenceId: String? = ""
    var bizId: String? = ""
    var sourceName: String? = ""
    var otherAttends: String? = ""
    var sourceType: String? = ""
    var location: String? = ""
    var subject: String? = ""
    var organizer: String? = ""
    /**
     * Start and end times are kept as String values, not numeric timestamps.
     */
    var startDateTimeStamp: String? = ""
    var endDateTimeStamp: String? = ""
    /**
     * Callers can set these counts to null, so readers must handle null as well as the zero
     * default.
     */
    var attendNum: Int? = 0
    var acceptedNum: Int? = 0
    var unconfirmedNum: Int? = 0
    var removeFlag: Boolean? = false
    var conflictFlag: Boolean? = false
    var confirmStatus: String? = ""
    var meetingStatus: String? = ""
    var description: String? = ""
    var rejectedNum: Int? = 0
    var meetingTypeName: String? = ""
    var creatorUserId: String? = ""
    var creatorUserName: String? = ""
    var creatorUserPhone: String? = ""
    var creatorUserAvatar: String? = ""

    // 是否为当前登录账号的会议
    var loginAccountFlag: Boolean? = false

    // 日历来源账号
    var agentType: String? = ""
    var eventType: String? = ""
    var joinPassword: String? = ""
    var calendarTypeName:String?=""

    /**
     * Output starts with dateDesc and includes every field, joinPassword and creatorUserPhone
     * among them.
     */
    override fun toString(): String {
        return "ScheduleEntity(dateDesc='$dateDesc', uid=$uid, calendarId='$calendarId', recurrenceId='$recurrenceId', bizId=$bizId, sourceName=$sourceName, otherAttends=$otherAttends, sourceType=$sourceType, location=$location, subject=$subject, organizer=$organizer, startDateTimeStamp=$startDateTimeStamp, endDateTimeStamp=$endDateTimeStamp, attendNum=$attendNum, acceptedNum=$acceptedNum, unconfirmedNum=$unconfirmedNum, removeFlag=$removeFlag,conflictFlag = $conflictFlag, confirmStatus=$confirmStatus, meetingStatus=$meetingStatus, description=$description, rejectedNum=$rejectedNum, meetingTypeName=$meetingTypeName, creatorUserId=$creatorUserId, creatorUserName=$creatorUserName, creatorUserPhone=$creatorUserPhone, creatorUserAvatar=$creatorUserAvatar, loginAccountFlag=$loginAccountFlag, agentType=$agentType, eventType=$eventType, joinPassword=$joinPassword, calendarTypeName=$calendarTypeName)"
    }


}
