/*
 * Holds one process-wide AppModularConfigSource; get returns null until set, and each set replaces
 * the previous one.
 */
package taurus

// 持有配置获取器引用
object ConfigFetcherHolder {
    private var configFetcher: AppModularConfigSource? = null

    // 设置配置获取器
    fun setConfigFetcher(configFetcher: AppModularConfigSource) {
        this.configFetcher = configFetcher
    }

    // 获取配置获取器实例
    fun getConfigFetcher(): AppModularConfigSource? {
        return configFetcher
    }
}
