/*
 * Declares reading, inserting and deleting NodeRecord rows, all at once or per tcid.
 */
package taurus

/**
 *描述：节点信息类的增删改查方法
 */
interface NodeDao {
    fun queryAll(): List<NodeRecord>
    fun queryByTcid(tcid: String): List<NodeRecord>
    fun insert(record: NodeRecord)
    fun deleteByTcid(tcid: String)
}
