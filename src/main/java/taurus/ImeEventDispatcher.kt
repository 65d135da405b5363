/*
 * Fans input-method events out to the registered ImeEventListener objects. The copy-on-write list
 * lets each dispatch iterate a snapshot. Listeners added or removed during a dispatch, even from
 * another thread, therefore take effect only on the next call.
 */
package taurus

import android.os.Bundle
import android.view.inputmethod.EditorInfo

import java.util.concurrent.CopyOnWriteArrayList

class ImeEventDispatcher {

    private val listeners: CopyOnWriteArrayList<ImeEventListener> = CopyOnWriteArrayList()

    fun addListener(listener: ImeEventListener?) {
        if (listener == null) {
            return
        }
        // contains relies on equals, so an equal listener is registered only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: ImeEventListener?) {
        if (listener == null) {
            return
        }
        listeners.remove(listener)
    }

    fun dispatchEditorInfo(info: EditorInfo?) {
        val iterator = this.listeners.iterator()
        while (iterator.hasNext()) {
            iterator.next().onEditorInfo(info)
        }
    }

    fun dispatchEvent(event: String?, params: Bundle?) {
        val iterator = this.listeners.iterator()
        while (iterator.hasNext()) {
            iterator.next().onEvent(event, params)
        }
    }
}
