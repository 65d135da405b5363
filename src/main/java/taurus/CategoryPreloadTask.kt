/*
 * Runnable that asks the category manager to preload categories, passing true.
 */
package taurus

object CategoryPreloadTask : Runnable {
    override fun run() {
        ModuleCenter.getInstance().categoryManager.preloadCategories(true)
    }
}
