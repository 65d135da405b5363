/*
 * Translates between open conversation ids, conversation ids and an org's chat id through remote
 * IDL services. Each call returns silently on a null callback, reports PARAMETER_ERR for an empty
 * id, and otherwise passes the service's string reply to the caller unchanged through a
 * ConvertingCallback.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalkim.chat.imopen.idl.IMOpenBaseService
import com.alibaba.android.dingtalkim.models.idl.service.ConversationOpenIService
import com.laiwang.idl.client.ServiceFactory

class OpenConversationIdService : OpenConversationApi {
    override fun getCid(openConversationId: String?, callback: DataCallback2<String?>?) {
        if (callback == null) {
            return
        }
        // TextUtils.isEmpty covers both null and the empty string, so the !! below cannot throw.
        if (TextUtils.isEmpty(openConversationId)) {
            CallbackHelper.onException(callback, "101002", "PARAMETER_ERR")
            return
        }
        val converted = CidCallback(callback, callback)
        ServiceFactory.get(
            IMOpenBaseService::class.java
        ).getCidByOpenConversationId(openConversationId!!, converted)
    }

    override fun getOpenConversationId(cid: String?, callback: DataCallback2<String?>?) {
        if (callback == null) {
            return
        }
        if (TextUtils.isEmpty(cid)) {
            CallbackHelper.onException(callback, "101002", "PARAMETER_ERR")
            return
        }
        // As in getCid, the caller's callback is given twice and the second argument reaches
        // ConvertingCallback.
        val converted = OpenConversationIdCallback(callback, callback)
        ServiceFactory.get(
            IMOpenBaseService::class.java
        ).getOpenConversationIdByCid(cid!!, converted)
    }

    /**
     * Only cid is validated; orgId goes to the service as given.
     */
    override fun getChatIdByConversation(orgId: Long, cid: String?, callback: DataCallback2<String>?) {
        if (callback == null) {
            return
        }
        if (TextUtils.isEmpty(cid)) {
            CallbackHelper.onException(callback, "101002", "PARAMETER_ERR")
            return
        }
        ServiceFactory.get(ConversationOpenIService::class.java)
            .getChatIdByCid(orgId, cid, object : ConvertingCallback<String, String>(callback) {
                override fun convertDo(model: String?): String? = model
            })
    }

    /**
     * toCid returns its argument, so the caller gets the service's string, null included,
     * unchanged.
     */
    private class CidCallback(callback: DataCallback2<String?>, cb: DataCallback2<String?>?) :
        ConvertingCallback<String, String?>(cb) {
        override fun convertDo(idlObject: String?): String? {
            return toCid(idlObject)
        }

        fun toCid(openConversationId: String?): String? {
            return openConversationId
        }
    }

    /**
     * Likewise returns the string as received.
     */
    private class OpenConversationIdCallback(
        callback: DataCallback2<String?>,
        cb: DataCallback2<String?>?
    ) :
        ConvertingCallback<String, String?>(cb) {
        override fun convertDo(idlObject: String?): String? {
            return toOpenConversationId(idlObject)
        }

        fun toOpenConversationId(cid: String?): String? {
            return cid
        }
    }
}
