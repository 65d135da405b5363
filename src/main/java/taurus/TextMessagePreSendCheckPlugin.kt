/*
 * Runs input-side checks for text chat messages. The host reports the active conversation through
 * onInputConversationChanged, and onTextChanged uses it to cap input length, but only in
 * interconnected conversations. createMention checks content for a watermark to decide whether it
 * may be sent. Blocked content gets a tip text, a toast in some cases, and an audit report built
 * from the top activity and the stored conversation.
 */
package taurus

import android.app.Activity
import android.text.Editable
import android.text.TextUtils

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.fastjson.JSONObject
import com.alibaba.wukong.im.Conversation

import android.support.v4.app.NotificationManagerCompat

import java.lang.ref.WeakReference

@RegisterPlugin("chat_text_message_preSend_plugin")
open class TextMessagePreSendCheckPlugin  : ChatInputCallback {

    /**
     * Null until the host reports a conversation; until then onTextChanged does nothing and
     * reports leave out conversation details.
     */
    private var conversation : Conversation? = null


    /**
     * 消息的最大长度控制
     */
    private val maxLength: Int = 5000

    override fun onInputConversationChanged(conversation: Conversation) {
        this.conversation = conversation
    }

    override fun onTextChanged(editable: Editable) {
        val conversation = conversation
        if (conversation != null) {
            if (InterconnectionHelper.isInterconnected(conversation)) {
                // Example: pasting up to 5003 characters shows the limit toast and deletes indexes
                // 5000 to 5002, leaving exactly 5000. A later pass on that text finds nothing over
                // the limit.
                if (editable.length > maxLength) {
                    ToastUtil.showToast(TaurusManager.getApplication(),  TaurusManager.getApplication().getString(R.string.chat_text_send_count_limit, maxLength))
                    //如果长过这个阈值了，把超出阈值的text进行丢弃
                    editable.delete(maxLength, editable.length)
                }
            }
        }
    }

    override fun createMention(content: String): ShareSetting? {
        val shareSetting = ShareSetting()
        // Empty content is allowed without the watermark check or any report.
        if (TextUtils.isEmpty(content)) {
            shareSetting.enabled = true
            shareSetting.url = content
            return shareSetting
        }
        // Content with a watermark is blocked; allowed content returns with url left unset.
        shareSetting.enabled = !EncryptUtil.hasWaterMask(content)
        if (shareSetting.enabled) {
            return shareSetting
        }
        val application = TaurusManager.getApplication()
        shareSetting.url = application.applicationContext.getString(R.string.dinggov_filter_words_tips)
        reportSensitiveWord(content)
        // The tip is shown as a toast only when the app's notifications are disabled; otherwise
        // the caller gets it only through url.
        if (!NotificationManagerCompat.from(TaurusManager.getApplication()).areNotificationsEnabled()) {
            ToastUtil.showToast(TaurusManager.getApplication(), shareSetting.url)
        }
        return shareSetting
    }


    private fun reportSensitiveWord(sensitiveWord: String?) {
        var operatorType: String = ""
        var operatorLog: String = ""
        // The top activity's class picks the audit wording: the forward and chat activities each
        // get their own operator type and log text. Any other screen, including a cleared
        // reference, leaves both empty and logs the class name; a null reference skips the check
        // entirely.
        var reference: WeakReference<Activity?>? = AppStateTracker.getInstance().getTopActivity()
        if (reference != null) {
            val name = reference.get()?.getComponentName()?.className
            if (name == "com.alibaba.android.dingtalkim.activities.ModularMsgForwardActivity") {
                operatorType = TaurusManager.getApplication().applicationContext.getString(R.string.transmit_text_message_log)
                operatorLog = TaurusManager.getApplication().applicationContext.getString(R.string.transmit_content_contains_sensitive_words_log)
            } else if (name == "com.alibaba.android.dingtalkim.activities.ModularChatMsgActivity") {
                operatorType = TaurusManager.getApplication().applicationContext.getString(R.string.send_text_message_log)
                operatorLog = TaurusManager.getApplication().applicationContext.getString(R.string.send_content_contains_sensitive_words_log)
            } else {
                ImLog.logError("TextMessagePreSendCheckPlugin", "componentName:" + reference.get()?.getComponentName()?.className)
            }
        }

        val extInfo = JSONObject()
        extInfo["content"] = sensitiveWord

        val source = JSONObject()
        conversation?.let {
            extInfo["srcCid"] = it.conversationId()
            source["isExternal"] =  InterconnectionHelper.isInterconnected(it)
            source["cid"] = it.conversationId()
            extInfo["source"] = source
        }

        // The extra field holds extInfo serialized with the app's Gson: the blocked content and,
        // when a conversation is known, its id and an external flag.
        val map = mapOf(
                "operatorType" to operatorType,
                "operatorObject" to "",
                "operatorLog" to operatorLog,
                "extra" to AppContext2.getInstance().getAppDelegate().getGson().toJson(extInfo)
        )
        val userTrackService = TaurusSdk.getService(UserTrackService::class.java)
        userTrackService?.let {
            it.reportUserLogs("security_audit", map, null)
        }
        userTrackService?.let {
            it.trackOperation("emm_sensitive_word_blocking", sensitiveWord ?: "", TaurusManager.getApplication().getString(R.string.im_check_sensitive_word), null)
        }
    }



}
