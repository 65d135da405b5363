/*
 * Decides whether to show the boot splash and, when shown, holds the launch flow until
 * SplashCallback resumes it on dismiss. It skips the splash when disabled, within the show
 * interval, or when the activity type, pending flag, a target plan, the first-run mark or login is
 * missing. Skipping calls back at once.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity

import com.alibaba.taurus.home.splash.TaurusSplashFragment

class SplashProcessor : IntentProcessor {
    override fun shouldHandle(context: Context, intent: Intent): Boolean = true

    override fun process(context: Context, intent: Intent, callback: (block: Boolean, exception: Boolean, result: Intent?) -> Unit) {
        //判断是否强制关闭开屏功能
        if (BootScreenConfig.getInstance().isBootScreenDisabled) {
            callback(false, false, intent)
            return
        }
        //开屏频次检查
        val inTime = (System.currentTimeMillis() - lastShownTime) < BootScreenConfig.getInstance().dataInterval
        if (inTime) {
            lastShownTime = System.currentTimeMillis()
            callback(false, false, intent)
            return
        }
        val currentTime = System.currentTimeMillis() - GatewayInfo.getInstance().serverTimeOffset
        //查找开屏计划
        val enhancedPlan = if (context is FragmentActivity) SplashManager.findTargetPlan(context, currentTime) else null
        SplashManager.currentPlan = enhancedPlan

        if (context is FragmentActivity  //页面是FragmentActivity
            && splashPending //splashPending状态
            && SplashManager.currentPlan != null //开屏计划不空
            && SplashManager.isFirstRun  //开屏全局唯一标记
            && SessionManager.getInstance().isLoggedIn  //用户已登陆
        ) {
            val originalOrientation = context.requestedOrientation
            val taurusSplashFragment = TaurusSplashFragment()
            // splashPending lives in the companion object and is shared by all instances, so after
            // this no later launch in the process shows a splash.
            splashPending = false
            lastShownTime = System.currentTimeMillis()
            taurusSplashFragment.setDismissListener(SplashCallback(context, originalOrientation, callback, intent))
            try {
                // If showNow throws, the fragment is added with commitAllowingStateLoss instead;
                // the flow still resumes only through the dismiss listener.
                taurusSplashFragment.showNow(context.getSupportFragmentManager(), "TaurusSplashFragment")
            } catch (e: Exception) {
                if (context.getSupportFragmentManager() != null) {
                    val transaction = context.getSupportFragmentManager().beginTransaction()
                    transaction.add(taurusSplashFragment, "TaurusSplashFragment")
                    transaction.commitAllowingStateLoss()
                } else {
                    // Without a fragment manager no splash can appear, so the flow resumes here as
                    // in the skip path.
                    splashPending = false
                    SplashCacheManager.prefetch()
                    callback(false, false, intent)
                }
            }
        } else {
            splashPending = false
            SplashCacheManager.prefetch()
            callback(false, false, intent)
        }
    }

    override fun getTag(): String {
        return "SplashProcessor"
    }

    override fun getHookPoint(): String {
        return "onCreateBlock"
    }


    companion object {
        private var lastShownTime: Long = 0
        private var splashPending = true

    }
}
