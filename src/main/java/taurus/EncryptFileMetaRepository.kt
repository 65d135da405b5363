/*
 * Stores and looks up encrypted upload metadata in a per-user database chosen through
 * TaurusDatabaseManager. Lookups return null when no row matches.
 */
package taurus

import com.alibaba.taurus.disk.core.upload.model.EncryptFileMeta

object EncryptFileMetaRepository{
    fun findMeta(userId: String, md5: String): EncryptFileMeta? {
        val instance = TaurusDatabaseManager.instance
        val database = instance.getDatabase(userId)
        // The md5 is used as the key for a path query, so a hit depends on the saved entity
        // carrying that same value in its path column.
        val entity = database.cacheDao().queryByPath(md5)
        return if(entity != null) {
            EncryptFileMeta.create(entity)
        } else null
    }

    fun saveMeta(userId: String, meta: EncryptFileMeta) {
        val instance = TaurusDatabaseManager.instance
        val database = instance.getDatabase(userId)
        val entity = EncryptFileMeta.convert(meta)
        database.cacheDao().insert(entity)
    }
}
