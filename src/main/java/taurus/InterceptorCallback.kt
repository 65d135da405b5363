/*
 * Receives an interceptor's outcome, possibly rewritten, or an error with its dialog settings.
 */
package taurus

/**
 * 拦截器结果回调接口
 */

interface InterceptorCallback {

    fun onResult(intercepted: Boolean, result: String)

    fun onError(e: Exception, option: ScanDialogSpec)

}
