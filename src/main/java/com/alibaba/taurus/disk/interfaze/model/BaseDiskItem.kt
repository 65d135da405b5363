package com.alibaba.taurus.disk.interfaze.model

import java.io.Serializable

/** An entry of a disk space: a file or a folder, addressed by its space id and dentry id. */
abstract class BaseDiskItem : Serializable {
    var id: String = ""
    var spaceId: String = ""
    var name: String = ""
    var size: Long = 0

    abstract fun isFile(): Boolean
}
