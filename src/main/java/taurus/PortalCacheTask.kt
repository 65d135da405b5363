/*
 * Background task that requests the portal list only when the per-user store holds no cached work
 * URL. PortalListCallback saves the answer into that same store.
 */
package taurus

import android.os.Bundle
import android.text.TextUtils

import java.util.UUID

internal object PortalCacheTask : Runnable {
    override fun run() {
        val store = SharedPrefsFactory.open(
            TaurusManager.getApplication(),
            SessionManager.getInstance().userId, "taurusWeb", false
        )
        val cacheWorkUrl = store.getString("CACHE_WORK_URL", "")
        if (TextUtils.isEmpty(cacheWorkUrl) && !TextUtils.isEmpty(UUID.randomUUID().toString())) {
            val param = Bundle()
            val uuid = UUID.randomUUID().toString()
            // The trace id is a fresh UUID with its dashes removed, leaving 32 hex characters.
            param.putString("traceId", uuid.replace("-".toRegex(), ""))
            WorkService.getPortalList(param, PortalListCallback(store))
        }
    }
}
