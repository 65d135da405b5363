/*
 * Lifecycle contract: isEnabled decides whether a component stays, and init prepares it with a
 * context.
 */
package taurus

import android.content.Context

/**
 * 日志组件的生命周期接口，由 [LogServiceProvider] 统一初始化，未启用的组件会被移除。
 */
interface LogComponent {

    fun init(context: Context?)

    val isEnabled: Boolean
}
