package com.obravex.meeting.impl.host

import com.alibaba.fastjson.JSON

/** Log message carrying the host manager's permission entity after `setMeetingPermission` completes. */
internal class SetPermissionCompletedLog(private val host: AMSDKHostManagerImpl) : Function0<String> {
    /**
     * permissionEntity is serialized when invoked, so this logs its state at that moment.
     */
    override fun invoke(): String =
        "setMeetingPermission completed: ${JSON.toJSONString(host.permissionEntity)}"
}
