/*
 * Adapts Interceptor2 for handlers that take every scan result exactly once. matches always
 * returns true and priority is fixed at 0, and both are final. intercept runs the subclass's
 * handleResult first, then reports true with the unchanged result.
 */
package com.alibaba.taurus.scan.interceptor

import android.content.Context

import taurus.InterceptorCallback
import taurus.Interceptor2
import taurus.ScanMarker2

/**
 * 为了使代码更加精简，为那些只拦截一次扫码结果的Interceptor提供一个更精简的接口
 */
abstract class FinalInterceptor(protected val context: Context) : Interceptor2 {
    override fun intercept(result: String, callback: InterceptorCallback, controller: ScanMarker2) {
        handleResult(result)
        // This is reached only if handleResult returns normally; if handleResult throws, the
        // callback is skipped.
        callback.onResult(true, result)
    }

    /**
     * 该Interceptor会拦截所有的扫码结果
     *
     * @param result 扫码后得到结果
     * @return 该Intercept是否接受该结果 子类不应该覆盖该方法
     */
    final override fun matches(result: String): Boolean {
        return true
    }

    final override val priority: Int
        get() = 0

    /**
     * 扫码成功后开始处理扫码结果
     *
     * @param result 扫码后返回的结果
     */
    abstract fun handleResult(result: String)
}
