/*
 * Keeps the notification switch of a conversation in its local extras and syncs it with the remote
 * crowd subscription. The key public_account_notify holds "1" for off; any other value or none
 * means on. Queries and changes go through CrowdSubscribeService, and the nested callbacks write
 * the outcome back into the local extras before answering the caller. When neither gray switch is
 * on, getNotifyStatus skips the remote call and answers from a uid whitelist parsed once from
 * config.
 */
package taurus

import com.alibaba.android.dingtalkim.chat.account.idl.model.CrowdSubscribeStatus
import com.alibaba.wukong.Callback
import com.alibaba.wukong.CallbackUtils
import com.alibaba.wukong.im.Conversation

//通知管理器
object NotifyManager {
    /**
     * Parsed uid whitelist, cached after the first non-empty config read and never re-read
     * afterwards.
     */
    private var uidWhitelist: List<Long>? = null
    private val isAvailable: Boolean
        get() = ImGrayConfig.isFuncAccountNoticeEnabled() || ImGrayConfig.isSysFuncAccountPushCloseV3Enabled()

    /**
     * Non-positive uids are never listed, and an empty config leaves the cache null so parsing is
     * retried on the next call.
     */
    private fun isInWhitelist(uid: Long): Boolean {
        if (uid <= 0) {
            return false
        }
        val accounts = ImConfigs.getSysFuncAccountsCommon()
        if (uidWhitelist == null && accounts.isNotEmpty()) {
            uidWhitelist = JsonUtils.parseList(
                accounts,
                Long::class.java
            )
        }
        return if (uidWhitelist != null) uidWhitelist!!.contains(
            uid
        ) else false
    }
    /**
     * A null conversation or callback returns without any callback; a conversation id that yields
     * no positive uid is a parameter error.
     */
    fun getNotifyStatus(conversation: Conversation?, callback: Callback<NotifyStatus>?) {
        if (conversation == null || callback == null) {
            return
        }
        val uid = ConversationUtils2.parseUid(conversation.conversationId())
        if (uid <= 0) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR")
            return
        }
        // Without the gray features, enabled only reflects whitelist membership and
        // subscribeStatus stays null.
        if (!isAvailable) {
            val status = NotifyStatus()
            status.enabled = isInWhitelist(uid)
            CallbackUtils.onSuccess(callback, status)
            return
        }
        // One uid is queried as a string; the callback looks up the reply map with the same
        // string.
        val uidStr = uid.toString()
        CrowdSubscribeService.queryStatus(
            arrayListOf(uidStr),
            SupportSubscribeCallback(uidStr, conversation, callback)
        )
    }

    /**
     * 从本地设置推送开关
     *
     * @param conversation 公众号
     * @param isOn         开关状态
     */
    private fun applyLocalSwitch(conversation: Conversation?, isOn: Boolean) {
        // Writes "0" for on and "1" for off, and only when the stored state differs, e.g. isOn
        // true with nothing stored is already on and writes nothing.
        if (conversation == null) {
            return
        }
        val localOn = isNotifyOn(conversation)
        if (isOn == localOn) {
            return
        }
        conversation.updateLocalExtras(
            "public_account_notify",
            if (isOn) "0" else "1"
        )
    }

    /**
     * 消息通知是否开启
     *
     * @param conversation 公众号
     * @return 是否开启
     */
    fun isNotifyOn(conversation: Conversation?): Boolean {
        if (conversation == null) {
            return false
        }
        val localExt = conversation.localExtras("public_account_notify")
        // Only the exact value "1" turns notifications off.
        return localExt != "1"
    }

    /**
     * 是否关注
     */
    fun checkSubscribed(conversation: Conversation?, callback: DataCallback2<Boolean>?) {
        // Unlike getNotifyStatus, a null callback does not stop the query; a null conversation
        // ends the call silently.
        if (conversation == null) {
            return
        }
        val uid = ConversationUtils2.parseUid(conversation.conversationId())
        if (uid <= 0) {
            CallbackHelper.onException(callback, "101002", "PARAMETER_ERR")
            return
        }
        val uidStr = uid.toString()
        CrowdSubscribeService.queryStatus(
            arrayListOf(uidStr),
            SubscribeStatusCallback(uidStr, conversation, callback)
        )
    }

    /**
     * 调用远端接口，后台设置公众账号消息推送开关
     *
     * @param conversation 公众号会话
     * @param isOn         是否打开
     * @param callback     回调
     */
    fun setSwitchOnRemote(
        conversation: Conversation?,
        isOn: Boolean,
        callback: DataCallback2<Any>?
    ) {
        if (conversation == null) {
            return
        }
        val isNotify = isNotifyOn(conversation)
        // Nothing is sent, and the callback is not called, when the local state already matches;
        // the uid check below also ends silently.
        if (isNotify == isOn) {
            return
        }
        val uid = ConversationUtils2.parseUid(conversation.conversationId())
        Logger3.log("PublicNotifyManager", "setSwitchOnRemote uid=$uid, isOn=$isOn")
        if (uid <= 0) {
            return
        }
        val switchCallback = SetSwitchCallback(conversation, isOn, callback)
        // Turning on subscribes and turning off unsubscribes; the local extras change only when
        // SetSwitchCallback sees success.
        if (isOn) {
            CrowdSubscribeService.subscribe2(uid.toString(), switchCallback)
        } else {
            CrowdSubscribeService.unsubscribe2(uid.toString(), switchCallback)
        }
    }

    /**
     * 是否订阅状态
     */
    class SubscribeStatusCallback(private val uid: String, private val conversation: Conversation?, callback: DataCallback2<Boolean>?) :
        BooleanCallback<Map<String, CrowdSubscribeStatus>>() {
        private val callback: DataCallback2<Boolean>? = callback
        override fun onDataReceived(status: Map<String, CrowdSubscribeStatus>?) {
            handleStatus(status)
        }

        private fun handleStatus(
            status: Map<String, CrowdSubscribeStatus>?
        ) {
            val status1 = status?.get(uid)
            // The comparison is by reference, so a missing entry or any status other than
            // UNSUBSCRIBED counts as subscribed, e.g. an empty map yields true.
            val enable = status1 !== CrowdSubscribeStatus.UNSUBSCRIBED
            // The local switch is synced before the caller hears the result.
            applyLocalSwitch(conversation, enable)
            CallbackHelper.onSuccess(callback, enable)
        }

        override fun onException(code: String?, reason: String?) {
            Logger3.log(
                "PublicNotifyManager",
                "subscribeStatus failed, code=$code, reason=$reason"
            )
            CallbackHelper.onException(callback, code, reason)
        }
    }

    /**
     * 通知状态
     */
    class SupportSubscribeCallback(
        private val uid: String,
        private val conversation: Conversation,
        private val callback: Callback<NotifyStatus>
    ) : BooleanCallback<Map<String, CrowdSubscribeStatus>>() {
        override fun onDataReceived(status: Map<String, CrowdSubscribeStatus>?) {
            handleStatus(status)
        }

        private fun handleStatus(
            map: Map<String, CrowdSubscribeStatus>?
        ) {
            // This is null when the reply has no entry for the uid. The isSupportSubscribe and
            // isSwitchOn helpers then receive null.
            val status = map?.get(uid)
            val response = NotifyStatus()
            // enabled comes from isSupportSubscribe while the local switch follows isSwitchOn, and
            // the raw status is passed on for the caller to inspect.
            response.enabled = CrowdSubscribeStatus.isSupportSubscribe(status)
            response.subscribeStatus = status
            val notify = CrowdSubscribeStatus.isSwitchOn(status)
            applyLocalSwitch(conversation, notify)
            CallbackUtils.onSuccess(callback, response)
        }

        override fun onException(code: String?, reason: String?) {
            Logger3.log(
                "PublicNotifyManager",
                "supportSubscribe exception, code=$code, reason=$reason"
            )
            CallbackUtils.onException(callback, code, reason)
        }

    }

    class SetSwitchCallback(
        private val conversation: Conversation,
        private val isOn: Boolean,
        callback: DataCallback2<Any>?
    ) : BooleanCallback<Any>() {
        private val callback: DataCallback2<Any>? = callback
        override fun onDataReceived(data: Any?) {
            // Only a successful remote change updates the local extras; on failure they keep the
            // previous state.
            applyLocalSwitch(conversation, isOn)
            if (callback != null) {
                callback.onDataReceived(data)
            }
        }

        override fun onException(code: String?, reason: String?) {
            Logger3.log(
                "PublicNotifyManager",
                "setSwitchOnRemote failed, code=$code, reason=$reason"
            )
            if (callback != null) {
                callback.onException(code, reason)
            }
        }

    }
}
