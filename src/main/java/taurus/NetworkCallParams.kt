/*
 * Holds the fields shared by network call parameter types: the config, an optional session id, an
 * optional client and an optional JSON payload.
 */
package taurus

import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.api.network.AMSDKNetworkCallClient

open class NetworkCallParams(
    override val commonConfig: MeetingCallConfig,
    /**
     * @Nullable
     */
    val sessionUuid: String?,
    val networkCallClient: AMSDKNetworkCallClient?,
    /**
     * 可选
     */
    val payload: JSONObject?
) :
    CommonConfigProvider {


}
