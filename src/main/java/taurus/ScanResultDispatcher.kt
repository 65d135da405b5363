/*
 * Sends a decoded scan result through the registered interceptors, then through the whitelist
 * check or the final result handler, and ends by closing the progress dialog and, on most paths,
 * the activity. handleScanResult is the entry point. With interceptors enabled it walks the
 * registry on a background executor, waits for each matching interceptor's callback and gives an
 * unconsumed result to onScanResult; otherwise it calls onScanResult directly. onScanResult works
 * inside a ThreadPool post and only while the activity is at least CREATED. showProgressDialog and
 * hideProgressDialog drive the same progressDialog that these paths dismiss.
 */
package taurus

import android.arch.lifecycle.Lifecycle
import android.support.v7.app.AppCompatActivity
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.scan.ScanOptions
import com.alibaba.taurus.scan.qr.QrcodeFragment
import com.alibaba.taurus.scan.whitelist.WhiteListInterceptor
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/**
 * 处理扫描结果
 */
class ScanResultDispatcher(private val scanController: ScanMarker2, private val context: AppCompatActivity, private val scanOptions: ScanOptions, private val finishOnScan: Boolean, private val callback: ScanErrorCallback) {
    var progressDialog = ProgressDialogHelper2()
        private set
    /**
     * Set up in init so the dialog cannot be dismissed by the user.
     */
    private var dialogOptions: ProgressDialogHelper2.ProgressDialogConfig

    /**
     * interceptorRan skips the whitelist when an interceptor already handled the result. The
     * lifecycle check drops the result entirely once the activity is destroyed.
     */
    private val onScanResult: (String, Boolean) -> Unit = { scanResult: String, interceptorRan: Boolean ->
        ThreadPool.getInstance().post {
            val lifecycle = context.lifecycle
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                // A whitelist hit finishes the activity only if finishOnScan is set; a miss goes
                // on to the final handler.
                if (scanOptions.whiteListEnable && !interceptorRan) {
                    WhiteListInterceptor(context).intercept(scanResult, object : InterceptorCallback {
                        override fun onResult(intercepted: Boolean, result: String) {
                            if (intercepted) {
                                progressDialog.dismiss()
                                if (finishOnScan) {
                                    context.finish()
                                }
                            } else {
                                // 不需要拦截
                                progressDialog.dismiss()
                                // After the final handler runs, the activity is finished whatever
                                // finishOnScan says.
                                InterceptorRegistry3.createFinalInterceptor(context, scanOptions).handleResult(scanResult)
                                context.finish()
                            }
                        }

                        // The error dialog is posted to the main handler only when the spec asks
                        // for it.
                        override fun onError(e: Exception, option: ScanDialogSpec) {
                            progressDialog.dismiss()
                            if (option.showDialog) {
                                ThreadPool.getMainHandler().post { callback.onError(e, option) }
                            }
                            if (finishOnScan) {
                                context.finish()
                            }
                        }
                    }, scanController)
                } else {
                    // With the whitelist disabled or skipped, the result goes straight to the
                    // final handler and the activity is finished.
                    progressDialog.dismiss()
                    InterceptorRegistry3.createFinalInterceptor(context, scanOptions).handleResult(scanResult)
                    context.finish()
                }
            }
        }
    }

    /**
     * Both flags are false, so neither back press nor outside taps close the dialog.
     */
    init {
        dialogOptions = ProgressDialogHelper2.ProgressDialogConfig()
        dialogOptions.cancelable = false
        dialogOptions.canceledOnTouchOutside = false
    }

    fun showProgressDialog() {
        progressDialog.showDialog(context, dialogOptions)
    }

    fun hideProgressDialog() {
        progressDialog.dismiss()
    }

    // 处理最终的扫码结果，拦截结果流转
    fun handleScanResult(scanResult: String, scanOptions: ScanOptions) {
        var scanResult = scanResult
        // This check reads the parameter, which shadows the constructor's scanOptions;
        // onScanResult still uses the constructor's options.
        if (scanOptions.interceptorEnable) {
            ThreadPool.getInstance().ioExecutorLegacy.execute {
                var intercept = false
                var timeout = false
                val semaphore = Semaphore(0)
                var error = false
                var interceptorRan = false
                val it = InterceptorRegistry3.getInterceptors().iterator()
                // Stops at the first interceptor that intercepts, fails or times out. Each
                // matching interceptor is called in turn, and this thread waits up to 10 seconds
                // on the semaphore for its callback.
                while (it.hasNext() && !intercept && !timeout && !error) {
                    val interceptor = it.next()
                    // 判断是否需要走该拦截器
                    if (interceptor.matches(scanResult)) {
                        TaurusLogger.error("TAURUS_SCAN", QrcodeFragment.tag, "interceptor ${interceptor.name} start to process result.")
                        interceptor.intercept(scanResult, object : InterceptorCallback {
                            override fun onResult(intercepted: Boolean, result: String) {
                                intercept = intercepted
                                if (intercept) {
                                    TaurusLogger.error("TAURUS_SCAN", QrcodeFragment.tag, "interceptor ${interceptor.name} intercept result, so skip rest of interceptors.")
                                }
                                // A rewritten result is what later interceptors and the final
                                // handler receive.
                                scanResult = result
                                semaphore.release()
                            }

                            override fun onError(e: Exception, option: ScanDialogSpec) {
                                error = true
                                TaurusLogger.errorWithThrowable("TAURUS_SCAN", QrcodeFragment.tag, "interceptor ${interceptor.name} is error!", e)
                                if (option.showDialog) {
                                    ThreadPool.getMainHandler().post { callback.onError(e, option) }
                                }
                                semaphore.release()
                            }
                        }, scanController)
                        // 等待执行结果
                        timeout = !semaphore.tryAcquire(10, TimeUnit.SECONDS)
                        if (timeout) {
                            TaurusLogger.error("TAURUS_SCAN", QrcodeFragment.tag, "interceptor ${interceptor.name} is timeout!")
                        }
                        // Set even when the interceptor timed out, which later disables the
                        // whitelist check.
                        interceptorRan = true
                    }
                }
                // On error or timeout no final handler runs. finish is called from this background
                // thread when finishOnScan is set.
                if (error || timeout) {
                    ThreadPool.getInstance().post {
                        val lifecycle = context.lifecycle
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                            progressDialog.dismiss()
                        }
                    }
                    if (finishOnScan) {
                        context.finish()
                    }
                    return@execute
                }

                // onScanResult gets the possibly rewritten result.
                if (!intercept) {
                    onScanResult(scanResult, interceptorRan)
                } else {
                    // A consumed result always finishes the activity, regardless of finishOnScan.
                    ThreadPool.getInstance().post {
                        val lifecycle = context.lifecycle
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                            progressDialog.dismiss()
                            context.finish()
                        }
                    }
                }
            }
        } else {
            onScanResult(scanResult, false)
        }
    }


    /**
     * Receives interceptor or whitelist errors whose spec asks for a dialog, always through the
     * main handler.
     */
    interface ScanErrorCallback {
        fun onError(e: Exception, info: ScanDialogSpec)
    }

}
