package taurus

import com.alibaba.taurus.android.database.disk.model.EncryptFileMetaEntity

/**
 *描述：加密文件元数据DAO接口
 */
interface EncryptFileMetaDao {

    /**
     *描述：插入加密文件元数据
     */
    fun insert(entity: EncryptFileMetaEntity): Long

    /**
     * 根据文件路径查询加密文件元数据
     *
     */
    fun queryByPath(path: String): EncryptFileMetaEntity?
}
