/*
 * Keeps this entry's badge count in step with WebAppBadgeChangeMessage events. It subscribes when
 * constructed and unsubscribes in onDestroy, so the listener stays registered until onDestroy
 * runs. Each message overwrites the count and pushes it to the listener.
 */
package taurus

import android.content.Context
import android.support.v4.app.Fragment
import com.alibaba.taurus.navigator.bean.WebAppBadgeChangeMessage

/**
 * Opens the entry's schema in a web window (no fragment in the tab host) and shows the entry's
 * value in WebAppBadgeChangeMessage as its badge.
 */
class WebAppBadgeNavigatorProcessor(private val processorModel: NavigatorProcessorModel) : NavigatorProcessor(processorModel) {
    private var badgeCount = 0

    private val badgeListener: EventListener2<WebAppBadgeChangeMessage> = object : EventListener2<WebAppBadgeChangeMessage> {
        override fun onMessage(message: WebAppBadgeChangeMessage) {
            // A message without this entry's id resets the badge to 0 instead of keeping the old
            // count.
            badgeCount = message.badgeMap[processorModel.id] ?: 0
            listener?.onCountChanged(badgeCount)
        }
    }

    init {
        TaurusSdk.addEventListener(WebAppBadgeChangeMessage::class.java, badgeListener)
    }

    override fun getFragment(): Fragment? = null

    override fun getUnreadCount(): Int = badgeCount

    override fun onClick(context: Context) {
        // An entry without a schema does nothing on click.
        processorModel.schema?.let {
            TaurusSdk.getService(WebPageController::class.java)?.openWindow(it, null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        TaurusSdk.removeEventListener(WebAppBadgeChangeMessage::class.java, badgeListener)
    }
}
