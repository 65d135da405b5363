/*
 * Sends the share-info lookup for a cast code to the server and hands the reply back on the main
 * thread. queryShareInfo builds a PACK request with cross-domain headers from buildHeaders. It
 * passes the request to the RpcRequester service, wrapped in a QueryShareInfoCallback. That
 * callback logs and traces the outcome, then posts either the data or an ApiError to the caller's
 * SimpleNetworkCallback. The source-domain value is cached in ddDomain between calls.
 */
package taurus

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.cast.idl.model.DevShareInfo
import com.alibaba.taurus.cast.idl.model.QueryShareInfoParam
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.im.base.model.rpc.RpcDataType
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition
import com.alibaba.dinggov.util.ThreadPool

object CastApiManager {

  /**
   * Source domain for the x-cors-src-domain header; it is kept across calls and rewritten by
   * buildHeaders.
   */
  private var ddDomain: String? = ""

  fun queryShareInfo(queryShareInfoParam: QueryShareInfoParam, callback: SimpleNetworkCallback<DevShareInfo>?) {
    CastLogger.logInfo(
        "CastApiManager", "getDeviceInfo "
        + JSON.toJSONString(queryShareInfoParam)
    )
    val path = "/r/Adaptor/ServerCodeI/queryShareInfo"
    val rpcRequester = TaurusSdk.getService(
        RpcRequester::class.java
    )
    val headers: HashMap<String, String> = buildHeaders()
    // If no RpcRequester service is registered, no request is made and the caller's callback is
    // never invoked.
    rpcRequester?.requestLegacy(
        RpcRequestCondition.Builder().setPath(path).setDataType(RpcDataType.PACK)
            .setRequestMarshal(queryShareInfoParam).setRequestHeaderMap(headers).build(),
        DevShareInfo::class.java, QueryShareInfoCallback(
            path,
            callback
        )
    )
  }

  class QueryShareInfoCallback(private val path: String, private val callback: SimpleNetworkCallback<DevShareInfo>?) :
      TypedCallback<DevShareInfo> {
    public override fun onSuccess(data: DevShareInfo?) {
      CastLogger.logInfo("CastApiManager", "path $path onSuccess")
      if (TaurusManager.isDebug()) {
        CastLogger.logInfo("CastApiManager", "data = " + JSON.toJSONString(data))
      }
      // Delivery is posted to the main handler, so the trace event below may run before the
      // caller's onSuccess does.
      ThreadPool.getMainHandler().post(
          object : Runnable {
            override fun run() {
              if (callback != null) {
                callback.onSuccess(data)
              }
            }
          })
      TraceFacade.trackDebugEvent("CastScreen", "castscreen_query_share_info", null)
    }

    public override fun onFailure(message: String?) {
      CastLogger.logError("CastApiManager", "path $path onFailure,$message")
      ThreadPool.getMainHandler().post(
          object : Runnable {
            override fun run() {
              if (callback != null) {
                // A null or empty message is replaced in the displayed text by the
                // cast_server_error string, while the first ApiError argument keeps the raw
                // message.
                callback.onError(
                    ApiError(
                        message,
                        if (TextUtils.isEmpty(message)) TaurusManager.getApplication().getString(R.string.cast_server_error) else message
                    )
                )
              }
            }
          })
      TraceFacade.reportStatus(
          "CastScreen", "castscreen_query_share_info", message, message
      )
    }

  }

  private fun buildHeaders(): HashMap<String, String> {
    val headers = HashMap<String, String>()
    // The domain is resolved in this order: the config dd_domain, read only while nothing is
    // cached; then a non-empty session token dd_domain, which always overrides; then the
    // cast_src_domain setting if the value is still empty. Example: the cache is empty, the config
    // gives a value and the token has one too, so the token value is sent.
    if (TextUtils.isEmpty(ddDomain)) {
      val service = TaurusSdk.getService(ConfigService::class.java)
      val envConfig = service?.getEnvConfig()
      val config = envConfig?.getConfig()
      ddDomain = config?.getString("dd_domain")
    }
    if (!TextUtils.isEmpty(SessionManager.getInstance().getTokenInfo()?.dd_domain)) {
      ddDomain = SessionManager.getInstance().getTokenInfo()?.dd_domain
    }
    if (TextUtils.isEmpty(ddDomain)) {
      ddDomain = SettingUtil.getString(R.string.cast_src_domain)
    }
    headers["x-cors-dst-domain"] =
        TaurusManager.getApplication().getString(R.string.cast_dst_domain)
    headers["x-cors-src-domain"] = ddDomain!!
    headers["x-cors-dst-appname"] =
        TaurusManager.getApplication().getString(R.string.cast_dst_appname)
    return headers
  }
}
