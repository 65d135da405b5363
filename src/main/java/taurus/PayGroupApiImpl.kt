/*
 * Implements PayGroupApi: it checks the arguments, wraps the caller's callback in a converting
 * callback and calls PayGroupIService obtained from ServiceFactory.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalkim.chat.paygroup.idl.PayGroupIService
import com.laiwang.idl.client.ServiceFactory

class PayGroupApiImpl : PayGroupApi {

    override fun sharePayGroupJoinLink2(params: PayGroupJoinLinkParams?,  callback: DataCallback2<PayGroupJoinLinkResult?>?) {
        // With a null callback there is no one to report to, so the call does nothing.
        if (callback == null) {
            return
        }
        if (params == null) {
            // Bad input is reported through the callback, with the same string as both code and
            // reason, and no service call is made.
            CallbackHelper.notifyException(callback, "101002", "101002")
            return
        }
        val shareCallback = SharePayGroupJoinLinkCallback(callback)
        ServiceFactory.get(PayGroupIService::class.java).sharePayGroupJoinLink(PayGroupJoinLinkParams.toRequestModel(params),
            shareCallback
        )
    }

    override fun getEntryGroupMode2(cid: String?, callback: DataCallback2<PayGroupEntry?>?) {
        if (callback == null) {
            return
        }
        if (TextUtils.isEmpty(cid)) {
            CallbackHelper.notifyException(callback, "101002", "101002")
            return
        }
        val entryCallback = EntryGroupModeCallback(callback)
        ServiceFactory.get(PayGroupIService::class.java).getEntryGroupMode(
            cid,
            entryCallback
        )
    }
}
