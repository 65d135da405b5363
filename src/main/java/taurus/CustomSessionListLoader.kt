/*
 * Supplies conversation lists to the chat-session framework by forwarding loads to
 * SessionListRepository. A custom list load wraps the caller's QueryConversationResObject callback
 * in an adapter that fills one shared result object. That adapter is then wrapped in
 * SessionListCallback, which reports each event to the adapter first and then to every callback
 * that ConversationPreloader currently returns. The firstLoad flag makes only the first custom
 * load pass false as the repository's last argument; every later load passes true.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.QueryConversationResObject

@RegisterPlugin("chat_session_customSessionListLoader")
open class CustomSessionListLoader : ChatSessionListLoaderViewModel.SessionListLoader {
    
    // 先回调给传入的回调，再分发给预加载器中登记的回调
    class SessionListCallback(
        private val delegate: Callback<List<Conversation>>?
    ) : Callback<List<Conversation>> {
        /**
         * Each event goes to the delegate before the preloader callbacks, so the original caller
         * always hears about it first.
         */
        override fun onProgress(o: List<Conversation>?, i: Int) {
            dispatchProgress(o, i)
        }

        override fun onSuccess(o: List<Conversation>?) {
            dispatchSuccess(o)
        }

        override fun onException(code: String?, reason: String?) {
            delegate?.onException(code, reason)

            ConversationPreloader.getCallbacks().forEach { callback ->
                callback.onException(code, reason)
            }
        }

        fun dispatchSuccess(o: List<Conversation>?) {
            delegate?.onSuccess(o)

            ConversationPreloader.getCallbacks().forEach { callback ->
                callback.onSuccess(o)
            }
        }

        fun dispatchProgress(o: List<Conversation>?, i: Int) {
            delegate?.onProgress(o, i)

            ConversationPreloader.getCallbacks().forEach { callback ->
                callback.onProgress(o, i)
            }
        }
    }
    
    /**
     * The same object is reused across calls and events, so anyone keeping a reference sees its
     * conversations and hasMore replaced by the next event.
     */
    private val result = QueryConversationResObject()
    private var firstLoad = true
    
    override fun loadConversations(conversationId: Long, callback: Callback<List<Conversation>>?) {
        // The third argument is always false here, whatever firstLoad holds.
        SessionListRepository.loadConversations(conversationId, callback, false)
    }
    
    override fun loadCustomSessionList(
        groupId: Int,
        callback: Callback<QueryConversationResObject>?
    ) {
        SessionListRepository.loadSessionList(
            SessionListCallback(object : Callback<List<Conversation>> {
                override fun onProgress(o: List<Conversation>?, i: Int) {
                    // The list reference o is stored as it is, and progress sets hasMore to true;
                    // onSuccess later sets it to false.
                    result.conversations = o
                    result.hasMore = true
                    callback?.onProgress(result, i)
                }
                
                override fun onSuccess(o: List<Conversation>?) {
                    result.conversations = o
                    result.hasMore = false
                    callback?.onSuccess(result)
                }
                
                override fun onException(code: String?, reason: String?) {
                    callback?.onException(code, reason)
                }
            }),
            !firstLoad
        )

        // The flag is cleared once the request is issued, not when it completes, so a second call
        // made before the first finishes already passes true.
        firstLoad = false
    }
}
