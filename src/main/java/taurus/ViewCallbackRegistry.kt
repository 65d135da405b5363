/*
 * Holds one ViewReadyCallback per key. Registering again replaces the old one, and take hands a
 * callback out once by removing it, or returns null for an unknown key.
 */
package taurus

import java.util.HashMap

/**
 * 视图回调注册器，负责按 key 注册与获取回调
 */
object ViewCallbackRegistry {
    private val callbacks = HashMap<String, ViewReadyCallback>()

    /**
     * 注册视图就绪回调
     */
    fun register(key: String, callback: ViewReadyCallback) {
        callbacks[key] = callback
    }

    /**
     * 获取并移除回调
     */
    fun take(key: String): ViewReadyCallback? {
        return callbacks[key]?.also {
            callbacks.remove(key)
        }
    }
}
