/*
 * Bridges older interceptors that take no controller onto the Interceptor2 contract.
 */
package taurus

/**
 * 扫码拦截器定义，保留这个兼容之前的定义
 */
@Deprecated("this class is deprecated, see ScanInterceptor instead.", ReplaceWith("ScanInterceptor", "com.alibaba.taurus.scan.interceptor.ScanInterceptor"))
interface LegacyScanInterceptor : Interceptor2 {

    fun interceptResult(result: String,  callback: InterceptorCallback)

    /**
     * The controller is dropped, so legacy implementations cannot use it.
     */
    override fun intercept(result: String, callback: InterceptorCallback, controller: ScanMarker2) {
        interceptResult(result, callback)
    }

}
