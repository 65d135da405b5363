package taurus

/**
 *描述：已读信息类的增删改查方法
 */
interface ReadInfoDao {

    /**
     *描述：查询已读信息列表
     * @param timestamp 时间戳参数，默认为当前系统时间（System.currentTimeMillis()）
     * @param limit 查询数量限制参数，默认为 500 条记录
     */
    fun getMessageReadInfoList(timestamp: Long = System.currentTimeMillis(), limit: Int = 500): List<ReadStatusRecord>

    /**
     *描述：通过cid和mid查询已读信息
     */
    fun queryReadInfo(cid: String, mid: String): ReadStatusRecord?
    fun insertAll(records: List<ReadStatusRecord>)
}
