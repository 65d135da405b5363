/*
 * Declares MessageEntity lookups by limit or id list, and a batch insert.
 */
package taurus

/**
 *描述：消息DAO接口
 */
interface MessageDao {
    fun queryByLimit(limit: Int): List<MessageEntity>
    fun queryByIds(ids: List<String>): List<MessageEntity>
    fun insertAll(messages: List<MessageEntity>): List<Long>
}
