/*
 * Tracks the state of a meeting's live stream and forwards its changes to a single app callback.
 * State arrives three ways: updateLiveDetail and syncLiveStatus parse JSON snapshots, and
 * handleLiveMessage and handleStateResponse parse pushed channel messages. Each parse updates the
 * shared fields liveStatus, liveStartTime, statistics and the two watermark flags, then reports
 * through LiveCallbackProxy. The proxy posts every callback to the main thread. Parse failures are
 * logged and sent to AMSDKMonitor instead of being thrown, and modifyWaterMarkSetting is the one
 * outgoing request.
 */
package taurus

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.live.AMSDKLiveConnectEvent
import com.obravex.meeting.api.live.AMSDKLiveManager
import com.obravex.meeting.api.live.AMSDKLiveStatistics
import com.obravex.meeting.api.live.AMSDKLiveUser
import com.obravex.meeting.impl.live.AMSDKLiveStatusEntity
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.manager.AMSDKMeetingManagerImpl
import com.obravex.meeting.impl.status.AMSDKChannelMsgBody
import com.obravex.meeting.impl.status.AMSDKStateResponse
import com.obravex.meeting.impl.status.AMSDKWSMessageResponse
import com.obravex.meeting.impl.utils.checkBoolean
import com.obravex.meeting.impl.utils.checkInt
import com.obravex.meeting.impl.utils.checkLong
import com.obravex.meeting.impl.utils.checkString
import com.obravex.meeting.impl.utils.json

/**
 * 直播mananger
 * 监听直播上下麦，开始/结束数据等
 */
class LiveManagerImpl(private var meetingManager: AMSDKMeetingManagerImpl) : AMSDKLiveManager {

    /**
     * Uses 0 for started and 1 for ended, as in notifyLiveStatusChanged. The initial value 2 is
     * neither, so a notify before any valid update fires nothing.
     */
    private var liveStatus : Int = 2
    /**
     * Stays -1 until a start time arrives. The JSON snapshots only replace it with values above
     * 1000.
     */
    private var liveStartTime: Long = -1
    /**
     * Filled by the end event and passed to onLiveEnded, then cleared there. A later ended notify
     * (for example from syncLiveStatus) therefore passes null.
     */
    private var statistics: AMSDKLiveStatistics? = null
    private var modifyWaterMarkEnable = false
    private var waterMarkOpened = false
    /**
     * One proxy for the whole manager, so swapping the callback affects events already posted but
     * not yet run.
     */
    private val callbackProxy = LiveCallbackProxy()

    override fun getLiveStatus(): Int {
        return liveStatus
    }

    override fun getLiveStartedTimeInMills(): Long {
        return liveStartTime
    }

    fun setModifyWaterMarkEnable(modifyWaterMarkEnable: Boolean) {
        this.modifyWaterMarkEnable = modifyWaterMarkEnable
    }

    override fun getModifyWaterMarkEnable(): Boolean {
        return modifyWaterMarkEnable
    }

    fun setWaterMarkOpened(open: Boolean) {
        this.waterMarkOpened = open
    }

    override fun getWaterMarkOpened(): Boolean {
        return waterMarkOpened
    }

    override fun setLiveCallBack(callback: AMSDKLiveManager.IAMSDKLiveCallBack) {
        this.callbackProxy.setCallback(callback)
    }

    /**
     * Reads the current fields rather than taking arguments, so callers must assign liveStatus and
     * liveStartTime first. It does not check whether the status actually changed, so repeated
     * calls repeat the callback.
     */
    private fun notifyLiveStatusChanged() {
        // 1: ended, 0: started
        if (liveStatus == 1) {
            callbackProxy.onLiveEnded(statistics)
            statistics = null
        } else if (liveStatus == 0) {
            callbackProxy.onLiveStarted(liveStartTime)
        }
    }

    /**
     * Unlike syncLiveStatus, this updates status and start time without notifying the callback.
     * The raw message is reported to the monitor before parsing, so malformed input is still
     * recorded.
     */
    fun updateLiveDetail(message: String?) {
        if (message == null) return
        reportEvent(
            mapOf(
                "level" to "info",
                "msgContent" to message
            ), EVENT_UPDATE_LIVE_DETAIL)
        try {
            val jsonObject = JSON.parseObject(message)
            val newStatus = jsonObject.checkInt("liveStatus", -1)
            val newLiveTime = jsonObject.checkLong("liveStarttime", -1)
            // Out-of-range or missing statuses leave the old value. For example, a parse that
            // falls back to -1 keeps the current 0.
            if (isValidLiveStatus(newStatus)) liveStatus = newStatus
            if (newLiveTime > 1000) liveStartTime = newLiveTime
            // 获取直播会议码
            val liveMeetingCode = jsonObject.checkString("livePassword", null) ?: return
            if (!TextUtils.isEmpty(liveMeetingCode)) {
                AMSDKMonitor.appendExtCommonParams(
                    mapOf(
                        LIVE_MEETING_CODE to liveMeetingCode
                    )
                )
            }
        } catch (e: Exception) {
            val errorMessage = "internal error, ${e.localizedMessage}"
            AMSDKMonitor.error(
                MODULE_NAME, ERROR_EVENT_PARSE_LIVE_DETAIL,
                mapOf(
                    "level" to "warn",
                    "errMsg" to errorMessage,
                    "msgContent" to message
                )
            )
            SdkLogger.warn(TAG, e) { "update live detail failed" }
        }
    }

    /**
     * Local watermark state changes only after the channel replies. A failure or a missing channel
     * leaves it untouched and reaches the caller's onFailed, if a callback was given.
     */
    override fun modifyWaterMarkSetting(waterMark: Boolean, callback: AMSDKActionCallBack?) {
        val actionCallbackDelegate = if (callback != null) {
            ActionCallbackDelegate(callback)
        } else {
            null
        }
        // If no channel exists, obtainMessageChannel has already reported the error and invoked
        // the lambda, so this just returns.
        val channel = obtainMessageChannel(API_MODIFY_LIVE_WATER_MARK) { errCode, errMsg ->
            actionCallbackDelegate?.onFailed(errCode, errMsg)
        } ?: return
        val body = json {
            put4("watermarkEnable", waterMark)
        }
        channel.send(
            AMSDKChannelMsgBody(
                topic = "meeting_control",
                msgType = "livewatermark",
                content = body
            ),
            object : MsgCallback {
                override fun onMessage(body: String?) {
                    // Fires onConfigChanged only if the confirmed value differs from the current
                    // one.
                    applyWaterMarkState(waterMark)
                    actionCallbackDelegate?.onSuccess()
                }

                override fun onEventMessage(errCode: String, errMsg: String) {
                    reportApiError(API_MODIFY_LIVE_WATER_MARK, errCode, errMsg)
                    actionCallbackDelegate?.onFailed(errCode, errMsg)
                }
            }
        )
    }

    /**
     * Only the connect event id is handled; other state events are ignored.
     */
    fun handleStateResponse(stateResponse: AMSDKStateResponse, wsMessage: AMSDKWSMessageResponse) {
        when (stateResponse.eventId) {
            EVENT_LIVE_CONNECT -> handleConnectEvent(stateResponse, wsMessage)
        }
    }

    /**
     * Receives the whole channel message and reads the nested body object. A missing
     * watermarkEnable key falls back to the current state, which produces no change and no
     * callback.
     */
    private fun handleWaterMarkNotify(message: String?) {
        try {
            val jsonObject = JSON.parseObject(message).getJSONObject("body")
            val waterMarkEnable = jsonObject.checkBoolean("watermarkEnable", getWaterMarkOpened())
            reportEvent(
                mapOf(
                    "level" to "info",
                    "msgContent" to message
                ), ERROR_EVENT_RECEIVE_WATER_MARK_NOTIFY
            )
            applyWaterMarkState(waterMarkEnable)
        } catch (e: Exception) {
            val errorMessage = "internal error, ${e.localizedMessage}"
            AMSDKMonitor.error(
                MODULE_NAME, ERROR_EVENT_PARSE_WATER_MARK,
                mapOf(
                    "level" to "warn",
                    "errMsg" to errorMessage,
                    "msgContent" to (message ?: "")
                )
            )
        }
    }

    /**
     * The single place that flips the watermark flag and notifies, shared by the request reply and
     * the pushed notify.
     */
    private fun applyWaterMarkState(waterMark: Boolean) {
        if (waterMark != getWaterMarkOpened()) {
            setWaterMarkOpened(waterMark)
            callbackProxy.onConfigChanged(WATER_MARK_KEY)
        }
    }

    /**
     * Parses the member from body, or from data when body is null, and always reports it as a
     * REQUEST connect event.
     */
    private fun handleConnectEvent(
        stateResponse: AMSDKStateResponse,
        wsMessage: AMSDKWSMessageResponse
    ) {
        var memberUUID = ""
        var displayName = ""
        var pinyin = ""
        var ex: Exception? = null
        try {
            // When both body and data are null, this returns silently without any monitor report.
            val message = wsMessage.body ?: wsMessage.data ?: return
            val memberDetail = JSON.parseObject(message).getJSONObject("body")
                .getJSONObject("memberDetail")
            memberUUID = memberDetail.getString("memberUUID")
            displayName = memberDetail.getString("displayName")
            pinyin = memberDetail.getString("displayNamePinYin")
            reportEvent(
                mapOf(
                    "level" to "info",
                    "msgContent" to (wsMessage.body ?: wsMessage.data)
                ), ERROR_EVENT_RECEIVE_CONNECT_EVENT
            )
        } catch (e: Exception) {
            // The exception is held rather than handled here, so fields assigned before the
            // failure survive. For example, if memberUUID was read but displayName failed, the
            // error is reported and the event still goes out with the partial names.
            ex = e
        }
        if (ex != null) {
            val message = wsMessage.body ?: wsMessage.data
            val errorMessage =
                "internal error, eventId:${stateResponse.eventId}, ${ex.localizedMessage}"
            AMSDKMonitor.error(
                MODULE_NAME, ERROR_EVENT_PARSE_CONNECT_MESSAGE,
                mapOf(
                    "level" to "warn",
                    "errMsg" to errorMessage,
                    "msgContent" to (message ?: "")
                )
            )
            if (TextUtils.isEmpty(memberUUID)) return
        }
        // Also covers a parse that raised no exception but produced an empty or missing
        // memberUUID. No event is sent without a member id.
        if (TextUtils.isEmpty(memberUUID)) {
            val message = wsMessage.body ?: wsMessage.data
            val errorMessage = "parse memberUuid failed, eventId:${stateResponse.eventId}"
            AMSDKMonitor.error(
                MODULE_NAME, ERROR_EVENT_PARSE_CONNECT_MESSAGE,
                mapOf(
                    "level" to "warn",
                    "errMsg" to errorMessage,
                    "msgContent" to (message ?: "")
                )
            )
            return
        }
        val liveUser = AMSDKLiveUser(memberUUID, displayName, pinyin)
        callbackProxy.onConnectEvent(liveUser, AMSDKLiveConnectEvent.REQUEST)
    }


    /**
     * Expects an outer JSON object whose "body" field is itself a JSON string. That string is
     * parsed a second time into AMSDKLiveStatusEntity, and its eventId selects start, end or
     * watermark handling.
     */
    fun handleLiveMessage(wsMessage: AMSDKWSMessageResponse) {
        val msgBody = wsMessage.body ?: wsMessage.data
        if (msgBody == null) {
            val message = wsMessage.body ?: wsMessage.data
            AMSDKMonitor.error(
                MODULE_NAME, ERROR_EVENT_PARSE_LIVE_MESSAGE,
                mapOf(
                    "level" to "warn",
                    "errMsg" to "message is empty",
                    "msgContent" to (message ?: "")
                )
            )

            SdkLogger.warn(TAG, null) { "skip handle liveMessage, msgBody is null" }
            return
        }
        reportEvent(
            mapOf(
                "level" to "info",
                "msgContent" to msgBody
            ), ERROR_EVENT_RECEIVE_LIST_MESSAGE
        )
        // Declared outside try so the catch can return. This makes the entity definitely assigned
        // below.
        val liveStatusEntity: AMSDKLiveStatusEntity?
        try {
            val body = JSON.parseObject(msgBody).getString("body")
            liveStatusEntity = JSON.parseObject(body, AMSDKLiveStatusEntity::class.java)
        } catch (ex: Exception) {
            AMSDKMonitor.error(
                MODULE_NAME, ERROR_EVENT_PARSE_LIVE_MESSAGE,
                mapOf(
                    "level" to "warn",
                    "errMsg" to "parse msgContent failed",
                    "msgContent" to msgBody
                )
            )

            SdkLogger.warn(TAG, ex) { "parse live message failed" }
            return
        }
        if (liveStatusEntity == null) {
            AMSDKMonitor.error(
                MODULE_NAME, ERROR_EVENT_PARSE_LIVE_MESSAGE,
                mapOf(
                    "level" to "warn",
                    "errMsg" to "parse msgContent result is empty",
                    "msgContent" to msgBody
                )
            )
            return
        }
        when (liveStatusEntity.eventId) {
            EVENT_LIVE_START -> {
                // A start time of zero or less is replaced with the device clock. For example,
                // startTime 0 becomes System.currentTimeMillis().
                var startTime = liveStatusEntity.startTime
                if (startTime <= 0) {
                    startTime = System.currentTimeMillis()
                }
                liveStatus = 0
                liveStartTime = startTime
                notifyLiveStatusChanged()
            }
            EVENT_LIVE_END -> {
                // Statistics must be stored before the status changes, because
                // notifyLiveStatusChanged reads and then clears them.
                val countVO = liveStatusEntity.countVO
                statistics = parseLiveStatistics(countVO)
                liveStatus = 1
                notifyLiveStatusChanged()
            }

            EVENT_WATER_MARK_NOTIFY -> {
                // Passes the outer message, not the inner body string, because
                // handleWaterMarkNotify extracts "body" itself.
                handleWaterMarkNotify(msgBody)
            }
        }
    }

    /**
     * Returns null for a null parse result or a parse error, and onLiveEnded then receives null
     * statistics. Several JSON keys differ from the field names: totalNum goes to uvNum, visitNum
     * to pvNum, onlineNum to currentOnlineUsers, maxOnlineNum to peakingCurrentUsers, textMsgNum
     * to commentCount and msgSendNum to actualMsgSend.
     */
    private fun parseLiveStatistics(countVO: String?): AMSDKLiveStatistics? {
        val jsonObject: JSONObject
        try {
            jsonObject = JSON.parseObject(countVO) ?: return null
            val statistics = AMSDKLiveStatistics()
            statistics.apply {
                // With fastjson, getLongValue yields 0 for an absent key, so missing counts read
                // as 0 rather than failing.
                msgNum = jsonObject.getLongValue("msgNum")
                uvNum = jsonObject.getLongValue("totalNum")
                digNum = jsonObject.getLongValue("digNum")
                pvNum = jsonObject.getLongValue("visitNum")
                giftCount = jsonObject.getLongValue("giftCount")
                actualMsgSend = jsonObject.getLongValue("msgSendNum")
                currentOnlineUsers = jsonObject.getLongValue("onlineNum")
                peakingCurrentUsers = jsonObject.getLongValue("maxOnlineNum")
                giftSesame = jsonObject.getLongValue("totalGiftSesame")
                commentCount = jsonObject.getLongValue("textMsgNum")
            }
            return statistics
        } catch (e: Exception) {
            val errorMessage = "parse live statistics failed, ${e.localizedMessage}"
            AMSDKMonitor.error(
                MODULE_NAME, ERROR_EVENT_PARSE_LIVE_MESSAGE,
                mapOf(
                    "level" to "warn",
                    "errMsg" to errorMessage,
                    "msgContent" to (countVO ?: "")
                )
            )
            SdkLogger.warn(TAG, e) { "convert live statistics failed" }
            return null
        }
    }

    /**
     * Reads the liveInfo object of a full snapshot. A null parse or a missing liveInfo returns
     * without notifying. Otherwise it always ends by notifying, even if nothing changed.
     */
    fun syncLiveStatus(body: String) {
        var resultJson: JSONObject
        try {
            SdkLogger.debug(TAG) { "sync live status, body:$body" }
            resultJson = JSON.parseObject(body) ?: return
            val liveInfoJson = resultJson.getJSONObject("liveInfo") ?: return
            val liveStatus = liveInfoJson.checkInt("liveStatus", -1)
            val liveStartTime = liveInfoJson.checkLong("liveStarttime", -1)
            // The fallback is the current value, so the flag keeps its state when the key cannot
            // be read. This sets the flag directly and does not fire onConfigChanged.
            setWaterMarkOpened(liveInfoJson.checkBoolean("watermarkEnable", getWaterMarkOpened()))
            // modifyWaterMarkEnable is stored as the inverse of forceWatermark. The fallback is
            // the inverted current value, so a fallback leaves it unchanged. For example, with
            // current true the fallback is false, and negating it yields true again.
            setModifyWaterMarkEnable(!liveInfoJson.checkBoolean("forceWatermark", !getModifyWaterMarkEnable()))
            if (isValidLiveStatus(liveStatus)) {
                this.liveStatus = liveStatus
            }
            if (liveStartTime > 1000) {
                this.liveStartTime = liveStartTime
            }
            notifyLiveStatusChanged()
        } catch (ex: Exception) {
            val errorMessage = "sync live status failed, ${ex.localizedMessage}"
            AMSDKMonitor.error(
                MODULE_NAME, ERROR_EVENT_PARSE_LIVE_MESSAGE,
                mapOf(
                    "level" to "warn",
                    "errMsg" to errorMessage,
                    "msgContent" to body
                )
            )
            SdkLogger.warn(TAG, ex) { "sync live status failed" }
        }
    }

    /**
     * Returns null after reporting and calling onFailed when the meeting manager has no message
     * bridge or channel. Callers must stop on null.
     */
    private fun obtainMessageChannel(
        apiName: String,
        onFailed: ((String, String) -> Unit)?
    ): MsgChannel? {
        val msgChannel = meetingManager.clientMessageBridge?.getMsgChannel()
        if (msgChannel == null) {
            reportApiError(
                apiName, null,
                "messageChannel is empty"
            )
            onFailed?.invoke(
                AMSDKErrorCode.UNEXPECTED_STATUS.name,
                "meeting channel is null"
            )
        }
        return msgChannel
    }

    private fun reportEvent(params: Map<String, String?>, eventName: String) {
        AMSDKMonitor.event(MODULE_NAME, eventName, params)
    }

    private fun reportApiError(apiName: String, errCode: String?, errMsg: String?) {
        SdkLogger.warn(TAG) { "report live message api:$apiName $errCode $errMsg" }
        AMSDKMonitor.event(
            MODULE_NAME, ERROR_EVENT_API,
            mapOf(
                "url" to apiName,
                "errCode" to errCode,
                "errMsg" to errMsg
            )
        )
    }

    /**
     * Only 0, 1 and 2 are accepted, so the -1 fallbacks used by the parsers are rejected.
     */
    private fun isValidLiveStatus(status: Int): Boolean {
        return status == 0 ||
                status == 1 ||
                status == 2
    }

    /**
     * Wraps the app callback so each event is posted to the main thread. The callback is read when
     * the posted block runs, not when the event is raised. If no callback is set by then, the
     * event is dropped.
     */
    class LiveCallbackProxy : AMSDKLiveManager.IAMSDKLiveCallBack {
        private var callback: AMSDKLiveManager.IAMSDKLiveCallBack? = null
        /**
         * Written only after a start or end was actually delivered, with 0 for started and 1 for
         * ended.
         */
        private var lastEvent: Int = -1

        fun getCallback(): AMSDKLiveManager.IAMSDKLiveCallBack? {
            return callback
        }

        fun setCallback(callback: AMSDKLiveManager.IAMSDKLiveCallBack?) {
            this.callback = callback
        }

        override fun onLiveStarted(time: Long) {
            MainThreadScheduler.post {
                getCallback()?.let {
                    it.onLiveStarted(time)
                    lastEvent = 0
                }
            }
        }

        override fun onLiveEnded(statistics: AMSDKLiveStatistics?) {
            MainThreadScheduler.post {
                getCallback()?.let {
                    it.onLiveEnded(statistics)
                    lastEvent = 1
                }
            }
        }

        override fun onConfigChanged(config: String) {
            MainThreadScheduler.post {
                getCallback()?.let {
                    it.onConfigChanged(config)
                }
            }
        }

        override fun onConnectEvent(user: AMSDKLiveUser, event: AMSDKLiveConnectEvent) {
            MainThreadScheduler.post {
                getCallback()?.let {
                    it.onConnectEvent(user, event)
                }
            }
        }

    }

    /**
     * The string constants name monitor events and the module. The integer constants are eventId
     * values: 101 is matched in handleStateResponse, and 110, 111 and 115 in handleLiveMessage.
     */
    private companion object {
        const val TAG = "LiveManager"
        const val MODULE_NAME = "conference"
        const val API_MODIFY_LIVE_WATER_MARK = "modifyLiveWaterMark"
        const val WATER_MARK_KEY = "waterMark"
        const val LIVE_MEETING_CODE = "liveMeetingCode"
        const val EVENT_UPDATE_LIVE_DETAIL = "updateLiveDetail"
        const val ERROR_EVENT_PARSE_LIVE_DETAIL = "parseLiveDetailFailed"
        const val ERROR_EVENT_RECEIVE_WATER_MARK_NOTIFY = "receiveWaterMarkNotify"
        const val ERROR_EVENT_PARSE_WATER_MARK = "parseWaterMarkFailed"
        const val ERROR_EVENT_RECEIVE_CONNECT_EVENT = "receiveConnectEvent"
        const val ERROR_EVENT_PARSE_CONNECT_MESSAGE = "parseConnectMsgFailed"
        const val ERROR_EVENT_RECEIVE_LIST_MESSAGE = "receiveListMessage"
        const val ERROR_EVENT_PARSE_LIVE_MESSAGE = "parseLiveMessageFailed"
        const val ERROR_EVENT_API = "apiError"

        const val EVENT_LIVE_CONNECT = 101
        const val EVENT_LIVE_START = 110
        const val EVENT_LIVE_END = 111
        const val EVENT_WATER_MARK_NOTIFY = 115
    }
}
