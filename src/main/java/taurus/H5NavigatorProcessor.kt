package taurus

import android.content.Context
import android.support.v4.app.Fragment
import com.alibaba.taurus.navigator.bean.WebAppBadgeChangeMessage
import com.alibaba.taurus.web.core.H5Fragment

/**
 * H5 Processor: shows the entry's url in an H5Fragment inside the tab; its badge is the entry's
 * value in WebAppBadgeChangeMessage (which the navigator loads for H5 and mini-app entries).
 */
class H5NavigatorProcessor(private val processorModel: NavigatorProcessorModel) : NavigatorProcessor(processorModel) {
    private var h5Fragment: H5Fragment? = null
    private var badgeCount = 0

    private val badgeListener: EventListener2<WebAppBadgeChangeMessage> = object : EventListener2<WebAppBadgeChangeMessage> {
        override fun onMessage(message: WebAppBadgeChangeMessage) {
            badgeCount = message.badgeMap[processorModel.id] ?: 0
            listener?.onCountChanged(badgeCount)
        }
    }

    init {
        TaurusSdk.addEventListener(WebAppBadgeChangeMessage::class.java, badgeListener)
    }

    override fun getFragment(): Fragment? {
        if (h5Fragment == null) {
            h5Fragment = H5Fragment().apply { setH5Url2(processorModel.url) }
        }
        return h5Fragment
    }

    override fun getUnreadCount(): Int = badgeCount

    override fun onClick(context: Context) {
    }

    override fun onDestroy() {
        super.onDestroy()
        TaurusSdk.removeEventListener(WebAppBadgeChangeMessage::class.java, badgeListener)
    }
}
