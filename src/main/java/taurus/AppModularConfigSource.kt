package taurus

import com.alibaba.taurus.modular.config.model.AppPluginConfig

/**
 * 配置获取接口，抽象配置加载逻辑
 */
interface AppModularConfigSource {
    // 获取配置
    val appPluginConfig: AppPluginConfig
}
