/*
 * Runnable wrapper that lets prefetch submit refreshSplashPlans to an executor.
 */
package taurus

object SplashPrefetchTask : Runnable {
    override fun run() {
        SplashCacheManager.refreshSplashPlans()
    }
}
