/*
 * Joins a meeting by opening a message channel and running a reactive chain that registers,
 * detects ICE servers and fetches meeting info before reporting success or failure to the caller.
 * initialize checks the parameters, then connect opens the channel with this object as its
 * listener. When onClose fires, the chain is built: the register step parses configs into
 * initialResult, queryBestIceServer picks a server result, and queryMeetingInfo stores the meeting
 * info and business parameters. Every outcome goes through InitCallbackWrapper, and stop sets the
 * stopped flag, disposes the chain and clears that wrapper so no later result reaches the caller.
 */
package taurus

import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.obravex.mediasdk.connection.AMRTCIceServer
import com.obravex.meeting.api.network.AMSDKResultCallBack
import com.obravex.meeting.impl.entity.AMSDKMeetingInfo
import com.obravex.meeting.impl.initialize.AMSDKMeetingInitializer
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.status.AMSDKWSMessageResponse
import com.obravex.meeting.impl.utils.json
import io.reactivex.Observable

class WebSocketInitializer(private val wsPath: String) : AMSDKMeetingInitializer(), MeetingChannelListener {

    private val logTag = "AMSDKInternalWebSocketInitializer"

    /**
     * Set in prepareInit, so any use before initialize has run throws an uninitialized-property
     * error.
     */
    private lateinit var meetingConfig: AppMeetingJoinParams
    private lateinit var initialResult: AMSDKMeetingInitializer.InitialResult
    /**
     * Wraps the caller's callback so that results arriving after stop are dropped.
     */
    private lateinit var initCallback: InitCallbackWrapper
    /**
     * Assigned in connect and later passed to MeetingControlChannel, verifyToken and
     * buildBizParams.
     */
    private lateinit var userToken: String

    /**
     * Checked at each async entry point (connect, onClose, the error consumer, the callback
     * wrapper) so work begun before stop has no further effect.
     */
    private var stopped = false
    /**
     * Set once either callback fires; stop only disconnects the channel while this is still false.
     */
    private var callbackReceived = false
    /**
     * Holds the subscription so stop can dispose it; it is null until onClose builds the chain.
     */
    private var connectionChain: Disposable? = null

    /**
     * Rejects any config type other than AppMeetingJoinParams with code 1120. If permission
     * checking is enabled and checkPermissions returns false, connect is not called here.
     */
    override fun initialize(config: CommonConfigProvider, callback: AMSDKMeetingInitializer.Callback2) {
        if (config !is AppMeetingJoinParams) {
            callback.onInitFailed("1120", "nonsupport init method")
            return
        }
        if (!prepareInit(config, callback)) {
            return
        }
        if (!config.commonConfig.enablePermission || checkPermissions(config.commonConfig, callback)) {
            connect(meetingConfig.meetingToken, meetingConfig.meetingDomain)
        }
    }

    /**
     * Builds the channel URL, records the token in initialResult and registers this object as the
     * channel's handler before connecting, so onClose and onError are delivered here.
     */
    private fun connect(token: String, domain: String) {
        if (stopped) {
            return
        }
        val scheme = if (meetingConfig.commonConfig.securityTransPort) "https://" else "http://"
        val url = scheme + domain + "/" + wsPath
        val channel = WebSocketMessageChannel(
            initialResult.meetingConfigs.okHttpClient.okHttpClient(), url, meetingConfig.memberUuid,
            token, initialResult.meetingConfigs.meetingCallConfig.additionHeaders
        )
        userToken = token
        initialResult.meetingConfigs.token = userToken
        initialResult.msgChannel = channel
        channel.addHandler(this)
        channel.connect()
    }

    override fun onMessage(type: String, message: AMSDKWSMessageResponse, from: String) {
        SdkLogger.debug(logTag) { "onReceived type:${type} content:${message.data} from:${from}" }
    }

    /**
     * Builds the init chain. It returns early if stop has run, and fails with code 122 when no
     * channel was stored by connect.
     */
    override fun onClose() {
        SdkLogger.debug(logTag) { "onConnected" }
        if (stopped) {
            return
        }
        val messageChannel = initialResult.msgChannel
        if (messageChannel == null) {
            initCallback.onInitFailed("122", "message channel is null while start register")
            return
        }
        // The appointment id starts at 0 and is updated in the success consumer once meeting info
        // has filled meetingConfigs.
        val actionHandler = MeetingControlChannel(messageChannel, 0L, null, userToken)
        initialResult.meetingAction = actionHandler

        // register for configs, detect ICE servers, then fetch the meeting info
        connectionChain = Observable.just(messageChannel)
            .flatMap { registerAndFetchConfigs(actionHandler) }
            .map {
                messageChannel.release()
                return@map it
            }
            .flatMap { queryBestIceServer(meetingConfig, it) }
            .flatMap { queryMeetingInfo(actionHandler, meetingConfig, it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Any> {
                override fun accept(it: Any) {
                    // Falls back to 0 when the meeting info gave no appointment id.
                    actionHandler.setAppointmentId(initialResult.meetingConfigs.appointmentId ?: 0L)
                    val messageChannel = initialResult.msgChannel
                    // Detaching the handler after success means later onClose or onError events on
                    // this channel no longer restart the chain or report failure.
                    messageChannel?.removeHandler(this@WebSocketInitializer)
                    initCallback.onInitialized(meetingConfig, initialResult)
                }
            }, object : Consumer<Any> {
                override fun accept(t: Any) {
                    // The consumer is typed Any, so the error is cast back to Throwable before its
                    // code or message is read.
                    val t = t as Throwable
                    t.printStackTrace()
                    if (stopped) {
                        return
                    }
                    val messageChannel = initialResult.msgChannel
                    // On failure the channel is disconnected before the caller is told, unless
                    // stop already handled teardown.
                    messageChannel?.disconnect(false)
                    // InitializeException carries its own code and message; every other error is
                    // reported as 1123 with its message, or with "init failed" plus the localized
                    // message when the message is null.
                    if (t is AMSDKMeetingInitializer.InitializeException) {
                        initCallback.onInitFailed(t.initErrCode, t.initErrMessage)
                    } else {
                        val message = if (t.message != null) t.message else "init failed " + t.localizedMessage
                        initCallback.onInitFailed("1123", message!!)
                    }
                    SdkLogger.warn(logTag) { "on init Failed, ${t.message}" }
                }
            })
    }

    /**
     * Emits the parsed ICE server list only after verifyToken succeeds. On error nothing is
     * emitted, so the later steps don't run and the failure reaches the caller through
     * initCallback with code 104.
     */
    private fun registerAndFetchConfigs(actionHandler: MeetingAction): Observable<List<AMRTCIceServer>> {
        return observable {
            SdkLogger.debug(logTag) { "start registerForConfigs: ${AMSDKMeetingInitializer.formatNow()}" }
            actionHandler.verifyToken(userToken, { s: String? ->
                SdkLogger.info(logTag) { "result registerForConfigs: ${AMSDKMeetingInitializer.formatNow()}" }
                AMSDKMonitor.recordSuccess("meeting.registerConfigs")

                // A null response leaves jsonObject null, so each helper below receives null and
                // applies its own fallback.
                val jsonObject = s?.let { JSON.parseObject(it) }
                checkSlsInfo(jsonObject?.getString("slsInfo"))
                parseClientConfig(jsonObject?.getString("clientConfig"))
                initialResult.switchConfig = jsonObject?.getString("switchConfig")

                val iceServers = parseIceServers(jsonObject?.getString("iceserverList"))
                it.onNext(iceServers)
            }, { errCode: String, s: String? ->
                initCallback.onInitFailed("104", "register and getConfigs failed, $errCode $s")
                AMSDKMonitor.recordFailed("meeting.registerConfigs", params = mapOf("message" to "register and getConfigs failed, $errCode $s"))
                SdkLogger.warn(logTag) { "register and getConfigs failed, $errCode $s" }
            })
        }
    }

    /**
     * Raises a 1104 warning event when the SLS info is missing or SdkLogger.updateSlsInfo returns
     * false.
     */
    private fun checkSlsInfo(slsInfoString: String?) {
        var hasError = true
        if (slsInfoString != null) {
            hasError = !SdkLogger.updateSlsInfo(slsInfoString)
        }
        if (hasError) {
            AMSDKMonitor.event(
                "conference", "initWarn", mapOf(
                    "warnCode" to "1104", "warnMsg" to "get sls token info failed, $slsInfoString"
                )
            )
        }
    }

    /**
     * Stores the parsed client config and the device media config built from its mediaSDKConfig
     * and the meeting call config. A null input yields a null jsonConfig.
     */
    private fun parseClientConfig(clientConfigString: String?) {
        val clientConfig = if (clientConfigString == null) null else JSON.parseObject(clientConfigString)
        val mediaSDKConfig = clientConfig?.getString("mediaSDKConfig")
        val deviceMediaConfig = applyVideoSize(mediaSDKConfig, initialResult.meetingConfigs.meetingCallConfig)

        // Any parse error, or a missing key, leaves robRoomUpdateFlag false instead of failing
        // init.
        val switchValue = try {
            clientConfig?.getBoolean("robRoomUpdateFlag") == true
        } catch (e: Exception) {
            false
        }
        initialResult.meetingConfigs.robRoomUpdateFlag = switchValue

        // An empty device media config only raises a 1102 warning event; init still continues.
        if (TextUtils.isEmpty(deviceMediaConfig)) {
            AMSDKMonitor.event(
                "conference", "initWarn", mapOf<String, String?>(
                    "warnCode" to "1102", "original" to JSON.toJSONString(clientConfigString),
                    "warnMsg" to "get device media config empty"
                )
            )
        }
        initialResult.deviceMediaConfig = deviceMediaConfig
        initialResult.jsonConfig = clientConfig
    }

    /**
     * Any channel error during init is reported as code 122 with the channel's message.
     */
    override fun onError(errorMsg: String) {
        SdkLogger.info(logTag) { "onDisconnect msg:${errorMsg}" }
        initCallback.onInitFailed("122", errorMsg)
    }

    /**
     * Wraps the ICE detection result as JSON and fetches meeting info. On success it fills
     * meetingConfigs and bizParams and emits 1 so the subscriber completes init.
     */
    private fun queryMeetingInfo(
        actionHandler: MeetingAction,
        config: AppMeetingJoinParams,
        result: AMSDKMeetingInitializer.IceDetectResult?
    ): Observable<Any> {
        SdkLogger.info(logTag) { "start queryMeetingInfo iceResult: ${JSON.toJSONString(result)}" }
        AMSDKMonitor.recordStart("meeting.getMeetingInfo")
        return observable {
            // With no detection result, iceServers is sent as null.
            val iceServerJson = if (result == null) null else JSON.toJSONString(json { put("iceDetection", JSON.toJSONString(result)) })
            // A userId of "-1" also sends the member UUID and user name as outer identity fields;
            // any other userId sends only iceServers and userId.
            val params = if (TextUtils.equals(config.userId, "-1")) mapOf(
                "iceServers" to iceServerJson,
                "userId" to config.userId,
                "outerMemberUUID" to config.memberUuid,
                "outerAliasName" to config.userName
            ) else mapOf("iceServers" to iceServerJson, "userId" to config.userId)
            actionHandler.fetchMeetingInfo(meetingConfig.commonConfig.meetingUuid, meetingConfig.memberUuid, params, object : AMSDKResultCallBack<String>() {
                override fun onResult(meetingInfoString: String?) {
                    SdkLogger.info(logTag) { "result getMeetingInfo: ${AMSDKMeetingInitializer.formatNow()}" }

                    val meetingInfo = if (meetingInfoString == null) null else JSON.parseObject(meetingInfoString, AMSDKMeetingInfo::class.java)
                    // A null or unparseable body fails init with code 104 and emits nothing.
                    if (meetingInfo == null) {
                        initCallback.onInitFailed("104", "get empty meeting info")
                        AMSDKMonitor.recordFailed("meeting.getMeetingInfo", params = mapOf("message" to "get empty meeting info"))
                        return
                    }

                    SdkLogger.debug(logTag) {
                        "masterInfo ${meetingInfo.masterMemberUUID} " + "${JSON.toJSONString(meetingInfo.appointmentPrivilege)} " + "${
                            JSON.toJSONString(
                                meetingInfo.masterMemberInfoList
                            )
                        }"
                    }
                    AMSDKMonitor.recordSuccessWithExtra("meeting.getMeetingInfo", mapOf("meetingDomain" to "${parseHost(meetingInfo.rtcserverWsUrl)}"))

                    // For example, mcuAppointmentId 0 gives false, and 5 gives true.
                    val isOnGoingMeeting = meetingInfo.mcuAppointmentId > 0
                    val memberUUID = meetingInfo.memberInfo.memberUUID
                    initialResult.meetingConfigs.meetingInfo = meetingInfo
                    initialResult.meetingConfigs.meetingInfoStr = meetingInfoString
                    updateMeetingDetailConfigs(isOnGoingMeeting, memberUUID, meetingInfo, initialResult)
                    initialResult.bizParams = (
                        MeetingParamsBuilder.buildBizParams(
                            isOnGoingMeeting, memberUUID, meetingInfo, null, config, userToken
                        )
                    )
                    it.onNext(1)
                }

                override fun onError(errCode: String, errMsg: String?) {
                    AMSDKMonitor.recordFailed("meeting.getMeetingInfo", params = mapOf("message" to "$errMsg"))
                    // Uses errMsg when present, otherwise a message built from the error code.
                    initCallback.onInitFailed("104", errMsg ?: ("code:$errCode, msg:$errMsg"))
                }
            })
        }
    }

    /**
     * Makes later events no-ops and disconnects the channel only if no result was delivered.
     * msgChannel is cleared in either case.
     */
    override fun stop() {
        stopped = true
        connectionChain?.dispose()
        connectionChain = null
        // Clearing the callback ensures the caller hears nothing more, even if a channel callback
        // still fires.
        initCallback.clearCallback()
        if (!callbackReceived) {
            val messageChannel = initialResult.msgChannel
            messageChannel?.disconnect(false)
        }
        initialResult.msgChannel = null
    }

    /**
     * Resets the per-attempt state so the initializer can be run again, then fails with 1120 when
     * the token or domain is empty.
     */
    private fun prepareInit(config: AppMeetingJoinParams, callback: AMSDKMeetingInitializer.Callback2): Boolean {
        stopped = false
        callbackReceived = false
        initCallback = InitCallbackWrapper(callback)
        initialResult = AMSDKMeetingInitializer.InitialResult(MeetingConfigs(config.commonConfig))
        meetingConfig = config
        if (stopped) {
            return false
        }
        if (TextUtils.isEmpty(meetingConfig.meetingToken) || TextUtils.isEmpty(meetingConfig.meetingDomain)) {
            initCallback.onInitFailed("1120", "meetingToken or meetingDomain should not be empty")
            return false
        }

        return true
    }

    /** Forwards results to the wrapped callback unless the initializer has been stopped. */
    inner class InitCallbackWrapper(private var callback: AMSDKMeetingInitializer.Callback2?) : AMSDKMeetingInitializer.Callback2 {

        override fun onInitialized(config: CommonConfigProvider, result: AMSDKMeetingInitializer.InitialResult) {
            // Recorded even when stopped, so stop never disconnects a channel whose result already
            // arrived.
            callbackReceived = true
            if (stopped) {
                return
            }
            callback?.onInitialized(config, result)
        }

        override fun onInitFailed(code: String, msg: String) {
            callbackReceived = true
            if (stopped) {
                return
            }
            callback?.onInitFailed(code, msg)
        }

        /**
         * Called by stop; after this, both callbacks drop their results.
         */
        fun clearCallback() {
            callback = null
        }
    }
}
