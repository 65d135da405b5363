/*
 * Holds a bundle's EventReceiver with its delivery mode. BundleEventCenter calls it inline when
 * isSync is true and on the main looper otherwise.
 */
package taurus

import android.os.Bundle
import com.alibaba.android.dingtalk.extension.event.EventReceiver

class EventSubscriber internal constructor(private val bundleId: String,
                                           val isSync: Boolean,
                                           val receiver: EventReceiver) : EventReceiver {

    override fun onEvent(event: String, extra: Bundle?) {
        receiver.onEvent(event, extra)
    }

}
