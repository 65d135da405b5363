/*
 * Keeps a set of EncryptBoxListener instances and notifies them on the UI thread. The
 * copy-on-write set lets listeners be added or removed while a notification is iterating.
 */
package taurus

import com.alibaba.doraemon.utils.CallbackUtils
import java.util.concurrent.CopyOnWriteArraySet

class EncryptBoxListenerHub {
    /**
     * Being a set, adding the same listener twice registers it only once.
     */
    private val listeners = CopyOnWriteArraySet<EncryptBoxListener>()

    /**
     * A null listener is ignored for both adding and removing.
     */
    fun setListener(listener: EncryptBoxListener?, add: Boolean) {
        if (listener != null) {
            if (add) {
                listeners.add(listener)
            } else {
                listeners.remove(listener)
            }
        }
    }

    fun notifyOrgChanged(orgIdList: List<Long>) {
        CallbackUtils.runOnUiThread(Runnable {
            if (!listeners.isEmpty()) {
                val iterator: MutableIterator<EncryptBoxListener?> = listeners.iterator()
                while (iterator.hasNext()) {
                    val listener = iterator.next()
                    listener?.onOrgChanged(orgIdList)
                }
            }
        })
    }

}
