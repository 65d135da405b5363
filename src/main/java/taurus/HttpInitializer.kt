/*
 * Runs the HTTP-based meeting initialization as one RxJava chain. The chain creates a fresh
 * session, fetches ICE servers, passes them to queryBestIceServer, loads the meeting info and
 * business parameters, then loads the client media config. Each step fills fields of the shared
 * meetingSession, so the steps must run in this order. Failed ICE and client-config requests are
 * logged and the chain goes on, but a failed meeting-info request ends it. The result or error
 * reaches the callback on the Android main thread unless stop() was called first.
 */
package taurus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obravex.mediasdk.connection.AMRTCIceServer
import com.obravex.mediasdk.util.AMRTCUtils
import com.obravex.meeting.api.network.AMSDKResultCallBack
import com.obravex.meeting.impl.entity.AMSDKMeetingInfo
import com.obravex.meeting.impl.initialize.AMSDKMeetingInitializer
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.utils.AMSDKJoinType
import com.obravex.meeting.impl.utils.json
import io.reactivex.Observable

/**
 * 通过http请求获取所有的转场参数信息
 */
class HttpInitializer internal constructor() : AMSDKMeetingInitializer() {

    /**
     * Handle to the running chain, so that stop() can dispose it; it is null before initialize and
     * after stop.
     */
    private var subscription: Disposable? = null
    /**
     * Set by stop() and checked in both subscribe lambdas, so that a result already queued on the
     * main thread is dropped after stopping.
     */
    private var disposed = false
    private var stopped = false
    /**
     * Session state filled step by step by the chain; it is replaced on each initialize call and
     * handed to the callback on success.
     */
    private var meetingSession: InitialResult? = null
    override fun initialize(
        config: CommonConfigProvider,
        callback: Callback2
    ) {

        // Only the two FREE_API join types can use this initializer; any other type fails at once
        // with code 1120 and never starts a request.
        if (config.commonConfig.joinType != AMSDKJoinType.FREE_API &&
            config.commonConfig.joinType != AMSDKJoinType.FREE_API_ROOM
        ) {

            callback.onInitFailed(
                "1120",
                "nonsupport init method as config type is " + config.commonConfig.joinType
                        + " and init method is http"
            )
            return
        }

        // The config must also be NetworkCallParams, because the steps need its networkCallClient,
        // sessionUuid and payload.
        if (config !is NetworkCallParams) {
            callback.onInitFailed(
                "1120",
                "nonsupport init method as config type is " + config.commonConfig.joinType
                        + " and config is " + config.javaClass.toString()
            )
            return
        }

        // When permissions are enabled and checkPermissions returns false, initialization stops
        // here without starting the chain.
        if (config.commonConfig.enablePermission && !checkPermissions(config.commonConfig, callback)) {
            return
        }

        // Both flags are reset, so an instance stopped earlier delivers callbacks again on a new
        // initialize.
        stopped = false
        disposed = false

        subscription = Observable.just(config)
            .map { meetingParams ->
                createMeetingSession(meetingParams)
                // The emitted 1 only signals that the step is done; the next flatMap ignores it
                // and reads config directly.
                1
            }
            .flatMap<List<AMRTCIceServer>> {
                queryIceServerList(
                    config as NetworkCallParams
                )
            }
            .flatMap<IceDetectResult> { amrtcIceServers ->
                queryBestIceServer(
                    config,
                    amrtcIceServers
                )
            }
            .flatMap { iceResult -> checkAndBuildBizParams(config as NetworkCallParams, iceResult) }
            .flatMap<Any> {
                // Runs after queryMeetingInfo has stored appointmentId in meetingConfigs, so the
                // action receives the fetched id, or 0 if the configs are missing.
                meetingSession?.meetingAction?.setAppointmentId(meetingSession?.meetingConfigs?.appointmentId ?: 0)
                queryClientConfig(config)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ any ->
                if (disposed) {
                    return@subscribe
                }
                // meetingSession is non-null here because the first map step always assigns it
                // before any later step runs.
                callback.onInitialized(config, meetingSession!!)
            }) { throwable ->
                if (disposed) {
                    return@subscribe
                }
                // InitializeException carries its own code, such as 104 from the meeting-info
                // step; any other throwable is reported as 1123.
                if (throwable is InitializeException) {
                    callback.onInitFailed(
                        throwable.initErrCode, throwable.initErrMessage
                    )
                } else {
                    // Uses the throwable's message when present; otherwise builds the text "init
                    // failed " plus localizedMessage.
                    var errMsg = throwable.message
                    if (errMsg == null) {
                        errMsg = "init failed " + throwable.localizedMessage
                    }
                    callback.onInitFailed("1123", errMsg)
                }

                SdkLogger.warn("AMSDKHttpInitializer") { "on Failed, $throwable" }
            }
    }

    /**
     * 查询Ice服务器集合
     */
    private fun queryIceServerList(config: NetworkCallParams): Observable<List<AMRTCIceServer>> {
        SdkLogger.debug("AMSDKHttpInitializer") { "queryIceServerCandidates" }
        // Each recordStart is paired with a recordSuccess or recordFailed under the same key in
        // the callbacks below.
        AMSDKMonitor.recordStart("meeting.detectIceServer.getIceServerList")
        return observable { emitter ->
            //请求参数 userId
            val userId: String = if (config is McuMeetingJoinParams) {
                "-2"
            } else {
                // A McuMeetingJoinParams config always queries as user "-2"; any other config uses
                // its sessionUuid, or "-1" when that is null.
                config.sessionUuid ?: "-1"
            }

            meetingSession?.meetingAction?.fetchIceServers(
                    mapOf("sdkVersion" to "1.2.2.7", "sysUserId" to userId),
                    object : AMSDKResultCallBack<String>() {
                        // Emits exactly one list per request, so the following flatMap always gets
                        // a value even when the list is empty.
                        override fun onResult(iceServerListJson: String?) {
                            //解析Ice服务器集合
                            val iceServerList = JSON.parseArray(iceServerListJson)
                            val amrtcIceServers =
                                ArrayList<AMRTCIceServer>()
                            AMSDKMonitor.recordSuccess("meeting.detectIceServer.getIceServerList")
                            // Entries that are not JSON objects are skipped instead of failing the
                            // parse.
                            for (one in iceServerList) {
                                if (one !is JSONObject) {
                                    continue
                                }
                                val userName = one.getString("username")
                                val credential = one.getString("credential")
                                val server = one.getString("url")

                                // A server is kept only when url, username and credential are all
                                // non-empty. For example, an entry with a url and username but an
                                // empty credential is dropped.
                                if (!TextUtils.isEmpty(userName)
                                    && !TextUtils.isEmpty(credential)
                                    && !TextUtils.isEmpty(server)
                                ) {
                                    amrtcIceServers.add(
                                        AMRTCIceServer(
                                            server,
                                            userName,
                                            credential
                                        )
                                    )
                                }
                            }

                            emitter.onNext(amrtcIceServers)
                        }


                        // A failed request is non-fatal: it records warning 1101 and emits an
                        // empty list, so initialization goes on without ICE servers.
                        override fun onError(errCode: String, errMsg: String?) {
                            AMSDKMonitor.recordFailed("meeting.detectIceServer.getIceServerList", params = mapOf("message" to errMsg.toString()))
                            AMSDKMonitor.event("conference", "initWarn", mapOf("warnCode" to "1101","warnMsg" to "code:$errCode, msg:$errMsg"))
                            emitter.onNext(listOf<AMRTCIceServer>())
                        }
                    }) ?: run {
                AMSDKMonitor.recordFailed("meeting.detectIceServer.getIceServerList", params = mapOf("message" to "message channel is null"))
                AMSDKMonitor.event("conference", "initWarn", mapOf("warnCode" to "1101","warnMsg" to "message channel is null while query ice server list"))
                emitter.onNext(listOf<AMRTCIceServer>())
            }
        }
    }

    /**
     * 停止初始化
     */
    override fun stop() {
        // disposed is set before disposing, so a subscribe lambda already queued on the main
        // thread sees it and returns early.
        disposed = true
        if (subscription != null) {
            subscription!!.dispose()
            subscription = null
        }
        stopped = true
    }


    /**
     * Stores a caller-supplied payload as bizParams first. queryMeetingInfo then skips building
     * its own bizParams, so the payload is kept.
     */
    private fun checkAndBuildBizParams(
        config: NetworkCallParams,
        result: IceDetectResult?
    ): Observable<Any> {
        SdkLogger.info("AMSDKHttpInitializer") { "checkAndBuildBizParams: $result" }

        // A non-null payload becomes the biz params; otherwise queryMeetingInfo builds them from
        // the meeting info.
        if (config.payload != null) {
            meetingSession?.bizParams = config.payload
        }
        return queryMeetingInfo(config, result)
    }

    /**
     * Creates a new session each time with inMeeting false; its meetingAction wraps the config's
     * networkCallClient and performs all three HTTP fetches.
     */
    private fun createMeetingSession(config: NetworkCallParams) {
        val h = MeetingConfigs(config.commonConfig)
        h.inMeeting = false
        meetingSession = AMSDKMeetingInitializer.InitialResult(h)
        meetingSession?.meetingAction = NetworkMeetingAction(config.networkCallClient)
    }

    /**
     *
     * @param config CommonConfigProvider
     * @param result IceDetectResult?
     * @return Observable<Any>
     */
    private fun queryMeetingInfo(
        config: CommonConfigProvider,
        result: IceDetectResult?
    ): Observable<Any> {
        SdkLogger.info("AMSDKHttpInitializer") { "buildBizParamsWithMeetingInfo iceResult:" + JSON.toJSONString(result) }

        //iceServers参数
        val iceServers: String? = if (result == null) null else JSON.toJSONString(json {
            put("iceDetection", JSON.toJSONString(result))
        })

        val params: Map<String, String?>
        // Chooses the request body. FREE_API_ROOM with an MCU config sends "droom" and the
        // roomUuid. FREE_API sends the sessionUuid, which must be non-null here. Any other case
        // sends memberUuid from originalConfigs, or "" when it is absent or not a String.
        if (config.commonConfig.joinType == AMSDKJoinType.FREE_API_ROOM && config is McuMeetingJoinParams){
            params = mapOf("meetingId" to config.commonConfig.meetingUuid,
                "meetingClientType" to "droom",
                "sysUserId" to config.roomUuid,
                "iceServers" to iceServers)
        }else if (config.commonConfig.joinType == AMSDKJoinType.FREE_API && config is NetworkCallParams) {
            params = mapOf("meetingId" to config.commonConfig.meetingUuid,
                "meetingClientType" to "android",
                "clientid" to "YOUR_CLIENT_ID",
                "sysUserId" to config.sessionUuid!!,
                "iceServers" to iceServers
            )
        } else {
            params = mapOf("meetingId" to config.commonConfig.meetingUuid,
                "meetingClientType" to "android",
                "clientid" to "YOUR_CLIENT_ID",
                "outerMemberUUID" to (config.commonConfig.originalConfigs["memberUuid"] as? String ?: ""),
                "iceServers" to iceServers)
        }

        AMSDKMonitor.recordStart("meeting.getMeetingInfo")
        return observable { emitter ->
            meetingSession?.meetingAction?.fetchMeetingInfo(
                    "",
                    "",
                    params, object : AMSDKResultCallBack<String>() {
                override fun onResult(result: String?) {
                    SdkLogger.info("AMSDKHttpInitializer") { "buildBizParamsWithMeetingInfo onResult:$result" }
                    // A null body, or one that parses to null, fails the chain with code 104 and
                    // "result is empty"; nothing is written to the session.
                    val meetingInfo = if (result == null) null else JSON.parseObject(
                        result,
                        AMSDKMeetingInfo::class.java
                    )
                    if (meetingInfo == null) {
                        AMSDKMonitor.recordFailed("meeting.getMeetingInfo", params = mapOf("message" to "result is empty"))
                        emitter.onError(
                            InitializeException(
                                "104",
                                "query meeting info failed! as result is empty"
                            )
                        )
                        return
                    }

                    AMSDKMonitor.recordSuccessWithExtra(
                        "meeting.getMeetingInfo",
                        mapOf("meetingDomain" to parseHost(meetingInfo.rtcserverWsUrl).toString())
                    )

                    // Any mcuAppointmentId above 0 marks the meeting as MCU. For example, 7 gives
                    // true and 0 gives false. The same flag selects the biz-params layout below.
                    val isMcuAppointment = meetingInfo.mcuAppointmentId > 0
                    val memberId = meetingInfo.memberInfo.memberUUID
                    // Copies the fields later steps rely on: appointmentId is read by the chain's
                    // last flatMap, and selfUuid and roomId are stored in meetingConfigs.
                    meetingSession?.meetingConfigs?.meetingInfo = meetingInfo
                    meetingSession?.meetingConfigs?.meetingInfoStr = result
                    meetingSession?.masterEnabled = meetingInfo.masterEnableFlag
                    meetingSession?.masterMemberInfoList = meetingInfo.masterMemberInfoList
                    meetingSession?.appointmentLocked = meetingInfo.appointmentLockFlag
                    meetingSession?.meetingConfigs?.isMcu = isMcuAppointment
                    meetingSession?.meetingConfigs?.roomId = meetingInfo.roomid
                    meetingSession?.meetingConfigs?.appointmentId = meetingInfo.appointmentId
                    meetingSession?.meetingConfigs?.selfUuid = memberId


                    // The signalling channel is bound to the fetched member UUID and reuses the
                    // configured OkHttp client and extra headers.
                    meetingSession?.msgChannel = WebSocketMessageChannel(
                        meetingSession?.meetingConfigs?.okHttpClient?.okHttpClient(),
                        "https://meeting.example/meeting/wss/conference/signalling",
                        meetingInfo.memberInfo.memberUUID,
                        null,
                        meetingSession?.meetingConfigs?.meetingCallConfig?.additionHeaders
                    )
                    //构建biz参数
                    if ((config as? NetworkCallParams)?.payload == null) {
                        meetingSession?.bizParams = MeetingParamsBuilder.buildBizParams(
                            isMcuAppointment, memberId,
                            meetingInfo, AMRTCUtils.generateUUID(), config
                        )
                    }
                    emitter.onNext(1)
                }

                // Unlike the other two queries, a failure here is fatal: the chain ends with code
                // 104 and the callback's onInitFailed.
                override fun onError(errCode: String, errMsg: String?) {
                    AMSDKMonitor.recordFailed("meeting.getMeetingInfo", params = mapOf("message" to errMsg.toString()))
                    var err = errMsg;
                    // When the server message is empty, it is replaced by a text that carries the
                    // error code, so the reported message is never empty.
                    if (TextUtils.isEmpty(errMsg)) {
                        err = "qurey meeting info failed, code:" + errCode + ", msg:" + errMsg
                    }
                    emitter.onError(
                        InitializeException(
                            "104",
                            err!!
                        )
                    )
                }
            }) ?: run {
                AMSDKMonitor.recordFailed("meeting.getMeetingInfo", params = mapOf("message" to "message channel is null"))
                emitter.onError(
                    InitializeException(
                        "104",
                        "message channel is null while query meeting info"
                    )
                )
            }
        }
    }

    private fun queryClientConfig(
        config: NetworkCallParams
    ): Observable<Any> {
        // Without a networkCallClient the client-config step is skipped, and the chain finishes
        // with the session as built so far.
        if (config.networkCallClient == null) {
            return Observable.just(1)
        }

        AMSDKMonitor.recordStart("meeting.getClientConfig")
        val userId = if (config is McuMeetingJoinParams) {
            "-2"
        } else {
            config.sessionUuid ?: "-1"
        }

        return observable { emitter ->
            meetingSession?.meetingAction?.fetchClientConfig(userId, object : AMSDKResultCallBack<JSONObject>() {
                override fun onResult(result: JSONObject?) {
                    AMSDKMonitor.recordSuccess("meeting.getClientConfig")
                    // Both config strings are read from an optional result, so a null response
                    // leaves them null. The media config is then passed through applyVideoSize
                    // together with the call config.
                    val mediaSDKConfig = result?.getString("mediaSDKConfig")
                    val deviceMediaConfig =
                        applyVideoSize(
                            mediaSDKConfig, meetingSession?.meetingConfigs?.meetingCallConfig
                        )
                    val switchConfig = result?.getString("switchConfig")
                    // An empty device media config only raises warning 1102; initialization still
                    // succeeds.
                    if (TextUtils.isEmpty(deviceMediaConfig)) {
                        AMSDKMonitor.event("conference", "initWarn",mapOf("warnCode" to "1102","warnMsg" to "get device media config empty"))
                    }
                    SdkLogger.info("AMSDKHttpInitializer") { "getDeviceMediaConfig $deviceMediaConfig" }
                    meetingSession?.deviceMediaConfig = deviceMediaConfig
                    meetingSession?.switchConfig = switchConfig
                    // The whole response is also kept as jsonConfig, so that values other than
                    // these two strings stay available.
                    meetingSession?.jsonConfig = result
                    emitter.onNext(1)
                }

                // A failed config request is logged as warning 1102 and still emits 1, so the
                // client config never makes initialization fail.
                override fun onError(errCode: String, errMsg: String?) {
                    AMSDKMonitor.recordFailed("meeting.getClientConfig", params = mapOf("message" to errMsg.toString()))
                    AMSDKMonitor.event("conference", "initWarn",mapOf("warnCode" to "1102","warnMsg" to "code:$errCode,msg:$errMsg"))
                    SdkLogger.warn("AMSDKHttpInitializer") {
                        "get media config failed, code:$errCode msg:$errMsg"
                    }
                    emitter.onNext(1)
                }
            }) ?: run {
                AMSDKMonitor.recordFailed("meeting.getClientConfig", params = mapOf("message" to "message channel is null"))
                emitter.onNext(1)
            }
        }
    }

    companion object
}
