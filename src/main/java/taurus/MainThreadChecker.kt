/*
 * Reports whether the caller runs on the main thread by comparing its Looper with the main Looper.
 */
package taurus

import android.os.Looper

object MainThreadChecker {
    //判断是否在主线程中
    fun isMainThread(): Boolean {
        return Looper.getMainLooper() == Looper.myLooper()
    }
}
