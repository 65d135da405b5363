/*
 * Static entry points for QR work: encoding a QR bitmap, decoding one from a bitmap, opening the
 * scan screen or its result screen, and changing the shared path whitelist, regex whitelist and
 * interceptor registry. Every change to that shared state happens on the main thread. When a call
 * arrives from another thread, the work is posted to the main handler, so the change is not yet
 * visible when the call returns.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.scan.ResultStrategy
import com.alibaba.taurus.scan.ScanOptions
import com.alibaba.taurus.scan.TaurusScanActivity
import com.alibaba.taurus.scan.qr.ScanResultTransitionActivity
import com.alipay.android.phone.wallet.minizxing.EncodeHintType
import com.alipay.android.phone.wallet.minizxing.ErrorCorrectionLevel
import java.util.HashMap

object ScanHelper {
    /**
     * 生成二维码图片
     *
     * @param options
     * @return
     */
    fun createQrCode(options: ShareCardConfig): Bitmap? {
        // Hints set UTF-8 encoding, ZXing's highest error-correction level H and a quiet-zone
        // margin of 1 module.
        val qrParams: MutableMap<EncodeHintType, Any?> = HashMap()
        qrParams[EncodeHintType.CHARACTER_SET] = "utf-8"
        qrParams[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        qrParams[EncodeHintType.MARGIN] = 1
        return QrCodeUtils.encodeQrCode(
            options.content,
            options.height,
            options.bitmap,
            options.alpha,
            qrParams,
            options.color
        )
    }

    /**
     * 解析图片中的二维码
     *
     * @param context
     * @param bitmap
     * @return
     */
    fun decodeBitmap(context: Context, bitmap: Bitmap): QrCodeModel? {
        return QrCodeUtils.decodeQrCode(context, bitmap)
    }

    /**
     * 跳转到扫一扫页面
     *
     * @param context
     * @param enableWhiteList
     */
    @Deprecated(
        "this function is deprecated!",
        ReplaceWith(
            "gotoScan(context: Context, options: ScanOptions)",
            "com.alibaba.taurus.scan.TaurusScan"
        ),
        level = DeprecationLevel.WARNING
    )
    /**
     * Only the whitelist flag is set; every other scan option keeps its builder default.
     */
    fun gotoScan2(context: Context, enableWhiteList: Boolean) {
        TaurusScanActivity.start(
            context, ScanOptions.Builder()
                .setWhiteListEnable(enableWhiteList)
                .build()
        )
    }

    /**
     * 跳转到扫一扫页面
     *
     * @param context
     * @param scanType
     * @param requestCode
     * @param responseKey
     */
    fun gotoScanForResult(
        context: Activity,
        scanType: Int,
        requestCode: Int,
        responseKey: String
    ) {
        // The result goes back to the caller under requestCode and responseKey (RETURN_RESULT),
        // with whitelist and interceptor handling both turned off.
        TaurusScanActivity.start(
            context, ScanOptions.Builder()
                .setScanType(scanType)
                .setWhiteListEnable(false)
                .setInterceptorEnable(false)
                .setResultStrategy(ResultStrategy.RETURN_RESULT)
                .setRequestCode(requestCode)
                .setResponseKey(responseKey)
                .build()
        )
    }

    /**
     * 添加规则匹配路径
     *
     * @param path
     */
    @Deprecated(
        "this function is deprecated!",
        ReplaceWith(
            "addPathWhiteList(path)",
            "com.alibaba.taurus.scan.TaurusScan"
        ),
        level = DeprecationLevel.WARNING
    )
    fun addWhiteListPathLegacy(path: String) {
        // When called off the main thread, the add is posted to the main handler, so the path is
        // not in the whitelist when this method returns.
        if (MainThreadChecker.isMainThread()) {
            UriWhitelistFilter.pathWhitelist.add(path)
        } else {
            ThreadPool.getMainHandler().post {
                UriWhitelistFilter.pathWhitelist.add(
                    path
                )
            }
        }
    }

    /**
     * Behaves the same as addWhiteListPathLegacy: the path is added now on the main thread, or
     * later through a post.
     */
    fun addPathWhiteList2(path: String) {
        if (MainThreadChecker.isMainThread()) {
            UriWhitelistFilter.pathWhitelist.add(path)
        } else {
            ThreadPool.getMainHandler().post {
                UriWhitelistFilter.pathWhitelist.add(
                    path
                )
            }
        }
    }

    /**
     * Adds every given regex string on the main thread, or posts the addAll there when called from
     * another thread.
     */
    fun addRegexWhiteList(regex: List<String>) {
        if (MainThreadChecker.isMainThread()) {
            RegexWhitelistFilter.regexWhitelist.addAll(regex)
        } else {
            ThreadPool.getMainHandler().post {
                RegexWhitelistFilter.regexWhitelist.addAll(
                    regex
                )
            }
        }
    }

    /**
     * Removes every regex entry, posting the clear to the main handler when called off the main
     * thread.
     */
    fun clearRegexWhiteList() {
        if (MainThreadChecker.isMainThread()) {
            RegexWhitelistFilter.regexWhitelist.clear()
        } else {
            ThreadPool.getMainHandler().post { RegexWhitelistFilter.regexWhitelist.clear() }
        }
    }

    /**
     * 注册扫码拦截器
     *
     * @param interceptor
     */
    @Deprecated("this function is deprecated, see TaurusScan.register(interceptor: PathScanInterceptor) instead.")
    fun registerInterceptor(interceptor: PathInterceptor) {
        // The interceptor name is the de-duplication key: a second interceptor under a name
        // already registered is logged as a warning and dropped, and the first one stays.
        if (MainThreadChecker.isMainThread()) { //主线程保护
            val name = interceptor.name
            if (InterceptorRegistry3.interceptorNames.contains(name)) {
                TaurusLogger.warn(
                    "TAURUS_SCAN",
                    "TaurusScan",
                    "Interceptor " + name + " has been registered."
                )
                return
            }
            InterceptorRegistry3.interceptorNames.add(name)
            InterceptorRegistry3.getInterceptors().add(interceptor)
        } else {
            // Off the main thread the method re-posts itself, so the check-then-add sequence
            // always runs on the main thread.
            ThreadPool.getMainHandler().post { registerInterceptor(interceptor) }
        }
    }

    /**
     * 注册旧版扫码拦截器
     */
    @Deprecated(
        "this function is deprecated, see TaurusScan.register(interceptor: ScanInterceptor) instead.",
        ReplaceWith(
            "register(ScanInterceptor)",
            "com.alibaba.taurus.scan.TaurusScan.register",
            "com.alibaba.taurus.scan.interceptor.ScanInterceptor"
        )
    )
    fun registerInterceptorLegacy(interceptor: LegacyScanInterceptor) {
        if (MainThreadChecker.isMainThread()) {
            // The cast selects the Interceptor2 overload and throws ClassCastException if the
            // object does not implement Interceptor2.
            registerInterceptor(interceptor as Interceptor2)
        } else {
            // The posted call still goes through the main-thread check inside registerInterceptor,
            // which passes because the post runs on the main handler.
            ThreadPool.getMainHandler().post { registerInterceptor(interceptor as Interceptor2) }
        }
    }

    /**
     * Uses the same InterceptorRegistry3 name set as the PathInterceptor overload, so a name taken
     * by one interceptor type also blocks the other type.
     */
    fun registerInterceptor(interceptor: Interceptor2) {
        if (MainThreadChecker.isMainThread()) { //主线程保护
            val name = interceptor.name
            if (InterceptorRegistry3.interceptorNames.contains(name)) {
                TaurusLogger.warn(
                    "TAURUS_SCAN",
                    "TaurusScan",
                    "Interceptor " + name + " has been registered."
                )
                return
            }
            InterceptorRegistry3.interceptorNames.add(name)
            InterceptorRegistry3.getInterceptors().add(interceptor)
        } else {
            ThreadPool.getMainHandler().post { registerInterceptor(interceptor) }
        }
    }

    /**
     * 主动调用扫码结果页面
     *
     * @param activity
     * @param scanOptions
     * @param result
     */
    fun startScanResult(activity: Activity, scanOptions: ScanOptions, result: String) {
        // Opens the result transition screen directly with the given options and result text under
        // the EXTRA_SCAN_OPTIONS and EXTRA_SCAN_RESULT extras.
        val intent = Intent(activity, ScanResultTransitionActivity::class.java)
        intent.putExtra("EXTRA_SCAN_OPTIONS", scanOptions)
        intent.putExtra("EXTRA_SCAN_RESULT", result)
        activity.startActivity(intent)
    }
}
