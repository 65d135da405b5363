/*
 * Tracks the gray-environment tag from the "request_grey_tag" config and sends it to the AIM
 * engine's setting service as the "x-advice-env" RPC custom header. checkEnvChanged reads the tag
 * from config and pushes it. It also registers a config key listener, attaches a GreyEnvListener
 * to each new ImConfigService, and then sets initialized. Later config changes and IM refreshes go
 * through onGreyValueChanged, which pushes only a value that differs from currentGray.
 * Conversation changes and clears reset currentGray and initialized, so getGreyHeader reads config
 * directly until checkEnvChanged runs again.
 */
package taurus

import android.text.TextUtils
import android.util.Pair

import com.alibaba.android.ark.AIMEngine
import com.alibaba.android.ark.AIMSettingService
import com.alibaba.taurus.config.ConfigService

import java.util.HashMap

object GrayEnvManager {
    private var tag = "GrayEnvManager"
    private var greyKey = "x-advice-env"
    /**
     * Last tag read or pushed; "" means none.
     */
    private var currentGray = ""
    /**
     * While false, getGreyHeader ignores currentGray and reads config on each call.
     */
    private var initialized = false
    /**
     * The ImConfigService that already has a GreyEnvListener; compared by identity.
     */
    private var greyEnvService: ImConfigService? = null
    /**
     * Set after any successful push; from then on an empty tag is also pushed, so a previously
     * sent tag gets overwritten.
     */
    private var headerApplied = false
    /**
     * Module and key are ignored; it is registered only on "request_grey_tag" and re-reads that
     * value.
     */
    private val configListener: ConfigValueListener  = ConfigValueListener {
        module, key ->
        val configService = TaurusSdk.getService(ConfigService::class.java)
        val value = configService?.getValue("request_grey_tag", "")
        onGreyValueChanged(value?:"")
    }

    fun setCurrentGray(gray: String) {
        currentGray = gray
    }

    fun setInitialized(value: Boolean) {
        initialized = value
    }

    /**
     * Logged-out users get an empty value under the same key, so the pair always has the header
     * name.
     */
    fun getGreyHeader(): Pair<String, String> {
        val loginManager = LoginManager.getInstance()
        if (!loginManager.isLoggedIn()) {
            return Pair.create(greyKey, "")
        }

        if (!initialized) {
            return Pair.create(greyKey, getStrGrayConf())
        } else {
            return Pair.create(greyKey, currentGray)
        }
    }

    fun checkEnvChanged() {
        TaurusLogger.debug(tag, "checkEnvChanged", " start check")
        currentGray = getStrGrayConf()
        TaurusLogger.debug(tag, "checkEnvChanged", "currentGray : $currentGray")
        applyRpcHeader()
        val configService = TaurusSdk.getService(ConfigService::class.java)
        configService?.addKeyListener("request_grey_tag", configListener)

        val imConfig = TaurusSdk.getService(ImConfigService::class.java)
        // One listener a service: a sign-in registers a new service, which gets its own.
        if (imConfig != null && imConfig !== greyEnvService) {
            greyEnvService = imConfig
            imConfig.addConversationListener(GrayEnvManager.GreyEnvListener())
        }

        // Set last, so getGreyHeader trusts currentGray only after it has been read from config.
        initialized = true
    }

    /**
     * 设置rpc header
     */
    private fun applyRpcHeader() {
        // An empty value is pushed here only once a value has been pushed before, as onGreyValueChanged does.
        if (!TextUtils.isEmpty(currentGray) || headerApplied) {
            // Example: first run with config "" and nothing pushed yet skips the engine; a later
            // run with "" after "blue" was pushed sends an empty header.
            val customHeader = HashMap<String, String>(1)
            customHeader[greyKey] = currentGray
            try {
                val AEngine = AIMEngine.GetAIMEngine()
                if (AEngine != null) {
                    val settingService: AIMSettingService? = AEngine.GetSettingService()
                    if (settingService != null) {
                        settingService.SetRPCCustomHeader(customHeader)
                        headerApplied = true
                    }
                }
            } catch (tr: Throwable) {
                // On failure headerApplied keeps its old value.
                TaurusLogger.errorWithThrowable(tag, "checkGreyChanged", "GetAIMEngine error ", tr)
            }
        }

    }

    fun unregisterConfigListener() {
        val configService = TaurusSdk.getService(ConfigService::class.java)
        configService?.removeKeyListener("request_grey_tag", configListener)
    }

    private fun getStrGrayConf(): String {
        val configService = TaurusSdk.getService(ConfigService::class.java)
        val value = configService?.getValue("request_grey_tag", "") ?: ""
        TaurusLogger.debug(tag, "getStrGrayConf", "getStrGrayConf value : $value")
        return value
    }

    private fun onGreyValueChanged(newGrayValue: String) {
        TaurusLogger.debug(tag, "checkGreyChanged", " currentGray :$currentGray , newGrayValue: $newGrayValue")
        // Equal values return early, so repeated callbacks do not re-push. currentGray is updated
        // before the push, so a push that throws is not repeated when the same value arrives
        // again.
        if (!TextUtils.equals(newGrayValue, currentGray)) {
            currentGray = newGrayValue
            val customHeader = HashMap<String, String>(1)
            customHeader[greyKey] = newGrayValue
            try {
                val AEngine = AIMEngine.GetAIMEngine()
                if (AEngine != null) {
                    val settingService: AIMSettingService? = AEngine.GetSettingService()
                    if (settingService != null) {
                        settingService.SetRPCCustomHeader(customHeader)
                        headerApplied = true
                    }
                }
            } catch (tr: Throwable) {
                TaurusLogger.errorWithThrowable(tag, "checkGreyChanged", "GetAIMEngine error ", tr)
            }
        }
    }

    /**
     * A refresh re-reads the config and pushes it if it changed. A conversation change or clear
     * drops the cached tag and marks the manager uninitialized without sending any header.
     */
    class GreyEnvListener : ConversationListener2 {
        override fun onRefresh() {
            GrayEnvManager.onGreyValueChanged(GrayEnvManager.getStrGrayConf())
        }

        override fun onConversationChanged(s: String) {
            GrayEnvManager.setCurrentGray("")
            GrayEnvManager.setInitialized(false)
        }

        override fun onClear() {
            GrayEnvManager.setCurrentGray("")
            GrayEnvManager.setInitialized(false)
        }
    }
}
