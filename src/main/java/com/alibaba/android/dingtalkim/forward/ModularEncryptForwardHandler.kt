/*
 * Forwards a list of messages to one conversation and picks a path for each message. Open-crypto
 * file messages go through a handler from ForwardHandlerFactory, cross-domain file messages go
 * through the parent's cross-domain path, and all others use the parent's per-message send. The
 * loop dispatches messages in list order and does not wait for any callback before moving to the
 * next one. Each asynchronous callback reports its own result to checkIsComplete.
 */
package com.alibaba.android.dingtalkim.forward

import android.app.Activity
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import taurus.AppResources9
import taurus.DingMessageUtils
import taurus.ForwardHandlerFactory
import taurus.OpenEncryptUtils
import taurus.StringUtils3
import taurus.TraceUtil

class ModularEncryptForwardHandler : ModularMessageForwardHandler {

    /**
     * Single-message form; all arguments go unchanged to the parent constructor.
     */
    constructor(
        messageId: String,
        corpId: String,
        menuSeed: Long,
        message: Message,
        messageCount: Int,
        cid: String?,
        forwardType: Int
    ) : super(messageId, corpId, menuSeed, message, messageCount, cid, forwardType)

    constructor(
        messageId: String,
        corpId: String,
        menuSeed: Long,
        messageList: List<Message>,
        cid: String?,
        forwardType: Int
    ) : super(messageId, corpId, menuSeed, messageList, cid, forwardType)

    /**
     * Shows the forwarding loading dialog only when the activity is a DingtalkBaseActivity, then
     * routes every entry of mMessages to the same conversation.
     */
    override fun send2ConversationImpl(activity: Activity, conversation: Conversation) {
        if (activity is DingtalkBaseActivity) {
            activity.showLoadingDialog(activity.getString(AppResources9.StringIds.forwarding_message))
        }
        for (msg in mMessages) {
            // The forward-source marker is applied before routing, so each of the three paths
            // receives an already-marked message.
            DingMessageUtils.putForwardSource(msg)
            // The encryption check runs first, so a message that is both open-crypto and
            // cross-domain takes the encrypted-file path.
            if (isOpenEncryptFileMessage(msg)) {
                forwardOpenEncryptFile(activity, conversation, msg)
            } else if (isCrossDomainFileForward(msg, conversation)) {
                forwardCrossDomainFileMessage(activity, msg, conversation)
            } else {
                super.send2ConversationImpl(activity, conversation, msg)
            }
        }
    }

    /**
     * 是否为openCrypto加密的文件消息
     */
    private fun isOpenEncryptFileMessage(message: Message?): Boolean {
        // True only when content exists, OpenEncryptUtils reports the message as open-crypto, and
        // the content type is in the listed set. Because && binds tighter than ||, type 6000
        // counts only when the content is a CustomMessageContent. For example, an open-crypto
        // message of type 3 gives true, and one of type 6000 with non-custom content gives false.
        return message?.messageContent() != null && OpenEncryptUtils.isMessageOpenCrypto(message) && (message.messageContent().type() == 2 || message.messageContent().type() == 3 || message.messageContent().type() == 4 || message.messageContent().type() == 501 || message.messageContent().type() == 103 || message.messageContent().type() == 202 || message.messageContent() is MessageContent.CustomMessageContent && message.messageContent().type() == 6000 || message.messageContent().type() == 500 || message.messageContent().type() == 502 || message.messageContent().type() == 103 || message.messageContent().type() == 202 || message.messageContent().type() == 104)
    }

    /**
     * 加密文件转发
     */
    private fun forwardOpenEncryptFile(activity: Activity, conversation: Conversation, message: Message) {
        if (message.messageContent() != null) {
            // The factory can return null when it has no handler for this message; the else branch
            // covers that case.
            val forwardHandler = ForwardHandlerFactory.create(message, conversation)
            if (forwardHandler != null) {
                forwardHandler.forward(object : Callback<Message> {
                    override fun onProgress(msg: Message?, progress: Int) {

                    }

                    override fun onSuccess(msg: Message?) {
                        // The target is recorded before the completion check, and the file audit
                        // is reported only on success.
                        collectForwardTargets(conversation, msg)
                        checkIsComplete(activity, conversation, true)
                        DingMessageUtils.reportFileAudit("FORWARD_FILE", msg)
                    }

                    override fun onException(code: String, reason: String) {
                        // A failure still counts toward completion, with false, and the code and
                        // reason are traced.
                        checkIsComplete(activity, conversation, false)
                        TraceUtil.recordSimpleTrace("im", StringUtils3.join(code, ", ", reason))
                    }
                })
            } else {
                // With no handler, a trace holding 1001 and the content type is recorded. The
                // message then falls back to the parent's plain per-message send.
                val errorCode = 1001
                val traceMessage: String = StringUtils3.join(errorCode.toString(), ", invalid content type: " + message.messageContent().type())
                TraceUtil.recordSimpleTrace("im", traceMessage)
                super.send2ConversationImpl(activity, conversation, message)
            }
        }
    }
}
