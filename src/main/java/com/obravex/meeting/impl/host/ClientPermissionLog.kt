/*
 * Builds a log line that holds the whole AMSDKClientPermission serialized to JSON with fastjson,
 * computed only when invoked.
 */
package com.obravex.meeting.impl.host

import com.alibaba.fastjson.JSON
import com.obravex.meeting.api.host.AMSDKClientPermission

internal class ClientPermissionLog(
    private val permission: AMSDKClientPermission
) : () -> String {
    override fun invoke(): String {
        return "real start set client permission ${JSON.toJSONString(permission)}"
    }
}
