/*
 * Manages this member's part in meeting annotation collaboration. It sends control and unicast
 * messages over the meeting message channel, reads status-sync and online-config JSON, and handles
 * incoming WebSocket notifications. askForJoin tags each request with a millisecond id, registers
 * it with CallBackDispatcher and arms a 5-second main-thread timeout; the first of server reply,
 * send error or timeout that reaches onAskJoinResult with the current id is delivered, and later
 * ones are dropped. joinAllowed is observable, so a real change posts onAllowStatusChanged. App
 * callbacks run on the main thread, and outcomes are also sent as monitor events by Reporter.
 */
package taurus

import taurus.SdkLogger.debug
import taurus.SdkLogger.warn
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.plugins.AMSDKAnnotationManager
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.manager.AMSDKMeetingManagerImpl
import com.obravex.meeting.impl.status.AMSDKChannelMsgBody
import com.obravex.meeting.impl.status.AMSDKWSMessageResponse
import com.obravex.meeting.impl.utils.json
import kotlin.properties.Delegates

class AnnotationLabelManager(private val meetingManager: AMSDKMeetingManagerImpl) :
    AMSDKAnnotationManager {
    /**
     * Width and height come from labelWidth/labelHeight floats truncated by toInt, e.g. 1280.7
     * becomes 1280; they keep their old values when a message has no labelWidth key.
     */
    private var targetWidth: Int = 0
    private var targetHeight: Int = 0
    /**
     * Defaults to 500 ms until parseOnlineConfigs overwrites it.
     */
    private var strokeDisAppearTimeInMills: Int = 500
    private var available: Boolean = true

    /**
     * Fires only on a real change, so repeated syncs with the same allowLabel don't notify; a size
     * change alone with the same flag also posts nothing.
     */
    private val allowJoinDelegate = Delegates.observable(false) { _, old, new ->
        if (old != new) {
            callbackDispatcher.notifyAllowStatusChanged(joinAllowed, targetWidth, targetHeight)
        }
    }
    private var joinAllowed: Boolean by allowJoinDelegate
    /**
     * "0" with a null message means no reason; both are rewritten by parseReason.
     */
    private var allowJoinErrCode: String = "0"
    private var allowJoinErrMsg: String? = null

    /**
     * Starts without an app callback; results produced before setCallBack are dropped by the
     * null-safe calls in the dispatcher.
     */
    private var callbackDispatcher: CallBackDispatcher = CallBackDispatcher(null)

    /**
     * Only the latest askForJoin is tracked; readyforlabelnotify replies carry no id and are
     * matched against pendingRequestId.
     */
    private var pendingTimeout: MainThreadScheduler.Cancellable? = null
    private var pendingRequestId: String = ""
    /**
     * Set by askForJoin and sent as aliasName by sendMessage, so it stays empty until the first
     * askForJoin.
     */
    private var userName = ""

    override fun getTargetWidth(): Int = targetWidth
    override fun getTargetHeight(): Int = targetHeight

    override fun getStrokeDisAppearTimeInMills() = strokeDisAppearTimeInMills
    override fun getAvailable(): Boolean = available
    override fun getAllowJoin(): Boolean = joinAllowed
    override fun getAllowJoinErrCode(): String = allowJoinErrCode
    override fun getAllowJoinErrMsg(): String? = allowJoinErrMsg
    /**
     * Posted runnables read callBack when they run, so a callback swapped in before they run
     * receives the event.
     */
    override fun setCallBack(callBack: AMSDKAnnotationManager.AMSDKAnnotationCallBack) {
        callbackDispatcher.callBack = callBack
    }

    /**
     * Order matters: the old timeout is cancelled and startRequest resets notified before the new
     * timeout is armed, so no stale result can resolve the new request.
     */
    @Synchronized
    override fun askForJoin(userName: String) {
        this.userName = userName
        pendingTimeout?.cancel()
        val requestId = System.currentTimeMillis().toString()
        callbackDispatcher.startRequest(requestId)
        pendingTimeout = startJoinTimeout(requestId)
        pendingRequestId = requestId

        Reporter.reportStatus(Reporter.REPORT_ASK_FOR_LABEL)

        // With no channel, errBlock resolves the request as failed at once; onAskJoinResult also
        // cancels the timeout just armed.
        val channel = sendChannelRequest(Reporter.REPORT_ASK_FOR_LABEL, errBlock = { errCode, errMsg ->
            callbackDispatcher.onAskJoinResult(requestId, false, errCode, errMsg)
        })
        channel?.send(
            AMSDKChannelMsgBody(
                "meeting_control",
                "askforlabel",
                json {
                    // The target is this member's own uuid with any "screen-" prefix removed.
                    put("targetMemberUUID", memberUuid)
                }
            ),
            JoinRequestCallback(requestId, callbackDispatcher)
        )
    }

    /**
     * Unicasts msgContent through the meeting_label channel; the callback gets success on any
     * reply and failure on a missing channel or channel error.
     */
    override fun sendMessage(
        toUuid: String?,
        msgContent: String,
        callback: AMSDKActionCallBack
    ) {
        // A null or empty toUuid sends to this member's own uuid.
        val toMemberUuid = if (toUuid.isNullOrEmpty()) memberUuid else toUuid
        val callbackDelegate = ActionCallbackDelegate(callback)
        val channel = sendChannelRequest("unicast", errBlock = { code, message ->
            callbackDelegate.onFailed(code, message)
        })

        // 单播发送标注消息
        channel?.send(
            AMSDKChannelMsgBody(
                "meeting_label",
                "unicast",
                json {
                    put("to", toMemberUuid)
                    put("aliasName", userName)
                    put("includeProjectorWs", true)
                    put("data", msgContent)
                }
            ),
            object : MsgCallback {
                // Any reply counts as success; data is not inspected.
                override fun onMessage(data: String?) {
                    callbackDelegate.onSuccess()
                }

                // Channel errors are both reported to the monitor and passed on to the caller.
                override fun onEventMessage(errCode: String, errMsg: String) {
                    Reporter.reportProgress("unicast", errCode, errMsg)
                    callbackDelegate.onFailed(errCode, errMsg)
                }
            }
        )

    }

    /**
     * Returns the channel or null; on null it reports the failure under name and calls errBlock,
     * and callers skip sending through the safe call.
     */
    private fun sendChannelRequest(
        name: String,
        errBlock: ((errCode: String, errMsg: String) -> Unit)?
    ): MsgChannel? {
        val channel = meetingManager.clientMessageBridge?.getMsgChannel()
        if (channel == null) {
            Reporter.reportProgress(name, null, "meeting channel is null")
            errBlock?.invoke("internalError", "meeting channel is null")
        }
        return channel
    }


    //region Handle Status Sync and OnlineConfig

    private val memberUuid: String
        get() = Reporter.getSafeString(meetingManager.memberManager.selfMemberUuid)

    fun setStrokeDisAppearTimeInMills(timeDisappearInMills: Int) {
        strokeDisAppearTimeInMills = timeDisappearInMills
    }

    fun setAvailable(availableOnControl: Boolean) {
        available = availableOnControl
    }

    /**
     * A null info changes nothing; fastjson getIntValue gives 0 for a missing key, so that 0 is
     * stored, while a missing boolean is null and leaves available unchanged.
     */
    fun parseOnlineConfigs(info: JSONObject?) {
        try {
            val timeDisappear = info?.getIntValue("meetingLabelDisapearTime")
            val available = info?.getBoolean("meetingOpenCollaborationLabel")
            timeDisappear?.let {
                setStrokeDisAppearTimeInMills(it)
            }
            available?.let {
                setAvailable(it)
            }
            debug(
                "AnnotationManager"
            ) {
                "updateOnlineConfigs ${timeDisappear} ${available} ==> ${getStrokeDisAppearTimeInMills()} ${getAvailable()}"
            }
        } catch (ex: Exception) {
            // Bad values, such as a non-numeric time, are reported as parseFailed instead of
            // propagating.
            ex.printStackTrace()
            Reporter.reportProgress(
                "parseOnlineConfigs",
                "parseFailed",
                ex.localizedMessage
            )
        }
    }

    /**
     * status -> labelInfo
     */
    fun parseLabelInfo(data: String?) {
        // Expects {"labelInfo":{...}}; without labelInfo nothing changes.
        if (data == null) {
            return
        }
        try {
            val labelInfo = JSON.parseObject(data)?.getJSONObject("labelInfo") ?: return
            val isAllowed = labelInfo.getBoolean("allowLabel")
            // labelHeight is read whenever labelWidth is present.
            if (labelInfo.containsKey("labelWidth")) {
                targetWidth = labelInfo.getFloat("labelWidth").toInt()
                targetHeight = labelInfo.getFloat("labelHeight").toInt()
            }
            // Assigned after the size so the change notification carries the new width and height.
            joinAllowed = isAllowed
            // Only the stored reason fields matter here; a missing reason resets them to "0" and
            // null.
            parseReason(labelInfo.getJSONObject("reason"))
            debug(
                "AnnotationManager"
            ) { "receive statusSync ${getAllowJoin()} ${targetWidth} ${targetHeight}" }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return
        }
    }

    //endregion

    //region handle WebSocket Message

    fun handleWsMessage(response: AMSDKWSMessageResponse) {
        // Messages without a body are dropped.
        val data = response.body ?: return
        val msgType = response.messageType
        // Defaults stay if parsing fails, so an unparseable unicast ends up with empty rawData and
        // is dropped below.
        var userId = ""
        var rawData = ""
        try {
            when (msgType) {
                "unicast" -> {
                    try {
                        val dataJson = JSON.parseObject(data)
                        // A missing sender gives an empty userId; the message is still delivered.
                        userId = if (dataJson.containsKey("fromMemberUUID")) {
                            dataJson.getString("fromMemberUUID")
                        } else {
                            ""
                        }
                        try {
                            if (dataJson.containsKey("data")) {
                                rawData = dataJson.getString("data")
                            }
                        } catch (ex: Exception) {
                            // ignore
                        }
                    } catch (ex: Exception) {
                        // ignore
                    }
                    // Empty or absent data means no callback.
                    if (TextUtils.isEmpty(rawData)) {
                        return
                    }
                    callbackDispatcher.onReceiveMessage(userId, rawData)
                }
                "askforlabelnotify" -> {
                    // Another member asks to annotate; a missing askMemberUUID leads to no reply.
                    val dataJson = JSON.parseObject(data) ?: return
                    val askMemberUuid = dataJson.getString("askMemberUUID")
                    notifyReadyForLabel(askMemberUuid)
                }
                "readyforlabelnotify" -> {
                    debug(
                        "AnnotationManager"
                    ) { "handle readyforlabelnotify ==> $data" }
                    // Reply to our askForJoin. A parse failure is reported and resolves the
                    // pending request as failed.
                    val dataJson = try {
                        JSON.parseObject(data)
                    } catch (ex: Exception) {
                        Reporter.reportProgress(
                            Reporter.REPORT_ASK_FOR_LABEL,
                            "parseDataFailed",
                            data
                        )
                        callbackDispatcher.onAskJoinResult(
                            pendingRequestId,
                            false,
                            "parseResultFailed",
                            "parse message failed"
                        )
                        return
                    }
                    // A missing isReady reads as false.
                    val allowed = dataJson.getBooleanValue("isReady")
                    // Updates the stored reason fields and supplies the code and message for the
                    // callback.
                    val (errCode, errMsg) = parseReason(dataJson.getJSONObject("reason"))
                    // Logged as a success event whatever isReady is; the dispatcher then reports
                    // the actual outcome.
                    Reporter.reportWithData(
                        Reporter.REPORT_ASK_FOR_LABEL,
                        null
                    )

                    // Skipped by the dispatcher if the timeout or a send error already resolved
                    // this id.
                    callbackDispatcher.onAskJoinResult(pendingRequestId, allowed, errCode, errMsg)
                }
                "openlabelnotify" -> {
                    // Same shape and handling as labelInfo in parseLabelInfo.
                    val dataJson = JSON.parseObject(data) ?: return
                    val isAllowed = dataJson.getBoolean("allowLabel")
                    if (dataJson.containsKey("labelWidth")) {
                        targetWidth = dataJson.getFloat("labelWidth").toInt()
                        targetHeight = dataJson.getFloat("labelHeight").toInt()
                    }
                    joinAllowed = isAllowed
                    parseReason(dataJson.getJSONObject("reason"))
                }
            }
        } catch (ex: Exception) {
            // Parse errors from any branch end handling quietly.
            return
        }
    }

    /**
     * A missing errorCode becomes "0"; fastjson's getString renders a numeric code as text, e.g.
     * {"errorCode":-2,"reasonMsg":"x"} yields ("-2","x"). The returned pair is the stored state.
     */
    private fun parseReason(reason: JSONObject?): Pair<String, String?> {
        if (reason == null) {
            allowJoinErrCode = "0"
            allowJoinErrMsg = null
        } else {
            allowJoinErrCode = reason.getString("errorCode") ?: "0"
            allowJoinErrMsg = if (reason.containsKey("reasonMsg")) {
                reason.getString("reasonMsg")
            } else {
                null
            }
        }
        return Pair(allowJoinErrCode, allowJoinErrMsg)
    }

    // 响应远端的标注请求，回复就绪状态
    private fun notifyReadyForLabel(targetMemberUuid: String?) {
        // No requester uuid means no reply.
        targetMemberUuid ?: return
        // With a null errBlock, a missing channel is only reported.
        val channel = sendChannelRequest(Reporter.REPORT_ACK_READY_FOR_REQUEST, errBlock = null)

        // 告知请求方：移动端不支持协作
        channel?.apply {
            Reporter.reportStatus(Reporter.REPORT_READY_FOR_LABEL)
            send(
                AMSDKChannelMsgBody(
                    "meeting_control",
                    "readyforlabel",
                    json {
                        put("targetMemberUUID", targetMemberUuid)
                        // The reply declines with isReady false, error code -2 and a fixed reason,
                        // nested as a JSON object.
                        put("isReady", false)
                        put("reason", json {
                            put("errorCode", "-2".toInt())
                            put("reasonMsg", "mobile not support co-operating")
                        })
                    }
                ),
                object : MsgCallback {
                    // Outcomes of the reply are only reported to the monitor.
                    override fun onMessage(data: String?) {
                        Reporter.reportWithData(
                            Reporter.REPORT_READY_FOR_LABEL,
                            null
                        )
                    }

                    override fun onEventMessage(errCode: String, errMsg: String) {
                        Reporter.reportProgress(
                            Reporter.REPORT_READY_FOR_LABEL,
                            errCode,
                            errMsg
                        )
                    }
                }
            )
        }
    }

    //endregion handle WebSocket Message

    //region Handle askForJoin
    private fun startJoinTimeout(requestId: String): MainThreadScheduler.Cancellable {
        // Posts a 5000 ms timeout; the returned handle is kept in pendingTimeout so a result or a
        // new request can cancel it.
        return MainThreadScheduler.postDelayed(
            TimeoutRunnable(
                requestId
            ), 5 * 1000L
        )
    }

    private fun onJoinTimeout(requestId: String) {
        // A timeout from a superseded request is ignored.
        if (pendingRequestId != requestId) {
            return
        }
        // The same text serves as code and message.
        callbackDispatcher.onAskJoinResult(requestId, false, "joinTimeOut", "joinTimeOut")
    }

    // sends openlabel, declining collaboration on mobile.
    fun openLabel() {
        Reporter.reportStatus(Reporter.REPORT_OPEN_LABEL)
        // Without a channel the failure is only logged.
        val channel = sendChannelRequest(Reporter.REPORT_OPEN_LABEL, errBlock = { errCode, errMsg ->
            debug(
                "AnnotationManager"
            ) { "send open label failed, $errCode, $errMsg" }
        })

        channel?.send(
            AMSDKChannelMsgBody(
                "meeting_control",
                "openlabel",
                json {
                    // Unlike readyforlabel, allowLabel is sent as the string "false" and reason as
                    // a serialized JSON string.
                    put("allowLabel", "false")
                    put("reason", json {
                        put("errorCode", "-2".toInt())
                        put("reasonMsg", "mobile not support co-operating")
                    }.toString())
                }
            ),
            object : MsgCallback {
                override fun onMessage(data: String?) {
                    Reporter.reportWithData(
                        Reporter.REPORT_OPEN_LABEL,
                        null
                    )
                }

                override fun onEventMessage(errCode: String, errMsg: String) {
                    Reporter.reportProgress(
                        Reporter.REPORT_OPEN_LABEL,
                        errCode,
                        errMsg
                    )

                    debug(
                        "AnnotationManager"
                    ) { "send open label failed, $errCode, $errMsg" }
                }
            }
        )
    }

    /**
     * Inner so it can call onJoinTimeout with the id captured when the timeout was armed.
     */
    private inner class TimeoutRunnable(
        private val requestId: String
    ) : Runnable {
        override fun run() {
            onJoinTimeout(requestId)
        }
    }

    /**
     * Nested rather than inner, so it holds the dispatcher itself; it turns a channel error into a
     * failed result and then drops the reference, so one instance delivers at most one failure.
     */
    class JoinRequestCallback(
        private val requestId: String,
        private var callBack: CallBackDispatcher?
    ) : MsgCallback {
        /**
         * Nothing to do; the success result arrives later as readyforlabelnotify.
         */
        override fun onMessage(data: String?) {

        }

        @Synchronized
        override fun onEventMessage(errCode: String, errMsg: String) {
            callBack?.onAskJoinResult(
                requestId,
                false,
                errCode,
                errMsg
            )
            callBack = null
        }
    }

    /**
     * Holds the state of the single outstanding join request; requestId plus notified ensure at
     * most one result per request reaches the app.
     */
    inner class CallBackDispatcher(var callBack: AMSDKAnnotationManager.AMSDKAnnotationCallBack?) {
        private var notified: Boolean = false
        private var requestId: String = ""
        private var startTime: Long = 0

        /**
         * Must run before any result for this id, since it clears notified and starts the duration
         * clock.
         */
        @Synchronized
        fun startRequest(requestId: String) {
            notified = false
            this.requestId = requestId
            startTime = System.currentTimeMillis()
        }

        @Synchronized
        fun onAskJoinResult(
            requestId: String,
            allowed: Boolean,
            errCode: String,
            errMsg: String?
        ) {
            // Results for an older request id are dropped.
            if (this.requestId != requestId) {
                debug(
                    "AnnotationManager"
                ) { "skip askJoin result request not equals, $errCode" }
                return
            }
            if (notified) {
                debug(
                    "AnnotationManager"
                ) { "skip askJoin result, already notified, $errCode" }
                return
            }
            // Set before reporting so concurrent or later duplicates return early.
            notified = true
            if (!allowed) {
                Reporter.reportProgress(
                    Reporter.REPORT_ASK_FOR_LABEL,
                    errCode,
                    errMsg
                )
            } else {
                // Duration is wall time since startRequest, e.g. start 1000 and now 3500 report
                // "2500".
                Reporter.reportWithData(
                    Reporter.REPORT_ASK_FOR_LABEL,
                    mapOf("duration" to (System.currentTimeMillis() - startTime).toString())
                )
            }
            // Cancels the manager's pending timeout once any result is accepted, including when
            // the timeout itself produced it.
            pendingTimeout?.cancel()
            // Posted to the main thread; notification ordering follows the post order.
            MainThreadScheduler.post {
                callBack?.onAskJoinResult(allowed, errCode, errMsg)
            }
        }

        /**
         * Messages have no request filtering and are posted straight to the main thread.
         */
        fun onReceiveMessage(fromId: String, rawData: String) {
            MainThreadScheduler.post {
                callBack?.onReceiveMessage(fromId, rawData)
            }
        }

        fun notifyAllowStatusChanged(allowed: Boolean, targetWidth: Int, targetHeight: Int) {
            MainThreadScheduler.post {
                callBack?.onAllowStatusChanged(allowed, targetWidth, targetHeight)
            }
        }
    }

    /**
     * Builds "labelToolAction" monitor events under "conference" with identity collaborator;
     * status holds the event name and data a JSON string.
     */
    private object Reporter {
        const val REPORT_ASK_FOR_LABEL = "askforlabel"
        const val REPORT_READY_FOR_LABEL = "readyforlabel"
        const val REPORT_ACK_READY_FOR_REQUEST = "ackForRequest"
        const val REPORT_OPEN_LABEL = "openlabel"

        /**
         * strips the "screen-" prefix; null becomes ""
         */
        fun getSafeString(value: String?): String {
            return trimScreenPrefix(value)
        }

        private fun trimScreenPrefix(rawValue: String?): String {
            if (rawValue == null) return ""
            // Case-sensitive; substring(7) drops exactly the seven characters of "screen-", e.g.
            // "screen-abc" becomes "abc".
            return if (rawValue.startsWith(
                    "screen-",
                    false
                )
            ) rawValue.substring(7) else rawValue
        }

        /**
         * 上报协作过程中的失败信息
         */
        fun reportProgress(event: String?, errCode: String?, errMsg: String?) {
            // Every failure is also logged as a warning.
            warn(
                "AnnotationManager",
                null
            ) {
                "reportProgressFailed event:" + event + " " + errCode + " " +
                        errMsg
            }
            val data = mapOf(
                "identity" to "collaborator",
                "status" to event,
                "data" to json {
                    // A null code or message becomes the text "null" through toString.
                    put("errorCode", errCode.toString())
                    put("reasonMsg", errMsg.toString())
                    put("status", "failed")
                }.toString()
            )
            AMSDKMonitor.event("conference", "labelToolAction", data)
        }

        /**
         * Marks the start of an action with status start.
         */
        fun reportStatus(event: String?) {
            val data = mapOf(
                "identity" to "collaborator",
                "status" to event,
                "data" to json {
                    put("status", "start")
                }.toString()
            )
            AMSDKMonitor.event("conference", "labelToolAction", data)
        }


        /**
         * Attach entries join status success in the data object; an attach key named status would
         * overwrite it.
         */
        fun reportWithData(event: String?, attach: Map<String, String>?) {
            val dataMap = json {
                put("status", "success")
            }
            attach?.forEach { entry ->
                dataMap[entry.key] = entry.value
            }
            val data = mapOf(
                "identity" to "collaborator",
                "status" to event,
                "data" to dataMap.toString()
            )
            AMSDKMonitor.event("conference", "labelToolAction", data)
        }
    }
    //endregion
}
