package com.alibaba.taurus.disk.interfaze.model

/** An operation the current user may perform on a dentry. */
enum class DentryPermission {
    READ,
    DOWNLOAD,
    EDIT,
    SHARE
}
