/*
 * Receives a loaded configuration; AppModularConfigProvider delivers it by posting to the main
 * thread.
 */
package taurus

// 配置加载回调
interface ConfigLoadCallback<T> {
    fun onConfigLoaded(config: T)
}
