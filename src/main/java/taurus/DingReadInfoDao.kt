/*
 * Declares read-info queries by cid with a row limit, across all rows with a limit, and a batch
 * insert returning ids.
 */
package taurus

import com.alibaba.taurus.android.database.ding.model.DingReadInfoPO

/**
 *描述：DingReadInfo已读信息数据库的增删改查方法
 *
 */
interface DingReadInfoDao {
    fun queryByCidAndLimit(cid: String, limit: Int): List<DingReadInfoPO>
    fun queryByLimit(limit: Int): List<DingReadInfoPO>
    fun insertAll(items: List<DingReadInfoPO>): List<Long>
}
