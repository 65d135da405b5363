/*
 * Keeps the cached report config and on/off flag for the SYSTEM trace and pushes changes to
 * GeoResultCallback listeners. Values arrive on two paths: the user_config namespace of
 * ConfigService, re-read when that namespace changes or IM conversation events fire, and lbsConfig
 * sync messages from the IM config service, whose JSON payload is parsed directly. Both paths
 * compare against the cache and notify only on a difference, and only while a session is logged
 * in. IM callbacks are hooked up at once if the IM service exists, otherwise after an ImInitFinish
 * local broadcast.
 */
package taurus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.im.base.idl.ConfigModel

/**
 * 组件位置获取配置管理器
 *
 */
object LocationConfigManager {
    /**
     * Cache that fresh values are compared against; starts as the all-defaults config.
     */
    private var config: LocationReportConfig
    private var status: String
    private val listeners = mutableListOf<GeoResultCallback>()

    init {
        config = LocationReportConfig("SYSTEM")
        status = "off"

        TaurusSdk.getService(ConfigService::class.java)?.registerListener("user_config", object : ConfigMapListener {
            override fun onConfigChanged(namespace: String?, oldConfig: MutableMap<String?, String?>?) {
                if (TextUtils.equals(namespace, "user_config")) {
                    applyConfigIfChanged()
                }
            }

        })

        // If the IM service is not yet available, a one-shot receiver waits for the ImInitFinish
        // broadcast.
        if (TaurusSdk.getService(ImConfigService::class.java) != null) {
            registerImCallbacks()
        } else {
            LocalBroadcastManager.getInstance(TaurusManager.getApplication()).registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // Unregisters itself first so the IM callbacks are added once even if the
                    // broadcast repeats.
                    LocalBroadcastManager.getInstance(TaurusManager.getApplication()).unregisterReceiver(this)
                    registerImCallbacks()
                }

            }, IntentFilter("ImInitFinish"))
        }
    }

    /**
     * Every conversation event re-reads the ConfigService values; the event contents are not used.
     */
    class ImStateListener : ConversationListener2 {
        override fun onRefresh() {
            applyConfigIfChanged()
        }

        override fun onClear() {
            applyConfigIfChanged()
        }

        override fun onConversationChanged(msg: String) {
            applyConfigIfChanged()
        }
    }

    class ConfigSyncHandler : ListListener2<ConfigModel> {
        override fun accept(model: ConfigModel?): Boolean {
            // Only items on the lbsConfig channel are passed to onLoaded here.
            return model != null && TextUtils.equals(model.bizChannel, "lbsConfig")
        }

        override fun onLoaded(syncDataList: MutableList<ConfigModel?>) {
            for (configModel in syncDataList) {
                try {
                    // Each item is handled on its own; a bad payload or a null entry is caught
                    // below and the loop goes on with the next item.
                    JSON.parseObject(configModel!!.payload)?.let {
                        val flag = it.getString("lbsOpenFlag")
                        // Seconds become ms, for example 10 becomes 10000. getLong returns null
                        // for a missing key, so the default applies.
                        val reportPeriod =  try { it.getLong("reportPeriod")?.times(1000) } catch (e: JSONException) { null }
                        val collectPeriod =  try { it.getLong("collectPeriod")?.times(1000) } catch (e: JSONException) { null }
                        // Hours become ms, for example 24 becomes 86400000.
                        val expiration =  try { it.getLong("traceOffLineStorageDuration")?.times(60 * 60 * 1000) } catch (e: JSONException) { null }
                        val c = LocationReportConfig(
                                "SYSTEM",
                                reportPeriod,
                                collectPeriod,
                                expiration
                        )
                        // A flag missing from the payload reads as null and so differs from the
                        // cached status, which triggers a notify.
                        if ((config != c) || (flag != status)) {
                            TaurusLogger.debug(
                                    "taurusMap",
                                    "LocationConfigManager",
                                    "receive sync message, onLocationReportConfigChange, config = $c, status = $flag"
                            )
                            status = flag
                            config = c
                            notifyListeners()
                        }

                    }
                } catch (e: Exception) {
                    TaurusLogger.errorWithThrowable("taurusMap", "LocationConfigManager", "", e)
                }
            }
        }

        override fun onEmpty() {
        }
    }

    /**
     * Re-reads ConfigService and updates the cache without notifying, so a later change event
     * compares against this value.
     */
    fun getCurrentConfig(): LocationReportConfig {
        return buildConfigFromService().also {
            if (config != it) {
                config = it
            }
        }
    }

    /**
     * Same as getCurrentConfig but for the flag; listeners are not told.
     */
    fun getCurrentStatus(): String {
        return readStatus().also {
            if (status != it) {
                status = it
            }
        }
    }

    fun addListener(listener: GeoResultCallback) {
        listeners.add(listener)
    }

    /**
     * Without a ConfigService every field takes the LocationReportConfig default.
     */
    private fun buildConfigFromService(): LocationReportConfig {
        val configService = TaurusSdk.getService(ConfigService::class.java)
        return configService?.run {
            LocationReportConfig("SYSTEM", parseReportPeriod(this), parseCollectPeriod(this), parseExpiration(this))
        } ?: LocationReportConfig("SYSTEM")
    }

    private fun readStatus(): String {
        // A missing service or missing key both give off.
        return TaurusSdk.getService(ConfigService::class.java)?.getRemoteConfig("user_config", "lbsOpenFlag", "off") ?: "off"
    }

    private fun parseReportPeriod(configService: ConfigService): Long? {
        // The default of 10 seconds gives 10000 ms; a non-numeric value gives null and so the
        // 30000 ms default.
        val s = configService.getRemoteConfig("user_config", "reportPeriod", "10")
        TaurusLogger.debug("Map", "Location", "begin report trace reportPeriod:$s")
        return try {
            s.toLong() * 1000
        } catch (e: NumberFormatException) {
            null
        }
    }

    private fun parseCollectPeriod(configService: ConfigService): Long? {
        // A non-numeric value gives null and so the 15000 ms default.
        val s = configService.getRemoteConfig("user_config", "collectPeriod", "10")
        TaurusLogger.debug("Map", "Location", "begin report trace collectPeriod:$s")
        return try {
            s.toLong() * 1000
        } catch (e: NumberFormatException) {
            null
        }
    }

    private fun parseExpiration(configService: ConfigService): Long? {
        // Hours to ms; an unparsable value gives null and so the 86400000 ms default.
        val s = configService.getRemoteConfig( "user_config", "traceOffLineStorageDuration", "")
        return try {
            s.toLong() * 60 * 60 * 1000
        } catch (e: NumberFormatException) {
            null
        }
    }

    /**
     * Shared by the namespace listener, IM conversation events and registerImCallbacks.
     */
    private fun applyConfigIfChanged() {
        val c = buildConfigFromService()
        val flag = readStatus()

        if (config != c || status != flag) {
            TaurusLogger.debug("taurusMap", "LocationConfigManager", "onLocationReportConfigChange, config = $c, status = $flag")
            config = c
            status = flag
            notifyListeners()
        }
    }

    /**
     * While logged out, changes are cached but not delivered; a listener added later hears nothing
     * until the next change.
     */
    private fun notifyListeners() {
        SessionManager.getInstance().apply {
            if (isLoggedIn()) {
                for (item in listeners) {
                    item.onComplete(config, status)
                }
            }
        }
    }

    private fun registerImCallbacks() {
        // Throws if the IM service is still missing when this runs.
        val imConfigService = TaurusSdk.getService(ImConfigService::class.java)!!
        // The first sync runs here only when already logged in; otherwise the next event does it.
        if (imConfigService.isLoggedIn) {
            applyConfigIfChanged()
        }

        imConfigService.addConversationListener(ImStateListener())
        imConfigService.addListener(ConfigModel::class.java, ConfigSyncHandler())
    }
}
