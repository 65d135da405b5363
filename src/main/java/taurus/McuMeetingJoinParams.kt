/*
 * Adds a room identifier, a timestamp and a secure flag to the base network call parameters, and
 * passes config, session, client and payload straight to NetworkCallParams.
 */
package taurus

import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.api.network.AMSDKNetworkCallClient

class McuMeetingJoinParams(
        commonConfig: MeetingCallConfig,
        val roomUuid: String,
        private val timestamp: Long,
        private val secure: Boolean,
        /**
         * 房间内业务sessionUuid
         * @Nullable
         */
        sessionUuid: String?,
        networkCallClient: AMSDKNetworkCallClient?,
        payload: JSONObject?
) : NetworkCallParams(commonConfig, sessionUuid, networkCallClient, payload) {
}
