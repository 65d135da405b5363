/*
 * Builds a log line for one client permission change, naming the permission, the operation type
 * and the granted flag.
 */
package com.obravex.meeting.impl.host

import com.obravex.meeting.api.host.AMSDKPermission

internal class ClientPermissionChangeLog(
    private val permission: AMSDKPermission,
    private val operationType: String,
    private val granted: Boolean
) : () -> String {
    override fun invoke(): String {
        return "real start set client permission $permission --> $operationType  == $granted"
    }
}
