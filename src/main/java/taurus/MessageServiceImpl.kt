/*
 * Implements MessageService on top of the ark AIMMsgService that AimServiceManager supplies.
 * Listener registration goes to MessageListenerManager, whose lists MessageChangeDispatcher's
 * tasks walk, and special-attention queries go to MessageRequestUtil. Lookup, delete and recall
 * calls hand the engine a listener that turns its result into a Callback success or exception;
 * when the engine service is absent they report exception code 400 instead. The batch lookup and
 * the batch recall send one engine request per id and share an AtomicInteger among the answers, so
 * the callback fires once, when the last answer arrives.
 */
package taurus

import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMMsgContent
import com.alibaba.android.ark.AIMMsgDeleteLocalMsgListener
import com.alibaba.android.ark.AIMMsgDeleteMsgListener
import com.alibaba.android.ark.AIMMsgGetMsgListener
import com.alibaba.android.ark.AIMMessage
import com.alibaba.android.ark.AIMMsgRecallMsgListener
import com.alibaba.android.ark.AIMMsgService
import com.alibaba.wukong.Callback
import com.alibaba.wukong.CallbackUtils
import com.alibaba.wukong.im.model.ContentModel
import com.alibaba.wukong.im.EncryptHelper
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageChangeListener
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.MessageListener
import com.alibaba.wukong.im.MessageService
import com.alibaba.wukong.im.QuerySecretMsgReadStatusObject
import com.alibaba.wukong.im.SecretMsgReadStatusObject
import com.alibaba.wukong.im.SendNameAppender
import com.alibaba.wukong.im.VideoCompress
import com.alibaba.wukong.im.adapter.MessageDelegate
import com.alibaba.wukong.im.adapter.message.content.MessageContentImpl
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

internal class MessageServiceImpl : MessageService {
    override fun setMessageEncryptHelper(helper: EncryptHelper) {

    }

    override fun getLocalMessage(cid: String?, msgId: Long): Message? {

        return null
    }

    override fun clickMessage(messageId: Long, callback: Callback<Void>?) {

    }

    override fun refreshUnreadCount(cid: String, midList: List<Long>) {

    }

    override fun parseMessageContent(contentType: Int, contentJsonString: String): MessageContent {
        return MessageContentImpl(AIMMsgContent(null, null, null, null, null, null, null, null, null))
    }

    override fun forwardWithTransform(message: Message, toConversationId: String, callback: Callback<Message>) {

    }

    override fun forwardWithTransformBatch(messages: List<Message>, toConversationId: String, callback: Callback<List<Message>>) {

    }

    /**
     * The name appender is dropped; the call behaves exactly like the overload without it.
     */
    override fun forwardWithTransform(message: Message, toConversationId: String, nameAppender: SendNameAppender?, callback: Callback<Message>) {
        forwardWithTransform(message, toConversationId, callback)
    }

    /**
     * Drops the name appender in the same way.
     */
    override fun forwardWithTransformBatch(messages: List<Message>, toConversationId: String, nameAppender: SendNameAppender?, callback: Callback<List<Message>>) {
        forwardWithTransformBatch(messages, toConversationId, callback)
    }

    override fun forwardMessages(conversation: Conversation, messages: List<Message>, callback: Callback<List<Message>>) {

    }

    override fun combineForward(messages: List<Message>, toConversationId: String, senderNames: Map<String, String>, callback: Callback<Message>) {

    }

    override fun combineForward(messages: List<Message>, toConversationId: String, senderNames: Map<String, String>, contentModels: Map<String, ContentModel>, callback: Callback<Message>) {

    }

    /**
     * Drops the name appender and forwards to the five-argument combineForward.
     */
    override fun combineForward(messages: List<Message>, toConversationId: String, senderNames: Map<String, String>, contentModels: Map<String, ContentModel>, nameAppender: SendNameAppender?, callback: Callback<Message>) {
        combineForward(messages, toConversationId, senderNames, contentModels, callback)
    }

    override fun getLocalMessages(cid: String, minCreateAt: Long, msgType: IntArray, limit: Int, callback: Callback<List<Message>>) {

    }

    override fun getLocalMessages(cid: String, mids: List<Long>): List<Message> {
        return listOf()
    }

    /**
     * The messages of the conversation that the engine holds under these ids, in the order asked;
     * an id it doesn't hold is left out. Answered once every id has been looked up.
     */
    override fun getLocalMessages(cid: String, mids: List<Long>, callback: Callback<List<Message>>) {
        // Without an engine service the callback gets exception 400 and no lookup is made.
        val service = AimServiceManager.instance.getMsgService() ?: let {
            CallbackUtils.onException(callback, "400", "service is null")
            return
        }
        // An empty id list answers at once; otherwise no answer would ever arrive to bring the
        // counter to mids.size, which is zero, and the callback would never fire.
        if (mids.isEmpty()) {
            CallbackUtils.onSuccess(callback, listOf<Message>())
            return
        }
        // One slot per requested id keeps results in request order whatever order the answers come
        // in: for mids [5, 9, 3] answered 3, 5, 9 the slots still end as messages 5, 9, 3.
        val found = arrayOfNulls<Message>(mids.size)
        // incrementAndGet hands each answer a distinct count, so exactly one answer sees mids.size
        // and reports.
        val answered = AtomicInteger()
        mids.forEachIndexed { index, mid ->
            service.GetMessage(cid, mid.toString(), object : AIMMsgGetMsgListener {
                override fun OnSuccess(message: AIMMessage?) {
                    if (message != null) {
                        found[index] = MessageDelegate.createDelegate(message)
                    }
                    if (answered.incrementAndGet() == mids.size) {
                        // Slots left empty are dropped: if id 9 of [5, 9, 3] is not held, the
                        // callback gets messages 5 and 3.
                        CallbackUtils.onSuccess(callback, found.filterNotNull())
                    }
                }

                // A failed lookup still counts as answered and leaves its slot empty, so one
                // failure omits that message rather than failing the whole request.
                override fun OnFailure(error: AIMError?) {
                    if (answered.incrementAndGet() == mids.size) {
                        CallbackUtils.onSuccess(callback, found.filterNotNull())
                    }
                }
            })
        }
    }

    override fun insertLocalMessage(msg: Message) {

    }

    override fun listMessageByIds(msgIds: List<Long>, callback: Callback<List<Message>>) {

    }

    override fun listSpecialFocusUserMessages(cid: String, timestamp: Long, maxCount: Int, uids: List<String>, callback: Callback<List<Message>>) {
        MessageRequestUtil.requestSpecialAttention(cid, timestamp, maxCount, uids, callback)
    }

    override fun listAtMeMessages(cursor: Long, count: Int, callback: Callback<List<Message>>) {

    }

    /**
     * Listeners land in the shared MessageListenerManager lists, so they are called by any
     * dispatcher task that runs after this call.
     */
    override fun addMessageListener(listener: MessageListener) {
        MessageListenerManager.getInstance().addMessageListener(listener)
    }

    override fun removeMessageListener(listener: MessageListener) {
        MessageListenerManager.getInstance().removeMessageListener(listener)
    }

    override fun addMessageChangeListener(listener: MessageChangeListener) {
        MessageListenerManager.getInstance().addMessageChangeListener(listener)
    }

    override fun removeMessageChangeListener(listener: MessageChangeListener) {
        MessageListenerManager.getInstance().removeMessageChangeListener(listener)
    }

    override fun clearMemoryCache() {
    }

    override fun updateMsgAllRead(cid: String, messageList: List<Message>, callback: Callback<Void>) {
    }

    override fun querySecretMsgReadStatus(queryObjectList: List<QuerySecretMsgReadStatusObject>, callback: Callback<List<SecretMsgReadStatusObject>>) {

    }

    override fun sendMessages(messages: List<Message>, toConversationId: String, videoCompress: VideoCompress, nameAppender: SendNameAppender, callbacks: List<Callback<Message>>) {

    }

    /**
     * Each id is turned into its string form for the engine, and a null id becomes the string
     * null; failures go through AccountManager.notifyError.
     */
    override fun removeLocalMessages(callback: Callback<Void>?, cid: String?, vararg messageIds: Long?) {
         AimServiceManager.instance.getMsgService()?.let { service->
            service.DeleteLocalMessage(cid, ArrayList(messageIds.map { it.toString() }), LocalDeleteListener(callback))
        }  ?: CallbackUtils.onException(callback, "400", "service is null")
    }

    /**
     * The ids are copied into a new ArrayList for the engine; this listener calls the callback
     * directly rather than through CallbackUtils.
     */
    override fun removeLocalMessageByLocalIds(cid: String, localIds: MutableList<String>, callback: Callback<Void>?) {
        AimServiceManager.instance.getMsgService()?.let { service ->
            service.DeleteLocalMessage(cid, ArrayList<String>(localIds), LocalDeleteCallbackListener(callback))
        } ?: CallbackUtils.onException(callback, "400", "service is null")
    }

    /**
     * Uses the engine's DeleteMessage, where the two methods above use DeleteLocalMessage; ids are
     * converted to strings the same way.
     */
    override fun removeMessages(callback: Callback<Void>, cid: String?, vararg messageIds: Long?) {
        AimServiceManager.instance.getMsgService()?.let { service->
            service.DeleteMessage(cid, ArrayList(messageIds.map { it.toString() }), DeleteListener(callback))
        }  ?: CallbackUtils.onException(callback, "400", "service is null")
    }

    override fun recallMessageBatch(cid: String?, msgIds: MutableList<Long>?, recallType: Int, callback: Callback<MutableList<Long>>?) {
        // Without a callback the method returns before any recall is sent.
        if (callback == null) return
        // A missing conversation id or an empty id list fails at once with code 0 and an empty
        // reason, called directly on the callback.
        if (cid == null || msgIds.isNullOrEmpty()) {
            callback.onException("0", "")
            return
        }


        val service = AimServiceManager.instance.getMsgService() ?:let {
            CallbackUtils.onException(callback, "400", "service is null")
            return
        }

        val processCount = AtomicInteger()
        // shared by all listeners so the last finished one sees any reported error
        val firstErrorInfo = Ref.ObjectRef<AIMError?>()
        // One RecallMessage per id; every listener shares the same counter and error holder, so
        // only the answer that completes the batch reports, once.
        for (msgId in msgIds) {
            service.RecallMessage(cid, msgId.toString(),
                    RecallBatchListener(service, processCount, firstErrorInfo, cid, msgIds, callback))
        }
    }

    companion object {
        /**
         * Reports on the callback directly; a null error yields empty code and reason strings.
         */
        private class LocalDeleteCallbackListener(private val callback: Callback<Void>?) : AIMMsgDeleteLocalMsgListener{
            override fun OnSuccess() {
                callback?.onSuccess(null)
            }

            override fun OnFailure(error: AIMError?) {
                callback?.onException("${error?.code ?: ""}", "${error?.reason ?: ""}")
            }
        }

        /**
         * Failures go through AccountManager.notifyError, successes through CallbackUtils with a
         * null result.
         */
        private class LocalDeleteListener(private val callback: Callback<Void>?) : AIMMsgDeleteLocalMsgListener {
            override fun OnFailure(error: AIMError?) {
                AccountManager.notifyError(callback, error)
            }

            override fun OnSuccess() {
                CallbackUtils.onSuccess(callback, null)
            }
        }

        /**
         * Same reporting as LocalDeleteListener, for the engine's non-local delete.
         */
        private class DeleteListener(private val callback: Callback<Void>?) : AIMMsgDeleteMsgListener {
            override fun OnFailure(error: AIMError?) {
                AccountManager.notifyError(callback, error)
            }

            override fun OnSuccess() {
                CallbackUtils.onSuccess(callback, null)
            }
        }

        private class RecallBatchListener(
                private val service: AIMMsgService,
                private val processCount: AtomicInteger,
                private val firstErrorInfo: Ref.ObjectRef<AIMError?>,
                private val cid: String,
                private val msgIds: MutableList<Long>,
                private val callback: Callback<MutableList<Long>>) : AIMMsgRecallMsgListener{

            override fun OnFailure(error: AIMError?) {
                notifyRecallResult(false, error)
            }

            override fun OnSuccess() {
                notifyRecallResult(true, null)

            }

            /**
             * Counts this answer and stores any error, then reports only when the count reaches
             * msgIds.size. Each stored error replaces the previous one and a success does not
             * clear it, so with three ids answered success, failure E, success, the third answer
             * sees E and reports E's code and reason. A failure that arrives with a null error
             * stores nothing and counts like a success.
             */
            private fun notifyRecallResult(success: Boolean, error: AIMError?) {
                val count = processCount.incrementAndGet()
                error?.run {
                    firstErrorInfo.element = error
                }
                if (count == msgIds.size) {
                    if (firstErrorInfo.element == null) {
                        // Success hands back the whole requested id list.
                        CallbackUtils.onSuccess(callback, msgIds)
                    } else {
                        CallbackUtils.onException(callback, "${firstErrorInfo.element!!.code}", firstErrorInfo.element!!.reason)
                    }
                }
            }
        }
    }
}
