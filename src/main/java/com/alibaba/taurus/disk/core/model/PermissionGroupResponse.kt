package com.alibaba.taurus.disk.core.model

import com.alibaba.taurus.disk.interfaze.model.DentryPermission

/** The permission group the current user holds on a dentry: the operations it allows. */
class PermissionGroupResponse {
    var operationList: List<Operation> = emptyList()

    /** An operation as the server names it; preview counts as read. */
    enum class Operation(private val permission: DentryPermission) {
        PREVIEW(DentryPermission.READ),
        READ(DentryPermission.READ),
        DOWNLOAD(DentryPermission.DOWNLOAD),
        EDIT(DentryPermission.EDIT),
        SHARE(DentryPermission.SHARE);

        fun toPermission(): DentryPermission = permission
    }
}
