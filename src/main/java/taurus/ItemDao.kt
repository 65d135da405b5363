/*
 * Declares single and batch ItemEntity inserts and lookups by one key, a key list or a limit.
 */
package taurus

/**
 *描述：通用Item接口,提供数据的增删改查方法
 */
interface ItemDao {

    fun insert(item: ItemEntity): Long
    fun insertAll(items: List<ItemEntity>): List<Long>
    fun queryByLimit(limit: Int): List<ItemEntity>
    fun queryByKeys(keys: List<String>): List<ItemEntity>
    fun queryByKey(key: String): ItemEntity?
}
