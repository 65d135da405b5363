/*
 * Dismiss listener for the splash fragment. It restores the orientation saved before the splash,
 * prefetches the splash cache, then resumes the held flow with both flags false.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity

import com.alibaba.taurus.home.splash.TaurusSplashFragment

class SplashCallback(
    private val context: Context,
    private val originalOrientation: Int,
    private val callback: (block: Boolean, exception: Boolean, result: Intent?) -> Unit,
    private val intent: Intent
) : TaurusSplashFragment.DismissListener {
    override fun onDismiss() {
        (context as FragmentActivity).requestedOrientation = originalOrientation
        SplashCacheManager.prefetch()
        callback(false, false, intent)
    }
}
