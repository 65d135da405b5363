package com.alibaba.taurus.disk.interfaze.model

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta

/** A file of a disk space, with its stored media and, for encrypted files, the encryption meta. */
class DiskFile : BaseDiskItem() {
    /** The dentry id of the folder holding the file. */
    var parentId: String? = null
    var extension: String? = null
    var contentType: String? = null
    /** The local path of the file, when it was picked from the device. */
    var path: String? = null
    var mediaId: String? = null
    var createTime: Long = 0
    var modifiedTime: Long = 0
    var encrypted: Boolean = false
    var encryptMeta: EncryptMeta? = null

    override fun isFile(): Boolean = true
}
