/*
 * Keeps a copy-on-write registry of oral evaluation listeners without duplicates. Null is never
 * added, and unregistering a listener that is absent changes nothing.
 */
package taurus

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 统一的口语评测监听器管理中心。
 */
object OralEvaluationListenerHub {

    private val listeners = CopyOnWriteArrayList<OralEvaluationListener?>()

    fun register(listener: OralEvaluationListener?) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun unregister(listener: OralEvaluationListener?) {
        listeners.remove(listener)
    }

}
