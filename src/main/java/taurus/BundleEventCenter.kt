/*
 * Routes named events from the host to receivers that bundles declare. registerReceivers builds a
 * map from each name to its subscribers, and that map is filled only once. postEvent calls sync
 * subscribers right away on the caller's thread. It queues the remaining subscribers into a
 * PendingEvent and wakes a main-looper handler, which drains the queue in batches. Only
 * pendingEvents is guarded by a lock, because producers and the main thread both touch it.
 */
package taurus

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message

class BundleEventCenter private constructor() {
    /**
     * Keyed by event name. The names come from each receiver config's permissionNames, so a
     * receiver gets only the events it lists there.
     */
    private val subscribers = hashMapOf<String, MutableList<EventSubscriber>>()
    /**
     * Shared between posting threads and the main thread, and always accessed under its own
     * monitor.
     */
    private val pendingEvents = arrayListOf<PendingEvent>()
    private val handler: Handler

    companion object {
        private val instanceHolder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BundleEventCenter()
        }
        @JvmStatic val instance: BundleEventCenter
            get() = instanceHolder

        @JvmField val EVENT_LOGIN = "dingtalk.login"
        @JvmField val EVENT_LOGOUT = "dingtalk.logout"
        @JvmField val EVENT_ENTER_FOREGROUND = "dingtalk.enter.foreground"
        @JvmField val EVENT_ENTER_BACKGROUND = "dingtalk.enter.background"
    }

    /**
     * The only message code the handler acts on. Other codes fall through to the default handling.
     */
    val messageWhat = 1

    init {
        handler = object: Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == messageWhat) {
                    dispatchPendingEvents()
                } else {
                    super.handleMessage(msg)
                }
            }
        }
    }

    fun registerReceivers(bundleContexts: Collection<BundleContext>) {
        // Registration is one-shot: once any subscriber exists, later calls with more bundles are
        // ignored.
        if (subscribers.isNotEmpty()) {
            return
        }
        for (info in bundleContexts) {
            for (config in info.receiverConfigs) {
                // Configs with no names or no receiver produce no subscriber at all.
                if (config.permissionNames.isNullOrEmpty() || config.receiver == null) {
                    continue
                }
                val subscriber = EventSubscriber(info.bundleId, config.enabled, config.receiver!!)
                for (name in config.permissionNames) {
                    if (name !in subscribers) {
                        subscribers[name] = mutableListOf()
                    }
                    val list = subscribers[name]
                    // One subscriber object is created per config, so this stops a name repeated
                    // in the same config from delivering twice.
                    if (subscriber !in list!!) {
                        list.add(subscriber)
                    }
                }
            }
        }
    }

    fun postEvent(event: String, bundle: Bundle?) {
        val list = subscribers[event]
        // Events nobody subscribed to are dropped before any allocation or handler message.
        if (list.isNullOrEmpty()) {
            return
        }
        val pendingEvent = PendingEvent(event, bundle)
        for (s in list) {
            // Sync delivery happens inline and in list order, before any async delivery for the
            // same post.
            if (s.isSync) {
                DdLogger.logInfo("notify event sync $event to ${s.receiver.javaClass.canonicalName}")
                s.onEvent(event, bundle)
            } else {
                pendingEvent.receivers.add(s)
            }
        }
        if (pendingEvent.receivers.isNotEmpty()) {
            synchronized(pendingEvents) {
                pendingEvents.add(pendingEvent)
            }
            // If a wake-up message is already queued, the new event rides on it, so a burst of
            // posts costs one main-thread dispatch.
            if (!handler.hasMessages(messageWhat)) {
                handler.sendEmptyMessage(messageWhat)
            }
        }

    }

    private fun dispatchPendingEvents() {
        // Loops until the queue is empty, so events posted while receivers run are delivered in
        // the same pass.
        while (true) {
            var events: Array<PendingEvent?>
            synchronized(pendingEvents) {
                if (pendingEvents.isEmpty()) {
                    return
                }
                // Takes a snapshot and clears the queue under the lock. Receivers then run outside
                // it, so they can call postEvent without blocking on the lock this thread holds.
                events = pendingEvents.toTypedArray<PendingEvent?>()
                pendingEvents.clear()
            }
            for (e in events) {
                if (e == null) continue
                for (r in e.receivers) {
                    DdLogger.logInfo("notify event on main ${e.eventName} to ${r.receiver.javaClass.canonicalName}")
                    r.onEvent(e.eventName, e.extra)
                }
            }
        }
    }

    private class PendingEvent(val eventName: String, val extra: Bundle?) {
        /**
         * Only the async subscribers found at post time. Subscribers registered later are not
         * added.
         */
        val receivers = arrayListOf<EventSubscriber>()
    }
}
