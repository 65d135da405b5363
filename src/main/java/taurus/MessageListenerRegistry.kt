/*
 * Attaches a message listener, a change dispatcher and a service hook to the multi-conversation
 * service. Each call registers new listener objects, and a null service or manager is skipped.
 */
package taurus

import com.alibaba.android.ark.AIMManager
import com.alibaba.android.ark.AIMMsgService
import kotlin.LazyThreadSafetyMode

class MessageListenerRegistry {
    fun registerListeners() {
        val multiConvMsgService: AIMMsgService? = AimServiceManager.getMultiConvService().getMsgService()
        if (multiConvMsgService != null) {
            multiConvMsgService.AddMsgListener(MsgListener())
            multiConvMsgService.AddMsgChangeListener(MessageChangeDispatcher())
        }
        val manager: AIMManager? = AimServiceManager.getMultiConvService().getManager()
        if (manager != null) {
            manager.SetMsgServiceHook(MsgServiceHook())
        }
    }

    companion object {
        /**
         * Created on first access under a lock, so concurrent first callers all get the same
         * registry.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MessageListenerRegistry() }
    }
}
