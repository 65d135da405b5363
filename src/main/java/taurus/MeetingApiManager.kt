/*
 * Wraps the meeting backend's HTTP endpoints in one singleton, where each method builds a
 * NetworkRequest for a fixed path, sends it asynchronously and returns a Cancelable handle. Two
 * transports are used. One is NetworkService.executeAsyncWithCallback, given a
 * SimpleNetworkCallback and a result class. The other is NetworkRequester.request, given a
 * SignCallback wrapped in CallbackAdapter. Either service is looked up from TaurusSdk on every
 * call, so when it is missing nothing is sent and any returned handle is null. Each wrapper
 * callback passes the outcome to the caller's callback when one is given and traces every success
 * with trackDebugEvent. On failure it reports the error code and message to TraceFacade, usually
 * with a small map of identifiers. The only shared state is apiHost, resolved from ConfigService
 * when the object first initializes.
 */
package taurus

import android.text.TextUtils
import com.alibaba.alimeeting.uisdk.model.ApprovalDataInfo
import com.alibaba.alimeeting.uisdk.model.ConfigItem
import com.alibaba.alimeeting.uisdk.model.MeetingConfigInfo
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.dinggov.util.DeviceInfo
import com.alibaba.dinggov.util.NetworkUtil
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting
import com.alibaba.taurus.avmeeting.api.model.MeetingListModel
import com.alibaba.taurus.avmeeting.api.model.MemberListResp
import com.alibaba.taurus.avmeeting.impl.model.ApplyTalkResp
import com.alibaba.taurus.avmeeting.impl.model.DealApplyResultResp
import com.alibaba.taurus.avmeeting.impl.model.UpdateMeetingConfigItemResult
import com.alibaba.taurus.avmeeting.impl.model.req.ConfigItemsReq
import com.alibaba.taurus.avmeeting.impl.model.req.DealApplyTalkReq
import com.alibaba.taurus.config.ConfigService

object MeetingApiManager {
    /**
     * Tag for most log lines in this object; several methods log under their own literal tags such
     * as sortMember, closeBanner or changeHost instead.
     */
    private val TAG: String = "AVMeetingApiManager"
    /**
     * Assigned only in init and never changed afterwards. It is read by the methods that call
     * setBaseUrl and, through getApiHost, by the two failure paths that start network diagnosis.
     */
    private val apiHost: String

    init {
        // Each step of the lookup chain is null-safe, so a missing ConfigService, env config or
        // host leaves host null instead of throwing during object initialization.
        val configService = TaurusSdk.getService(ConfigService::class.java)
        val envConfig = configService?.getEnvConfig()
        val host = envConfig?.getHost(2)
        // Kotlin's String?.plus turns a null host into the text "null", so apiHost is never null;
        // when no host was resolved it holds that four-letter string.
        apiHost = host + ""
    }

    /**
     * Returns the host resolved at init. reCreateMeeting and createGovMeeting use it to build the
     * host list handed to startDiagnosisOnce.
     */
    fun getApiHost(): String {
        return apiHost
    }

    /**
     * 更新与会者配置项
     */
    fun updateMemberConfigItem(
        meetingCode: String,
        userId: String,
        configItem: ConfigItem,
        callback: SignCallback<Void>
    ): Cancelable? {
        // The service is looked up on every call. If NetworkService is not registered, the
        // safe-call on the return line yields null, no request is sent and the caller's callback
        // is never invoked.
        val networkService = TaurusSdk.getService(NetworkService::class.java)
        // Only the ConfigItem's key and value go to the server, as separate parameters next to
        // meetingCode and userId. The request is sent to apiHost.
        val request = NetworkRequest.Builder().setBaseUrl(apiHost).setPath("/gov/meeting/updateMemberConfigItem")
            .addParam("meetingCode", meetingCode).addParam("userId", userId).addParam("key", configItem.getKey())
            .addParam("val", configItem.getVal()).build()
        // Adapts the network layer's SimpleNetworkCallback to the caller's SignCallback. Because
        // Void has no instances, the result passed on can only be null, so callers learn only that
        // the update succeeded.
        val networkCallback: SimpleNetworkCallback<Void> = object : SimpleNetworkCallback<Void>() {
            public override fun onSuccess(result: Void?) {
                callback.onSuccess(result)
                TraceFacade.trackDebugEvent("avmeeting", "av_update_member_config", null)
            }

            public override fun onError(networkError: ApiError) {
                // The caller is notified before logging, so an exception thrown from its onError
                // skips the log line and the trace report below.
                callback.onError(networkError)
                MeetingLogger.logError(
                    TAG,
                    "updateMemberConfigItem error = " + networkError.errorCode + "," + networkError.errorMsg
                )
                // Capacity 2 fits the two identifiers recorded, meetingCode and the config key.
                // Failures can therefore be told apart per member setting in the trace report.
                val extraMap: MutableMap<String, String> = HashMap(2)
                extraMap["meetingCode"] = meetingCode
                extraMap["key"] = configItem.getKey()
                TraceFacade.reportStatusWithArgs(
                    "avmeeting",
                    "av_update_member_config",
                    networkError.errorCode,
                    networkError.errorMsg,
                    extraMap
                )
            }
        }
        // The handle returned by the network layer lets the caller cancel; it is null when the
        // service lookup above failed.
        return networkService?.executeAsyncWithCallback(request, Void::class.java, networkCallback)
    }

    fun getApprovalList(meetingId: String, callback: SimpleNetworkCallback<ApprovalDataInfo>): Cancelable? {
        // This request sets no base URL, unlike updateMemberConfigItem. The meetingId argument is
        // sent under the parameter name meetingCode.
        val networkService = TaurusSdk.getService(NetworkService::class.java)
        val request = NetworkRequest.Builder().setPath("/gov/meeting/liveJoinMeetingApprovalList")
            .addParam("meetingCode", meetingId).build()
        val networkCallback: SimpleNetworkCallback<ApprovalDataInfo> =
            object : SimpleNetworkCallback<ApprovalDataInfo>() {
                public override fun onSuccess(result: ApprovalDataInfo?) {
                    callback.onSuccess(result)
                    TraceFacade.trackDebugEvent("avmeeting", "av_meeting_config_list", null)
                }

                public override fun onError(networkError: ApiError) {
                    // Logs under the text getMeetingConfigList and reports under
                    // av_meeting_config_list, the same names getMeetingConfigList uses, so trace
                    // data for both calls lands in one event.
                    MeetingLogger.logError(TAG,"getMeetingConfigList error = " +networkError.errorCode + "," + networkError.errorMsg)
                    callback.onError(networkError)
                    // The trace map keys this failure as meetingId, although the same value went
                    // out as the meetingCode request parameter.
                    val extraMap: MutableMap<String, String> = HashMap(1)
                    extraMap["meetingId"] = meetingId
                    TraceFacade.reportStatusWithArgs(
                        "avmeeting",
                        "av_meeting_config_list",
                        networkError.errorCode,
                        networkError.errorMsg,
                        extraMap
                    )
                }
            }
        return networkService?.executeAsyncWithCallback(request, ApprovalDataInfo::class.java, networkCallback)
    }

    /**
     * 会议配置项列表
     */
    fun getMeetingConfigList(meetingCode: String, callback: SignCallback<MeetingConfigInfo>): Cancelable? {
        // Uses the NetworkRequester transport. The SignCallback below is wrapped in
        // CallbackAdapter on the return line, and no result class is passed with the request.
        val requester = TaurusSdk.getService(NetworkRequester::class.java)
        val request = NetworkRequest.Builder().setBaseUrl(apiHost).setPath("/gov/meeting/meetingConfigList")
            .addParam("meetingCode", meetingCode).build()
        // On this interface ApiError is nullable, so every access below goes through ?.; a null
        // error is logged as "null,null" and reported with null code and message.
        val signCallback: SignCallback<MeetingConfigInfo> = object : SignCallback<MeetingConfigInfo> {
            public override fun onSuccess(result: MeetingConfigInfo?) {
                callback.onSuccess(result)
                TraceFacade.trackDebugEvent("avmeeting", "av_meeting_config_list", null)
            }

            public override fun onError(networkError: ApiError?) {
                MeetingLogger.logError(
                    TAG,
                    "getMeetingConfigList error = " + networkError?.errorCode + "," + networkError?.errorMsg
                )
                // The callback is forwarded after logging here, so the log line is written even if
                // the caller's onError throws; the trace report still depends on it returning.
                callback.onError(networkError)
                val extraMap: MutableMap<String, String> = HashMap(1)
                extraMap["meetingCode"] = meetingCode
                TraceFacade.reportStatusWithArgs(
                    "avmeeting",
                    "av_meeting_config_list",
                    networkError?.errorCode,
                    networkError?.errorMsg,
                    extraMap
                )
            }
        }
        return requester?.request(request, CallbackAdapter(signCallback))
    }

    /**
     * 更新会议配置项
     */
    fun updateMeetingConfigItem(
        meetingCode: String,
        configItem: ConfigItem,
        extraInfo: String?,
        callback: SimpleNetworkCallback<UpdateMeetingConfigItemResult>?
    ): Cancelable? {
        val networkService = TaurusSdk.getService(NetworkService::class.java)
        // extraInfo may be null and is passed to addParam unchanged; how a null parameter is
        // encoded is left to NetworkRequest.Builder. The request sets no base URL.
        val request = NetworkRequest.Builder().setPath("/gov/meeting/updateMeetingConfigItem")
            .addParam("meetingCode", meetingCode).addParam("key", configItem.getKey())
            .addParam("val", configItem.getVal()).addParam("extraInfo", extraInfo).build()
        // The caller's callback is optional. With null the request still runs and the outcome is
        // only traced. Failures here go to TraceFacade but are not written to MeetingLogger.
        val networkCallback: SimpleNetworkCallback<UpdateMeetingConfigItemResult> =
            object : SimpleNetworkCallback<UpdateMeetingConfigItemResult>() {
                public override fun onSuccess(result: UpdateMeetingConfigItemResult?) {
                    callback?.onSuccess(result)
                    TraceFacade.trackDebugEvent("avmeeting", "av_modify_meeting_config_item", null)
                }

                public override fun onError(networkError: ApiError) {
                    callback?.onError(networkError)
                    val extraMap: MutableMap<String, String> = HashMap(1)
                    extraMap["meetingCode"] = meetingCode
                    TraceFacade.reportStatusWithArgs(
                        "avmeeting",
                        "av_modify_meeting_config_item",
                        networkError.errorCode,
                        networkError.errorMsg,
                        extraMap
                    )
                }
            }
        return networkService?.executeAsyncWithCallback(
            request,
            UpdateMeetingConfigItemResult::class.java,
            networkCallback
        )
    }

    fun approveLiveJoinMeeting(applyRecId: String, applyRes:String,callback: SimpleNetworkCallback<String>): Cancelable? {
        // Sends applyRes as the decision on the join application applyRecId. Both strings are
        // passed through without checks, and the reply body is handed on as a raw String.
        val networkService = TaurusSdk.getService(NetworkService::class.java)

        val request = NetworkRequest.Builder().setPath("/gov/meeting/approveLiveJoinMeeting")
            .addParam("applyRes", applyRes).
            addParam("applyRecId", applyRecId).
            build()
        val networkCallback: SimpleNetworkCallback<String> =
            object : SimpleNetworkCallback<String>() {
                public override fun onSuccess(result: String?) {
                    callback.onSuccess(result)
                    // Success and failure are traced under av_modify_meeting_config_item, the
                    // event updateMeetingConfigItem also uses, and errors are logged under the tag
                    // updateMeetingConfigItem.
                    TraceFacade.trackDebugEvent("avmeeting", "av_modify_meeting_config_item", null)
                }

                public override fun onError(networkError: ApiError) {
                    callback.onError(networkError)
                    MeetingLogger.logError("updateMeetingConfigItem",networkError.errorCode + "," + networkError.errorMsg)
                    // The map is sent empty, so this failure report names neither the application
                    // nor the meeting.
                    val extraMap: MutableMap<String, String> = HashMap(1)
                    TraceFacade.reportStatusWithArgs(
                        "avmeeting",
                        "av_modify_meeting_config_item",
                        networkError.errorCode,
                        networkError.errorMsg,
                        extraMap
                    )
                }
            }
        return networkService?.executeAsyncWithCallback(
            request,
            String::class.java,
            networkCallback
        )
    }

    /**
     * 调整与会者顺序
     */
    fun sortMembers(meetingCode: String?, userIds: String): Cancelable? {
        // Fire-and-forget reorder with no callback parameter: the caller gets only the cancel
        // handle and sees the outcome only in logs and traces. userIds is sent as one string in
        // whatever format the caller built.
        val requester = TaurusSdk.getService(NetworkRequester::class.java)
        val request = NetworkRequest.Builder().setBaseUrl(apiHost).setPath("/gov/meeting/sortMember")
            .addParam("meetingCode", meetingCode).addParam("userIds", userIds).build()
        val signCallback: SignCallback<String> = object : SignCallback<String> {
            public override fun onSuccess(result: String?) {
                // Success is written through logError with the text success, so it shows up among
                // error-level log lines.
                MeetingLogger.logError("sortMember", "success")
                TraceFacade.trackDebugEvent("avmeeting", "av_sort_members", null)
            }

            public override fun onError(networkError: ApiError?) {
                MeetingLogger.logError("sortMember", networkError?.errorMsg.toString())
                val extraMap: MutableMap<String, String> = HashMap(1)
                // The null check skips an absent meetingCode and smart-casts it to String, which
                // the non-null map requires.
                if (meetingCode != null) {
                    extraMap["meetingCode"] = meetingCode
                }
                TraceFacade.reportStatusWithArgs(
                    "avmeeting",
                    "av_sort_members",
                    networkError?.errorCode,
                    networkError?.errorMsg,
                    extraMap
                )
            }
        }
        return requester?.request(request, CallbackAdapter(signCallback))
    }

    /**
     * 调整全部与会者顺序，失败时toast提示
     */
    fun sortAllMembers(meetingCode: String?, userIds: String): Cancelable? {
        // Same endpoint and parameters as sortMembers. The difference lies only in the callback,
        // which traces under av_sort_all_members and shows a toast on failure.
        val requester = TaurusSdk.getService(NetworkRequester::class.java)
        val request = NetworkRequest.Builder().setBaseUrl(apiHost).setPath("/gov/meeting/sortMember")
            .addParam("meetingCode", meetingCode).addParam("userIds", userIds).build()
        val signCallback: SignCallback<String> = object : SignCallback<String> {
            public override fun onSuccess(result: String?) {
                MeetingLogger.logError("sortAllMember", "success")
                TraceFacade.trackDebugEvent("avmeeting", "av_sort_all_members", null)
            }

            public override fun onError(networkError: ApiError?) {
                MeetingLogger.logError("sortAllMember", networkError?.errorMsg.toString())
                //sortAllMember调用失败时，toast提示
                ToastUtil.showToast(
                    TaurusManager.getApplication(),
                    networkError?.errorMsg
                )
                val extraMap: MutableMap<String, String> = HashMap(1)
                if (meetingCode != null) {
                    extraMap["meetingCode"] = meetingCode
                }
                TraceFacade.reportStatusWithArgs(
                    "avmeeting",
                    "av_sort_all_members",
                    networkError?.errorCode,
                    networkError?.errorMsg,
                    extraMap
                )
            }
        }
        return requester?.request(request, CallbackAdapter(signCallback))
    }

    /**
     * IM面板，Banner列表
     */
    fun getImBannerList(callback: SignCallback<List<MeetingListModel>>?): Cancelable? {
        // Takes no request parameters. The optional callback receives the list exactly as the
        // requester parsed it, which may be null.
        val requester = TaurusSdk.getService(NetworkRequester::class.java)
        val request = NetworkRequest.Builder().setBaseUrl(apiHost).setPath("/gov/meeting/imBannerList").build()
        val signCallback: SignCallback<List<MeetingListModel>> = object : SignCallback<List<MeetingListModel>> {
            public override fun onSuccess(result: List<MeetingListModel>?) {
                callback?.onSuccess(result)
                TraceFacade.trackDebugEvent("avmeeting", "av_query_im_banner_list", null)
            }

            public override fun onError(networkError: ApiError?) {
                MeetingLogger.logError("getImBannerList", networkError?.errorMsg.toString())
                callback?.onError(networkError)
                // No identifier belongs to this request, so the report passes null instead of an
                // extra map.
                TraceFacade.reportStatusWithArgs(
                    "avmeeting",
                    "av_query_im_banner_list",
                    networkError?.errorCode,
                    networkError?.errorMsg,
                    null
                )
            }
        }
        return requester?.request(request, CallbackAdapter(signCallback))
    }

    /**
     * 关闭Banner
     */
    fun closeBanner(meetingCode: String?, callback: SignCallback<String>?): Cancelable? {
        val requester = TaurusSdk.getService(NetworkRequester::class.java)
        // meetingCode is nullable and goes to addParam unchanged. Only the failure trace checks
        // it, recording the key when present.
        val request = NetworkRequest.Builder().setBaseUrl(apiHost).setPath("/gov/meeting/closeBanner")
            .addParam("meetingCode", meetingCode).build()
        val signCallback: SignCallback<String> = object : SignCallback<String> {
            public override fun onSuccess(result: String?) {
                callback?.onSuccess(result)
                TraceFacade.trackDebugEvent("avmeeting", "av_close_im_banner", null)
            }

            public override fun onError(networkError: ApiError?) {
                MeetingLogger.logError("closeBanner", networkError?.errorMsg.toString())
                callback?.onError(networkError)
                val extraMap: MutableMap<String, String> = HashMap(1)
                if (meetingCode != null) {
                    extraMap["meetingCode"] = meetingCode
                }
                TraceFacade.reportStatusWithArgs(
                    "avmeeting",
                    "av_close_im_banner",
                    networkError?.errorCode,
                    networkError?.errorMsg,
                    extraMap
                )
            }
        }
        return requester?.request(request, CallbackAdapter(signCallback))
    }

    /**
     * 上报布局信息
     */
    fun uploadLayoutInfo(meetingCode: String, layout: String, type: String): Cancelable? {
        // Fire-and-forget upload of the current layout string and its type, with no callback and
        // no base URL. Success is only traced.
        val networkService = TaurusSdk.getService(NetworkService::class.java)
        val request = NetworkRequest.Builder().setPath("/gov/meeting/uploadLayoutInfo")
            .addParam("meetingCode", meetingCode).addParam("layout", layout).addParam("type", type).build()
        val networkCallback: SimpleNetworkCallback<Void> = object : SimpleNetworkCallback<Void>() {
            public override fun onSuccess(result: Void?) {
                TraceFacade.trackDebugEvent("avmeeting", "av_upload_layout", null)
            }

            public override fun onError(networkError: ApiError) {
                MeetingLogger.logError("uploadLayoutInfo",networkError.errorMsg.toString())
                // Capacity 2 covers meetingCode and layout, so a failure report shows which layout
                // string the server rejected.
                val extraMap: MutableMap<String, String> = HashMap(2)
                if (meetingCode != null) {
                    extraMap["meetingCode"] = meetingCode
                    extraMap["layout"] = layout
                }
                TraceFacade.reportStatusWithArgs(
                    "avmeeting",
                    "av_upload_layout",
                    networkError.errorCode,
                    networkError.errorMsg,
                    extraMap
                )
            }
        }
        return networkService?.executeAsyncWithCallback(request, Void::class.java, networkCallback)
    }

    /**
     * 一键呼叫
     */
    fun callAll(meetingId: String?, callback: SimpleNetworkCallback<String>?): Cancelable? {
        val networkService = TaurusSdk.getService(NetworkService::class.java)
        // Requests the call-all action for meetingId. The raw String reply is logged at verbose
        // level before being handed to the optional callback.
        val request = NetworkRequest.Builder().setPath("/gov/meeting/callAll")
            .addParam("meetingId", meetingId).build()
        val networkCallback: SimpleNetworkCallback<String> = object : SimpleNetworkCallback<String>() {
            public override fun onSuccess(result: String?) {
                MeetingLogger.logVerbose("callAllMember", "result = " + result)
                callback?.onSuccess(result)
                TraceFacade.trackDebugEvent("avmeeting", "av_call_all", null)
            }

            public override fun onError(networkError: ApiError) {
                MeetingLogger.logError(
                    "callAllMember",
                    networkError.errorCode + ", " + networkError.errorMsg
                )
                callback?.onError(networkError)
                val extraMap: MutableMap<String, String> = HashMap(1)
                if (meetingId != null) {
                    extraMap["meetingId"] = meetingId
                }
                TraceFacade.reportStatusWithArgs(
                    "avmeeting",
                    "av_call_all",
                    networkError.errorCode,
                    networkError.errorMsg,
                    extraMap
                )
            }
        }
        return networkService?.executeAsyncWithCallback(request, String::class.java, networkCallback)
    }

    /**
     * 开始会议
     */
    fun startMeeting(meetingId: String?, callback: SimpleNetworkCallback<CreateMeetingResp>?): Cancelable? {
        val networkService = TaurusSdk.getService(NetworkService::class.java)
        // Starts meetingId. The reply is parsed as CreateMeetingResp, the same type returned by
        // the create, re-create, info and host-change calls.
        val request = NetworkRequest.Builder().setPath("/gov/meeting/startMeeting")
            .addParam("meetingId", meetingId).build()
        val networkCallback: SimpleNetworkCallback<CreateMeetingResp> = object : SimpleNetworkCallback<CreateMeetingResp>() {
            public override fun onSuccess(result: CreateMeetingResp?) {
                MeetingLogger.logVerbose("callAllMember", "result = " + result)
                callback?.onSuccess(result)
                TraceFacade.trackDebugEvent("avmeeting", "av_start_meeting", null)
            }

            public override fun onError(networkError: ApiError) {
                MeetingLogger.logError(
                    "callAllMember",
                    networkError.errorCode + ", " + networkError.errorMsg
                )
                callback?.onError(networkError)
                val extraMap: MutableMap<String, String> = HashMap(1)
                if (meetingId != null) {
                    extraMap["meetingId"] = meetingId
                }
                TraceFacade.reportStatusWithArgs(
                    "avmeeting",
                    "av_start_meeting",
                    networkError.errorCode,
                    networkError.errorMsg,
                    extraMap
                )
            }
        }
        return networkService?.executeAsyncWithCallback(request, CreateMeetingResp::class.java, networkCallback)
    }

    /**
     * 再次入会
     */
    fun reCreateMeeting(
        createMeetingSetting: CreateMeetingSetting,
        meetingCodeNew: String?,
        callback: SimpleNetworkCallback<CreateMeetingResp>
    ): Cancelable? {
        val networkService = TaurusSdk.getService(NetworkService::class.java)
        // Rejoin request built from the saved setting's code, type, name and scene. meetingCodeNew
        // is appended only when non-empty, so an empty string and null produce the same request.
        val builder = NetworkRequest.Builder().setPath("/gov/meeting/reCreateMeetingV2")
            .addParam("meetingCode", createMeetingSetting.meetingCode)
            .addParam("meetingType", createMeetingSetting.meetingType)
            .addParam("meetingName", createMeetingSetting.meetingName)
            .addParam("bizScene", createMeetingSetting.bizScene)
        if (!TextUtils.isEmpty(meetingCodeNew)) {
            // The !! cannot throw because isEmpty is true for null, so reaching this line means
            // meetingCodeNew is non-null.
            builder.addParam("meetingCodeNew", meetingCodeNew!!)
        }
        val request = builder.build()
        // Taken before dispatch so onSuccess can log the elapsed wall-clock time. For example, a
        // start at 1000 ms and success at 1350 ms logs costTime:350. Failures do not log the time.
        val startCostTime: Long = System.currentTimeMillis()
        val networkCallback: SimpleNetworkCallback<CreateMeetingResp> = object : SimpleNetworkCallback<CreateMeetingResp>() {
                public override fun onSuccess(result: CreateMeetingResp?) {
                    MeetingLogger.logVerbose(
                        TAG,
                        "reCreateMeetingV2 costTime:" + (System.currentTimeMillis() - startCostTime)
                    )
                    callback.onSuccess(result)
                    TraceFacade.trackDebugEvent("avmeeting", "av_re_create_meeting_v2", null)
                }

                public override fun onError(networkError: ApiError) {
                    // The caller hears of the failure first. If its onError throws, the log, the
                    // trace report and the diagnosis below are all skipped.
                    callback.onError(networkError)
                    MeetingLogger.logError(
                        "reCreateMeetingV2",
                        "" + networkError.errorCode + "," + networkError.errorMsg
                    )
                    // meetingCode and meetingCodeNew are each added only when non-empty, so the
                    // report carries zero, one or two keys.
                    val extraMap: MutableMap<String, String> = HashMap(2)
                    if (!TextUtils.isEmpty(createMeetingSetting.meetingCode)) {
                        extraMap["meetingCode"] = createMeetingSetting.meetingCode
                    }
                    if (!TextUtils.isEmpty(meetingCodeNew)) {
                        extraMap["meetingCodeNew"] = meetingCodeNew!!
                    }
                    TraceFacade.reportStatusWithArgs(
                        "avmeeting",
                        "av_re_create_meeting_v2",
                        networkError.errorCode,
                        networkError.errorMsg,
                        extraMap
                    )

                    // Any failure starts diagnosis for this endpoint path against a one-element
                    // host list holding apiHost, although this request itself sets no base URL.
                    val hosts = ArrayList<String>()
                    hosts.add(getApiHost())
                    startDiagnosisOnce(
                        "/gov/meeting/reCreateMeetingV2",
                        hosts
                    )
                }
            }
        return networkService?.executeAsyncWithCallback(request, CreateMeetingResp::class.java, networkCallback)
    }

    /**
     * 结束会议
     */
    fun finishMeeting(bizScene: String? = ""): Cancelable? {
        val requester = TaurusSdk.getService(NetworkRequester::class.java)
        // Takes no callback. The meeting to end comes from the current join session, and bizScene
        // defaults to "", which is not sent.
        val builder = NetworkRequest.Builder().setBaseUrl(apiHost).setPath("/gov/meeting/finishMeeting")
        // The UUID and the device utdid are read when the method runs, so finishMeeting must be
        // called while MeetingSessionManager still holds the join config.
        val meetingUUID = MeetingSessionManager.getJoinConfig()?.getMeetingDetailConfig()?.getMeetingUUID()
        builder.addParam("meetingUuid", meetingUUID)
        val utdid = DeviceInfo.getInstance().getUtdid()
        builder.addParam("deviceId", utdid)
        // With the default "" or with null, bizScene is left out; a call such as
        // finishMeeting("x") sends bizScene=x.
        if (!TextUtils.isEmpty(bizScene)) {
            builder.addParam("bizScene", bizScene)
        }
        val request = builder.build()

        // The UUID is read a second time for the guard and the callbacks, after the request was
        // already built from the first read. When this read is empty, the built request is dropped
        // and a no-op handle is returned instead of null.
        val requestMeetingUUID = MeetingSessionManager.getJoinConfig()?.getMeetingDetailConfig()?.getMeetingUUID()
        if (TextUtils.isEmpty(requestMeetingUUID)) {
            MeetingLogger.logError(TAG, "finishMeeting meetingUuid is null")
            return NullFinishHandle
        }

        // requestMeetingUUID and bizScene are captured so that logs and reports name the meeting
        // that was asked to end, even if the session changes before the reply.
        val signCallback: SignCallback<String> = object : SignCallback<String> {
            public override fun onSuccess(result: String?) {
                MeetingLogger.logVerbose(
                    TAG,
                    "finishMeeting meeting success," + requestMeetingUUID
                )
                TraceFacade.trackDebugEvent("avmeeting", "av_finish_meeting", null)
            }

            public override fun onError(networkError: ApiError?) {
                MeetingLogger.logError(
                    TAG,
                    "finishMeeting meeting error = " +
                            networkError?.errorCode + "," + networkError?.errorMsg
                            + "," + requestMeetingUUID + "," + bizScene
                )
                val extraMap: MutableMap<String, String> = HashMap(2)
                if (!TextUtils.isEmpty(requestMeetingUUID)) {
                    extraMap["meetingUUID"] = requestMeetingUUID!!
                }
                if (!TextUtils.isEmpty(bizScene)) {
                    extraMap["bizScene"] = bizScene!!
                }
                TraceFacade.reportStatusWithArgs(
                    "avmeeting",
                    "av_finish_meeting",
                    networkError?.errorCode,
                    networkError?.errorMsg,
                    extraMap
                )
            }
        }
        // Returns the requester's handle, or null when NetworkRequester is not registered; only
        // the empty-UUID path above returns NullFinishHandle.
        return requester?.request(request, CallbackAdapter(signCallback))
    }

    /**
     * 获取会议信息
     */
    fun getMeetingInfo(meetingCode: String?, callback: SimpleNetworkCallback<CreateMeetingResp>?): Cancelable? {
        // A null or empty meetingCode fails fast. The callback receives ApiError with code "-1"
        // synchronously, before this method returns, rather than on the network layer's callback
        // path.
        if (meetingCode == null || TextUtils.isEmpty(meetingCode)) {
            MeetingLogger.logError(TAG, "getMeetingInfo error, meetingCode is empty")
            callback?.onError(
                ApiError(
                    "-1",
                    "meetingCode is empty"
                )
            )
            // Returns a no-op handle so callers holding a Cancelable need no null check for this
            // rejection.
            return NullMeetingInfoHandle
        }
        // From here meetingCode is smart-cast to String. The request sets no base URL.
        val networkService = TaurusSdk.getService(NetworkService::class.java)
        val request = NetworkRequest.Builder().setPath("/gov/meeting/meetingInfo")
            .addParam("meetingCode", meetingCode).build()
        val networkCallback: SimpleNetworkCallback<CreateMeetingResp> = object : SimpleNetworkCallback<CreateMeetingResp>() {
            public override fun onSuccess(result: CreateMeetingResp?) {
                MeetingLogger.logVerbose("getMeetingInfo", "success")
                callback?.onSuccess(result)
                TraceFacade.trackDebugEvent("avmeeting", "av_meeting_info", null)
            }

            public override fun onError(networkError: ApiError) {
                callback?.onError(networkError)
                MeetingLogger.logError(
                    "getMeetingInfo",
                    "" + networkError.errorCode + "," + networkError.errorMsg
                            + "," + meetingCode
                )
                val extraMap: MutableMap<String, String> = HashMap(1)
                if (!TextUtils.isEmpty(meetingCode)) {
                    extraMap["meetingCode"] = meetingCode!!
                }
                TraceFacade.reportStatusWithArgs(
                    "avmeeting",
                    "av_meeting_info",
                    networkError.errorCode,
                    networkError.errorMsg,
                    extraMap
                )
            }
        }
        return networkService?.executeAsyncWithCallback(request, CreateMeetingResp::class.java, networkCallback)
    }

    /**
     * 获取入会前会议信息
     */
    fun getPreMeetingInfo(meetingCode: String?, callback: SimpleNetworkCallback<CreateMeetingResp>?): Cancelable? {
        // Same guard as getMeetingInfo: null or empty codes get a synchronous "-1" error through
        // the callback and a no-op handle, and nothing is sent.
        if (meetingCode == null || TextUtils.isEmpty(meetingCode)) {
            MeetingLogger.logError(TAG, "getPreMeetingInfo error, meetingCode is empty")
            callback?.onError(
                ApiError(
                    "-1",
                    "meetingCode is empty"
                )
            )
            return NullPreJoinHandle
        }
        val networkService = TaurusSdk.getService(NetworkService::class.java)
        val request = NetworkRequest.Builder().setPath("/gov/meeting/meetingInfoForJoin")
            .addParam("meetingCode", meetingCode).build()
        val networkCallback: SimpleNetworkCallback<CreateMeetingResp> = object : SimpleNetworkCallback<CreateMeetingResp>() {
            public override fun onSuccess(result: CreateMeetingResp?) {
                // The whole result is serialized with fastjson only for the verbose log, so each
                // non-null success costs one extra serialization.
                if (result != null) {
                    MeetingLogger.logVerbose(
                        "getPreMeetingInfo",
                        "success = " + JSON.toJSONString(result)
                    )
                }
                callback?.onSuccess(result)
                TraceFacade.trackDebugEvent("avmeeting", "av_meeting_info", null)
            }

            public override fun onError(networkError: ApiError) {
                callback?.onError(networkError)
                MeetingLogger.logError(
                    "getPreMeetingInfo", "" +
                            networkError.errorCode + "," + networkError.errorMsg + "," +
                            meetingCode
                )
                val extraMap: MutableMap<String, String> = HashMap(1)
                if (!TextUtils.isEmpty(meetingCode)) {
                    extraMap["meetingCode"] = meetingCode!!
                }
                // Failures report under av_meeting_prejoin_info, while the success above tracks
                // av_meeting_info, the event getMeetingInfo also uses.
                TraceFacade.reportStatusWithArgs(
                    "avmeeting",
                    "av_meeting_prejoin_info",
                    networkError.errorCode,
                    networkError.errorMsg,
                    extraMap
                )
            }
        }
        return networkService?.executeAsyncWithCallback(request, CreateMeetingResp::class.java, networkCallback)
    }

    /**
     * 会话预创建
     */
    fun prepareMeeting(bizScene: String?, callback: SimpleNetworkCallback<CreateMeetingResp>?): Cancelable? {
        val networkService = TaurusSdk.getService(NetworkService::class.java)
        // Asks the server to pre-create a session for bizScene. The meetingCode the server
        // returns, if any, is recorded in the success trace.
        val request = NetworkRequest.Builder().setPath("/gov/meeting/prepare")
            .addParam("bizScene", bizScene).build()
        val networkCallback: SimpleNetworkCallback<CreateMeetingResp> = object : SimpleNetworkCallback<CreateMeetingResp>() {
            public override fun onSuccess(result: CreateMeetingResp?) {
                if (result != null) {
                    MeetingLogger.logVerbose(
                        TAG,
                        "preCreatePrepare success = " + JSON.toJSONString(result)
                    )
                }
                // Unlike most success paths here, this one sends a map. For example, it sends
                // {bizScene=a, meetingCode=123}, or an empty map when neither value is present.
                val extraMap: MutableMap<String, String> = HashMap()
                if (bizScene != null && !TextUtils.isEmpty(bizScene)) {
                    extraMap["bizScene"] = bizScene
                }
                if (result != null && !TextUtils.isEmpty(result.meetingCode)) {
                    extraMap["meetingCode"] = result.meetingCode
                }
                // The map is built before the caller is notified, but the trace is sent after, so
                // an exception thrown from onSuccess skips it.
                callback?.onSuccess(result)
                TraceFacade.trackDebugEvent("avmeeting", "av_meeting_prepare", extraMap)
            }

            public override fun onError(networkError: ApiError) {
                callback?.onError(networkError)
                MeetingLogger.logError(
                    TAG,
                    "preCreatePrepare " +
                            networkError.errorCode + "," + networkError.errorMsg + "," + bizScene
                )
                val extraMap: MutableMap<String, String> = HashMap(1)
                if (bizScene != null && !TextUtils.isEmpty(bizScene)) {
                    extraMap["bizScene"] = bizScene
                }
                TraceFacade.reportStatusWithArgs(
                    "avmeeting",
                    "av_meeting_prepare",
                    networkError.errorCode,
                    networkError.errorMsg,
                    extraMap
                )
            }
        }
        return networkService?.executeAsyncWithCallback(request, CreateMeetingResp::class.java, networkCallback)
    }

    /**
     * 创建会议
     */
    fun createGovMeeting(
        createMeetingSetting: CreateMeetingSetting,
        callback: SimpleNetworkCallback<CreateMeetingResp>?
    ): Cancelable? {
        val networkService = TaurusSdk.getService(NetworkService::class.java)
        // Creates a meeting from the setting's name, members, type and scene plus the device
        // utdid. meetingCode is sent only when the setting already carries one.
        val builder =
            NetworkRequest.Builder().setPath("/gov/meeting/govCreateMeetingV2")
                .addParam("meetingName", createMeetingSetting.meetingName)
                .addParam("members", createMeetingSetting.members)
                .addParam("meetingType", createMeetingSetting.meetingType)
        val utdid = DeviceInfo.getInstance().getUtdid()
        builder.addParam("deviceId", utdid)
        builder.addParam("bizScene", createMeetingSetting.bizScene)
        if (!TextUtils.isEmpty(createMeetingSetting.meetingCode)) {
            builder.addParam("meetingCode", createMeetingSetting.meetingCode)
        }
        val request = builder.build()
        val networkCallback: SimpleNetworkCallback<CreateMeetingResp> =
            object : SimpleNetworkCallback<CreateMeetingResp>() {
                public override fun onSuccess(result: CreateMeetingResp?) {
                    callback?.onSuccess(result)
                    // The traced meetingCode comes from the request setting, not from the server's
                    // result. A meeting created without a preset code therefore traces an empty
                    // map.
                    val extraMap: MutableMap<String, String> = HashMap()
                    if (!TextUtils.isEmpty(createMeetingSetting.meetingCode)) {
                        extraMap["meetingCode"] = createMeetingSetting.meetingCode
                    }
                    TraceFacade.trackDebugEvent("avmeeting", "av_create_meeting_v2", extraMap)
                }

                public override fun onError(networkError: ApiError) {
                    MeetingLogger.logError(
                        TAG,
                        "createMeetingV2 error = " + networkError.errorCode + "," + networkError.errorMsg
                    )
                    callback?.onError(networkError)
                    // This failure uses reportStatus without an extra map, so no meeting
                    // identifier goes with the report.
                    TraceFacade.reportStatus(
                        "avmeeting",
                        "av_create_meeting_v2",
                        networkError.errorCode,
                        networkError.errorMsg
                    )
                    // As in reCreateMeeting, any failure starts diagnosis for this path against a
                    // list holding only apiHost.
                    val hosts = ArrayList<String>()
                    hosts.add(getApiHost())
                    startDiagnosisOnce(
                        "/gov/meeting/govCreateMeetingV2",
                        hosts
                    )
                }
            }
        return networkService?.executeAsyncWithCallback(request, CreateMeetingResp::class.java, networkCallback)
    }


    /**
     * 删除回放记录
     */
    fun removeRecord(meetingId: String?, callback: SimpleNetworkCallback<String>?): Cancelable? {
        val networkService: NetworkService? = TaurusSdk.getService(NetworkService::class.java)
        // Deletes the playback record of meetingId. Logs use the tag deleteMeeting.
        val request = NetworkRequest.Builder().setPath("/gov/meeting/removeRecord").addParam("meetingId", meetingId)
            .build()
        val networkCallback: SimpleNetworkCallback<String> = object : SimpleNetworkCallback<String>() {
            override fun onSuccess(result: String?) {
                MeetingLogger.logVerbose("deleteMeeting", "result = $result")
                callback?.onSuccess(result)
                TraceFacade.trackDebugEvent("avmeeting", "av_remove_record", null)
            }

            override fun onError(networkError: ApiError) {
                MeetingLogger.logError("deleteMeeting", "" + networkError.errorCode + ", " + networkError.errorMsg)
                callback?.onError(networkError)
                val extraMap: MutableMap<String, String> = HashMap(1)
                // let records meetingId whenever it is non-null, so an empty string is still
                // recorded, unlike the isEmpty checks used elsewhere.
                meetingId?.let { extraMap["meetingId"] = it }
                TraceFacade.reportStatusWithArgs("avmeeting", "av_remove_record", networkError.errorCode, networkError.errorMsg, extraMap)
            }
        }
        return networkService?.executeAsyncWithCallback(request, String::class.java, networkCallback)
    }


    /**
     * 上报电话状态
     */
    fun reportCallStatus(
        meetingId: String?,
        phoneStatus: String,
        callback: SimpleNetworkCallback<String>? = null
    ): Cancelable? {
        // The network check runs first and then the id check. Each returns its own no-op handle,
        // and neither notifies the callback. With no network and an empty id, only
        // NullCallStateHandle is returned.
        if (!NetworkUtil.isNetworkAvailable(TaurusManager.getApplication())) {
            MeetingLogger.logError(TAG, "sendCallStateInfo no network, ignore")
            return NullCallStateHandle
        }
        if (TextUtils.isEmpty(meetingId)) {
            MeetingLogger.logError(TAG, "sendCallStateInfo meetingId is empty, ignore")
            return NullMeetingIdHandle
        }
        val networkService: NetworkService? = TaurusSdk.getService(NetworkService::class.java)
        // phoneStatus is sent unchanged as the status parameter, and meetingId is non-empty by
        // this point.
        val request = NetworkRequest.Builder().setPath("/gov/meeting/reportCallStatus")
            .addParam("meetingId", meetingId)
            .addParam("status", phoneStatus)
            .build()
        val networkCallback: SimpleNetworkCallback<String> = object : SimpleNetworkCallback<String>() {
            override fun onSuccess(result: String?) {
                MeetingLogger.logVerbose("sendCallStateInfo", "onSuccess = $result")
                callback?.onSuccess(result)
                TraceFacade.trackDebugEvent("avmeeting", "av_send_call_state", null)
            }

            override fun onError(networkError: ApiError) {
                MeetingLogger.logError("sendCallStateInfo", "onError = " + networkError.errorCode + ", " + networkError.errorMsg)
                callback?.onError(networkError)
                val extraMap: MutableMap<String, String> = HashMap(1)
                meetingId?.let { extraMap["meetingId"] = it }
                TraceFacade.reportStatusWithArgs("avmeeting", "av_send_call_state", networkError.errorCode, networkError.errorMsg, extraMap)
            }
        }
        return networkService?.executeAsyncWithCallback(request, String::class.java, networkCallback)
    }



    /**
     * 更新会议配置项列表
     */
    fun updateMeetingConfigItems(
        configItemsReq: ConfigItemsReq,
        callback: SimpleNetworkCallback<List<UpdateMeetingConfigItemResult>>?
    ): Cancelable? {
        val networkService: NetworkService? = TaurusSdk.getService(NetworkService::class.java)
        // The try covers building the request, including fastjson serialization of the values, and
        // the dispatch. Any Exception there is logged and yields null, and the caller's callback
        // is never told.
        return try {
            // setResultType("List") is paired with passing the element class
            // UpdateMeetingConfigItemResult below, matching the callback's List type. All values
            // go as one JSON string under val.
            val request = NetworkRequest.Builder()
                .setPath("/gov/meeting/updateMeetingConfigItemV2")
                .setResultType("List")
                .addParam("meetingId", configItemsReq.meetingId)
                .addParam("val", JSON.toJSONString(configItemsReq.`val`)).build()
            val networkCallback: SimpleNetworkCallback<List<UpdateMeetingConfigItemResult>> =
                object : SimpleNetworkCallback<List<UpdateMeetingConfigItemResult>>() {
                    override fun onSuccess(result: List<UpdateMeetingConfigItemResult>?) {
                        MeetingLogger.logInfo(TAG, "updateMeetingConfigItemV2 success")
                        callback?.onSuccess(result)
                        TraceFacade.trackDebugEvent("avmeeting", "av_modify_meeting_config_item_v2", null)
                    }

                    override fun onError(networkError: ApiError) {
                        // Failures are logged at info level without code or message, which appear
                        // only in the trace report.
                        MeetingLogger.logInfo(TAG, "updateMeetingConfigItemV2 onError")
                        callback?.onError(networkError)
                        val extraMap: MutableMap<String, String> = HashMap(1)
                        extraMap["meetingId"] = configItemsReq.meetingId
                        TraceFacade.reportStatusWithArgs(
                            "avmeeting",
                            "av_modify_meeting_config_item_v2",
                            networkError.errorCode,
                            networkError.errorMsg,
                            extraMap
                        )
                    }
                }
            networkService?.executeAsyncWithCallback(
                request, UpdateMeetingConfigItemResult::class.java, networkCallback
            )
        } catch (e: java.lang.Exception) {
            MeetingLogger.logError(TAG, "updateMeetingConfigItemV2 exception")
            null
        }
    }

    /**
     * 申请连麦
     */
    fun applyForTalk(meetingId: String?, callback: SimpleNetworkCallback<ApplyTalkResp>?): Cancelable? {
        val networkService: NetworkService? = TaurusSdk.getService(NetworkService::class.java)
        // A participant asks to speak in meetingId. The ApplyTalkResp reply is logged through its
        // toString and then passed to the optional callback.
        val request = NetworkRequest.Builder().setPath("/gov/meeting/applyForTalk").addParam("meetingId", meetingId)
            .build()

        val networkCallback: SimpleNetworkCallback<ApplyTalkResp> = object : SimpleNetworkCallback<ApplyTalkResp>() {
            override fun onSuccess(result: ApplyTalkResp?) {
                MeetingLogger.logVerbose("applyForTalk", "onSuccess = $result")
                callback?.onSuccess(result)
                TraceFacade.trackDebugEvent("avmeeting", "av_apply_for_talk", null)
            }

            override fun onError(networkError: ApiError) {
                MeetingLogger.logError("applyForTalk", "onError = " + networkError.errorCode + ", " + networkError.errorMsg)
                callback?.onError(networkError)
                val extraMap: MutableMap<String, String> = HashMap(1)
                meetingId?.let { extraMap["meetingId"] = it }
                TraceFacade.reportStatusWithArgs("avmeeting", "av_apply_for_talk", networkError.errorCode, networkError.errorMsg, extraMap)
            }
        }
        return networkService?.executeAsyncWithCallback(request, ApplyTalkResp::class.java, networkCallback)
    }

    /**
     * 获取申请连麦成员列表
     */
    fun getAppliedMembers(meetingId: String?, callback: SimpleNetworkCallback<MemberListResp>): Cancelable? {
        val networkService: NetworkService? = TaurusSdk.getService(NetworkService::class.java)
        // Unlike applyForTalk, this callback is required and is invoked without a null check. The
        // reply is parsed as MemberListResp.
        val request = NetworkRequest.Builder().setPath("/gov/meeting/appliedMembersList").addParam("meetingId", meetingId)
            .build()

        val networkCallback: SimpleNetworkCallback<MemberListResp> = object : SimpleNetworkCallback<MemberListResp>() {
            override fun onSuccess(result: MemberListResp?) {
                MeetingLogger.logVerbose("appliedMembersList", "onSuccess = $result")
                callback.onSuccess(result)
                TraceFacade.trackDebugEvent("avmeeting", "av_applied_member_list", null)
            }

            override fun onError(networkError: ApiError) {
                MeetingLogger.logError(
                    "appliedMembersList",
                    "onError = " + networkError.errorCode + ", " + networkError.errorMsg
                )
                callback.onError(networkError)
                val extraMap: MutableMap<String, String> = HashMap(1)
                meetingId?.let { extraMap["meetingId"] = it }
                TraceFacade.reportStatusWithArgs(
                    "avmeeting",
                    "av_applied_member_list",
                    networkError.errorCode,
                    networkError.errorMsg,
                    extraMap
                )
            }
        }
        return networkService?.executeAsyncWithCallback(request, MemberListResp::class.java, networkCallback)
    }


    /**
     * 主持人拒绝或同意连麦申请
     */
    fun dealTalkApply(dealReq: DealApplyTalkReq, callback: SimpleNetworkCallback<DealApplyResultResp>?): Cancelable? {
        val networkService: NetworkService? = TaurusSdk.getService(NetworkService::class.java)
        return try {
            // The host's decision set dealReq.dealDTO is serialized with fastjson and sent under
            // val. A failure while building or dispatching returns null without notifying the
            // callback.
            val request = NetworkRequest.Builder().setPath("/gov/meeting/dealTalkApply")
                .addParam("meetingId", dealReq.meetingId)
                .addParam("val", JSON.toJSONString(dealReq.dealDTO))
                .build()

            val networkCallback: SimpleNetworkCallback<DealApplyResultResp> =
                object : SimpleNetworkCallback<DealApplyResultResp>() {
                    override fun onSuccess(result: DealApplyResultResp?) {
                        MeetingLogger.logVerbose("dealTalkApply", "onSuccess = $result")
                        callback?.onSuccess(result)
                        TraceFacade.trackDebugEvent("avmeeting", "av_deal_talk_apply", null)
                    }

                    override fun onError(networkError: ApiError) {
                        MeetingLogger.logError(
                            "dealTalkApply",
                            "onError = " + networkError.errorCode + ", " + networkError.errorMsg
                        )
                        callback?.onError(networkError)
                        val extraMap: MutableMap<String, String> = HashMap(1)
                        // meetingId is recorded only when present, keeping the map free of null
                        // values.
                        if (dealReq.meetingId != null) {
                            extraMap["meetingId"] = dealReq.meetingId
                        }
                        TraceFacade.reportStatusWithArgs(
                            "avmeeting",
                            "av_deal_talk_apply",
                            networkError.errorCode,
                            networkError.errorMsg,
                            extraMap
                        )
                    }
                }
            networkService?.executeAsyncWithCallback(request, DealApplyResultResp::class.java, networkCallback)
        } catch (e: Exception) {
            MeetingLogger.logError(TAG, "dealTalkApply exception")
            null
        }
    }

    fun changeHost(meetingId: String?, newHostUserId: String?, callback: SimpleNetworkCallback<CreateMeetingResp>?): Cancelable? {
        // Passes the host role in meetingId to newHostUserId. The reply is parsed as
        // CreateMeetingResp. Unlike the other try blocks here, the exception message is included
        // in the log.
        val networkService: NetworkService? = TaurusSdk.getService(NetworkService::class.java)
        return try {
            val request = NetworkRequest.Builder().setPath("/gov/meeting/changeHost")
                .addParam("meetingId", meetingId)
                .addParam("newHostUserId", newHostUserId)
                .build()

            val networkCallback: SimpleNetworkCallback<CreateMeetingResp> =
                object : SimpleNetworkCallback<CreateMeetingResp>() {
                    override fun onSuccess(result: CreateMeetingResp?) {
                        MeetingLogger.logVerbose("changeHost", "onSuccess")
                        callback?.onSuccess(result)
                        TraceFacade.trackDebugEvent("avmeeting", "av_change_host", null)
                    }

                    override fun onError(networkError: ApiError) {
                        MeetingLogger.logError(
                            "changeHost",
                            "onError = " + networkError.errorCode + ", " + networkError.errorMsg
                        )
                        callback?.onError(networkError)
                        val extraMap: MutableMap<String, String> = HashMap(1)
                        meetingId?.let { extraMap["meetingId"] = it }
                        TraceFacade.reportStatusWithArgs("avmeeting", "av_change_host", networkError.errorCode, networkError.errorMsg, extraMap)
                    }
                }
            networkService?.executeAsyncWithCallback(request, CreateMeetingResp::class.java, networkCallback)
        } catch (e: Exception) {
            MeetingLogger.logError(TAG, "changeHost exception: " + e.message)
            null
        }
    }

    fun uploadVoipMetricsLog(meetingId: String?, action: String?, xpn: String?, extra: String?, callback: SimpleNetworkCallback<String>?) {
        // Returns Unit, so unlike the other methods it gives the caller no handle and cannot be
        // cancelled. The four metric strings are sent as given, nulls included.
        val networkService: NetworkService? = TaurusSdk.getService(NetworkService::class.java)
        try {
            val request = NetworkRequest.Builder().setPath("/gov/meeting/uploadVoipMetricsLog")
                .addParam("meetingId", meetingId)
                .addParam("action", action)
                .addParam("xpn", xpn)
                .addParam("extra", extra)
                .build()

            val networkCallback: SimpleNetworkCallback<String> = object : SimpleNetworkCallback<String>() {
                override fun onSuccess(result: String?) {
                    MeetingLogger.logVerbose("uploadVoipMetricsLog", "onSuccess $result")
                    callback?.onSuccess(result)
                    val extraMap: MutableMap<String, String> = HashMap(1)
                    meetingId?.let { extraMap["meetingId"] = it }
                    // The event name is built by StringUtils4.concat from the upload_voip_log
                    // prefix, a separator and action, so the trace name changes with action; the
                    // failure report below uses the same name.
                    TraceFacade.trackDebugEvent("avmeeting", StringUtils4.concat("upload_voip_log", "_", action), null)
                }

                override fun onError(networkError: ApiError) {
                    MeetingLogger.logError(
                        "uploadVoipMetricsLog",
                        "onError = " + networkError.errorCode + ", " + networkError.errorMsg
                    )
                    callback?.onError(networkError)
                    val extraMap: MutableMap<String, String> = HashMap(1)
                    meetingId?.let { extraMap["meetingId"] = it }
                    TraceFacade.reportStatusWithArgs("avmeeting", StringUtils4.concat("upload_voip_log", "_", action), networkError.errorCode, networkError.errorMsg, extraMap)
                }
            }
            networkService?.executeAsyncWithCallback(request, String::class.java, networkCallback)
        } catch (e: Exception) {
            // Exceptions while building or dispatching are only logged with their message; the
            // callback is not notified.
            MeetingLogger.logError(TAG, "uploadVoipMetricsLog exception: " + e.message)
        }
    }

}
