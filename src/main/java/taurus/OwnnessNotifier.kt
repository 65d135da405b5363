/*
 * Holds a process-wide set of ownness listeners, ignoring null and duplicate registrations, and
 * passes each ownness change to every registered listener; both calls lock on the object.
 */
package taurus

import com.alibaba.taurus.user.interfaze.model.Ownness

object OwnnessNotifier {
    private val listeners: MutableSet<OwnnessObserver.OwnnessListener> = HashSet()

    @Synchronized
    fun addListener(listener: OwnnessObserver.OwnnessListener?) {
        if (listener != null) {
            listeners.add(listener)
        }
    }

    @Synchronized
    fun notifyOwnnessChanged(ownness: Ownness?) {
        for (listener in listeners) {
            listener.onOwnnessChanged(ownness)
        }
    }
}
