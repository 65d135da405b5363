/*
 * Serializable bean for log-sync data, with empty-string and zero defaults for every field.
 */
package com.alibaba.taurus.android.tlog.interfaze.bean

import java.io.Serializable

class MessageSyncData : Serializable {
    var logSwitch: String = ""
    var timestamp: String = ""
    var logId: Long = 0
    var startTime: Long = 0
    var endTime: Long = 0
}
