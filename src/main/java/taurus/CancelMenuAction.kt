/*
 * Cancel action: clears SpaceCacheManager's cache at once, then posts to the main thread, which
 * keeps the listener and calls onStart and then onResult(-1).
 */
package taurus

import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.cdocuments.menus.MenuContext

 class CancelMenuAction: MenuAction() {
     companion object

    private var callback: MenuActionListener? = null

    override fun handle(menuContext: MenuContext, listener: MenuActionListener?) {
        SpaceCacheManager.clearCache()
        ThreadPool.getMainHandler().post(object : Runnable {
            override fun run() {
                callback = listener
                callback?.onStart()
                // A null listener skips both calls.
                callback?.onResult(-1)
            }
        } )
    }
}
