/*
 * Provides one shared IMOpenService.Delegate: the private constructor blocks other instances, and
 * getInstance returns the one built by the holder.
 */
package taurus

import com.alibaba.taurus.im.base.IMOpenService

class IMOpenServiceHolder private constructor() : IMOpenService.Delegate {

    private object SingletonHolder {
        val sInstanceHolder = IMOpenServiceHolder()
    }

    companion object {
        private val sInstance = SingletonHolder.sInstanceHolder

        fun getInstance(): IMOpenServiceHolder {
            return sInstance
        }
    }
}
