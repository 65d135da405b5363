/*
 * Contract for a scan-result handler: matches filters results, intercept reports through the
 * callback.
 */
package taurus

/**
 * 扫码拦截器定义
 */

interface Interceptor2 {

    fun matches(result: String):Boolean

    fun intercept(result: String, callback: InterceptorCallback, controller: ScanMarker2)

    val name: String

    val priority: Int

}
