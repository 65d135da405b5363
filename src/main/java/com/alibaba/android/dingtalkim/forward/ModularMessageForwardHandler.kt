/*
 * Forwards one or more IM messages to each chosen target conversation, counts the outcome of every
 * send per conversation, and finishes the share flow once every target has reported.
 * send2ConversationImpl loops over mMessages. It sends file messages that cross between an
 * external and an internal conversation through CrossDomainFileForwarder, and every other message
 * through Message.sendTo, rebuilding plain text messages with their @-mentions and a
 * forward_source extension. Each send callback ends in checkIsComplete, which, under a lock on
 * this handler, updates mForwardResult and compares the totals with mSize targets times
 * mMessageCount messages. When every count is in, onShareComplete closes the dialog and page,
 * shows toasts, and uploads a security-audit log built from mForwardSource, the collected
 * mForwardTarget list and the media or dentry ids found in the forwarded messages.
 */
package com.alibaba.android.dingtalkim.forward

import android.app.Activity
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager

import com.alibaba.android.ark.AIMMsgContentType
import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.android.dingtalkim.utils.name.ImUserDisplaySituation
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageBuilder
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.adapter.conversation.ConversationImpl
import com.alibaba.wukong.im.adapter.message.content.CustomContentImpl
import com.google.gson.annotations.Expose

import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

import taurus.AppContext2
import taurus.AppResources
import taurus.ActivityUtils
import taurus.MainExecutor
import taurus.StringUtils
import taurus.TraceUtil
import taurus.ConversationUtils2
import taurus.MediaUrlResolver
import taurus.ForwardSuccessToast
import taurus.TaurusManager
import taurus.TaurusSdk
import taurus.RecentForwardCache
import taurus.ImLog
import taurus.DingMessageUtils
import taurus.ImDisplayNameUtils
import taurus.UserTrackService
import taurus.CrossDomainFileForwarder

/**
 * @collectForwardTargets - 转发发送完成后收集目标会话数据
 * @mForwardSource - 当前转发的来源数据
 */
open class ModularMessageForwardHandler : MessageForwardHandler {
    private val TAG = "ModularMessageForwardHandler"

    /**
     * Per-conversation send tally; its success and fail counts are summed and compared with
     * mMessageCount to tell when one target is done.
     */
    private class ForwardResult {
        val failCount = AtomicInteger()
        val successCount = AtomicInteger()
    }

    /**
     * Failure reasons from cross-domain forwards; being a set, identical reasons collapse into one
     * toast, and it is synchronized because callbacks add to it.
     */
    private val errorInfoSet: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())
    /**
     * Keyed by conversation id, or by "failConversation" plus a running number for failures
     * reported without a conversation, so every target slot has exactly one entry.
     */
    private val mForwardResult: MutableMap<String, ForwardResult> = ConcurrentHashMap()

    /*转发成功的目标会话及消息，用于操作日志上报*/
    private var mForwardTarget: ArrayList<ForwardTarget>
    /**
     * Assigned in both constructors and serialized into the audit log; its mids also supply
     * operatorObject and the message count in operatorLog.
     */
    protected var mForwardSource: ForwardSource?

    /**
     * 单条转发调用
     */
    constructor(
        messageId: String,
        corpId: String,
        menuSeed: Long,
        message: Message?,
        messageCount: Int,
        cid: String?,
        forwardType: Int
    ) : super(
        messageId,
        corpId,
        menuSeed,
        message,
        messageCount,
        cid,
        forwardType
    ) {
        // mSize is only the starting capacity; the list grows when several messages reach each
        // target.
        mForwardTarget = ArrayList(mSize)

        // A null message still yields one-element mid and sender lists; isExternal comes from the
        // handler's current conversation context, not from cid.
        mForwardSource = ForwardSource(
            cid ?: "",
            listOf(message?.messageId()?.toString() ?: ""),
            listOf(message?.senderId().toString()),
            ConversationUtils2.isExternalConversation(getRealContext().conversation)
        )
    }

    /**
     * 多条转发调用
     */
    constructor(
        messageId: String,
        corpId: String,
        menuSeed: Long,
        messages: List<Message>?,
        cid: String?,
        forwardType: Int
    ) : super(
        messageId,
        corpId,
        menuSeed,
        messages?.get(0),
        messages?.size ?: 0,
        cid,
        forwardType
    ) {
        mForwardTarget = ArrayList(mSize)

        // Mids and sender ids keep the order of messages; a null list gives two empty lists.
        mForwardSource = ForwardSource(
            cid ?: "",
            messages?.map { it.messageId().toString() } ?: emptyList(),
            messages?.map { it.senderId().toString() } ?: emptyList(),
            ConversationUtils2.isExternalConversation(getRealContext().conversation)
        )
        // send2ConversationImpl iterates this list, so every message here is sent to each target.
        this.mMessages = messages
    }

    /**
     * Runs once per target conversation and decides, message by message, which send path to use;
     * each path reports back through checkIsComplete.
     */
    override fun send2ConversationImpl(activity: Activity, conversation: Conversation) {
        if (activity is DingtalkBaseActivity) {
            activity.showLoadingDialog(
                activity.getString(AppResources.StringIds.forwarding_message)
            )
        }
        for (message in mMessages) {
            DingMessageUtils.putForwardSource(message)
            // Cross-domain file messages skip the normal path below, so they get no "resource"
            // extension and no text rebuild.
            if (isCrossDomainFileForward(message, conversation)) {
                forwardCrossDomainFileMessage(activity, message, conversation)
            } else {
                val extension = message.extension()
                // Records the source conversation id in the message's own extension before it is
                // sent or rebuilt.
                extension["resource"] = message.conversation().conversationId()
                send2ConversationImpl(activity, conversation, message)
            }
        }
    }

    override fun send2ConversationImpl(
        activity: Activity?,
        conversation: Conversation?,
        message: Message?
    ) {
        // Only text content whose type is 1 is rebuilt; anything else, including null, goes
        // straight to sendMessageImpl, which ignores null.
        if (message == null || !(message.messageContent() is MessageContent.TextContent) || message.messageContent()
                .type() != 1
        ) {
            sendMessageImpl(activity, conversation, message)
            return
        }
        val textContent = message.messageContent() as MessageContent.TextContent
        // Combines the text with the message's atOpenIds to form the body of the new message.
        val atText = StringUtils.buildAtText(textContent.text(), message.atOpenIds())
        val service = IMEngine.getIMService(
            MessageBuilder::class.java
        ) as MessageBuilder
        // A fresh message is built from the combined text so the forward_source extension can be
        // attached to it before sending.
        val pre = service.buildTextMessage(atText)
        appendForwardSource(pre, message)
        sendMessageImpl(activity, conversation, pre)
    }

    /**
     * Every non-null message reports exactly one outcome to checkIsComplete; a null message is
     * skipped without reporting.
     */
    private fun sendMessageImpl(activity: Activity?, conversation: Conversation?, message: Message?) {
        if (message != null) {
            message.sendTo(conversation, object : Callback<Message> {
                override fun onProgress(message: Message?, progress: Int) {}

                override fun onSuccess(message: Message?) {
                    // Collecting before checkIsComplete ensures that the audit log, uploaded when
                    // the last send finishes, already holds this target.
                    collectForwardTargets(conversation, message)
                    checkIsComplete(activity, conversation, true)
                    // 上报文件转发审计事件
                    DingMessageUtils.reportFileAudit(
                        "FORWARD_FILE",
                        message
                    )
                }

                override fun onException(code: String, reason: String) {
                    // Failures are not collected, so mForwardTarget only lists delivered messages.
                    checkIsComplete(activity, conversation, false)
                }
            })
        }
    }

    /**
     * Writes {"mid","cid"} of the source as a JSON string under "forward_source"; nothing is
     * written when either message or the source conversation is missing.
     */
    private fun appendForwardSource(message: Message?, source: Message?) {
        if (message == null || source == null) return
        val sourceConversation = source.conversation()
        if (sourceConversation == null) return

        val forwardSource = JSONObject()
        forwardSource["mid"] = source.messageId()
        forwardSource["cid"] = sourceConversation.conversationId()
        message.extension()["forward_source"] =
            forwardSource.toJSONString()
    }

    /**
     * 跨域文件转发
     */
    internal fun forwardCrossDomainFileMessage(
        activity: Activity,
        message: Message,
        conversation: Conversation
    ) {
        // Uses the same callback contract as sendMessageImpl, so cross-domain sends count toward
        // completion exactly like normal ones.
        val forwarder = CrossDomainFileForwarder(message, conversation)
        forwarder.forward(object : Callback<Message> {
            override fun onProgress(message: Message, progress: Int) {}

            override fun onSuccess(message: Message) {
                // collect ok
                collectForwardTargets(conversation, message)
                checkIsComplete(activity, conversation, true)
            }

            override fun onException(code: String?, reason: String?) {
                // Traces the failure as "code, reason".
                TraceUtil.recordSimpleTrace(
                    "im",
                    StringUtils.concat(
                        code,
                        ", ",
                        reason
                    )
                )
                // Only non-null reasons are kept; any stored reason later replaces the generic
                // failure toast.
                reason?.let { errorInfoSet.add(reason) }
                checkIsComplete(activity, conversation, false)
            }
        })
    }

    /**
     * Only a false flag acts here: it records one target slot as failed with no conversation,
     * counting all mMessageCount messages as failed.
     */
    override fun checkComplete(activity: Activity?, showSuccessToast: Boolean) {
        if (!showSuccessToast) {
            checkIsComplete(activity, null, false)
        }
    }

    /**
     * Example with mSize=2 and mMessageCount=3: the first callback for A creates its entry and
     * raises mAtomicInteger to 1. Later callbacks for A only read the counter. When A's success
     * plus fail reaches 3, A's own onShareComplete runs. The first callback for B raises the
     * counter to 2, which equals mSize, so from then on every callback runs the overall check, and
     * it passes once all entries sum to 6.
     */
    override fun checkIsComplete(
        activity: Activity?,
        conversation: Conversation?,
        success: Boolean
    ) {
        // Serializes the get-or-create of entries and the counter updates across concurrent
        // callbacks.
        synchronized(this) {
            // currentCount 表示对于会话维度，当前是第多少次转发
            var currentCount: Int
            if (conversation != null) {
                val fail = mForwardResult[conversation.conversationId()]
                val forwardResult = fail ?: ForwardResult().apply {
                    val conversationId = conversation.conversationId()
                    mForwardResult[conversationId] = this
                }
                // The counter grows once per distinct conversation, so currentCount reaches mSize
                // only after the last target has reported at least once.
                currentCount = if (fail == null) {
                    mAtomicInteger.incrementAndGet()
                } else {
                    mAtomicInteger.get()
                }
                val totalCount = (if (success) {
                    forwardResult.successCount.incrementAndGet() + forwardResult.failCount.get()
                } else {
                    forwardResult.failCount.incrementAndGet() + forwardResult.successCount.get()
                }
                        )
                if (totalCount == mMessageCount) {
                    onShareComplete(activity, conversation, forwardResult.failCount.get())
                }
                // Marked on every callback; the cache is saved at the end of the overall check.
                RecentForwardCache.getInstance()
                    .markPending(conversation.conversationId())
                // The first target that succeeds is used later for the snackbar, the single-chat
                // title and the audit-log text.
                if (success && mFirstForwardConversation == null) {

                    mFirstForwardConversation = conversation
                }
            } else {
                // No filter and Conversation is null
                // means failure before any messages send
                val forwardResult = ForwardResult()
                // Stored under its own key so the failure does not merge with any real
                // conversation's entry.
                forwardResult.failCount.set(mMessageCount)
                currentCount = mAtomicInteger.incrementAndGet()
                mForwardResult["failConversation" + currentCount] = forwardResult
            }
            // check is all complete
            if (currentCount == mSize) {
                var totalSendCount = 0
                var failCount = 0
                for (key in mForwardResult.keys) {
                    val result = mForwardResult[key]
                    totalSendCount += if (result == null) 0 else result.failCount.get() + result.successCount.get()
                    failCount += result?.failCount?.get() ?: 0
                }
                // Example: 2 targets times 3 messages needs a total of 6; with fewer, nothing
                // happens yet. The finish is posted to the main executor so onShareComplete's UI
                // work runs there.
                if (totalSendCount == mSize * mMessageCount) {
                    MainExecutor.getInstance().post {
                        onShareComplete(activity, failCount)
                    }
                }
                // Runs whenever currentCount equals mSize, so it can run more than once per share.
                RecentForwardCache.getInstance().save()
            }
        }
    }

    /**
     * Example: mSize=2 and mMessageCount=3 give 6; a failCount of 6 means no snackbar and, unless
     * specific reasons were stored, the generic failure toast.
     */
    override fun onShareComplete(activity: Activity?, failCount: Int) {
        if (activity is DingtalkBaseActivity) {
            activity.dismissLoadingDialog()
        }
        finishCurrentPage()
        setSingleChatTitle()
        if (failCount < mSize * mMessageCount) {
            ForwardSuccessToast.showSnackBar(
                activity,
                true,
                mFirstForwardConversation,
                mForwardResult.values.count { it.successCount.get() > 0 }
            )
        }

        // Stored failure reasons take precedence over the generic failure message.
        if (!errorInfoSet.isEmpty()) {
            for (errorInfo in errorInfoSet) {
                ActivityUtils.showToast(errorInfo)
            }
        } else if (failCount == mSize * mMessageCount) {
            ActivityUtils.showToast(
                AppResources.StringIds.dt_message_forward_fail
            )
        }
        // Runs after the UI updates whatever the outcome; the method itself skips upload when
        // nothing succeeded.
        uploadForwardOperatorLogs()
    }

    private fun uploadForwardOperatorLogs() {
        // An empty target list means no send succeeded, so only an error is logged.
        if (mForwardTarget.isEmpty()) {
            ImLog.logError(TAG, "all msg forward failed!")
            return
        }
        val extra = JSONObject()
        extra["source"] = mForwardSource
        extra["target"] = mForwardTarget
        parseMessagesMultimediaIds(extra)
        // Both the operatorType and action choices check mForwardType 4 first, then a single
        // message, otherwise batch; both choices must stay in that same order.
        val logMap = mapOf(
            "operatorType" to
                    when {
                        mForwardType == 4 -> taurus.TaurusManager.getApplication()
                            .getString(AppResources.StringIds.merge_forward_operation)
                        mMessageCount == 1 -> taurus.TaurusManager.getApplication()
                            .getString(AppResources.StringIds.single_forward_operation)
                        else -> taurus.TaurusManager.getApplication()
                            .getString(AppResources.StringIds.batch_forward_operation)
                    },
            "action" to
                    when {
                        mForwardType == 4 -> "multiMergeForward"
                        mMessageCount == 1 -> "forward"
                        else -> "multiForward"
                    },
            "operatorObject" to
                    AppContext2.getInstance().appDelegate.gson.toJson(
                        this.mForwardSource?.mids
                    ),
            "operatorLog" to
                    taurus.TaurusManager.getApplication().getString(
                        AppResources.StringIds.multi_forward_operation_log,
                        this.mForwardSource?.mids?.size,
                        this.mFirstForwardConversation.title(),
                        this.mSize
                    ),
            "extra" to
                    AppContext2.getInstance().appDelegate.gson.toJson(extra)
        )

        // Reports nothing if the service is unavailable.
        TaurusSdk.getService(UserTrackService::class.java)?.apply {
            reportUserLogs(
                "security_audit",
                logMap,
                null
            )
        }
    }

    /**
     * For type-1 conversations, overwrites the first target's title with the peer's display name,
     * built from the cached profile; without a cached profile the title is unchanged.
     */
    private fun setSingleChatTitle() {
        //设置标题
        mFirstForwardConversation?.let { c ->
            //设置会话名称
            if (c.type() == 1) {
                val convertUserID = c.getPeerId()
                // The peer id must be numeric for the profile lookup.
                val uid = convertUserID.toLong()
                val userProfileObject =
                    ContactInterface.getInterfaceImpl().getUserProfileFromCache(uid)
                userProfileObject?.let {
                    (c as ConversationImpl).aimConversation.title = ImDisplayNameUtils.getDisplayName(
                        ImUserDisplaySituation.SESSION_GROUP_NORMAL,
                        userProfileObject.uid.toString(),
                        c.conversationId(),
                        userProfileObject.realName,
                        userProfileObject.alias
                    )
                }
            }
        }
    }

    /**
     * 源会话与目标会话中一个为外部会话、另一个不是时，视为跨域文件转发
     */
    internal fun isCrossDomainFileForward(message: Message, conversation: Conversation): Boolean {
        // True only for content types 6008 or 6003 when exactly one of source and target is
        // external; for example, external to internal is true, external to external is false.
        val msgContentType = message.messageContent().type()
        return if (msgContentType == 6008 || msgContentType == 6003) {
            if (ConversationUtils2.isExternalConversation(
                    message.conversation()
                ) && !ConversationUtils2.isExternalConversation(conversation)
            ) {
                true
            } else (!ConversationUtils2.isExternalConversation(
                message.conversation()
            ) && ConversationUtils2.isExternalConversation(conversation))
        } else {
            false
        }
    }

    /**
     * Always reports the parameters as valid.
     */
    override fun paramInvalidate(): Boolean {
        return false
    }

    /**
     * After the parent's handling, a local broadcast tells in-process receivers that the
     * multi-forward was canceled.
     */
    override fun onFail(errorCode: Int) {
        super.onFail(errorCode)
        val intent = Intent("action_message_multi_forward_canceled")
        LocalBroadcastManager.getInstance(TaurusManager.getApplication()).sendBroadcast(intent)
    }

    /**
     * Null conversation or message becomes an empty string; the lock guards appends that arrive
     * from concurrent send callbacks.
     */
    protected fun collectForwardTargets(conversation: Conversation?, message: Message?) {
        val cid = conversation?.conversationId() ?: ""
        val mid = message?.messageId()?.toString() ?: ""
        synchronized(mForwardTarget) {
            mForwardTarget.add(ForwardTarget(cid, mid))
        }
    }

    /**
     * Uses the same branch order as the audit log: type 4 parses mMessage as a combined message, a
     * single message is parsed directly, otherwise every message in mMessages is parsed. Each
     * array is written as a JSON string only when it is non-empty.
     */
    protected fun parseMessagesMultimediaIds(args: JSONObject) {
        val mediaIds = JSONArray()
        val dentryIds = JSONArray()
        when {
            mForwardType == 4 -> parseCombineMessageMultimediaIds(
                mMessage,
                mediaIds,
                dentryIds
            )
            mMessageCount == 1 -> parseMessageMultimediaId(mMessage, mediaIds, dentryIds)
            else -> mMessages.forEach { parseMessageMultimediaId(it, mediaIds, dentryIds) }
        }
        if (dentryIds.size > 0) {
            args["dentryIds"] = dentryIds.toString()
        }
        if (mediaIds.size > 0) {
            args["mediaIds"] = mediaIds.toString()
        }
    }

    /**
     * @param mediaIds 图片，视频类型 挂到里面
     * @param dentryIds 文件类型挂到这里
     */
    private fun parseMessageMultimediaId(
        message: Message,
        mediaIds: JSONArray,
        dentryIds: JSONArray
    ) {
        // Any exception is logged and swallowed, so in the batch loop one bad message leaves the
        // others' ids intact.
        try {
            val param = JSONObject()
            val messageContent = message.messageContent()
            when (messageContent.type()) {
                // 图片
                2, 251 -> {
                    if (messageContent is MessageContent.ImageContent) {
                        // Converts the content URL into a media id for the audit log.
                        param["mediaId"] = MediaUrlResolver.toMediaId(messageContent.url())
                        mediaIds.add(param)
                    }
                }
                // 视频
                103, 202 -> {
                    if (messageContent is MessageContent.CommonVideoContent) {
                        param["mediaId"] = MediaUrlResolver.toMediaId(messageContent.url())
                        mediaIds.add(param)
                    }
                }
                // 文件
                6003 -> {
                    if (messageContent is MessageContent.CustomMessageContent) {
                        val extension = messageContent.extension()
                        // The dentryId is copied from the content's extension as-is, even if
                        // absent.
                        param["dentryId"] = extension["dentryId"]
                        dentryIds.add(param)
                    }
                }
                // 合并转发
                6005 -> {
                    // Delegates to the combined-message parser, which adds to the same arrays.
                    parseCombineMessageMultimediaIds(message, mediaIds, dentryIds)
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            ImLog.logInfo(
                TAG,
                "single " + mMessageCount + " parse exception",
                e
            )
        }
    }

    /**
     * 合并转发消息 先拿到messageBody。然后挨个parse里面的子消息
     */
    private fun parseCombineMessageMultimediaIds(
        message: Message,
        mediaIds: JSONArray,
        dentryIds: JSONArray
    ) {
        // A content that is not CustomContentImpl, or content that fails to parse, is logged,
        // keeping whatever ids were added before the failure.
        try {
            val messageContent = message.messageContent() as CustomContentImpl
            val extension = messageContent.extension()
            // The "content" extension holds a JSON array of inner messages, each with
            // msgContentType and an image, video or file field.
            val messageBodyArray = JSON.parseArray(extension["content"])
            val size = messageBodyArray.size
            for (j in 0 until size) {
                val param = JSONObject()
                val innerMessage = messageBodyArray.getJSONObject(j)
                val messageContentType = innerMessage.getIntValue("msgContentType")
                // A missing field becomes an empty string, so an entry is still added for every
                // matching inner message.
                if (messageContentType == 2 || messageContentType == 251) {
                    val mediaId = innerMessage.getString("image") ?: ""
                    param["mediaId"] = mediaId
                    mediaIds.add(param)
                } else if (messageContentType == AIMMsgContentType.CONTENT_TYPE_VIDEO.value) {
                    val mediaId = innerMessage.getString("video") ?: ""
                    param["mediaId"] = mediaId
                    mediaIds.add(param)
                } else if (messageContentType == 6003) {
                    val dentryId = innerMessage.getString("file") ?: ""
                    param["dentryId"] = dentryId
                    dentryIds.add(param)
                }
            }
        } catch (e: Exception) {
            ImLog.logInfo(
                TAG,
                "combine parse exception",
                e
            )
        }
    }


    /*******************内部类 start ***********************/
    data class ForwardSource(
        @Expose val cid: String,
        @Expose val mids: List<String>,
        @Expose val senderUids: List<String>,
        @Expose val isExternal: Boolean
    )

    /**
     * One entry per delivered message, pairing target conversation id and new message id.
     */
    data class ForwardTarget(
        @Expose val cid: String,
        @Expose val mid: String
    )
}
