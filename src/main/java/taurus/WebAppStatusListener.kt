/*
 * Turns web app status messages into start and close calls on registered callbacks. Only messages
 * for one fixed app id pass. Each is posted to the main thread, where StatusDispatchTask picks the
 * callback from appName.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.web.message.WebAppStatusChangeMessage

/**
 * 监听h5页面开启&关闭APP的状态
 */
internal object WebAppStatusListener : EventListener2<WebAppStatusChangeMessage> {
    /**
     * A HashSet, so adding the same callback object twice registers it once.
     */
    private val listeners: HashSet<StatusCallback> = HashSet<StatusCallback>()

    override fun onMessage(message: WebAppStatusChangeMessage?) {
        handleStatusChange(message)
    }

    fun addListener(receiver: StatusCallback) {
        listeners.add(receiver)
    }

    fun handleStatusChange(message: WebAppStatusChangeMessage?) {
        message?.let {
            if (TextUtils.isEmpty(message.appId)) {
                return
            }
            // Messages with an empty app id or any other app id are dropped.
            if ("1000000000000004" == message.appId) {
                ThreadPool.getMainHandler().post(StatusDispatchTask(message))
            }
        }
    }

    interface StatusCallback {
        fun onWebAppStart() {}
        fun onWebAppClose()
    }

    private class StatusDispatchTask(private val message: WebAppStatusChangeMessage) : Runnable {
        override fun run() {
            // Names other than WebAppStart and WebAppClose call no callback.
            if (message.appName == "WebAppStart") {
                for (receiver in listeners) {
                    receiver.onWebAppStart()
                }
            } else if (message.appName == "WebAppClose") {
                for (receiver in listeners) {
                    receiver.onWebAppClose()
                }
            }
        }
    }
}
