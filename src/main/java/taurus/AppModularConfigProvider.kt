/*
 * Supplies the parsed AppPluginConfig, preferring the remote value at
 * tenant_config/app_modular_config and falling back to JSON bundled in resources. The first read
 * of the getter parses synchronously and caches the result in config. A listener registered at
 * construction reparses on a background thread on each change and replaces the cached object for
 * later reads.
 */
package taurus

import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.modular.config.model.AppPluginConfig

/**
 * AppModularConfig 配置提供者
 * 负责配置的获取、缓存和解析，简化调用逻辑
 */
class AppModularConfigProvider : AppModularConfigSource {
    /**
     * Volatile so that an object written by the background parse is seen by getters on other
     * threads.
     */
    @Volatile
    private var config: AppPluginConfig? = null
    /**
     * Read at construction, so TaurusManager must already hold the application; it is the fallback
     * for missing or empty remote values.
     */
    private val defaultConfigJson: String = TaurusManager.getApplication().resources.getString(R.string.taurus_app_modular_config)

    init {
        //监听配置更新
        val configService = TaurusSdk.getService(ConfigService::class.java)
        configService?.addConfigListener("tenant_config", object : ConfigMapListener {
            override fun onConfigChanged(namespace: String, configMap: MutableMap<String, String>?) {
                // A map without app_modular_config gives a null value, which loadConfigAsync
                // replaces with the bundled default.
                configMap?.let {
                    val value = configMap["app_modular_config"]
                    loadConfigAsync(value)
                }
            }
        })
    }

    // 获取配置
    override val appPluginConfig: AppPluginConfig
        get() {
            if(config == null) {
                val configService = TaurusSdk.getService(ConfigService::class.java)
                val value = configService?.getConfig("tenant_config", "app_modular_config", defaultConfigJson)
                // Empty covers a missing ConfigService as well as an empty remote string; either
                // way the bundled JSON is parsed.
                if(value.isNullOrEmpty()) {
                    config = AppContext2.getInstance().appDelegate.gson.fromJson(defaultConfigJson, AppPluginConfig::class.java)
                } else {
                    //解析远程配置
                    config = AppContext2.getInstance().appDelegate.gson.fromJson(value, AppPluginConfig::class.java)
                }
            }

            return config!!
        }

    // 异步加载配置
    private fun loadConfigAsync(configJson : String?, callback: ConfigLoadCallback<AppPluginConfig>?  = null) {
        // 在后台线程加载
        ThreadPool.getInstance().computationExecutor.execute {
            // 解析配置（为空时使用默认配置）
            config = AppContext2.getInstance().appDelegate.gson.fromJson(if(configJson.isNullOrEmpty()) defaultConfigJson else configJson, AppPluginConfig::class.java)
            // 回调通知
            if (callback != null) {
                // 在主线程回调
                ThreadPool.getMainHandler().post {
                    callback.onConfigLoaded(config ?: AppPluginConfig(null, null, null))
                }
            }
        }
    }
}
