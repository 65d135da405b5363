/*
 * Keeps one MessageDelegate per conversation id, wrapping that conversation's last AIMMessage, so
 * repeated getDelegate calls for the same message reuse one object. start registers message and
 * conversation listeners on the services from AimServiceManager. Those listeners do one of three
 * things: copy a single changed field into the cached message by reflection, replace the delegate
 * when the last message changes, or drop the entry when a conversation is removed or cleared. A
 * read-write lock guards the map, so lookups run together while changes are exclusive. With the
 * config flag off, getDelegate builds a fresh delegate every time and start registers nothing.
 */
package taurus

import com.alibaba.android.ark.AIMConvChangeListener
import com.alibaba.android.ark.AIMConvListListener
import com.alibaba.android.ark.AIMConvTypingCommand
import com.alibaba.android.ark.AIMConvTypingMessageContent
import com.alibaba.android.ark.AIMConversation
import com.alibaba.android.ark.AIMMessage
import com.alibaba.android.ark.AIMMsgChangeListener
import com.alibaba.android.ark.AIMMsgSendMediaProgress
import com.alibaba.wukong.im.adapter.MessageDelegate
import com.alibaba.wukong.im.context.IMModule
import java.lang.reflect.Field
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Description ：Conversation最后一条 LastMessage 缓存
 */
class ConvLastMsgCache private constructor() {

    companion object {
        private val instance = ConvLastMsgCache()

        @JvmStatic
        fun getInstance(): ConvLastMsgCache {
            return instance
        }
    }

    /**
     * Read once at construction. It takes the config value, defaulting to true, when
     * ConfigService2 is available, and is false when that service is absent.
     */
    private val enabled: Boolean

    /**
     * Read and written only inside the synchronized start and stop; it keeps start from adding the
     * same listeners twice.
     */
    private var started = false
    /**
     * Keyed by conversation id (cid), with at most one delegate per conversation: the one for the
     * message most recently seen as its last.
     */
    private val delegates: HashMap<String, MessageDelegate> = HashMap()
    private val lock = ReentrantReadWriteLock()
    private val readLock = lock.readLock()
    private val writeLock = lock.writeLock()
    /**
     * Maps an AIMMessage field name to its reflective Field, made accessible once, so each name is
     * looked up only on first use.
     */
    private val fieldCache = HashMap<String, Field>()

    /**
     * Each callback acts only on messages whose conversation already has a cached delegate; the
     * string passed names the AIMMessage field copied into that delegate's message.
     */
    private val msgListener: AIMMsgChangeListener = object : AIMMsgChangeListener {

        override fun OnMsgUnreadCountChanged(messages: ArrayList<AIMMessage>?) {
            messages?.forEach { aimMsg ->
                if (hasDelegate(aimMsg.cid)) {
                    refreshField(aimMsg, "unreadCount")
                }
            }
        }

        override fun OnMsgReadStatusChanged(messages: ArrayList<AIMMessage>?) {
            messages?.forEach { aimMsg ->
                if (hasDelegate(aimMsg.cid)) {
                    refreshField(aimMsg, "isRead")
                }
            }
        }

        override fun OnMsgSendMediaProgressChanged(messages: AIMMsgSendMediaProgress?) {

        }

        override fun OnMsgExtensionChanged(messages: ArrayList<AIMMessage>?) {
            messages?.forEach { aimMsg ->
                if (hasDelegate(aimMsg.cid)) {
                    refreshField(aimMsg, "extension")
                }
            }
        }

        override fun OnMsgLocalExtensionChanged(messages: ArrayList<AIMMessage>?) {
            messages?.forEach { aimMsg ->
                if (hasDelegate(aimMsg.cid)) {
                    refreshField(aimMsg, "localExtension")
                }
            }
        }

        override fun OnMsgUserExtensionChanged(messages: ArrayList<AIMMessage>?) {
            messages?.forEach { aimMsg ->
                if (hasDelegate(aimMsg.cid)) {
                    refreshField(aimMsg, "userExtension")
                }
            }
        }

        override fun OnMsgRecalled(messages: ArrayList<AIMMessage>?) {
            messages?.forEach { aimMsg ->
                if (hasDelegate(aimMsg.cid)) {
                    refreshField(aimMsg, "isRecall")
                }
            }
        }

        override fun OnMsgStatusChanged(messages: ArrayList<AIMMessage>?) {
            messages?.forEach { aimMsg ->
                if (hasDelegate(aimMsg.cid)) {
                    refreshField(aimMsg, "status")
                }
            }
        }
    }

    private val convListListener: AIMConvListListener = object : AIMConvListListener {
        // A removed conversation loses its entry, so a later getDelegate builds a new delegate for
        // it.
        override fun OnRemovedConversations(conversationIds: ArrayList<String>) {
            conversationIds.forEach {
                removeDelegate(it)
            }
        }

        override fun OnAddedConversations(conversations: ArrayList<AIMConversation>) {

        }
        override fun OnRefreshedConversations(conversations: ArrayList<AIMConversation>) {

        }

    }

    private val convChangeListener: AIMConvChangeListener = object : AIMConvChangeListener {

        override fun OnConvLastMessageChanged(convList: ArrayList<AIMConversation>?) {
            convList?.forEach {
                // A null field name makes refreshField replace the delegate with one built from
                // the new last message, for every conversation in the list, cached before or not.
                refreshField(it.lastMsg, null)
            }
        }

        override fun OnConvClearMessage(convList: ArrayList<AIMConversation>?) {
            convList?.forEach {
                // After messages are cleared the cached last message no longer applies, so the
                // entry is dropped.
                removeDelegate(it.cid)
            }
        }

        override fun OnConvBizTypeChanged(convList: ArrayList<AIMConversation>?) {

        }

        override fun OnConvDraftChanged(convList: ArrayList<AIMConversation>?) {

        }

        override fun OnConvExtensionChanged(convList: ArrayList<AIMConversation>?) {

        }

        override fun OnConvLocalExtensionChanged(convList: ArrayList<AIMConversation>?) {

        }

        override fun OnConvNotificationChanged(convList: ArrayList<AIMConversation>?) {

        }

        override fun OnConvStatusChanged(convList: ArrayList<AIMConversation>?) {

        }

        override fun OnConvTopChanged(convList: ArrayList<AIMConversation>?) {

        }

        override fun OnConvTypingEvent(cid: String?, command: AIMConvTypingCommand?, messageContent: AIMConvTypingMessageContent?) {

        }

        override fun OnConvUTagsChanged(convList: ArrayList<AIMConversation>?) {

        }

        override fun OnConvUnreadCountChanged(convList: ArrayList<AIMConversation>?) {

        }

        override fun OnConvUserExtensionChanged(convList: ArrayList<AIMConversation>?) {

        }

    }

    init {
        enabled = IMModule.getInstance().getService(ConfigService2::class.java)?.getBoolean("can_use_conv_last_msg_cache", true) ?: false
    }

    /**
     * Returns the cached delegate only when its messageId string equals the message's mid;
     * otherwise it builds a new one and stores it for the cid. For example, if conversation c1 has
     * a delegate cached for mid "a", a call with mid "a" reuses it, while a call with mid "b"
     * replaces it.
     */
    fun getDelegate(aimMsg: AIMMessage): MessageDelegate {
        if (!enabled) return MessageDelegate.createDelegate(aimMsg)
        readLock.lock()
        try {
            if (delegates[aimMsg.cid] != null) {
                if (delegates[aimMsg.cid]?.messageId().toString() == aimMsg.mid) {
                    return delegates[aimMsg.cid]!!
                }
            }
        } finally {
            readLock.unlock()
        }
        // The write path does not look at the map again, so a delegate stored by another thread
        // between the two locks is overwritten by this fresh one.
        writeLock.lock()
        try {
            val delegate = MessageDelegate.createDelegate(aimMsg)
            delegates[aimMsg.cid] = delegate
            return delegate
        } finally {
            writeLock.unlock()
        }
    }

    @Synchronized
    fun start() {
        if (!enabled) return
        if (started) {
            return
        }
        // Dropping entries first means delegates cached while no listener was attached, and which
        // nothing kept current, are not reused.
        clearDelegates()
        AimServiceManager.instance.getMsgService()?.AddMsgChangeListener(msgListener)
        val convService = AimServiceManager.instance.getConvService()
        convService?.AddConvListListener(convListListener)
        convService?.AddConvChangeListener(convChangeListener)
        started = true
    }

    @Synchronized
    fun stop() {
        // Runs the removals whether or not start registered anything, then empties the cache so a
        // later start begins with no entries.
        AimServiceManager.instance.getMsgService()?.RemoveMsgChangeListener(msgListener)
        val convService = AimServiceManager.instance.getConvService()
        convService?.RemoveConvListListener(convListListener)
        convService?.RemoveConvChangeListener(convChangeListener)
        clearDelegates()
        started = false
    }

    private fun clearDelegates() {
        writeLock.lock()
        try {
            delegates.clear()
        } finally {
            writeLock.unlock()
        }
    }

    private fun removeDelegate(cid: String) {
        writeLock.lock()
        try {
            delegates.remove(cid)
        } finally {
            writeLock.unlock()
        }
    }

    private fun hasDelegate(cid: String): Boolean {
        readLock.lock()
        try {
            return delegates[cid] != null
        } finally {
            readLock.unlock()
        }
    }

    /**
     * Applies one change to the cached delegate for aimMsg.cid. With a null field name it replaces
     * the delegate outright. Otherwise it copies that one field's value from aimMsg into the
     * cached message, or creates a delegate when none is cached.
     */
    private fun refreshField(aimMsg: AIMMessage, field: String?) {
        if (!enabled) return
        var fieldRef: Field? = null
        if (field != null) {
            readLock.lock()
            try {
                // A change to a message other than the cached last one is ignored, and the return
                // still releases the read lock through finally. If no delegate or no wrapped
                // message is cached, the check passes.
                if (delegates[aimMsg.cid]?.mAIMMessage != null && delegates[aimMsg.cid]?.mAIMMessage?.mid != aimMsg.mid) {
                    return
                }
            } finally {
                readLock.unlock()
            }

            fieldRef = fieldCache[field]
            // A name that AIMMessage does not declare leaves fieldRef null, and the code below
            // then replaces the whole delegate instead of copying one field.
            if (fieldRef == null) {
                try {
                    fieldRef = AIMMessage::class.java.getDeclaredField(field)
                    fieldRef.isAccessible = true
                    fieldCache[field] = fieldRef
                } catch (e: Exception) {
                }
            }
        }
        writeLock.lock()
        try {
            if (fieldRef == null) {
                delegates[aimMsg.cid] = MessageDelegate.createDelegate(aimMsg)
            } else {
                // An entry removed since the listener's hasDelegate check is recreated here from
                // the incoming message.
                if (delegates[aimMsg.cid] == null) {
                    delegates[aimMsg.cid] = MessageDelegate.createDelegate(aimMsg)
                } else {
                    try {
                        // Writes the value from the incoming message onto the cached delegate's
                        // mAIMMessage, so holders of that delegate see it there; reflection errors
                        // are swallowed and leave the old value.
                        val value = fieldRef.get(aimMsg)
                        fieldRef.set(delegates[aimMsg.cid]?.mAIMMessage, value)
                    } catch (e: Exception) {
                    }
                }
            }
        } finally {
            writeLock.unlock()
        }
    }
}
