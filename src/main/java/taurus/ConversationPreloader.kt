/*
 * Warms caches for conversations and their related data. preload reads up to 20 local
 * conversations and collects the peer ids of single chats. It then requests those users' profiles
 * and logs the count, and when efficient mode is on it also preloads categories.
 * observeConversations finds a secondary conversation and requests its parent conversation
 * property: through a lasting listener when IMServiceImpl2.initialized is true, otherwise through
 * a one-off list call. Both entry points branch on isFirstLaunch, which only returns that flag.
 */
package taurus

import android.os.Looper
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationListener
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine
import java.util.Collections

object ConversationPreloader {

    /**
     * A synchronized set; getCallbacks returns the same object typed as a read-only Set, and
     * nothing here adds to it.
     */
    private val callbacks = Collections.synchronizedSet(HashSet<Callback<List<Conversation>>>())

    fun getCallbacks(): Set<Callback<List<Conversation>>> = callbacks


    /**
     * 预加载本地会话、单聊对方的用户信息以及分类
     */
    @JvmStatic
    fun preload() {
        // Returns without loading anything whenever IMServiceImpl2.initialized is true.
        if (isFirstLaunch()) {
            ImLog.logWarn("ConversationPreLoader", "ignore preloading conversations for first launch!")
            return
        }
        ImLog.logWarn("ConversationPreLoader", "preload conversations")
        val service = IMEngine.getIMService(ConversationService::class.java)
        if (service != null) {
            // Only onSuccess acts; progress and exceptions are ignored, and a null result returns
            // early.
            service.getLocalConversations(20, (object : Callback<List<Conversation>> {
                fun onLocalConversationsLoaded(result: List<out Conversation>?) {
                    val conversations = result ?: return
                    // 预加载单聊会话对方的用户信息
                    val singleChatConversations = conversations.filter {
                        ConversationUtils2.isSingleConversation(it.conversationId())
                    }
                    // One peerId per single-chat conversation, with duplicates kept.
                    val peerUids = singleChatConversations.map {
                        it.peerId
                    }
                    preloadUsersByIds(peerUids)
                }
                override fun onProgress(result: List<Conversation>?, progress: Int) {
                }

                override fun onSuccess(result: List<Conversation>?) {
                    onLocalConversationsLoaded(result)
                }

                override fun onException(code: String?, reason: String?) {

                }
            }))

            val userSettings = TaurusSdk.getService(UserSettings::class.java)
            if (userSettings != null && userSettings.isEfficientModeOpen) {
                ImLog.logWarn("ConversationPreLoader", "preload categories")
                // Called on the main thread, the category preload is handed to the IO executor; on
                // any other thread it runs inline.
                val currentThread = Looper.getMainLooper().thread
                if (currentThread == Thread.currentThread()) {
                    ThreadPool.getInstance().ioExecutor.execute(CategoryPreloadTask)
                } else {
                    ModuleCenter.getInstance().categoryManager.preloadCategories(true)
                }
            }


        }
    }

    /**
     * Results are observed on the main thread. Success only logs the size, and errors go to
     * ErrorConsumer, which does nothing with them.
     */
    private fun preloadUsersByIds(peerUids: List<Long>) {
        ContactHelper.getUsersByIds(peerUids)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(UserProfilesConsumer, ErrorConsumer)

    }

    @JvmStatic
    fun observeConversations() {
        // When the flag is true, it registers a listener that handles added and refreshed
        // conversations and ignores removals.
        if (isFirstLaunch()) {
            IMEngine.getIMService(ConversationService::class.java)
                    .addConversationListener(object : ConversationListener {
                        override fun onAdded(conversations: List<Conversation>) {
                            fetchParentProperty(conversations)
                        }

                        override fun onRemoved(conversations: List<Conversation>) {

                        }

                        override fun onRefreshed(conversations: List<Conversation>) {
                            fetchParentProperty(conversations)
                        }


                    })
        } else {
            // Otherwise it lists conversations once with arguments 0 and 3, skipping null or empty
            // results.
            IMEngine.getIMService(ConversationService::class.java)
                    .listConversations(object : Callback<List<Conversation>> {
                        override fun onProgress(data: List<Conversation>?, progress: Int) {
                        }

                        override fun onSuccess(data: List<Conversation>?) {
                            if (!data.isNullOrEmpty()) {
                                ConversationPreloader.fetchParentProperty(data)
                            }
                        }

                        override fun onException(code: String?, reason: String?) {

                        }
                    }, 0, 3)
        }


    }

    /**
     * Stops at the first secondary conversation, so at most one parent-property request is made
     * per call. The entrance id is parsed from the conversation id and sent as a string. If the
     * service is null, nothing is sent, but the loop still ends.
     */
    private fun fetchParentProperty(conversations: List<Conversation>?) {
        if (conversations != null) {
            for (conversation in conversations) {
                if (EntranceConversationUtil.isSecondaryConversation(conversation)) {
                    val parentConvListener = ParentConvPropertyListener(conversation)
                    val service = AimServiceManager.getMultiConvService().getMultiConvService()
                    service?.GetParentConvProperty(
                            EntranceConversationUtil.parseEntranceId(conversation.conversationId()).toString(),
                            parentConvListener)
                    break
                }

            }
        }
    }

    /**
     * Returns IMServiceImpl2.initialized as is, whatever the function name suggests.
     */
    private fun isFirstLaunch(): Boolean {
        return IMServiceImpl2.initialized
    }

}
