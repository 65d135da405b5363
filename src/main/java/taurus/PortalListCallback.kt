/*
 * Receives the portal list response and caches the portals as JSON under CACHE_WORK_URL, the key
 * PortalCacheTask checks before fetching.
 */
package taurus

import com.alibaba.fastjson.JSON
import com.alibaba.taurus.web.kit.work.PortalListResultBean

internal class PortalListCallback(private val store: ModuleSharedPrefs) : SignCallback<PortalListResultBean> {
    override fun onError(error: ApiError) {
        TaurusLog5.error("WebKitActivator", "getPortalList fail, errorCode =" + error.errorCode + "errorMsg =" + error.errorMsg)
    }

    override fun onSuccess(result: PortalListResultBean?) {
        // A null result or null portals writes nothing, so the next run of PortalCacheTask fetches
        // again.
        if (result?.portals != null) {
            store.edit().putString("CACHE_WORK_URL", JSON.toJSONString(result.portals)).apply()
        } else {
            TaurusLog5.error("WebKitActivator", "getPortalList onSuccess, result.portals =$result")
        }
    }
}
