/*
 * Declares trace inserts, reading all rows, deletion by id list, and row counting.
 */
package taurus

/**
 *描述：链路追踪数据库的增删改查操作
 */
interface TraceDao {

    /**
     *描述：插入链路追踪数据
     */
    fun insert(entity: TraceEntity): Long
    fun queryAll(): List<TraceEntity>
    fun deleteByIds(ids: List<Long>)
    fun count(): Int
}
