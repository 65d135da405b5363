/*
 * Sends a read-all-messages request for one message app and type. It looks up the base URL from
 * ConfigService on each call instead of caching it. The pair's first value is sent as msgApp and
 * the second as msgType. The optional callback gets the server's string, or the ApiError once it
 * has been logged.
 */
package taurus

import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.taurus.config.ConfigService

class MessageBoxServiceImpl : MessageBoxApi2 {

    val tag = "MessageBoxServiceImpl"

    override fun sendMessage(
        params: TextPair3,
        b: SignCallback<String>?
    ) {
        val configService = TaurusSdk.getService(ConfigService::class.java)
        // Kept nullable, so with no config service setBaseUrl receives null.
        val baseUrl = configService?.envConfig?.getBaseUrl(2)
        val callback = object : SignCallback<String?> {
            override fun onSuccess(resp: String?) {
                MeetingLogger.logDebug(tag,"queryMessageBoxByPosition = $resp")
                b?.onSuccess(resp)
            }

            override fun onError(emo: ApiError?) {
                MeetingLogger.logError(tag, "updateHomeMsgUneadCount error = " + emo?.errorCode  +","+emo?.errorMsg)

                b?.onError(emo)
            }
        }


        val request: NetworkRequest.Builder = NetworkRequest.Builder()
        request.setBaseUrl(baseUrl)
            .setPath("/MsgBoxDependService/readAllMessages4App")
            .addParam("msgType",params.second)
            .addParam("msgApp",params.first)
        TaurusSdk.getService(NetworkRequester::class.java)?.request(request.build(), CallbackAdapter(callback))

    }
}
