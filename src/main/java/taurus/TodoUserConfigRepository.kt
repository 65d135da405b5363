/*
 * Fetches and updates the user's config on the config center gateway, resolving the base URL once
 * at construction from the environment config. Each request goes through the NetworkRequester
 * service with the callback wrapped in CallbackAdapter. The returned handle is kept as the latest
 * fetch or update call, and execute() cancels both.
 */
package taurus

import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.config.EnvConfig
import com.alibaba.taurus.todo.model.TodoUserConfig

class TodoUserConfigRepository : TodoConfigClient {
    private val gatewayUrl: String
    private var fetchCall: Cancelable? = null
    private var updateCall: Cancelable? = null

    init {
        val configService = TaurusSdk.getService(ConfigService::class.java)
        // The !! throws at construction when ConfigService or its env config is absent.
        val envConfig: EnvConfig = configService?.getEnvConfig()!!
        // 2 selects the gateway URL
        gatewayUrl = envConfig.getUrl(2)
    }

    override fun fetchUserConfig(callBack: SignCallback<TodoUserConfig>): Cancelable? {
        val builder = NetworkRequest.Builder()
                .setBaseUrl(gatewayUrl)
                .setPath("/configCenter/getUserConfig")

        val requester = TaurusSdk.getService(NetworkRequester::class.java)

        val call: Cancelable? = requester
                ?.request(builder.build(), CallbackAdapter(callBack))

        // Only a non-null handle replaces the stored one; a newer request overwrites the older
        // handle, so execute() cancels just the latest of each kind.
        if (call != null) {
            fetchCall = call
        }

        return call
    }

    override fun updateUserConfig(
            key: String,
            value: Boolean,
            callBack: SignCallback<Void?>
    ): Cancelable? {
        val builder = NetworkRequest.Builder()
                .setBaseUrl(gatewayUrl)
                .setPath("/configCenter/updateUserConfig")

        builder.addParam("namespace", "user_config")
        builder.addParam("key", key)
        // The boolean is sent as the string "true" or "false" under param val in namespace
        // user_config.
        builder.addParam("val", value.toString())

        val requester = TaurusSdk.getService(NetworkRequester::class.java)

        val call: Cancelable? = requester
                ?.request(builder.build(), CallbackAdapter(callBack))

        if (call != null) {
            updateCall = call
        }

        return call
    }

    override fun execute() {
        fetchCall?.cancel()
        updateCall?.cancel()
    }
}
