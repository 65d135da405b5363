/*
 * Provides shared helpers for meeting initializers: subclasses implement initialize and stop, and
 * report the outcome through Callback2 with an InitialResult. queryBestIceServer wraps a local
 * TURN detection in an Observable. It takes servers that parseIceServers builds from a JSON array
 * string, and IceDetectHandler turns the detector's first callback into one IceDetectResult plus
 * monitor records. updateMeetingDetailConfigs copies meeting info into the InitialResult and its
 * MeetingConfigs, then may override the default camera and audio state, so meetingCallConfig must
 * already hold its defaults when it runs. applyVideoSize rewrites a JSON config string to force a
 * video size.
 */
package com.obravex.meeting.impl.initialize

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obravex.mediasdk.connection.AMRTCDetectCompletionHandler
import com.obravex.mediasdk.connection.AMRTCDetectPublicInfo
import com.obravex.mediasdk.connection.AMRTCDetectRelayInfo
import com.obravex.mediasdk.connection.AMRTCIceServer
import com.obravex.mediasdk.connection.AMRTCMediaLocalTurnDetect
import com.obravex.meeting.api.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.entity.AMSDKMeetingInfo
import com.obravex.meeting.impl.host.AMSDKPermissionEntity
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import taurus.CommonConfigProvider
import taurus.MeetingAction
import taurus.MeetingCallConfig
import taurus.MeetingConfigs
import taurus.MsgChannel
import taurus.NetworkInfoHelper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import taurus.SdkLogger
import java.text.SimpleDateFormat
import java.util.Locale

abstract class AMSDKMeetingInitializer {

    abstract fun stop()

    abstract fun initialize(config: CommonConfigProvider, callback: Callback2)

    /**
     * Returns null for a null or empty url and for any exception while parsing; otherwise it
     * returns the host part, which Uri itself gives as null for a string with no scheme such as
     * "abc".
     */
    fun parseHost(url: String?): String? {
        if (url.isNullOrEmpty()) {
            return null
        }
        return try {
            val uri = Uri.parse(url)
            uri.host
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Checks only RECORD_AUDIO. When it is missing, failure 1122 is already reported through the
     * callback before false is returned, so a caller should just stop on false rather than report
     * again.
     */
    fun checkPermissions(config: MeetingCallConfig, callback: Callback2): Boolean {
        val context = config.context
        if (NetworkInfoHelper.checkPermissionStatus(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            callback.onInitFailed("1122", "audio permission not granted")
            return false
        }
        return true
    }

    /**
     * Carries an init error code and message, and the message also becomes the exception's own
     * message.
     */
    class InitializeException(val initErrCode: String, val initErrMessage: String) :
        Exception(initErrMessage)

    /**
     * All three fields are null when the server list was empty or detection threw. The lists hold
     * at most three entries, trimmed by IceDetectHandler.
     */
    class IceDetectResult(
        val publicIp: List<AMRTCDetectPublicInfo>?,
        val iceRtt: List<AMRTCDetectRelayInfo>?,
        val localIp: String?
    ) : AMSDKProguardKeep

    /**
     * The returned observable emits one result and never calls onComplete here. A null or empty
     * list yields an immediate all-null result without creating a detector.
     */
    fun queryBestIceServer(config: CommonConfigProvider, iceServers: List<AMRTCIceServer>?): Observable<IceDetectResult?> {
        AMSDKMonitor.recordStart("meeting.detectIceServer.localTurnDetect")
        return if (iceServers.isNullOrEmpty()) {
            AMSDKMonitor.recordFailed(
                "meeting.detectIceServer.localTurnDetect",
                params = mapOf("message" to "ice list empty")
            )
            AMSDKMonitor.recordFailed("meeting.detectIceServer.localTurnDetect", params = mapOf("message" to "empty ice list"))
            Observable.just(IceDetectResult(null, null, null))
        } else {
            // Detection starts only on subscription, because observable defers to
            // Observable.create, and each subscription builds a new detector.
            observable<IceDetectResult?> { emitter ->
                SdkLogger.info(
                    "AMSDKMeetingInitializer"
                ) { "start queryBestIceServer, iceServers:" + JSON.toJSONString(iceServers) }

                // A synchronous throw while building or starting the detector becomes an all-null
                // result rather than onError, so a failed detection never fails the chain.
                try {
                    AMRTCMediaLocalTurnDetect(config.commonConfig.context, IceDetectHandler(emitter))
                        .detectLocalTurnServerWithIceServices(iceServers)
                } catch (e: Exception) {
                    AMSDKMonitor.event(
                        "conference",
                        "initWarn",
                        mapOf("warnCode" to "1103", "warnMsg" to e.localizedMessage)
                    )
                    SdkLogger.warn("AMSDKMeetingInitializer") { "detectLocalTurnServerWithIceServices failed:$e" }
                    AMSDKMonitor.recordFailed(
                        "meeting.detectIceServer.localTurnDetect",
                        params = mapOf("message" to "internal error: ${e.localizedMessage.toString()}")
                    )
                    AMSDKMonitor.recordFailed(
                        "meeting.detectIceServer.localTurnDetect",
                        params = mapOf("message" to e.localizedMessage.toString())
                    )
                    emitter.onNext(IceDetectResult(null, null, null))
                }
            }
        }
    }

    /**
     * Adapts the detector's completion callback to the emitter, and the completed flag limits each
     * handler to a single emission.
     */
    private class IceDetectHandler(private val emitter: ObservableEmitter<IceDetectResult?>) :
        AMRTCDetectCompletionHandler {
        private var completed = false
        override fun onDetectComplete(
            result: MutableList<AMRTCDetectPublicInfo>?,
            iceRtt: MutableList<AMRTCDetectRelayInfo>?,
            localIp: String?
        ): Boolean {
            // 多次回调,后面的直接忽略
            if (completed) {
                return true
            }
            // Set before any other work, so every later callback returns true at the guard without
            // emitting.
            completed = true
            SdkLogger.info("AMSDKMeetingInitializer") { "result queryBestIceServer: " + JSON.toJSONString(result) }
            // Keeps only the first three entries: a list of five gives items 0 to 2, and shorter
            // lists pass through unchanged. subList returns a view backed by the list passed in,
            // not a copy.
            val reMakeResult = result?.let {
                if (it.size >= 3) {
                    return@let it.subList(0, 3)
                }
                it
            }

            val reMakeRtt = iceRtt?.let {
                if (it.size >= 3) {
                    return@let it.subList(0, 3)
                }
                it
            }

            // The reported best ICE address is the first public entry's ip, falling back to
            // localIp when that ip is null. With no public info at all, localIp is used directly,
            // and toString turns a null into the text "null".
            if (!reMakeResult.isNullOrEmpty()) {
                val sRflx = result?.get(0)?.ip ?: localIp
                AMSDKMonitor.updateBestIce(sRflx)
                AMSDKMonitor.recordSuccess(
                    "meeting.detectIceServer.localTurnDetect",
                    params = mapOf("srflxIpA" to sRflx.toString())
                )
                AMSDKMonitor.recordStart(
                    "meeting.detectIceServer.localTurnDetected",
                    params = mapOf("srflxIpA" to sRflx.toString())
                )
            } else {
                AMSDKMonitor.updateBestIce(localIp)
                AMSDKMonitor.recordSuccess(
                    "meeting.detectIceServer.localTurnDetect",
                    params = mapOf("srflxIpA" to localIp.toString())
                )
                AMSDKMonitor.recordStart(
                    "meeting.detectIceServer.localTurnDetected",
                    params = mapOf("srflxIpA" to localIp.toString())
                )
            }
            // Both branches record success, so an empty detection still counts as finished; only
            // the emitted lists differ.
            emitter.onNext(IceDetectResult(reMakeResult, reMakeRtt, localIp))
            return true
        }

    }

    /**
     * Keeps a JSON object entry only when username, credential and url are all non-empty, and
     * skips non-object entries. A null, empty or empty-array string logs warning 1101 and returns
     * an empty list, but an array whose entries all fail the check returns an empty list with no
     * warning. Exceptions from parseArray are not caught here.
     */
    fun parseIceServers(iceServerString: String?): List<AMRTCIceServer> {
        val map = !iceServerString.isNullOrEmpty()
        val array = if (map) JSON.parseArray(iceServerString) else null
        if (!array.isNullOrEmpty()) {
            val ret = arrayListOf<AMRTCIceServer>()
            for (item in array) {
                if (item is JSONObject) {
                    val userName: String? = item.getString("username")
                    val password: String? = item.getString("credential")
                    val url: String? = item.getString("url")
                    if (!(TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) || TextUtils.isEmpty(url))) {
                        // The constructor takes url first, then username, then credential.
                        ret.add(AMRTCIceServer(url, userName, password))
                    }
                }
            }
            return ret
        } else {
            AMSDKMonitor.event(
                "conference",
                "initWarn",
                mapOf(
                    "warnCode" to "1101",
                    "warnMsg" to "get ice server list parse empty:$iceServerString"
                )
            )
        }
        return emptyList()
    }

    // 更新更多的会议室配置
    fun updateMeetingDetailConfigs(
        isHost: Boolean,
        selfUuid: String,
        meetingInfo: AMSDKMeetingInfo,
        initialResult: InitialResult
    ) {
        // These fields are copied for every meeting, before the master check below.
        initialResult.masterEnabled = meetingInfo.masterEnableFlag
        initialResult.masterMemberInfoList = meetingInfo.masterMemberInfoList
        initialResult.appointmentLocked = meetingInfo.appointmentLockFlag
        initialResult.appointmentPrivilege = meetingInfo.appointmentPrivilege

        initialResult.meetingConfigs.isMcu = isHost
        initialResult.meetingConfigs.roomId = meetingInfo.roomid
        initialResult.meetingConfigs.appointmentId = meetingInfo.appointmentId
        initialResult.meetingConfigs.selfUuid = selfUuid
        initialResult.meetingConfigs.masterUserId = meetingInfo.masterUserId
        initialResult.meetingConfigs.masterMemberUuid = meetingInfo.masterMemberUUID
        initialResult.meetingConfigs.liveAppointment = meetingInfo.liveAppointment
        // Without master mode, the host list and the entry defaults stay as copied above.
        if (!meetingInfo.masterEnableFlag) {
            SdkLogger.info("AMSDKMeetingInitializer") {
                "skip check meeting entry config, meeting not enable master"
            }
            return
        }

        val owner = meetingInfo.memberInfo
        // Self starts as master when the meeting's master uuid equals the owner member's uuid. The
        // loop below also makes self master when selfUuid appears in the master list.
        var isSelfMaster = TextUtils.equals(meetingInfo.masterMemberUUID, owner?.memberUUID)
        val ownerUuid = owner?.memberUUID


        // True only when selfUuid was found in the master list itself.
        var onlineMaster = false

        val masterInfoList = meetingInfo.masterMemberInfoList
        masterInfoList?.forEach {
            if (TextUtils.equals(it.memberUUID, selfUuid)) {
                isSelfMaster = true
                onlineMaster = true
            }
        }

        // When self is master only through ownership, the owner is appended as a host. For
        // example, an empty list plus a matching owner uuid gives one entry holding the owner's
        // uuid, name and empId. A non-null list is the meetingInfo's own list, so the append also
        // changes meetingInfo; a null list is replaced by a new one.
        if (isSelfMaster && !onlineMaster && owner != null && !ownerUuid.isNullOrEmpty()) {
            val hostList: MutableList<AMSDKMeetingInfo.AMSDKHostInfo> =
                (meetingInfo.masterMemberInfoList ?: mutableListOf())
            val ownerInfo = AMSDKMeetingInfo.AMSDKHostInfo().also {
                it.memberUUID = ownerUuid
                it.displayName = owner.displayName
                it.empId = owner.empId
            }
            hostList.add(ownerInfo)
            initialResult.masterMemberInfoList = hostList
        }

        // Entry defaults are adjusted only when checkAvInitStatusByHost is set in the call config.
        if (!initialResult.meetingConfigs.meetingCallConfig.checkAvInitStatusByHost) {
            return
        }

        // isHostOnline feeds only the debug log below.
        val isHostOnline = meetingInfo.masterOnlineFlag || isSelfMaster
        val checkUnAudioFlag = meetingInfo.appointmentPrivilege?.unAudioMute ?: true
        val checkUnCameraFlag = meetingInfo.appointmentPrivilege?.unAudioMute ?: true
        SdkLogger.debug("AMSDKMeetingInitializer") {
            "check meeting entry config when host enabled, onlineFlag:${meetingInfo.masterOnlineFlag} $isSelfMaster" +
                    " $isHostOnline ${meetingInfo.videoMixingFlag}"
        }
        // A master keeps the configured default. Others keep it only when the privilege flag is
        // true, where a missing privilege counts as true, and otherwise join with the camera off
        // and audio muted.
        initialResult.meetingConfigs.meetingCallConfig.defaultCameraOpen =
            if (isSelfMaster) initialResult.meetingConfigs.meetingCallConfig.defaultCameraOpen
            else (if (checkUnCameraFlag) initialResult.meetingConfigs.meetingCallConfig.defaultCameraOpen
            else false)

        initialResult.meetingConfigs.meetingCallConfig.defaultMuteAudio =
            if (isSelfMaster) initialResult.meetingConfigs.meetingCallConfig.defaultMuteAudio
            else (if (checkUnAudioFlag) initialResult.meetingConfigs.meetingCallConfig.defaultMuteAudio
            else true)
        SdkLogger.debug("AMSDKMeetingInitializer")
        {
            "check meeting entry config completed, defaultCameraOpen:${initialResult.meetingConfigs.meetingCallConfig.defaultCameraOpen} " +
                    "defaultMuteAudio:${initialResult.meetingConfigs.meetingCallConfig.defaultMuteAudio}"
        }
    }

    /**
     * Forces the size into both the video keys and the capture keys, but only when the string is
     * non-empty and both forced values are positive. For example, 640 by 360 sets aMVideoWidth and
     * aMVideoCaptureWidth to 640 and both heights to 360, keeping every other key. In every other
     * case, including a parse failure, the input string is returned as given.
     */
    fun applyVideoSize(configString: String?, meetingCallConfig: MeetingCallConfig?): String? {
        val w = meetingCallConfig?.forceVideoWidth
        val h = meetingCallConfig?.forceVideoHeight
        val hasSize = h != null && w != null && w > 0 && h > 0
        var newConfigString = configString
        if (!newConfigString.isNullOrEmpty() && hasSize) {
            try {
                val json = JSON.parseObject(newConfigString)
                json.apply {
                    remove("aMVideoHeight")
                    remove("aMVideoWidth")
                    put("aMVideoWidth", w)
                    put("aMVideoHeight", h)
                    remove("aMVideoCaptureWidth")
                    remove("aMVideoCaptureHeight")
                    put("aMVideoCaptureWidth", w)
                    put("aMVideoCaptureHeight", h)
                }
                newConfigString = json.toJSONString()
            } catch (e: Exception) {
                // keep the original config when it cannot be parsed
            }
        }
        return newConfigString
    }

    /**
     * Defers f until subscription. f receives the raw emitter and must emit by itself.
     */
    protected fun <T> observable(f: (ObservableEmitter<T>) -> Unit): Observable<T> {
        return Observable.create { f(it) }
    }

    interface Callback2 {
        fun onInitialized(config: CommonConfigProvider, result: InitialResult)
        /**
         * Error codes are strings, such as "1122" from checkPermissions.
         */
        fun onInitFailed(errorCode: String, errorMsg: String)
    }

    /**
     * A mutable holder that is filled in stages; configs returns the same meetingConfigs instance.
     */
    class InitialResult(
        val meetingConfigs: MeetingConfigs
    ) {
        val configs: MeetingConfigs
            get() = meetingConfigs
        var msgChannel: MsgChannel? = null
        var jsonConfig: JSONObject? = null
        internal var meetingAction: MeetingAction? = null
        var meetingUuid: String? = null
        var meetingCode: String? = null
        var roomConfig: JSONObject? = null
        var masterEnabled = false
        var appointmentLocked = false
        var appointmentPrivilege: AMSDKPermissionEntity? = null
        var masterMemberInfoList: List<AMSDKMeetingInfo.AMSDKHostInfo>? = null
        var deviceMediaConfig: String? = null
        var switchConfig: String? = null
        var bizParams: JSONObject? = null
    }

    companion object {

        /**
         * Formats the time as hours, minutes, seconds and milliseconds followed by the zone
         * offset, in the English locale.
         */
        private val timeFormat = SimpleDateFormat("HH:mm:ss.SSSZZZZZ", Locale.ENGLISH)
        internal fun formatNow(): String = timeFormat.format(System.currentTimeMillis())
    }

}
