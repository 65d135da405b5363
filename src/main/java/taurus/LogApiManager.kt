/*
 * Sends a log upload notice, a mediaId plus a time window, by one of two routes. When isDowngraded
 * holds, it makes an HTTP request to the ops gateway path; otherwise it calls MetaxApiService.
 * Either way the outcome reaches the caller's SignCallback. The gateway route wraps that callback
 * in UploadResultCallback, which maps any network success to onSuccess(true) and forwards errors
 * unchanged.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.dinggov.util.DeviceInfo
import com.alibaba.taurus.config.ConfigService

internal object LogApiManager {

    fun uploadLogInfo(uploadInfoBean: UploadInfoBean, callBack: SignCallback<Boolean>) {
        // The route is decided on each call, so a toggle or config change takes effect on the next
        // upload.
        if (isDowngraded) {
            // 降级上传
            uploadViaGateway(uploadInfoBean, callBack)
        } else {
            uploadViaMetaX(uploadInfoBean, callBack)
        }
    }

    internal class UploadResultCallback(private val callBack: SignCallback<Boolean>) : SimpleNetworkCallback<String>() {
        override fun onSuccess(result: String?) {
            // The response body is only logged; callers just receive true.
            MetaXLogger.info("LogApiManager", "uploadLogMediaId networkService is success:result=$result")
            callBack.onSuccess(true)
        }

        override fun onError(error: ApiError) {
            MetaXLogger.error("LogApiManager", "uploadLogMediaId networkService is error:" + error.errorMsg)
            callBack.onError(error)
        }
    }

    private fun uploadViaGateway(uploadInfoBean: UploadInfoBean, callBack: SignCallback<Boolean>) {
        try {
            MetaXLogger.error("LogApiManager", "ops_uploadLogMediaId")
            // An empty mediaId fails fast with code -1 before any service lookup.
            if (TextUtils.isEmpty(uploadInfoBean.mediaId)) {
                MetaXLogger.error("LogApiManager", "uploadLogMediaIdToMetaX param is ")
                callBack.onError(ApiError("-1", "ops mediaId is empty"))
                return
            }
            val configService = TaurusSdk.getService(ConfigService::class.java)
            var baseURL = ""
            // Without a ConfigService the base URL stays empty, and the request is still built.
            baseURL = if (configService != null) {
                // 2 为网关地址类型
                configService.envConfig.getUrl(2)
            } else {
                ""
            }
            val networkService = TaurusSdk.getService(NetworkService::class.java)
            if (networkService != null) {
                // 构建http请求
                val builder = NetworkRequest.Builder()
                val request = builder
                        .setBaseUrl(baseURL)
                        .addParam("accountId", if (LoginManager.getInstance().currentUser != null) LoginManager.getInstance().currentUser.accountId else "")
                        .addParam("tenantId", LoginManager.getInstance().realmId)
                        .addParam("mediaId", uploadInfoBean.mediaId)
                        .addParam("deviceId", DeviceInfo.getInstance().utdid)
                        .addParam("startTime", uploadInfoBean.startTime)
                        .addParam("endTime", uploadInfoBean.endTime)
                        .addParam("platform", "android")
                        .setPath("/gov-ding-ops/log/content/upload")
                // A logId of exactly 0 is left out of the request; any other value is sent.
                if (!TextUtils.equals("0", uploadInfoBean.logId)) {
                    request.addParam("logId", uploadInfoBean.logId)
                }
                networkService.executeAsyncWithCallback(
                        request.build(),
                        String::class.java,
                        UploadResultCallback(callBack))
            } else {
                MetaXLogger.error("LogApiManager", "networkService is null")
                callBack.onError(ApiError("-1", "ops networkService is null"))
            }
        } catch (e: Exception) {
            MetaXLogger.error("LogApiManager", e.message)
            callBack.onError(ApiError("-1", "ops:" + e.message))
        }
    }

    private fun uploadViaMetaX(uploadInfoBean: UploadInfoBean, callBack: SignCallback<Boolean>) {
        MetaxApiService.uploadLogMediaIdToMetax(uploadInfoBean, callBack)
    }


    /**
     * 是否开启降级至ops网关地址
     */
    val isDowngraded: Boolean
        get() = if (FeatureToggle.isOpsDowngraded()) {
            true
        } else ConfigHelper.isConfigEnabled("app_config", "dg_holmeslog_notify_server_downgrade")

}
