/*
 * The flags are read by field name from the server payload, which AMSDKProguardKeep protects from
 * renaming.
 */
package com.obravex.meeting.impl.host

import com.obravex.meeting.api.utils.AMSDKProguardKeep
import java.io.Serializable

/**
 * 服务端下发的成员权限（memberPrivilege），未下发的项视为允许
 */
class AMSDKPermissionEntity : AMSDKProguardKeep, Serializable {
    var unAudioMute: Boolean = true
    var unVideoMute: Boolean = true
    var share: Boolean = true
    var chat: Boolean = true
}
