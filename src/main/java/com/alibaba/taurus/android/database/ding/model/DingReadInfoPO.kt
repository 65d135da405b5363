/*
 * Keeps readInfo as one String, unlike DingReadInfo's nested object.
 */
package com.alibaba.taurus.android.database.ding.model

/**
 * 读信息
 */
class DingReadInfoPO {

    var dingId: String = ""
    var readInfo: String = ""
    var sourceId: String = ""

}
