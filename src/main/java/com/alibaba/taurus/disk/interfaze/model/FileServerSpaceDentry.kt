package com.alibaba.taurus.disk.interfaze.model

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import taurus.SpaceLocation

/** A file held by the file server (e.g. an IM attachment): its media id, name, size and encryption. */
class FileServerSpaceDentry private constructor(
    val mediaID: String,
    val fileName: String,
    val size: Long,
    val encryptMeta: EncryptMeta
) : SpaceLocation(SpaceType.FILE_SERVER) {

    override fun toString(): String =
        "FileServerSpaceDentry{mediaID=$mediaID, fileName=$fileName, size=$size, encrypted=${encryptMeta.encrypted}}"

    companion object {
        /** Without an encryption meta the file is taken as unencrypted. */
        @JvmStatic
        @JvmOverloads
        fun asSource(mediaId: String, fileName: String, size: Long, encryptMeta: EncryptMeta? = null): FileServerSpaceDentry =
            FileServerSpaceDentry(mediaId, fileName, size, encryptMeta ?: EncryptMeta.buildNoEncryptMeta())
    }
}
