package taurus

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta

/**
 * EncryptParams2 - Encryption request combining DataSource4 and EncryptMeta
 */
class EncryptParams2(source: DataSource4, meta: EncryptMeta) {
    val source: DataSource4
    val meta: EncryptMeta
    
    init {
        this.source = source
        this.meta = meta
    }
    
    companion object {
        /**
         * Factory method for convenient creation
         */
        fun create(source: DataSource4, meta: EncryptMeta): EncryptParams2 {
            return EncryptParams2(source, meta)
        }
    }
}
