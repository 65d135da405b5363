/*
 * Wraps the remote crowd subscription service: each method validates its input, wraps the caller's
 * callback in a forwarding callback and calls the matching service method. A null callback makes
 * the call a silent no-op, and bad input is reported through the callback as PARAMETER_ERR without
 * any remote call.
 */
package taurus

import com.alibaba.android.dingtalkim.chat.account.idl.CrowdIService
import com.alibaba.android.dingtalkim.chat.account.idl.model.CrowdSubscribeStatus
import com.laiwang.idl.client.ServiceFactory

/**
 * 用户订阅服务
 */
internal object CrowdSubscribeService {
    /**
     * An empty or null uid fails with code 101002 before the service is fetched.
     */
    fun subscribe2(uid: String?, callback: DataCallback2<Any>?) {
        if (callback == null) {
            return
        }
        if (uid.isNullOrEmpty()) {
            CallbackHelper.onException(callback, "101002", "PARAMETER_ERR")
            return
        }
        val converted = SubscribeCallback(callback, callback)
        ServiceFactory.get(
            CrowdIService::class.java
        ).subscribe(uid, converted)
    }

    fun unsubscribe2(uid: String?, callback: DataCallback2<Any>?) {
        if (callback == null) {
            return
        }
        if (uid.isNullOrEmpty()) {
            CallbackHelper.onException(callback, "101002", "PARAMETER_ERR")
            return
        }
        val converted = UnsubscribeCallback(callback, callback)
        ServiceFactory.get(
            CrowdIService::class.java
        ).unsubscribe(uid, converted)
    }

    fun queryStatus(
        uidList: List<String>?,
        callback: DataCallback2<Map<String, CrowdSubscribeStatus>>?
    ) {
        if (callback == null) {
            return
        }
        // Both a null and an empty list count as bad input; a list of one uid, as NotifyManager
        // sends, is valid.
        if (uidList == null || uidList.isEmpty()) {
            CallbackHelper.onException(callback, "101002", "PARAMETER_ERR")
            return
        }
        val converted = SubscribeStatusCallback(callback, callback)
        ServiceFactory.get(
            CrowdIService::class.java
        ).subscribeStatus(uidList, converted)
    }

    /**
     * The forwarding base receives cb; the same caller callback is passed as both arguments.
     */
    class SubscribeCallback(private val callback: DataCallback2<Any>, cb: DataCallback2<Any>?) :
        ForwardingCallback<Any>(cb)

    class UnsubscribeCallback(private val callback: DataCallback2<Any>, cb: DataCallback2<Any>?) :
        ForwardingCallback<Any>(cb)

    class SubscribeStatusCallback(
        private val callback: DataCallback2<Map<String, CrowdSubscribeStatus>>,
        cb: DataCallback2<Map<String, CrowdSubscribeStatus>>?
    ) : ForwardingCallback<Map<String, CrowdSubscribeStatus>>(cb)
}
