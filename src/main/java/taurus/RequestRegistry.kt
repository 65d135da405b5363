/*
 * Keeps selection requests waiting for a completeOperation reply, keyed by a counter-based request
 * code. register hands out the code, and unregister removes and returns the request once.
 * getRequestsByAppId returns the values of a newly filtered map.
 */
package taurus

import com.alibaba.taurus.disk.interfaze.model.SelectType

object RequestRegistry {
    private var nextRequestCode = 0
    /**
     * Codes count up from 0, so the first request code is "0", the next "1".
     */
    private fun nextRequestCode(): Int = nextRequestCode++
    private val requests: HashMap<String, PendingRequest> = HashMap()

    fun register(appId: String, selectType: SelectType, fromNative: Boolean, context: HandlerContext?): String {
        val requestCode = nextRequestCode()
        requests[requestCode.toString()] = PendingRequest(appId, selectType, fromNative, context)
        return requestCode.toString()
    }

    fun unregister(requestCode: String): PendingRequest? {
        return requests.remove(requestCode)
    }

    fun getRequestsByAppId(appId: String): Collection<PendingRequest> {
        val filtered = requests.filterValues { it.appId == appId }
        return filtered.values
    }
}
