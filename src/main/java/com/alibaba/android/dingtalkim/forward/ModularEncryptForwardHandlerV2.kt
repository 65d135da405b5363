/*
 * Forwards a list of messages to a conversation one at a time. The next message starts only after
 * the previous send's success or failure callback has run. Progress lives in
 * mConversationSendStates, keyed by conversation id: send2ConversationImpl creates the entry at
 * index 0, and sendNextMessageSequentially reads it, picks the open-crypto, cross-domain or normal
 * route, and deletes it once the index passes the end of mMessages. Every callback reports to
 * checkIsComplete, increments the index and calls sendNextMessageSequentially again, so a failure
 * never stops the chain. Plain text messages are rebuilt with @-mention open ids and a
 * forward_source extension before sending.
 */
package com.alibaba.android.dingtalkim.forward

import android.app.Activity
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.fastjson.JSONObject
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageBuilder
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.SendNameAppender
import taurus.AppResources9
import taurus.CrossDomainFileForwarder
import taurus.DingMessageUtils
import taurus.ForwardHandlerFactory
import taurus.ImLog
import taurus.OpenEncryptUtils
import taurus.StringUtils3
import taurus.TraceUtil

class ModularEncryptForwardHandlerV2 : ModularMessageForwardHandler {

    private val TAG = "ModularEncryptForwardHandler"

    /**
     * 存储每个会话的发送任务状态
     */
    private val mConversationSendStates = LinkedHashMap<String, ConversationSendState>()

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
        messageId: String, corpId: String,menuSeed: Long, messageList: List<Message>,cid: String?, forwardType: Int
    ) : super(
        messageId, corpId, menuSeed, messageList, cid, forwardType
    )

    /**
     * 每个会话的发送状态管理类
     */
    private data class ConversationSendState(var currentMessageIndex: Int, val conversation: Conversation, val activity: Activity)


    /**
     * Returns right after starting the first send; the remaining messages are driven by callbacks,
     * and the loading dialog is dismissed once the last one is handled.
     */
    override fun send2ConversationImpl(activity: Activity, conversation: Conversation) {
        if (activity is DingtalkBaseActivity) {
            activity.showLoadingDialog(activity.getString(AppResources9.StringIds.forwarding_message))
        }
        
        val conversationId = conversation.conversationId()
        mConversationSendStates[conversationId] = ConversationSendState(0, conversation, activity)
        // 开始发送第一条消息
        sendNextMessageSequentially(conversationId)
    }


    /**
     * 按顺序发送消息
     */
    private fun sendNextMessageSequentially(conversationId: String) {
        // With no state for this id, the chain ends silently apart from a verbose log, and the
        // dialog is not dismissed here.
        val sendState = mConversationSendStates.get(conversationId)
        if (sendState == null) {
            ImLog.logVerbose(TAG, "会话$conversationId 的发送状态不存在，停止发送")
            return
        }

        // End condition. With 3 messages, the third callback raises the index to 3, which equals
        // the size, so the dialog closes and the entry is removed. With an empty list this happens
        // on the first call.
        if (sendState.currentMessageIndex >= mMessages.size) {
            if (sendState.activity is DingtalkBaseActivity) {
                sendState.activity.dismissLoadingDialog()
            }
            ImLog.logWarn(TAG, "会话${sendState.conversation.conversationId()}所有消息发送完成，共发送" + mMessages.size + "条消息")
            // 移除发送状态管理
            mConversationSendStates.remove(conversationId)
            return
        }

        // The index is below size here, so get is in range.
        val msg = mMessages.get(sendState.currentMessageIndex)
        DingMessageUtils.putForwardSource(msg)

        ImLog.logWarn(TAG, "会话${sendState.conversation.conversationId()}开始发送第${sendState.currentMessageIndex + 1}/${mMessages.size}条消息, messageId=${msg.messageId()}")
        // Route priority matches the older handler: encrypted file first, then cross-domain, then
        // normal send.
        when {
            isOpenEncryptFileMessage(msg) -> forwardOpenEncryptFileSequentially(msg, conversationId)
            isCrossDomainFileForward(msg, sendState.conversation) -> forwardCrossDomainFileMessageSequentially(msg, conversationId)
            else -> sendNormalMessageSequentially(msg, conversationId)
        }
    }

    /**
     * 顺序发送普通消息
     */
    private fun sendNormalMessageSequentially(msg: Message, conversationId: String) {
        val sendState = mConversationSendStates.get(conversationId) ?: return
        
        // Only TextContent whose type is 1 is rebuilt; every other message is sent as the original
        // object.
        if (msg.messageContent() is MessageContent.TextContent && msg.messageContent().type() == 1) {
            // 增加at功能
            val textContent = msg.messageContent() as MessageContent.TextContent

            // The @-mention open ids of the original message are merged into the text, because a
            // newly built message would not carry them otherwise.
            var atMsg = StringUtils3.appendAtOpenIds(textContent.text(), msg.atOpenIds())

            val msgBuilder = IMEngine.getIMService(MessageBuilder::class.java) as MessageBuilder
            val forwardTxtMsg = msgBuilder.buildTextMessage(atMsg)

            // The rebuilt message is a new object, so it does not carry the marker put on the
            // original; the source is copied from the original here.
            appendForwardSourceInternal(forwardTxtMsg, msg)
            sendMessageImplSequentially(forwardTxtMsg, conversationId)
        } else {
            sendMessageImplSequentially(msg, conversationId)
        }
    }

    /**
     * 为消息添加转发来源信息
     */
    private fun appendForwardSourceInternal(msg: Message?, originMsg: Message?) {
        // Either message being null makes this a no-op.
        if (msg == null || originMsg == null) {
            return
        }
        // The extension is written only when the original has a conversation. It is a JSON string
        // with the original message id under mid and its conversation id under cid.
        val originConv = originMsg.conversation()
        if (originConv != null) {
            val sourceObj = JSONObject().apply {
                put("mid", originMsg.messageId())
                put("cid", originConv.conversationId())
            }
            msg.extension()["forward_source"] = sourceObj.toJSONString()
        }
    }

    /**
     * 顺序发送消息实现
     */
    private fun sendMessageImplSequentially(msg: Message, conversationId: String) {
        val sendState = mConversationSendStates.get(conversationId) ?: return
        
        // Sent with no SendNameAppender; the callback is what moves the chain forward.
        msg.sendTo(sendState.conversation, null as SendNameAppender?, object : Callback<Message> {
            override fun onProgress(message: Message?, progress: Int) {}

            override fun onSuccess(message: Message?) {
                // The log line below reads the index before the increment, so the first message is
                // logged as 1/N.
                collectForwardTargets(sendState.conversation, message)
                checkIsComplete(sendState.activity, sendState.conversation, true)
                DingMessageUtils.reportFileAudit("FORWARD_FILE", message)
                ImLog.logWarn(TAG, "会话${sendState.conversation.conversationId()}第${sendState.currentMessageIndex + 1}/${mMessages.size}条消息发送成功, messageId=${message?.messageId()}")

                // 发送成功后，索引递增，继续发送下一条
                sendState.currentMessageIndex += 1
                sendNextMessageSequentially(conversationId)
            }

            override fun onException(code: String, reason: String) {
                // The original msg is used for the id, since the failure callback receives no
                // message.
                ImLog.logError(TAG, "会话${sendState.conversation.conversationId()}第${sendState.currentMessageIndex + 1}/${mMessages.size}条消息发送失败, messageId=${msg.messageId()}, error=$code#$reason")
                // Counts as a finished send, with false, and the next step still advances, so one
                // failure does not block later messages.
                checkIsComplete(sendState.activity, sendState.conversation, false)

                // 发送失败后，索引递增，继续发送下一条
                sendState.currentMessageIndex += 1
                sendNextMessageSequentially(conversationId)
            }
        })
    }

    /**
     * 顺序转发跨域文件消息
     */
    private fun forwardCrossDomainFileMessageSequentially(msg: Message, conversationId: String) {
        val sendState = mConversationSendStates.get(conversationId) ?: return
        
        // A new forwarder is built per message for the target conversation. Unlike the other
        // routes, this one reports no file audit on success.
        CrossDomainFileForwarder(msg, sendState.conversation)
            .forward(object : Callback<Message> {
                override fun onProgress(message: Message, progress: Int) {}

                override fun onSuccess(message: Message) {
                    collectForwardTargets(sendState.conversation, message)
                    checkIsComplete(sendState.activity, sendState.conversation, true)
                    ImLog.logWarn(TAG, "会话${sendState.conversation.conversationId()}第${sendState.currentMessageIndex + 1}/${mMessages.size}条跨域文件消息发送成功, messageId=${message.messageId()}")

                    // 发送成功后，索引递增，继续发送下一条
                    sendState.currentMessageIndex += 1
                    sendNextMessageSequentially(conversationId)
                }

                // Here code and reason are nullable, and they are joined as given into the trace.
                override fun onException(code: String?, reason: String?) {
                    ImLog.logError(TAG, "会话${sendState.conversation.conversationId()}第${sendState.currentMessageIndex + 1}/${mMessages.size}条跨域文件消息发送失败, messageId=${msg.messageId()}, error=$code#$reason")
                    checkIsComplete(sendState.activity, sendState.conversation, false)
                    TraceUtil.recordSimpleTrace("im", StringUtils3.join(code, ", ", reason))

                    // 发送失败后，索引递增，继续发送下一条
                    sendState.currentMessageIndex += 1
                    sendNextMessageSequentially(conversationId)
                }
            })
    }

    /**
     * 顺序转发加密文件消息
     */
    private fun forwardOpenEncryptFileSequentially(msg: Message, conversationId: String) {
        val sendState = mConversationSendStates.get(conversationId) ?: return
        
        // isOpenEncryptFileMessage already required non-null content before this route was chosen.
        if (msg.messageContent() != null) {
            val forwardHandler = ForwardHandlerFactory.create(msg, sendState.conversation)
            if (forwardHandler != null) {
                forwardHandler.forward(object : Callback<Message> {
                    override fun onProgress(message: Message?, progress: Int) {}

                    override fun onSuccess(message: Message?) {
                        collectForwardTargets(sendState.conversation, message)
                        checkIsComplete(sendState.activity, sendState.conversation, true)
                        DingMessageUtils.reportFileAudit("FORWARD_FILE", message)
                        ImLog.logWarn(TAG, "会话${sendState.conversation.conversationId()}第${sendState.currentMessageIndex + 1}/${mMessages.size}条加密文件消息发送成功, messageId=${message?.messageId()}")

                        // 发送成功后，索引递增，继续发送下一条
                        sendState.currentMessageIndex += 1
                        sendNextMessageSequentially(conversationId)
                    }

                    override fun onException(code: String, reason: String) {
                        ImLog.logError(TAG, "会话${sendState.conversation.conversationId()}第${sendState.currentMessageIndex + 1}/${mMessages.size}条加密文件消息发送失败, messageId=${msg.messageId()}, error=$code#$reason")
                        checkIsComplete(sendState.activity, sendState.conversation, false)
                        TraceUtil.recordSimpleTrace("im", StringUtils3.join(code, ", ", reason))

                        // 发送失败后，索引递增，继续发送下一条
                        sendState.currentMessageIndex += 1
                        sendNextMessageSequentially(conversationId)
                    }
                })
            } else {
                // Fallback when no handler exists: trace 1001 with the content type, then hand the
                // message to the parent's per-message send.
                val errorCode = 1001
                val message: String = StringUtils3.join(errorCode.toString(), ", invalid content type: " + msg.messageContent().type())
                TraceUtil.recordSimpleTrace("im", message)
                super.send2ConversationImpl(sendState.activity, sendState.conversation, msg)

                // 继续发送下一条，避免顺序发送中断
                sendState.currentMessageIndex += 1
                // That parent send gives no callback here, so the index moves on immediately
                // without waiting for its result.
                sendNextMessageSequentially(conversationId)
            }
        }
    }

    /**
     * 是否为openCrypto加密的文件消息
     */
    private fun isOpenEncryptFileMessage(message: Message?): Boolean {
        // Same predicate as in ModularEncryptForwardHandler: open-crypto content whose type is in
        // the listed set, with 6000 counting only for CustomMessageContent.
        return message?.messageContent() != null && OpenEncryptUtils.isMessageOpenCrypto(message) && (message.messageContent().type() == 2 || message.messageContent().type() == 3 || message.messageContent().type() == 4 || message.messageContent().type() == 501 || message.messageContent().type() == 103 || message.messageContent().type() == 202 || message.messageContent() is MessageContent.CustomMessageContent && message.messageContent().type() == 6000 || message.messageContent().type() == 500 || message.messageContent().type() == 502 || message.messageContent().type() == 103 || message.messageContent().type() == 202 || message.messageContent().type() == 104)
    }
}
