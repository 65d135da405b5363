/*
 * Supplies a deferred log line for a camera action, showing whether capture stops and whether
 * camera permission changed.
 */
package com.obravex.meeting.impl.manager

internal class MuteVideoCameraActionMessage(
    private val isMute: Boolean,
    private val cameraPermissionChanged: Boolean
) : () -> String {
    override fun invoke(): String =
        "start camera action, stop capture:" + isMute + " cameraPermissionChanged:" +
            cameraPermissionChanged
}
