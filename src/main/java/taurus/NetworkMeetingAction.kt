/*
 * Implements MeetingAction by turning each supported operation into a named server API call
 * through an AMSDKNetworkCallClient. Every request goes through LoggingNetworkCallClient, which
 * logs it as a monitor event first. Action calls use ActionResultAdapter, which turns any result
 * into onSuccess; data calls use DelegatingResultCallback or an inline callback. Both error paths
 * log an apiError tagged with the API name before passing the error on. The appointment id stored
 * by setAppointmentId goes into the member and hang-up requests. Message and chat operations fail
 * at once with INVALID_INVOCATION and make no network call.
 */
package taurus

import android.os.Build
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKChatMessage
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.member.AMSDKCallType
import com.obravex.meeting.api.network.AMSDKNetworkCallClient
import com.obravex.meeting.api.network.AMSDKResultCallBack
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.utils.json
import java.lang.reflect.Type
import java.util.Locale

internal class NetworkMeetingAction(networkCallClient: AMSDKNetworkCallClient?) : MeetingAction {

    /**
     * Adapts a result callback to an AMSDKActionCallBack: a result of any value becomes onSuccess,
     * and apiName only tags error reports.
     */
    class ActionResultAdapter(private val apiName: String, private val delegate: AMSDKActionCallBack?) :
        AMSDKResultCallBack<Any?>() {

        @Override
        override fun getType(): Type {
            // Reports Any as the result type, since this adapter never reads the result.
            return getResultType()
        }
        @Override
        override fun onResult(result: Any?) {
            delegate?.onSuccess()
        }

        @Override
        override fun onError(errCode: String, errMsg: String?) {

            AMSDKMonitor.error(
                "conference",
                "apiError",
                mapOf(
                    "errCode" to errCode,
                    "errMsg" to errMsg,
                    "url" to apiName
                )
            )

            // delegate gets the raw errCode, but its message is a JSON string built from both
            // errCode and errMsg rather than plain errMsg text.
            val result = json {
                put4("code", errCode)
                put4("msg", errMsg)
            }.toJSONString()
            delegate?.onFailed(errCode, result)
        }

        fun getResultType(): Class<Any> {
            return Any::class.java
        }
    }

    /**
     * Forwards results and errors unchanged to delegate, adding only the apiError monitor report;
     * with a null delegate, both do nothing beyond that report.
     */
    private class DelegatingResultCallback<T>(private val apiName: String, private val delegate: AMSDKResultCallBack<T>?) :
        AMSDKResultCallBack<T>() {
        @Override
        override fun getType(): Type {
            // Uses the caller's expected type; with no delegate, or a null type from it, it falls
            // back to Any.
            return delegate?.type ?: return Any::class.java
        }

        override fun onResult(result: T) {
            delegate?.onResult(result)
        }

        override fun onError(errCode: String, errMsg: String?) {
            AMSDKMonitor.error(
                "conference",
                "apiError",
                mapOf(
                    "errCode" to errCode,
                    "errMsg" to errMsg,
                    "url" to apiName
                )
            )
            delegate?.onError(errCode, errMsg)
        }

    }

    /**
     * Logs each call as an info event with apiName and params serialized to JSON, then forwards
     * it. With a null delegate the event is still logged, but nothing is sent and callBack never
     * fires.
     */
    private class LoggingNetworkCallClient(private val delegate: AMSDKNetworkCallClient?) :
        AMSDKNetworkCallClient {

        override fun <T> networkCall(
            apiName: String,
            params: Map<String, String?>?,
            callBack: AMSDKResultCallBack<T>?
        ) {
            AMSDKMonitor.event(
                "conference",
                "networkCall",
                mapOf("level" to "info",
                    "apiName" to apiName,
                    "params" to JSON.toJSONString(params)
                )
            )

            delegate?.networkCall(apiName, params, callBack)

        }
    }

    private val networkClient = networkCallClient
    private val tag = "AMSDKNetworkMeetingAction"
    /**
     * Null until setAppointmentId runs; how an unset id is sent depends on each request's
     * formatting below.
     */
    private var appointmentId: Long? = null

    override fun setAppointmentId(appointmentId: Long) {
        this.appointmentId = appointmentId
    }

    override fun muteMessage(memberUuid: String?, mute: Boolean, back: AMSDKActionCallBack?) {
        back?.onFailed(
            AMSDKErrorCode.INVALID_INVOCATION.name,
            "not support message function yet"
        )
    }

    /**
     * Always returns a wrapper, never null, so the ?. at call sites never skips. With no network
     * client, back gets INVALID_INVOCATION here, and the wrapper then sends nothing, so that
     * failure is the only callback back receives.
     */
    private fun loggingClient(back: AMSDKActionCallBack?): AMSDKNetworkCallClient? {
        if (networkClient == null && back != null) {
            back.onFailed(
                AMSDKErrorCode.INVALID_INVOCATION.name,
                "no validate network client"
            )
        }
        return LoggingNetworkCallClient(networkClient)
    }

    /**
     * Same as loggingClient, but it reports the missing client through onError for result
     * callbacks.
     */
    private fun loggingResultClient(back: AMSDKResultCallBack<*>?): AMSDKNetworkCallClient? {
        if (networkClient == null && back != null) {
            back.onError(
                AMSDKErrorCode.INVALID_INVOCATION.name,
                "no validate network client"
            )
        }
        return LoggingNetworkCallClient(networkClient)
    }

    override fun muteMember(memberUuid: String?, mute: Boolean, back: AMSDKActionCallBack?): String? {
        // String templates turn an unset appointmentId into the text "null" and mute into "true"
        // or "false". appointment_id is therefore never a null value here, while hangUpMember and
        // callMember send null in that case.
        loggingClient(back)?.networkCall(
            "/conference/api/muteMeetingMember",
            params = mapOf(
                "member_uuid" to memberUuid,
                "appointment_id" to "${appointmentId}",
                "status" to "${mute}"
            ),
            ActionResultAdapter("/conference/api/muteMeetingMember", back)
        )
        return null
    }

    override fun videoMuteMember(memberUuid: String?, mute: Boolean, back: AMSDKActionCallBack?) {
        loggingClient(back)?.networkCall(
            "/conference/api/vmuteMeetingMember",
            params = mapOf(
                "member_uuid" to memberUuid,
                "appointment_id" to "${appointmentId}",
                "status" to "${mute}"
            ),
            ActionResultAdapter("/conference/api/vmuteMeetingMember", back)
        )
    }

    override fun disableMessages(actionMemberUuid: String, back: AMSDKActionCallBack?) {
        back?.onFailed(
            AMSDKErrorCode.INVALID_INVOCATION.name,
            "not support message function yet"
        )
    }

    override fun hangUpMember(client: MeetingMemberClient, back: AMSDKActionCallBack?) {
        // MCU meetings use type "ALL". Otherwise, including when meetingManager2 is null, the type
        // is the fixed two-item comma-separated list.
        val type = if (MeetingNetwork.instance.meetingManager2?.isMCU == true) "ALL" else "Saturn,FreeSWITCH"
        loggingClient(back)?.networkCall(
            "/conference/api/hangUpMeetingMember",
            params = mapOf(
                "member_id" to client.getUser()?.userId,
                "appointment_id" to appointmentId?.toString(),
                "member_uuid" to client.uuid,
                "type" to type
            ),
            ActionResultAdapter("/conference/api/hangUpMeetingMember", back)
        )
    }

    override fun hangUpAll(owerUserId: String, back: AMSDKActionCallBack?) {
        // This endpoint takes camelCase keys (appointmentId, ownerId) where the other calls use
        // snake_case; type is the fixed value "3".
        loggingClient(back)?.networkCall(
            "/conference/api/v2/hangUpAll",
            params = mapOf(
                "appointmentId" to appointmentId?.toString(),
                "ownerId" to owerUserId,
                "type" to "3"
            ),
            ActionResultAdapter("/conference/api/v2/hangUpAll", back)
        )
    }

    override fun fetchMeetingInfo(
        meetingId: String,
        memberUuid: String,
        map: Map<String, String?>?,
        callBack: AMSDKResultCallBack<String>
    ) {
        // map is sent unchanged as the whole parameter set.
        loggingResultClient(callBack)?.networkCall(
            "/conference/api/meetingInfo",
            params = map,
            DelegatingResultCallback("/conference/api/meetingInfo", callBack)
        )
    }

    /**
     * Empty body: neither successAction nor failAction is called.
     */
    override fun verifyToken(
        token: String,
        successAction: (String) -> Unit,
        failAction: (String, String) -> Unit
    ) {
    }

    override fun fetchClientConfig(userId: String, back: AMSDKResultCallBack<JSONObject>?) {

        // Brand and model are lowercased and trimmed before spaces and hyphens become underscores.
        // For example, BRAND "My Brand" and MODEL "Tab X-2" give model "android/my_brand/tab_x_2".
        val brand = Build.BRAND.lowercase(Locale.getDefault()).trim()
            .replace(" ", "_").replace("-", "_")

        val model = Build.MODEL.lowercase(Locale.getDefault()).trim()
            .replace(" ", "_").replace("-", "_")

        loggingResultClient(back)?.networkCall(
            "/conference/api/getClientConfig",
            params = mapOf("model" to "android/$brand/$model", "version" to "1.2.2.7"),
            object : AMSDKResultCallBack<String>() {

                // Text that fails to parse reaches back as onResult(null) rather than onError, so
                // callers see a malformed response as a null JSONObject.
                fun parseResponse(s: String?) {
                    val result = try {
                        JSON.parseObject(s)
                    } catch (e: Exception) {
                        null
                    }
                    back?.onResult(result)
                }

                override fun onResult(result: String?) {
                    parseResponse(result)
                }

                override fun onError(errCode: String, errMsg: String?) {
                    AMSDKMonitor.error(
                        "conference",
                        "apiError",
                        mapOf(
                            "errCode" to errCode,
                            "errMsg" to errMsg,
                            "url" to "/conference/api/getClientConfig"
                        )
                    )
                    back?.onError(errCode, errMsg)
                }
            }
        )
    }

    override fun fetchIceServers(map: Map<String, String>?, callBack: AMSDKResultCallBack<String>) {
        // Passes map through unchanged as the parameters, the same way fetchMeetingInfo does.
        loggingResultClient(callBack)?.networkCall(
            "/conference/gbc/getIceServerList",
            params = map,
            DelegatingResultCallback("/conference/gbc/getIceServerList", callBack)
        )
    }

    override fun callMember(client: MeetingMemberClient, type: AMSDKCallType, back: AMSDKActionCallBack?) {
        // Picks the contact value that matches the call type. Any other type, or a member with no
        // user, gives a null callnumber.
        val callNumber = when (type) {
            AMSDKCallType.EXTENSION_PHONE -> client.getUser()?.extensionPhone
            AMSDKCallType.CELL_PHONE -> client.getUser()?.cellPhone
            AMSDKCallType.EMAIL -> client.getUser()?.email
            else -> null
        }
        loggingClient(back)?.networkCall(
            "/conference/api/callMeetingMember",
            params = mapOf(
                "member_id" to client.getUser()?.userId,
                "callnumber" to callNumber,
                "appointment_id" to appointmentId?.toString(),
                "member_uuid" to client.uuid,
                "type" to type.typeDesc
            ),
            ActionResultAdapter("/conference/api/callMeetingMember", back)
        )
    }

    override fun sendChatMessage(
        memberUuid: String,
        msg: AMSDKChatMessage,
        back: AMSDKActionCallBack?
    ) {
        // Chat, like muteMessage and disableMessages, fails immediately with INVALID_INVOCATION
        // and sends no request.
        back?.onFailed(
            AMSDKErrorCode.INVALID_INVOCATION.name,
            "not support message function yet"
        )
    }
}
