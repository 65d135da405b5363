package taurus

import com.alibaba.taurus.user.interfaze.model.Ownness

/**
 * Listeners registered here are called with the new Ownness on each change.
 */
interface OwnnessObserver {
    /**
     * 注册 Ownness 变化监听
     *
     * @param ownnessListener
     */
    fun registerOwnnessListener(ownnessListener: OwnnessListener)

    interface OwnnessListener {
        /**
         * Ownness 变化时的回调; null when the user has no ownness any more
         */
        fun onOwnnessChanged(ownness: Ownness?)
    }
}
