/*
 * Tracks whether server-side transcription is open in the meeting and relays its events to one
 * registered AMSDKTranscriptionCallBack. open and close send meeting_control messages over the
 * client bridge's message channel and answer through ActionCallbackDelegate, while dispatchMessage
 * and handleSummaryInfo feed server state into notifyActivated, handleClosed and parseAsrResult.
 * Those helpers share activatorDetail, which marks transcription as opened, and notified, which
 * limits onActivated to once per activation. setAvailable(true) must come first, or open fails and
 * activations are ignored.
 */
package taurus

import com.alibaba.fastjson.JSON
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.transcription.AMSDKTranscriptionActivatorDetail
import com.obravex.meeting.api.transcription.AMSDKTranscriptionManager
import com.obravex.meeting.api.transcription.AMSDKTranscriptionManager.AMSDKTranscriptionCallBack
import com.obravex.meeting.api.transcription.AMSDKTranscriptionResult
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.manager.AMSDKMeetingManagerImpl
import com.obravex.meeting.impl.status.AMSDKChannelMsgBody
import com.obravex.meeting.impl.status.AMSDKStateResponse
import com.obravex.meeting.impl.status.AMSDKWSMessageResponse
import com.obravex.meeting.impl.utils.json
import java.util.Locale

class TranscriptionManagerImpl(private val meetingManager: AMSDKMeetingManagerImpl) :
    AMSDKTranscriptionManager {

    /**
     * Server support flag; while false, open fails at once and notifyActivated ignores every
     * activation.
     */
    private var available: Boolean = false

    companion object
    fun setAvailable(value: Boolean) {
        available = value
    }

    override fun open(
        lang: String,
        sendMail: Boolean,
        enableTrain: Boolean,
        callback: AMSDKActionCallBack?
    ) {
        val delegate = ActionCallbackDelegate(callback)
        if (!available) {
            delegate.onFailed(AMSDKErrorCode.INVALID_INVOCATION.name, "transcription not support by server")
            return
        }
        // When the channel is missing, getMessageChannel has already reported the failure to the
        // delegate, so this only returns.
        val channel = getMessageChannel("openTranscription") { errCode, errorMsg ->
            delegate.onFailed(errCode, errorMsg)
        } ?: return
        channel.send(AMSDKChannelMsgBody("meeting_control", "opensummary", json {
            put4("lang", lang)
            put4("isTrain", enableTrain)
            put4("sendMail", sendMail)
        }), object : MsgCallback {
            override fun onMessage(message: String?) {
                // The local publisher is recorded as activator with the current time and requested
                // language, so isOpened is true before success is reported.
                meetingManager.publisherClient?.let { notifyActivated(it.uuid, System.currentTimeMillis(), lang) }
                delegate.onSuccess()
            }

            override fun onEventMessage(errCode: String, errMsg: String) {
                delegate.onFailed(errCode, errMsg)
            }

        })
    }

    /**
     * Set by notifyActivated and cleared on close; a non-null value is what isOpened reports.
     */
    private var activatorDetail: AMSDKTranscriptionActivatorDetail? = null

    /**
     * Records the activator and posts onActivated at most once until handleClosed resets notified.
     * Example: a first call while joined posts; a repeated start event only refreshes
     * activatorDetail; a call before joining sets notified without posting, so no onActivated
     * follows until a close.
     */
    private fun notifyActivated(activatorUUID: String?, bornTime: Long?, language: String?) {
        SdkLogger.debug("TranscriptionManagerImpl") { "notifyTranscriptionActivated $activatorUUID available:$available" }
        if (!available) return
        // A null UUID, as from summary info without an activator, keeps the previous detail but
        // still counts as notified.
        if (activatorUUID != null) {
            val activeTime = bornTime ?: System.currentTimeMillis()
            val lang = language ?: Locale.getDefault().language
            activatorDetail = AMSDKTranscriptionActivatorDetail(activatorUUID, activeTime, lang)
        }
        var notify = false
        if (!notified && meetingManager.isMeetingJoined) {
            notify = true
        }
        notified = true
        if (notify) {
            MainThreadScheduler.post {
                val client = meetingManager.getClient(activatorUUID ?: "")
                callBack?.onActivated(client)
            }
        }
    }

    /**
     * Resets notified so the next activation notifies again, and posts onClosed only when
     * something was active and the meeting is joined; otherwise the detail is just cleared.
     */
    private fun handleClosed(memberUUID: String?) {
        SdkLogger.debug("TranscriptionManagerImpl") { "notifyTranscriptionClosed $memberUUID" }
        notified = false
        if (activatorDetail != null && meetingManager.isMeetingJoined) {
            activatorDetail = null
            val client = meetingManager.getClient(memberUUID ?: "")
            MainThreadScheduler.post { callBack?.onClosed(client) }
        } else {
            activatorDetail = null
        }
    }

    override fun getActivatorDetail(): AMSDKTranscriptionActivatorDetail? {
        return activatorDetail
    }

    override fun isOpened(): Boolean {
        return activatorDetail != null
    }

    override fun isAvailable(): Boolean {
        return available
    }

    override fun close(callback: AMSDKActionCallBack?) {
        val delegate = ActionCallbackDelegate(callback)
        val channel = getMessageChannel("closeTranscription") { errCode, errorMsg ->
            delegate.onFailed(errCode, errorMsg)
        }?: return
        channel.send(AMSDKChannelMsgBody("meeting_control", "stopsummary", null),  object : MsgCallback {
            override fun onMessage(message: String?) {
                // handleClosed clears the detail and may post onClosed naming the local publisher.
                meetingManager.publisherClient?.uuid?.let { handleClosed(it) }
                // Cleared again so isOpened is false even without a publisher, when handleClosed
                // was not called.
                activatorDetail = null
                delegate.onSuccess()
            }

            override fun onEventMessage(errCode: String, errMsg: String) {
                delegate.onFailed(errCode, errMsg)
            }

        })
    }

    // whether onActivated has already been dispatched for the current activation
    private var notified = false
    private var callBack: AMSDKTranscriptionCallBack?= null
    override fun setCallBack(callback: AMSDKTranscriptionCallBack?) {
        callBack = callback
    }

    /**
     * When the bridge has no channel, this logs a warning and invokes onError with
     * UNEXPECTED_STATUS before returning null, so callers need only bail out.
     */
    private fun getMessageChannel(action: String, onError: ((String, String) -> Unit)?): MsgChannel? {
        val channel = meetingManager.clientMessageBridge?.getMsgChannel()
        if (channel == null) {
            reportWarn(action, null, "messageChannel is empty")
            onError?.invoke(AMSDKErrorCode.UNEXPECTED_STATUS.name, "meeting channel is null")
        }
        return channel
    }

    /**
     * Logs the warning and records it as a transcriptionWarn monitor event under conference.
     */
    private fun reportWarn(
        action: String,
        warnCode: String?,
        warnMsg: String?,
        e: Exception? = null
    ) {
        SdkLogger.warn("TranscriptionManagerImpl", e) { "reportTranscriptionWarn action:$action $warnCode $warnMsg" }
        AMSDKMonitor.event(
            "conference", "transcriptionWarn", mapOf(
                "action" to action,
                "warnCode" to warnCode,
                "warnMsg" to warnMsg,
            )
        )
    }

    /**
     * Builds an AMSDKTranscriptionResult from the nested body object and posts it to
     * onNewTranscription; malformed JSON or missing fields are caught and reported as
     * dataParsedFailed.
     */
    private fun parseAsrResult(
        data : String?
    ) {
        if (data == null) return
        try {
            val result = JSON.parseObject(data)
            val body = result.getJSONObject("body")
            val speakerUUID: String = body.getString("memberUUID")
            val sentence = body.getString("asrText")
            val sentenceId: String = body.getString("asrSentenceId")
            // Example: an asrTimeStamp of 1500 gives 1; when the field is absent,
            // System.currentTimeMillis() is used as is.
            val timeStamp = body.getLong("asrTimeStamp").toSeconds() ?: System.currentTimeMillis()
            val language = body.getString("asrLanguage")
            val resultDetail = AMSDKTranscriptionResult(speakerUUID, sentence, sentenceId, timeStamp, null, language)
            MainThreadScheduler.post { callBack?.onNewTranscription(resultDetail) }
        } catch (e: Exception) {
            e.printStackTrace()
            reportWarn("parseAsr", "dataParsedFailed", e.message)
        }
    }

    private fun Long?.toSeconds(): Long? {
        return this?.div(1000)
    }


    /**
     * Routes a socket event by eventId: 26 starts transcription, 27 closes it, 11 carries an ASR
     * sentence. Returns false only for other ids; handled events return true even when parsing
     * fails.
     */
    fun dispatchMessage(response : AMSDKStateResponse, message: AMSDKWSMessageResponse) : Boolean{
        when (response.eventId) {
            26 -> {
                try {
                    // Reads body first, falling back to data; the ASR case below prefers data
                    // instead.
                    var bodyString = message.body
                    if (bodyString == null) {
                        bodyString = message.data
                    }
                    val data = JSON.parseObject(bodyString)
                    val language : String? = data.getJSONObject("body").getString("lang")
                        ?: Locale.getDefault().language
                    // bornTime is read from the top level, while lang comes from the nested body
                    // object and defaults to the device language.
                    val activeTime : Long = data.getLong("bornTime") ?: System.currentTimeMillis()
                    val memberUUID : String = response.memberUUID ?: ""
                    // A start event without a member UUID is reported and dropped, yet still
                    // counts as handled.
                    if (memberUUID.isEmpty()) {
                        val errorCode = AMSDKErrorCode.ILLEGAL_PARAMETERS
                        reportWarn("parseTranscriptionStartEvent", errorCode.name, "memberUuid is empty")
                        return true
                    }
                    notifyActivated(memberUUID, activeTime, language)
                } catch (e: Exception) {
                    reportWarn("parseTranscriptionStartEvent", null, e.message)
                }
            }
            27 ->  {
                // 关闭转录事件
                handleClosed(response.memberUUID)
            }
            11 -> {
                parseAsrResult(message.data ?: message.body)
            }
            else -> {
                return false
            }
        }
        return true
    }

    fun handleSummaryInfo(info: String?) {
        if (info != null) {
            parseSummaryInfo(info)
        }
    }

    /**
     * isOpen true records the activator, time and language; false or absent isOpen goes through
     * handleClosed with no member. Empty input, null JSON or a missing summaryInfo return without
     * change.
     */
    private fun parseSummaryInfo(data : String?) {
        if (data == null || data.isEmpty()) return
        try {
            val info = JSON.parseObject(data) ?: return
            val summaryInfo = info.getJSONObject("summaryInfo") ?: return
            val isOpen = summaryInfo.getBoolean("isOpen")
            if (isOpen == null || !isOpen) {
                handleClosed(null)
            } else {
                val bornTime = summaryInfo.getLong("activeTime")
                val language: String? = summaryInfo.getString("language")
                notifyActivated(summaryInfo.getString("activatorMemberUUID"), bornTime, language)
            }
        } catch (e: Exception) {
            // A parse failure is recorded twice: as an initWarn monitor event and through
            // reportWarn.
            AMSDKMonitor.event(
                "conference", "initWarn", mapOf(
                    "warnCode" to "1120",
                    "warnMsg" to "parse date failed, ${e.localizedMessage}",
                )
            )
            reportWarn("parseActivatorInfo", AMSDKErrorCode.ILLEGAL_PARAMETERS.name, "parse date failed, ${e.localizedMessage}")
        }
    }
}
