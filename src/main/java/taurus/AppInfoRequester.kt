/*
 * Requests an app's brief info from the gateway. The gateway base URL is read once at
 * construction, and each fetchAppInfo call sends an async request whose parsed result goes to the
 * caller's callback.
 */
package taurus

import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.web.core.utils.TinyAboutMenuBeen

class AppInfoRequester {

    private var gatewayUrl = ""

    init {
        TaurusSdk.getService(ConfigService::class.java)?.apply {
            // 2 is UrlType.GATEWAY
            gatewayUrl = envConfig.getUrl(2)
        }
    }

    fun fetchAppInfo(
        appId: String,
        callBack: SimpleNetworkCallback<TinyAboutMenuBeen>
    ) {
        val protocol = TaurusSdk.getService(NetworkService::class.java)
        val request = NetworkRequest.Builder()
            .setBaseUrl(gatewayUrl)
            .setPath("/openplatform/appcenter/getAppSimplyInfo")
        request.addParam("appId", appId)
        // If no NetworkService is registered, the request is dropped and callBack is never
        // invoked.
        protocol?.executeAsyncWithCallback(request.build(), TinyAboutMenuBeen::class.java, callBack)
    }
}
