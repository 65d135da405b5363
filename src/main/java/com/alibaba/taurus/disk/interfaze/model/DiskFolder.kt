package com.alibaba.taurus.disk.interfaze.model

/** A folder of a disk space; size is the total size of what it holds. */
class DiskFolder : BaseDiskItem() {
    override fun isFile(): Boolean = false
}
