package taurus

import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMMessage
import com.alibaba.android.ark.AIMMsgListLocalMsgsListener
import com.alibaba.android.ark.AIMMsgService
import com.alibaba.wukong.Callback
import com.alibaba.wukong.CallbackUtils
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.adapter.MessageDelegate

/**
 * Message listings that MessageService answers from the engine's message store.
 */
object MessageRequestUtil {

    /** Messages read from the store per page while looking for matches. */
    private const val PAGE_SIZE = 100

    /**
     * The newest messages of cid, at most maxCount, that one of uids sent at or after timestamp,
     * in time order. Without a message service the callback gets code "400".
     */
    fun requestSpecialAttention(cid: String, timestamp: Long, maxCount: Int, uids: List<String>, callback: Callback<List<Message>>) {
        val service = AimServiceManager.instance.getMsgService() ?: let {
            CallbackUtils.onException(callback, "400", "service is null")
            return
        }
        listPage(service, cid, Long.MAX_VALUE, timestamp, maxCount, HashSet(uids), ArrayList(), callback)
    }

    /**
     * Reads the page before cursor, keeps its matches (newest first in found) and goes on with the
     * next older page until maxCount are found, the page reaches back past timestamp or the store
     * has no more.
     */
    private fun listPage(service: AIMMsgService, cid: String, cursor: Long, timestamp: Long, maxCount: Int,
                         uids: Set<String>, found: MutableList<AIMMessage>, callback: Callback<List<Message>>) {
        service.ListPreviousLocalMsgs(cid, cursor, PAGE_SIZE, object : AIMMsgListLocalMsgsListener {
            override fun OnSuccess(messages: ArrayList<AIMMessage>, hasMore: Boolean) {
                var reachedStart = false
                for (aimMessage in messages.asReversed()) {
                    if (aimMessage.createdAt < timestamp) {
                        reachedStart = true
                        break
                    }
                    if (found.size < maxCount && aimMessage.sender?.uid in uids) {
                        found.add(aimMessage)
                    }
                }
                if (found.size >= maxCount || reachedStart || !hasMore || messages.isEmpty()) {
                    CallbackUtils.onSuccess(callback, found.asReversed().map<AIMMessage, Message> { MessageDelegate.createDelegate(it) })
                } else {
                    listPage(service, cid, messages[0].createdAt, timestamp, maxCount, uids, found, callback)
                }
            }

            override fun OnFailure(error: AIMError?) {
                AccountManager.notifyError(callback, error)
            }
        })
    }
}
