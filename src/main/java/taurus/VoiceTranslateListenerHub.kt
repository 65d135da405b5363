/*
 * Holds voice translation listeners in a copy-on-write list; add skips null and listeners already
 * present, and removing an absent listener changes nothing.
 */
package taurus

import com.alibaba.android.dingtalkbase.translate.listener.IVoiceTranslateListener
import java.util.concurrent.CopyOnWriteArrayList

internal object VoiceTranslateListenerHub {
    private val listeners = CopyOnWriteArrayList<IVoiceTranslateListener>()

    fun addListener(listener: IVoiceTranslateListener?) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: IVoiceTranslateListener?) {
        listeners.remove(listener)
    }
}
