/*
 * Holds read state for one ding message: the account ids that read it, plus nested read and unread
 * counts.
 */
package com.alibaba.taurus.android.database.ding.model

import java.util.ArrayList

/**
 * 读信息
 */
class DingReadInfo {

    var dingId: String = ""
    var msgId: String = ""
    var readAccountIds: ArrayList<Long>? = null
    var readInfo: ReadInfo = ReadInfo()
    var sourceId: String = ""


    class ReadInfo {
        //已读数
        var readCount: Int = 0
        //未读数
        var unreadCount: Int = 0
    }


}
