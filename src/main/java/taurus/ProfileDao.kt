/*
 * Declares ProfileEntity reads by limit, by one or many ids, or by one or many names, plus a batch
 * insert; single-item lookups may return null.
 */
package taurus

/**
 *描述：用户信息增删改查接口
 */
interface ProfileDao {
    fun queryByLimit(limit: Int): List<ProfileEntity>
    fun queryByIds(ids: List<String>): List<ProfileEntity>
    fun queryById(id: String): ProfileEntity?
    fun queryByNames(names: List<String>): List<ProfileEntity>
    fun queryByName(name: String): ProfileEntity?
    fun insertAll(profiles: List<ProfileEntity>): List<Long>
}
