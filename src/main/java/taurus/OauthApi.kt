/*
 * Builds and runs requests to OAuth RPC endpoints on a gateway whose base URL is read once, at
 * construction, from ConfigService's environment config via getUrl(2). Every method sends the
 * client id, the device utdid and device_type android, then adds its own parameters. Each returns
 * execute3's SignResponse, parsed into the class it is given.
 */
package taurus

import com.alibaba.dinggov.bundle.account.model.LoginResponse
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.dinggov.util.DeviceInfo
import com.alibaba.taurus.account.core.service.model.CertRandomNumberResponse
import com.alibaba.taurus.config.ConfigService

class OauthApi {
    private val gatewayUrl: String

    init {
        // The !! throws if ConfigService is not registered, so OauthApi must be created after that
        // service is available.
        val baseUrl = TaurusSdk.getService(ConfigService::class.java)!!.envConfig
            .getUrl(2)
        this.gatewayUrl = baseUrl
    }

    /**
     * Sends type close and entity han-face-oauth to face_auth_bind, with the app package name as
     * bundle_id.
     */
    fun unbindFaceAuth(): SignResponse<BaseResponse> {
        val builder = NetworkRequest.Builder().setBaseUrl(this.gatewayUrl)
            .setPath("/rpc/oauth/face_auth_bind.json").addParam("client_id", "YOUR_CLIENT_ID")

        //获取DeviceInfo
        val deviceInfo = DeviceInfo.getInstance()
        //读取包名
        val bundleId = TaurusManager.getApplication().getPackageName()

        val request = builder.addParam("device_id", deviceInfo.utdid)
            .addParam("device_type", "android").addParam("bundle_id", bundleId)
            .addParam("type", "close")
            .addParam("entity_id", "han-face-oauth")
            .build()
        return TaurusSdk.getService(NetworkService::class.java)!!.execute3(request, BaseResponse::class.java)
    }

    /**
     * Sends the caller's CA uid and entity id and parses the reply as CertRandomNumberResponse.
     */
    fun fetchCertRandomNumber(caUid: String, entityId: String): SignResponse<CertRandomNumberResponse> {
        val builder = NetworkRequest.Builder().setBaseUrl(this.gatewayUrl)
            .setPath("/rpc/oauth/certOriginal.json").addParam("client_id", "YOUR_CLIENT_ID")

        //获取DeviceInfo
        val deviceInfo = DeviceInfo.getInstance()

        val request = builder.addParam("device_id", deviceInfo.utdid)
            .addParam("device_type", "android").addParam("ca_uid", caUid)
            .addParam("entity_id", entityId).build()
        return TaurusSdk.getService(NetworkService::class.java)!!
            .execute3(request, CertRandomNumberResponse::class.java)
    }

    /**
     * Unlike unbindFaceAuth, bundle_id here is taken from the caller, not from the app package.
     */
    fun fetchCertAccessToken(
        caUid: String,
        sign: String,
        entityId: String,
        original: String,
        bundleId: String
    ): SignResponse<LoginResponse> {
        val builder = NetworkRequest.Builder().setBaseUrl(this.gatewayUrl)
            .setPath("/rpc/oauth/certAccessToken.json")
            .addParam("client_id", "YOUR_CLIENT_ID")

        //获取DeviceInfo
        val deviceInfo = DeviceInfo.getInstance()

        val request = builder.addParam("device_id", deviceInfo.utdid)
            .addParam("device_type", "android").addParam("ca_uid", caUid)
            .addParam("entity_id", entityId).addParam("sign", sign)
            .addParam("original", original).addParam("bundle_id", bundleId).build()
        return TaurusSdk.getService(NetworkService::class.java)!!
            .execute3(request, LoginResponse::class.java)
    }
}
