package com.alibaba.taurus.disk.core.exp

/**
 * A disk operation failure with its code: 1001 source missing, 1002 bad dentry, 1004 download
 * failed, 2001 unsupported space, 3002 encryption failed, ...
 */
open class DiskException(val code: String, message: String) : Exception(message)
