/*
 * Turns a loosely typed configuration map into typed join-parameter objects, and later turns those
 * objects plus the server's meeting info into the JSON join payload. createJoinParams picks a
 * builder by join type. Each builder calls createConnectionParams for the shared MeetingCallConfig
 * and then wraps it in AppMeetingJoinParams, McuMeetingJoinParams or NetworkCallParams.
 * applyDefaultMediaState then overrides the mute and camera defaults. buildBizParams reads those
 * values back through commonConfig, and initMonitor separately sets up AMSDKMonitor with a logger
 * printer chosen by join type.
 */
package taurus

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.obravex.mediasdk.connection.AMRTCMediaConnectionMode
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter
import com.obravex.meeting.api.network.AMSDKNetworkCallClient
import com.obravex.meeting.api.render.AMSDKEglBase
import com.obravex.meeting.impl.AMSDKMediaConnectMode
import com.obravex.meeting.impl.entity.AMSDKMeetingInfo
import com.obravex.meeting.impl.initialize.AMSDKMeetingInitializer
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.loggor.InternalLoggerPrinterImpl
import com.obravex.meeting.impl.utils.AMSDKJoinType
import com.obravex.meeting.impl.utils.json
import java.io.File

/**
 * Holds no state of its own; every function works only on its arguments and on the AMSDKMonitor
 * and logger singletons it calls.
 */
object MeetingParamsBuilder {

/**
 * fromMcu chooses between the "mcu" and "conference" bizInfo layouts. A non-null userToken takes
 * precedence over meetingInfo.token, and a non-null sessionId is also pushed to AMSDKMonitor.
 */
internal fun buildBizParams(
    fromMcu: Boolean,
    selfUuid: String,
    meetingInfo: AMSDKMeetingInfo,
    sessionId: String?,
    commonConfig: CommonConfigProvider?,
    userToken: String? = null
): JSONObject {
    var wsUrl = meetingInfo.rtcserverWsUrl

    // the signaling websocket url is also used as http endpoint
    if (!TextUtils.isEmpty(wsUrl)) {
        if (wsUrl.startsWith("wss", true)) {
            wsUrl = wsUrl.replaceFirst("wss", "https", true)
        } else if (wsUrl.startsWith("ws", true)) {
            wsUrl = wsUrl.replaceFirst("ws", "http", true)
        }
    }
    sessionId?.let {
        AMSDKMonitor.updateSessionId(it)
    }
    val bizInfo = JSONObject().apply {
        if (fromMcu) {
            // The MCU dial number falls back to memberUUID when extensionPhone is null.
            val number = meetingInfo.memberInfo?.extensionPhone ?: meetingInfo.memberInfo?.memberUUID
            put("bizType", "mcu")
            put("destinationNumber", "${meetingInfo.mcuAppointmentId}")
            put("number", number)
            put("password", meetingInfo.meetingCode)
            put("version", 1)
        } else {
            put("bizType", "conference")
            put("joinReason", "normalPublisherStreamJoin")
            put("mtype", "main")
            put("ptype", "mux-pubsub")
            put("recvVideoDefault", false)
            put("room", meetingInfo.roomid)
            put("version", 2)
            commonConfig?.commonConfig?.screenCount?.let { put("screenCount", it) }
            // The same supportLayout value is written under both "supportLayout" and "sudoku".
            commonConfig?.commonConfig?.supportLayout?.let {
                put("supportLayout", it)
                put("sudoku", it)
            }
        }
        commonConfig?.commonConfig?.videoBitrate?.let { put("videoBitrate", it) }
        // Precedence: a non-empty subBizType from config wins. Otherwise videoMixingFlag true
        // gives "videoinlive" and false gives "video".
        val subBizType = commonConfig?.commonConfig?.subBizType
        if (!TextUtils.isEmpty(subBizType)) {
            put("subBizType", subBizType)
        } else {
            if (meetingInfo.videoMixingFlag) {
                put("subBizType", "videoinlive")
            } else {
                put("subBizType", "video")
            }
        }
        // Only the WSS join types build AppMeetingJoinParams (see createWssParams), so clientAppId
        // is sent only for CLOUD_WSS and INTERNAL_WSS joins.
        if (commonConfig is AppMeetingJoinParams) {
            put("clientAppId", commonConfig.clientAppId)
        }
        put("participant", meetingInfo.memberInfo?.memberUUID)
        put("display", meetingInfo.memberInfo?.displayName)
        put("userId", meetingInfo.memberInfo?.empId)
        // Both flags default to true when there are no join params; gzipSdp comes from the
        // "open_gzip_sdp" config key read in createConnectionParams.
        put("enableBgm", commonConfig?.commonConfig?.enableMeetingBgm ?: true)
        put("gzipSdp", commonConfig?.commonConfig?.gzipSdp ?: true)
        put("disableDownWeak", true)
        put("mediaSid", sessionId)
    }


    // A null iceServers list leaves this null, and the payload then gets an empty "iceServices"
    // array rather than a missing key.
    val formatIceServer = meetingInfo.iceServers?.map { server ->
        json {
            put("credential", server.credential)
            put("url", server.url)
            put("username", server.username)
        }
    }
    val result = json {
        put("bizInfo", bizInfo)
        put("rtcWsRegInfo", build {
            put("shouldRegisterBack", true)
            put("signalingServer", wsUrl)
            put("regInfo", build {
                put("appointmentId", meetingInfo.appointmentId)
                put("memberUuid", selfUuid)
                // An explicit userToken overrides the token that came with meetingInfo.
                put("token", userToken ?: meetingInfo.token)
                put("zone", meetingInfo.rtcZone)
            })
        })
        put("iceServices", JSONArray(formatIceServer ?: emptyList()))
    }

    // Logs only the top-level key names, so tokens and credentials inside the payload are not
    // written to the log.
    SdkLogger.info("AMSDKConfigUtils") { "build biz params:${result.keys}" }
    return result
}

/**
 * A missing or non-String meetingCode is only warned about and passed on as an empty string. The
 * other values reach the monitor as null when absent or of the wrong type.
 */
internal fun initMonitor(configs: Map<String, Any?>) {
    val meetingCode = configs["meetingCode"] as? String
    if (meetingCode == null) {
        SdkLogger.warn("AMSDKConfigUtils") { "meetingCode not set" }
    }
    AMSDKMonitor.initBeforeJoinMeetingInternal(
        meetingCode ?: "",
        configs["meetingUuid"] as? String,
        configs["memberUuid"] as? String,
        configs["clientAppId"] as? String,
        configs["userId"] as? String,
        configs["userName"] as? String,
        configs["slsInfo"] as? String,
        createLoggerPrinter(configs)
    )

    (configs["extraEventParams"] as? Map<String, String?>)?.let {
        AMSDKMonitor.appendExtCommonParams(it)
    }
}

/**
 * With joinType CLOUD_WSS, which is also the default when the key is missing, wraps any
 * caller-supplied printer in InternalLoggerPrinterImpl. Every other join type returns the caller's
 * printer unchanged, which may be null.
 */
private fun createLoggerPrinter(config: Map<String, Any?>): AMSDKLoggerPrinter? {
    val joinType = config["joinType"] as? AMSDKJoinType ?: AMSDKJoinType.CLOUD_WSS
    var printer = config["loggerPrinter"] as? AMSDKLoggerPrinter
    when (joinType) {
        AMSDKJoinType.CLOUD_WSS -> {
            val context = config["appContext"] as? Context

            // Without an appContext the wrapper is created as non-debuggable.
            val isDebuggable = context?.run {
                isDebuggable()
            } ?: false
            val eventAgent = config["eventAgent"] as? String
            if (!eventAgent.isNullOrEmpty()) {
                // Writes a global default on AMSDKMonitor, so it affects every later monitor
                // event, not just this printer.
                AMSDKMonitor.DEF_USER_AGENT = eventAgent
            }
            printer = InternalLoggerPrinterImpl(isDebuggable, printer, false).apply {
                (config["clientAppId"] as? String)?.run { setClientAppid(this) }
            }
        }
        else -> {
        }
    }
    return printer
}

/**
 * config 和 AMSDKJoinType 组合
 * CLOUD_WSS / INTERNAL_WSS
 * 需要 clientAppId userId memberUuid meetingToken meetingDomain meetingUuid eglBase appContext
 *
 * FREE_API_ROOM
 * 需要 appointmentId(Long) memberUuid meetingUuid eglBase appContext
 *
 * FREE_API
 * 需要 userId meetingUuid eglBase appContext
 *
 */
internal fun createJoinParams(
    configs: Map<String, Any?>,
    callback: AMSDKMeetingInitializer.Callback2
): CommonConfigProvider? {
    // The context check comes before dispatch because every builder and both missing-parameter
    // reporters need it.
    val type = configs["joinType"] as? AMSDKJoinType ?: AMSDKJoinType.CLOUD_WSS
    val context = configs["appContext"] as? Context
    if (context == null) {
        callback.onInitFailed("1120", "you should set appContext first")
        return null
    }

    // CLOUD_WSS and INTERNAL_WSS share one builder. They differ only inside
    // createConnectionParams, where CLOUD_WSS ignores "addition_headers".
    val joinParams: CommonConfigProvider? = when (type) {
        AMSDKJoinType.CLOUD_WSS -> {
            createWssParams(context, configs, type, callback)
        }
        AMSDKJoinType.INTERNAL_WSS -> {
            createWssParams(context, configs, type, callback)
        }
        AMSDKJoinType.FREE_API_ROOM -> {
            createFreeApiRoomParams(context, configs, type, callback)
        }
        AMSDKJoinType.FREE_API -> {
            createFreeApiParams(context, configs, type, callback)
        }
    }
    // Also runs when building failed and joinParams is null; the null-safe calls inside then leave
    // everything untouched.
    applyDefaultMediaState(joinParams, configs)
    return joinParams
}

/**
 * The "internal_" keys override the defaults already set from "muteAudio" and "cameraOpen" in
 * createConnectionParams. Absent or non-Boolean values keep those defaults.
 */
internal fun applyDefaultMediaState(params: CommonConfigProvider?, configs: Map<String, Any?>) {
    (configs["internal_default_audio_mute"] as? Boolean)?.let {
        params?.commonConfig?.defaultMuteAudio = it
    }
    (configs["internal_default_video_on"] as? Boolean)?.let {
        params?.commonConfig?.defaultCameraOpen = it
    }
}

/**
 * Checks run in argument order and stop at the first missing value: clientAppId, then meetingUuid
 * and eglBase inside createConnectionParams, then userId, memberUuid, meetingToken and
 * meetingDomain. userName is optional.
 */
private fun createWssParams(
    context: Context,
    config: Map<String, Any?>,
    type: AMSDKJoinType,
    callback: AMSDKMeetingInitializer.Callback2
): CommonConfigProvider? {
    val clientAppId = config["clientAppId"] as? String ?: return reportMissingParamForJoin(
        context,
        "clientAppId",
        callback
    )
    val connectionConfig = createConnectionParams(context, config, type, callback) ?: return null
    return AppMeetingJoinParams(
        connectionParams = connectionConfig,
        userId = config["userId"] as? String ?: return reportMissingParamForJoin(
            context,
            "userId",
            callback
        ),
        userName = config["userName"] as? String,
        memberUuid = config["memberUuid"] as? String ?: return reportMissingParamForJoin(
            context,
            "memberUuid",
            callback
        ),
        meetingToken = config["meetingToken"] as? String ?: return reportMissingParamForJoin(
            context,
            "meetingToken",
            callback
        ),
        meetingDomain = config["meetingDomain"] as? String ?: return reportMissingParamForJoin(
            context,
            "meetingDomain",
            callback
        ),
        clientAppId = clientAppId
    )
}

private fun createFreeApiRoomParams(
    context: Context,
    config: Map<String, Any?>,
    type: AMSDKJoinType,
    callback: AMSDKMeetingInitializer.Callback2
): CommonConfigProvider? {
    val memberUuid = config["memberUuid"] as? String ?: return reportMissingParamForJoin(
        context,
        "memberUuid",
        callback
    )
    val bizParams = config["bizParams"] as? JSONObject
    // The value must be boxed as a Long: an appointmentId put into the map as Int 123 fails the
    // cast and is reported missing, while 123L passes.
    val appointmentId = config["appointmentId"] as? Long ?: return reportMissingParamForJoin(
        context,
        "appointmentId",
        callback
    )
    val isMcu = config["isMcu"] as? Boolean ?: false
    val networkClient = config["networkClient"] as? AMSDKNetworkCallClient
    val connectionConfig = createConnectionParams(context, config, type, callback) ?: return null
    // The config values are mapped onto differently named fields: memberUuid becomes roomUuid,
    // appointmentId becomes timestamp and isMcu becomes secure.
    return McuMeetingJoinParams(
        commonConfig = connectionConfig,
        roomUuid = memberUuid,
        timestamp = appointmentId,
        secure = isMcu,
        sessionUuid = null,
        networkCallClient = networkClient,
        payload = bizParams
    )
}

private fun createFreeApiParams(
    context: Context,
    config: Map<String, Any?>,
    type: AMSDKJoinType,
    callback: AMSDKMeetingInitializer.Callback2
): CommonConfigProvider? {
    // Unlike the other builders, connection parameters are validated before userId, which ends up
    // as sessionUuid.
    val connectionConfig = createConnectionParams(context, config, type, callback) ?: return null
    val userId = config["userId"] as? String ?: return reportMissingParamForJoin(
        context,
        "userId",
        callback
    )
    val networkClient = config["networkClient"] as? AMSDKNetworkCallClient
    val bizParams = config["bizParams"] as? JSONObject
    return NetworkCallParams(
        commonConfig = connectionConfig,
        sessionUuid = userId,
        networkCallClient = networkClient,
        payload = bizParams
    )
}

/**
 * When context.isDebuggable() is true, a missing parameter throws instead of reporting. Otherwise
 * onInitFailed gets code "1120" and null is returned, so callers can write "?: return
 * reportMissingParamForJoin(...)".
 */
private fun reportMissingParamForJoin(
    context: Context,
    paramName: String,
    callback: AMSDKMeetingInitializer.Callback2
): CommonConfigProvider? {

    if (context.isDebuggable()) {
        throw IllegalArgumentException("you should set $paramName first")
    } else {
        callback.onInitFailed("1120", "you should set $paramName first")
    }

    return null
}

/**
 * Same behaviour as reportMissingParamForJoin, typed as MeetingCallConfig? for use inside
 * createConnectionParams. Callers that get null from createConnectionParams return null without
 * reporting again, because the callback has already fired.
 */
private fun reportMissingParamForConnection(
    context: Context,
    paramName: String,
    callback: AMSDKMeetingInitializer.Callback2
): MeetingCallConfig? {

    if (context.isDebuggable()) {
        throw IllegalArgumentException("you should set $paramName first")
    } else {
        callback.onInitFailed("1120", "you should set $paramName first")
    }

    return null
}

private fun createConnectionParams(
    context: Context,
    config: Map<String, Any?>,
    type: AMSDKJoinType,
    callback: AMSDKMeetingInitializer.Callback2
): MeetingCallConfig? {

    val mediaConnectionMode = config["connectionMode"] as? AMSDKMediaConnectMode
        ?: AMSDKMediaConnectMode.CLIENT
    val meetingCode = config["meetingCode"] as? String

    // Only SERVER maps to the server media mode; CLIENT, the default, and any other value use
    // client mode.
    val convertedMediaConnectionMode = when (mediaConnectionMode) {
        AMSDKMediaConnectMode.SERVER -> AMRTCMediaConnectionMode.AMRTCMediaConnectionModeServer
        else -> AMRTCMediaConnectionMode.AMRTCMediaConnectionModeClient
    }

    // CLOUD_WSS never sends extra headers. For the other three join types the map is taken as
    // given, and a non-Map value becomes null.
    val addition_headers = if (type == AMSDKJoinType.CLOUD_WSS) {
        null
    } else {
        config["addition_headers"] as? Map<String, String>
    }
    var joinMeetingWithoutMedia = config["joinMeetingWithoutMedia"] as? Boolean ?: false
    var joinMeetingWithPreview = config["joinMeetingWithPreview"] as? Boolean ?: false
    val joinMeetingOnlyVC = config["joinMeetingOnlyVC"] as? Boolean ?: false
    // Conflict resolution: onlyVC beats both other flags, and preview beats withoutMedia. For
    // example withoutMedia=true, preview=true, onlyVC=false ends as preview=true,
    // withoutMedia=false.
    if (joinMeetingOnlyVC) {
        if (joinMeetingWithoutMedia || joinMeetingWithPreview) {
            SdkLogger.warn("AMSDKConfigUtils") {
                "join params err, config joinMeetingWithoutMedia joinMeetingWithPreview joinMeetingOnlyVC conflict, choose joinMeetingOnlyVC"
            }
            joinMeetingWithoutMedia = false
            joinMeetingWithPreview = false
        }
    } else if (joinMeetingWithPreview && joinMeetingWithoutMedia) {
        SdkLogger.warn("AMSDKConfigUtils") {
            "join params err, config joinMeetingWithoutMedia joinMeetingWithPreview conflict, choose joinMeetingWithPreview"
        }
        joinMeetingWithoutMedia = false
    }

    // Config key names often differ from field names ("secureTransport", "open_gzip_sdp",
    // "forceBWEConfig"). Only meetingUuid and eglBase are required; every other field falls back
    // to the default shown or to null. The whole map is kept as originalConfigs.
    val connectionParams = MeetingCallConfig(
        context = context,
        meetingUuid = config["meetingUuid"] as? String
            ?: return reportMissingParamForConnection(context, "meetingUuid", callback),
        meetingCode = meetingCode,
        elgBase = config["eglBase"] as? AMSDKEglBase
            ?: return reportMissingParamForConnection(context, "eglBase", callback),
        defaultSpeakerOpen = config["speakerEnabled"] as? Boolean ?: true,
        supportVideo = config["supportVideo"] as? Boolean ?: true,
        defaultCameraOpen = config["cameraOpen"] as? Boolean ?: true,
        enableAecDump = config["aecDumpEnabled"] as? Boolean ?: false,
        dataChannel = config["dataChannelEnabled"] as? Boolean,
        aecDumpFileLimitSize = config["aecDumpFileLimitSize"] as? Int ?: -1,
        aecDumpFilePath = config["aecDumpFilePath"] as? String,
        joinType = type,
        originalConfigs = config,
        connectionMode = convertedMediaConnectionMode,
        usePre = config["usePre"] as? Boolean ?: false,
        autoAdjustAudioFocus = config["autoAdjustAudioFocus"] as? Boolean ?: true,
        defaultMuteAudio = config["muteAudio"] as? Boolean ?: false,
        clientType = config["clientType"] as? String ?: "Android_mediaSDK",
        videoBitrate = config["videoBitrate"] as? Int,
        securityTransPort = config["secureTransport"] as? Boolean ?: true,
        enablePermission = config["permissionCheck"] as? Boolean ?: true,
        forceVideoWidth = config["force_video_width"] as? Int,
        forceVideoHeight = config["force_video_height"] as? Int,
        checkAvInitStatusByHost = config["checkAVInitStatusByHost"] as? Boolean ?: false,
        gzipSdp = config["open_gzip_sdp"] as? Boolean ?: true,
        enableMeetingBgm = config["enableMeetingBgm"] as? Boolean ?: true,
        additionHeaders = addition_headers,
        forceScreenSharingLandScape = config["screenSharingForceLandScape"] as? Boolean ?: false,
        screenCount = config["screenCount"] as? Int,
        supportLayout = config["supportLayout"] as? Boolean,
        initJoinMeetingWithOutMedia = joinMeetingWithoutMedia,
        initJoinMeetingWithPreView = joinMeetingWithPreview,
        initJoinMeetingOnlyVC = joinMeetingOnlyVC,
        subBizType = config["subBizType"] as? String,
        enableBwe = config["forceBWEConfig"] as? Boolean,
        enableSoft3AAlgorithm = config["enableSoftAudio3AAlgorithm"] as? Boolean ?: true,
        openCameraIdlePicture = config["openCameraIdlePicture"] as? Boolean ?: false,
        enableVideoEffect = config["enableVideoEffect"] as? Boolean ?: false,
        rtcLogDir = config["rtcLogDir"] as? File
    )
    return connectionParams
}
}
