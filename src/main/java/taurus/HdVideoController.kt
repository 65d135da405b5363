/*
 * Points the connection's HD video at a chosen user and remembers that user, or points it back at
 * the local member. bind() must run first, because every call before it does nothing while the
 * connection is null.
 */
package taurus

import com.obravex.mediasdk.connection.AMRTCMediaConnection

/**
 *  高清小流
 */
class HdVideoController {
    private var rtcConnection: AMRTCMediaConnection? = null
    private var memberManager: MemberManager? = null
    private var hdUserId: String? = null

    fun bind(rtcConnection: AMRTCMediaConnection?, memberManager: MemberManager) {
        this.rtcConnection = rtcConnection
        this.memberManager = memberManager
    }

    /**
     * @param userId 开启时使用的高清小流userId
     * @param enable true，将高清小流设置为userId；false，重置为本端成员
     */
    fun enableHdVideo(userId: String?, enable: Boolean, extra: Map<String, *>?) {
        if (enable) {
            hdUserId = userId
            rtcConnection?.enableHDVideo(userId, extra)
        } else {
            // Disabling does not clear the HD setting; it sends the local member's uuid from
            // memberManager instead.
            hdUserId = null
            rtcConnection?.enableHDVideo(memberManager?.selfMemberUuid, extra)
        }
    }

    /**
     * After release, enableHdVideo has no effect until bind is called again.
     */
    fun release() {
        rtcConnection = null
        memberManager = null
        hdUserId = null
    }

}
