package com.alibaba.taurus.disk.interfaze.model

/**
 * What the disk does when an added dentry has the name of an existing one: AUTO lets the server
 * rename the new one, ALLOW_DUPLICATE keeps both names. type is the value sent to the server.
 */
enum class ConflictHandlerType(val type: String) {
    AUTO("AUTO_RENAME"),
    ALLOW_DUPLICATE("ALLOW_DUPLICATE")
}
