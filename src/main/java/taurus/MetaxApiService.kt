/*
 * Sends log-hub commits, log media-ID uploads, upload-status reports and upgrade checks to the
 * MetaX backend. Log commits and media-ID uploads use the LWP RPC channel when ImConfigService
 * reports a connection. Otherwise they go over HTTP only if the downgrade config allows it. An LWP
 * error falls back to HTTP when the device has a network and auto-downgrade is on. Each HTTP
 * request is built with NetworkRequest.Builder and gets the device, app and session headers from
 * addCommonParams. Results reach the caller through the SignCallback passed in, so callers must
 * handle both onSuccess and onError.
 */
package taurus

import android.os.Build
import android.text.TextUtils
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.dinggov.util.DeviceInfo
import com.alibaba.dinggov.util.DeviceUtil
import com.alibaba.dinggov.util.NetworkUtil
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.android.metax.api.bean.LogCommitItem
import com.alibaba.taurus.android.metax.api.bean.LogCommitRequest
import com.alibaba.taurus.android.metax.api.bean.LogCommitResponse
import com.alibaba.taurus.android.metax.api.bean.LogUploadRequest
import com.alibaba.taurus.android.metax.api.bean.LogUploadResponse
import com.alibaba.taurus.android.metax.api.bean.ResponseData
import com.alibaba.taurus.im.base.model.rpc.RpcDataType
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition
import com.alibaba.taurus.model.UpgradeData
import com.alibaba.taurus.network.ParamType
import java.util.Locale

object MetaxApiService {

    /**
     * Runs once, the first time the object is accessed, and logs a marker line.
     */
    init {
        ApiLogger.logInfo("MetaxApiService", "init2.x************")
    }
    /**
     * LWP counts as available only when ImConfigService is registered and reports isConnected. A
     * missing service yields false.
     */
    private fun isLwpAvailable(): Boolean {
        val imConfigService = TaurusSdk.getService(ImConfigService::class.java)
        return imConfigService?.isConnected ?: false
    }

    /**
     * Picks one transport per call: LWP when connected, else HTTP when isDowngradeHttpEnabled is
     * true, else an immediate onError with code -1. When TaurusManager.isDebug() is true, the biz
     * type and the JSON-encoded log list are logged first.
     */
    fun commitLogs(bizType: String, logs: List<String>, callBack: SignCallback<LogCommitResponse>) {
        if (TaurusManager.isDebug()) {
            ApiLogger.logInfo("MetaxApiService", bizType + ";" + JSON.toJSONString(logs))
        }

        if (isLwpAvailable()) {
            commitLogsByLwp(bizType, logs, callBack)
        } else if (isDowngradeHttpEnabled()) {
            commitLogsByHttp(bizType, logs, callBack)
        } else {
            callBack.onError(ApiError("-1", "LWP is unavailable"))
        }
    }

    /**
     * Wraps all logs in a single LogCommitItem inside the LogCommitRequest and sends it as a PACK
     * RPC to /r/LogHubUploadI/commitLogs. If RpcRequester is not registered, the ?. call skips the
     * request and callBack is not invoked at all.
     */
    private fun commitLogsByLwp(bizType: String, logs: List<String>, callBack: SignCallback<LogCommitResponse>) {
        val rpcRequester = TaurusSdk.getService(RpcRequester::class.java)
        val logCommitRequest = LogCommitRequest()
        logCommitRequest.logCommitItems = mutableListOf()
        val logCommitItem = LogCommitItem()
        logCommitRequest.logCommitItems.add(logCommitItem)
        logCommitItem.bizType = bizType
        logCommitItem.logs = logs

        val requestCondition = RpcRequestCondition.RequestBuilder()
            .setPath("/r/LogHubUploadI/commitLogs")
            .setRequestMarshal(logCommitRequest)
            .setDataType(RpcDataType.PACK)
            .build()

        rpcRequester?.request(requestCondition, LogCommitResponse::class.java,
            object : TypedProgressCallback<LogCommitResponse> {
                override fun onSuccess(response: LogCommitResponse) {
                    callBack.onSuccess(response)
                }

                // On LWP failure, retry over HTTP when the network is up and auto-downgrade is on
                override fun onError(message: String?, code: Int) {
                    val application = TaurusManager.getApplication()
                    // The HTTP retry reuses the same bizType, logs and callBack, so the caller
                    // sees only the HTTP outcome. Without a network, the RPC code becomes the
                    // ApiError code string, so code 500 is reported as "500".
                    val haveNet = NetworkUtil.isNetworkConnected(application.applicationContext)
                    if (haveNet && isAutoDowngradeHttpEnabled()) {
                        commitLogsByHttp(bizType, logs, callBack)
                    } else {
                        callBack.onError(ApiError(code.toString(), message))
                    }
                }
            })
    }

    /**
     * Sends the same request shape as the LWP path, serialised to JSON by fastjson, as the single
     * body posted to /metax/loghub/commit on the loghub host. Exceptions thrown while building or
     * sending the request are logged and swallowed, and callBack is not called for them.
     */
    private fun commitLogsByHttp(bizType: String, logs: List<String>, callBack: SignCallback<LogCommitResponse>) {
        try {
            ApiLogger.logDebug("MetaxApiService", "commitLogsByHttp")
            val logCommitRequest = LogCommitRequest()
            logCommitRequest.logCommitItems = mutableListOf()
            val logCommitItem = LogCommitItem()
            logCommitRequest.logCommitItems.add(logCommitItem)
            logCommitItem.bizType = bizType
            logCommitItem.logs = logs

            val taurusMetaxHost = TaurusManager.getApplication().getString(ConfigKeys.metax_config_loghub_host)
            val networkService = TaurusSdk.getService(NetworkService::class.java)
            if (networkService != null) {
                val bodyData = JSON.toJSONString(logCommitRequest)
                val builder = NetworkRequest.Builder()
                    .setBaseUrl(taurusMetaxHost)
                    .setPath("/metax/loghub/commit")
                    .addRequiredParam("single-body", bodyData)
                    .addParam("single-body", bodyData)
                    .setParamType(ParamType.json.name)
                    .markAsync()
                addCommonParams(builder)

                networkService.executeSilently(builder.build(), String::class.java,
                    object : SimpleNetworkCallback<String>() {
                        override fun onSuccess(result: String?) {
                            // let runs even when result is null. parseResponseData turns a null or
                            // unparsable body into success false, which leads to onError.
                            result.let {
                                val responseData = parseResponseData(it)
                                if (responseData.success) {
                                    // Only the success flag is copied into the LogCommitResponse.
                                    // Any other fields the server returned are dropped.
                                    val logCommitResponse = LogCommitResponse()
                                    logCommitResponse.success = responseData.success
                                    callBack.onSuccess(logCommitResponse)
                                } else {
                                    // The same fixed code and text are sent for every unsuccessful
                                    // response, whatever code and message the server returned.
                                    callBack.onError(ApiError("-1", "commitLogsByHttp onSuccess result is null"))
                                }
                            }
                            // This log line runs after the callback in both branches, including
                            // when the server reported failure.
                            ApiLogger.logDebug("MetaxApiService", "commitLogsByHttp is success:$bizType==>${result}")
                        }

                        override fun onError(error: ApiError) {
                            callBack.onError(error)
                            ApiLogger.logDebug("MetaxApiService", "commitLogsByHttp is error:$bizType-->${error.errorMsg}")
                        }
                    })
            } else {
                ApiLogger.logDebug("MetaxApiService", "networkService is null")
                callBack.onError(ApiError("-1", "networkService is null"))
            }
        } catch (e: Exception) {
            ApiLogger.logDebug("MetaxApiService", e.message)
        }
    }

    /**
     * Uses the same transport choice as commitLogs: LWP, then HTTP if downgrade is allowed, else
     * onError with code -1. Unlike commitLogs, it does not log the request in debug mode.
     */
    fun uploadLogMediaId(bizType: String, mediaId: String, callBack: SignCallback<LogUploadResponse>) {
        if (isLwpAvailable()) {
            uploadLogMediaIdByLwp(bizType, mediaId, callBack)
        } else if (isDowngradeHttpEnabled()) {
            uploadLogMediaIdByHttp(bizType, mediaId, callBack)
        } else {
            callBack.onError(ApiError("-1", "LWP is unavailable"))
        }
    }

    /**
     * Sends bizType and mediaId with the fixed fileType "holmes" as a PACK RPC to
     * /r/LogHubUploadI/uploadLogs. As with commits, a missing RpcRequester means no request and no
     * callback.
     */
    private fun uploadLogMediaIdByLwp(bizType: String, mediaId: String, callBack: SignCallback<LogUploadResponse>) {
        val rpcRequester = TaurusSdk.getService(RpcRequester::class.java)
        val logCommitRequest = LogUploadRequest()
        logCommitRequest.bizType = bizType
        logCommitRequest.fileType = "holmes"
        logCommitRequest.mediaId = mediaId

        val requestCondition = RpcRequestCondition.RequestBuilder()
            .setPath("/r/LogHubUploadI/uploadLogs")
            .setRequestMarshal(logCommitRequest)
            .setDataType(RpcDataType.PACK)
            .build()

        rpcRequester?.request(requestCondition, LogUploadResponse::class.java,
            object : TypedProgressCallback<LogUploadResponse> {
                override fun onSuccess(response: LogUploadResponse) {
                    callBack.onSuccess(response)
                }

                // On LWP failure, retry over HTTP when the network is up and auto-downgrade is on
                override fun onError(message: String?, code: Int) {
                    val application = TaurusManager.getApplication()
                    val haveNet = NetworkUtil.isNetworkConnected(application.applicationContext)
                    if (haveNet && isAutoDowngradeHttpEnabled()) {
                        uploadLogMediaIdByHttp(bizType, mediaId, callBack)
                    } else {
                        callBack.onError(ApiError(code.toString(), message))
                    }
                }
            })
    }

    /**
     * Sends bizType, mediaId and fileType as JSON params to /metax/loghub/upload. There is no
     * try/catch here, unlike commitLogsByHttp, so an exception while building the request
     * propagates to whoever called uploadLogMediaId or to the LWP error callback.
     */
    private fun uploadLogMediaIdByHttp(bizType: String, mediaId: String, callBack: SignCallback<LogUploadResponse>) {
        ApiLogger.logDebug("MetaxApiService", "uploadLogMediaIdByHttp")
        val taurusMetaxHost = TaurusManager.getApplication().getString(ConfigKeys.metax_config_loghub_host)
        val networkService = TaurusSdk.getService(NetworkService::class.java)

        if (networkService != null) {
            val builder = NetworkRequest.Builder()
                .setBaseUrl(taurusMetaxHost)
                .setPath("/metax/loghub/upload")
                .addParam("bizType", bizType)
                .addParam("mediaId", mediaId)
                .addParam("fileType", "holmes")
                .setParamType(ParamType.json.name)
                .markAsync()
            addCommonParams(builder)

            networkService.executeSilently(builder.build(), String::class.java,
                object : SimpleNetworkCallback<String>() {
                    override fun onSuccess(result: String?) {
                        result.let {
                            val responseData = parseResponseData(it)
                            if (responseData.success) {
                                val logCommitResponse = LogUploadResponse()
                                logCommitResponse.success = responseData.success
                                callBack.onSuccess(logCommitResponse)
                            } else {
                                // The server's code and message are forwarded when present. A
                                // missing code falls back to "-1", and a missing message falls
                                // back to "data is null".
                                val responseCode = responseData.responseCode ?: "-1"
                                val responseMsg = responseData.responseMsg ?: "data is null"
                                callBack.onError(ApiError(responseCode, responseMsg))
                            }
                        }
                        ApiLogger.logDebug("MetaxApiService", "uploadLogMediaIdByHttp is success:$bizType==>${result}")
                    }

                    override fun onError(error: ApiError) {
                        callBack.onError(error)
                        ApiLogger.logDebug("MetaxApiService", "uploadLogMediaIdByHttp is error:$bizType-->${error.errorMsg}")
                    }
                })
        } else {
            ApiLogger.logDebug("MetaxApiService", "networkService is null")
            callBack.onError(ApiError("-1", "networkService is null"))
        }
    }

    /**
     * While FeatureToggle.isDisabled() is true, this returns false. Otherwise it reads the
     * metax_loghub_upload_downgrade_http key under app_config through
     * ConfigHelper.isConfigEnabled, passing "true" as its third argument.
     */
    private fun isDowngradeHttpEnabled(): Boolean {
        if (FeatureToggle.isDisabled()) {
            return false
        }
        return ConfigHelper.isConfigEnabled(
            "app_config",
            "metax_loghub_upload_downgrade_http",
            "true"
        )
    }

    /**
     * This key is separate from the one in isDowngradeHttpEnabled. This one governs retrying over
     * HTTP after an LWP error; the other governs going straight to HTTP when LWP is not connected.
     */
    private fun isAutoDowngradeHttpEnabled(): Boolean {
        if (FeatureToggle.isDisabled()) {
            return false
        }
        return ConfigHelper.isConfigEnabled(
            "app_config",
            "metax_loghub_upload_auto_downgrade_http",
            "true"
        )
    }

    /**
     * Never returns null. Any parse exception is swallowed, and a null or failed parse yields a
     * fresh ResponseData with success set to false, so callers can read success directly.
     */
    private fun parseResponseData(result: String?): ResponseData {
        var responseData: ResponseData? = null
        try {
            responseData = JSON.parseObject(result, ResponseData::class.java)
        }catch (e:Exception){}
        if(responseData == null){
            responseData = ResponseData()
            responseData.success = false
        }
        return responseData
    }

    /**
     * Asks /metax/client/grey/getUpgradeInfo on the metax config host for upgrade info and returns
     * the Cancelable from executeSilently, so the caller can abort the request. When
     * NetworkService is not registered, it returns null and never calls callBack. callBack may
     * itself be null, in which case results are only logged.
     */
    fun checkNewVersion(callBack: SignCallback<UpgradeData>?): Cancelable? {
        val networkService = TaurusSdk.getService(NetworkService::class.java)
        if (networkService != null) {
            // appUuid is read from settings through SettingUtil.getString2. It is sent together
            // with the build version, device ID, package name, ABI width and a Harmony flag of "1"
            // or "0".
            val uuid = SettingUtil.getString2(ConfigKeys.app_uuid)
            val taurusMetaxHost = TaurusManager.getApplication().getString(ConfigKeys.metax_config_host)

            val deviceInfo = DeviceInfo.getInstance()
            val applicationResult = TaurusManager.getApplication()

            val builder = NetworkRequest.Builder()
                .setBaseUrl(taurusMetaxHost)
                .setPath("/metax/client/grey/getUpgradeInfo")
                .addParam("buildVersion", VersionUtil.getBuildVersion())
                .addParam("deviceId", deviceInfo.getUtdid())
                .addParam("bundleId", applicationResult.packageName)
                .addParam("appUuid", uuid)
                .addParam("systemAbiNum", abi)
                .addParam("isHarmonyOS", if (DeviceUtil.isHarmony()) "1" else "0")
                .setParamType(ParamType.json.name)
            addCommonParams(builder)

            return networkService.executeSilently(builder.build(), UpgradeData::class.java,
                object : SimpleNetworkCallback<UpgradeData>() {
                    // result may be null and is passed to callBack as it is.
                    override fun onSuccess(result: UpgradeData?) {
                        callBack?.onSuccess(result)
                        ApiLogger.logDebug("MetaxApiService", "checkNewVersion is success:${JSON.toJSONString(result)}")
                    }

                    override fun onError(error: ApiError) {
                        ApiLogger.logDebug("MetaxApiService", "checkNewVersion is error:${error.errorMsg}")
                        callBack?.onError(error)
                    }
                })
        }
        return null
    }

    /**
     * Returns "64" when the CPU's supportedAbis string contains "64" (for example, one listing
     * arm64-v8a). It returns "32" otherwise, including when the CPU info is null, the string is
     * empty or the lookup throws.
     */
    private val abi: String
        get() {
            var abi = ""
            if (TextUtils.isEmpty(abi)) {
                try {
                    val cpu = DeviceInfo.getInstance().cpu
                    if (cpu != null) {
                        val cpuAbis = cpu.supportedAbis
                        if (!TextUtils.isEmpty(cpuAbis)) {
                            if (cpuAbis.contains("64")) {
                                abi = "64"
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
            return if (TextUtils.isEmpty(abi)) "32" else abi
        }

    /**
     * Reports an uploaded log's media ID and time window to /metax/client/localLog/updateStatus on
     * the metax config host. Any exception thrown while building or sending the request is caught
     * and reported through callBack with code -1 and the exception message.
     */
    fun uploadLogMediaIdToMetax(uploadInfoBean: UploadInfoBean, callBack: SignCallback<Boolean>) {
        try {
            // An empty mediaId returns before any request, with an error to callBack.
            if (TextUtils.isEmpty(uploadInfoBean.mediaId)) {
                ApiLogger.logDebug("MetaxApiService", "uploadLogMediaIdToMetaX param is ")
                callBack.onError(ApiError("-1", "ops mediaId is empty"))
                return
            }
            ApiLogger.logDebug("MetaxApiService", "uploadLogMediaIdToMetaX")
            val taurusMetaxHost = TaurusManager.getApplication().getString(ConfigKeys.metax_config_host)
            val networkService = TaurusSdk.getService(NetworkService::class.java)

            val extraMap = HashMap<String, Any>()
            val deviceNetType = NetworkUtil.getNetworkType(TaurusManager.getApplication())
            extraMap["networkEnv"] = deviceNetType.type

            if (networkService != null) {
                val builder = NetworkRequest.Builder()
                    .setBaseUrl(taurusMetaxHost)
                    .addParam("mediaId", uploadInfoBean.mediaId)
                    .addParam("startTime", uploadInfoBean.startTime.toLong())
                    .addParam("endTime", uploadInfoBean.endTime.toLong())
                    .addParam("extra", "")
                    .addParam("taskType", uploadInfoBean.taskType)
                    .setPath("/metax/client/localLog/updateStatus")
                    .setParamType(ParamType.json.name)

                val deviceInfo = DeviceInfo.getInstance()
                builder.addParam("deviceId", deviceInfo.getUtdid())
                if (DeviceUtil.isPad(TaurusManager.getApplication())) {
                    builder.addParam("platform", "Android_Pad")
                } else {
                    builder.addParam("platform", "Android")
                }

                // A logId equal to "0" is left out of the request. Any other value is sent,
                // including null or empty.
                if (!TextUtils.equals("0", uploadInfoBean.logId)) {
                    builder.addParam("logId", uploadInfoBean.logId)
                }
                addCommonParams(builder)

                networkService.executeSilently(builder.build(), String::class.java,
                    object : SimpleNetworkCallback<String>() {
                        // Any HTTP success maps to onSuccess(true). The response body is not
                        // inspected.
                        override fun onSuccess(result: String?) {
                            callBack.onSuccess(true)
                            ApiLogger.logDebug("MetaxApiService", "uploadLogMediaId networkService is success:${uploadInfoBean.mediaId}")
                        }

                        override fun onError(error: ApiError) {
                            ApiLogger.logDebug("MetaxApiService", "uploadLogMediaId networkService is error:${uploadInfoBean.mediaId}-->${error.errorMsg}")
                            callBack.onError(error)
                        }
                    })
            } else {
                ApiLogger.logDebug("MetaxApiService", "networkService is null")
                callBack.onError(ApiError("-1", "networkService is null"))
            }
        } catch (e: Exception) {
            ApiLogger.logDebug("MetaxApiService", e.message)
            callBack.onError(ApiError("-1", e.message))
        }
    }

    /**
     * Adds the device, app and user headers that each HTTP call in this object sends. clientIp and
     * deviceId are each added twice with the same value. On pads, systemType is first set from
     * DeviceInfo and then added again as Android_Pad, so which value the server sees depends on
     * how NetworkRequest.Builder treats repeated header names.
     */
    private fun addCommonParams(builder: NetworkRequest.Builder) {
        val application = TaurusManager.getApplication()
        val deviceInfo = DeviceInfo.getInstance()

        builder
            .addHeader("ua", System.getProperty("http.agent"))
            .addHeader("appId", TaurusManager.getProductName())
            .addHeader("clientIp", NetworkUtil.getIpAddress())
            .addHeader("deviceId", deviceInfo.getUtdid())
            .addHeader("buildVersion", VersionUtil.getBuildVersion())
            .addHeader("clientIp", NetworkUtil.getIpAddress())
            .addHeader("deviceId", deviceInfo.getUtdid())
            .addHeader("clientDeviceType", "Android")
            .addHeader("clientDeviceModel", Build.BRAND + " " + Build.MODEL)
            .addHeader("clientDeviceOSVersion", Build.VERSION.RELEASE)
            .addHeader("clientAppName", application.packageName)
            .addHeader("clientAppVersion", TaurusManager.getVersionName())
            .addHeader("clientChannelId", TaurusManager.getAccountName())
            .addHeader("Client-Language", language)
            .addHeader("appVersion", AppUtils2.getAppVersion(TaurusManager.getApplication()))
            .addHeader("systemType", deviceInfo.getOsName())
            .addHeader("deviceBrand", deviceInfo.getBrand())
            .addHeader("deviceModel", deviceInfo.getModel())

        // User headers are added only while a session is logged in. tenantId comes from
        // getRealmId, not from the user object.
        val session = SessionManager.getInstance()
        if (session.isLoggedIn) {
            builder.addHeader("employeeCode", session.getCurrentUser().employeeCode)
            builder.addHeader("accountId", session.getCurrentUser().accountId)
            builder.addHeader("tenantId", session.getRealmId())
            builder.addHeader("userId", session.getUserId())
        }

        val mpaasBridge = TaurusSdk.getService(MPaasBridge::class.java)
        if (mpaasBridge != null) {
            builder.addHeader("clientMiniAppContainerType", "mpaas")
        } else {
            builder.addHeader("clientMiniAppContainerType", "dingtalk")
        }

        if (DeviceUtil.isPad(TaurusManager.getApplication())) {
            builder.addHeader("clientTerminalType", "Pad")
            builder.addHeader("systemType", "Android_Pad")
        } else {
            builder.addHeader("clientTerminalType", "Mobile")
        }
    }

    /**
     * Prefers the code of the app's current language model. If that lookup throws (including a
     * null model hitting !!) or yields an empty code, it falls back to the JVM default locale's
     * language, such as "en". addCommonParams sends the result as the Client-Language header.
     */
    val language: String?
        get() {
            var language: String? = null
            try {
                language = LanguageManager.getCurrentLanguageModel()!!.languageCode
            } catch (e: Exception) {
                ApiLogger.logError("getLanguage ", "getLanguage error", e)
            }
            if (TextUtils.isEmpty(language)) {
                language = Locale.getDefault().language
            }
            return language
        }
}
