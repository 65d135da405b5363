package taurus

/**
 *描述：已读信息记录类
 *
 */
class ReadStatusRecord(
    val cid: String,
    val mid: String,
    var readStatusInfo: String?,
    var timestamp: Long = System.currentTimeMillis()
)
