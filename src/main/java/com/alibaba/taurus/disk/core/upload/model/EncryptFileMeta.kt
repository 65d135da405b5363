package com.alibaba.taurus.disk.core.upload.model

import com.alibaba.taurus.android.database.disk.model.EncryptFileMetaEntity

/**
 * What the upload keeps about a file it encrypted: the encrypted copy's md5 and path, the source
 * file's md5 and path, and the acl and cwk the encryption used (Base64, "" when not encrypted).
 * Stored as an EncryptFileMetaEntity by EncryptFileMetaRepository.
 */
class EncryptFileMeta {
    var encryptFileMd5: String = ""

    var sourceFileMd5: String = ""

    var sourceFilePath: String = ""

    var encryptFilePath: String = ""

    var acl: String = ""

    var cwk: String = ""

    companion object {
        @JvmStatic
        fun create(entity: EncryptFileMetaEntity): EncryptFileMeta {
            val meta = EncryptFileMeta()
            meta.encryptFileMd5 = entity.encryptFileMd5
            meta.sourceFileMd5 = entity.sourceFileMd5
            meta.sourceFilePath = entity.sourceFilePath
            meta.encryptFilePath = entity.encryptFilePath
            meta.acl = entity.acl
            meta.cwk = entity.cwk
            return meta
        }

        @JvmStatic
        fun convert(meta: EncryptFileMeta): EncryptFileMetaEntity {
            val entity = EncryptFileMetaEntity()
            entity.encryptFileMd5 = meta.encryptFileMd5
            entity.sourceFileMd5 = meta.sourceFileMd5
            entity.sourceFilePath = meta.sourceFilePath
            entity.encryptFilePath = meta.encryptFilePath
            entity.acl = meta.acl
            entity.cwk = meta.cwk
            return entity
        }
    }
}
