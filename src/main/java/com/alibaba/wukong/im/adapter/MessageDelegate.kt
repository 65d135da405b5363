/*
 * Wraps one engine message (AIMMessage) behind the app's Message interface. Queries are answered
 * from the wrapped object's fields and extension maps. Actions such as send, resend, delete,
 * recall, read and local-extension updates become calls on the multi-conversation message service.
 * In the shown code every instance comes from createDelegate, which fixes the display style and
 * runs the optional hook; the constructor then derives the content and the at map once. Results
 * come back through small listener classes, and several of them replace mAIMMessage with the
 * engine's returned copy, so the wrapped object can change after a send, resend or local store.
 * Many interface methods return fixed values or do nothing.
 */
package com.alibaba.wukong.im.adapter

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMMessage
import com.alibaba.android.ark.AIMMsgDisplayStyle
import com.alibaba.android.ark.AIMMsgDisplayStyle.DISPLAY_STYLE_SYSTEM
import com.alibaba.android.ark.AIMMsgDisplayStyle.DISPLAY_STYLE_UNKNOWN
import com.alibaba.android.ark.AIMMsgDisplayStyle.DISPLAY_STYLE_USER
import com.alibaba.android.ark.AIMMsgListLocalMsgsListener
import com.alibaba.android.ark.AIMMsgLocalExtensionUpdateInfo
import com.alibaba.android.ark.AIMMsgReSendMessage
import com.alibaba.android.ark.AIMMsgReSendMsgListener
import com.alibaba.android.ark.AIMMsgRecallFeature
import com.alibaba.android.ark.AIMMsgRecallType
import com.alibaba.android.ark.AIMMsgSendMessage
import com.alibaba.android.ark.AIMMsgSendMsgToLocalListener
import com.alibaba.android.ark.AIMMsgXpnPush
import com.alibaba.fastjson.JSON
import com.alibaba.wukong.Callback
import com.alibaba.wukong.CallbackUtils
import com.alibaba.wukong.im.AtMeStatusObject
import com.alibaba.wukong.im.AudioStreamController
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.MessageHooker
import com.alibaba.wukong.im.MessageReceiver
import com.alibaba.wukong.im.OpenIdExObject
import com.alibaba.wukong.im.SendNameAppender
import com.alibaba.wukong.im.TextTranslate
import com.alibaba.wukong.im.Uploader
import com.alibaba.wukong.im.VideoCompress
import com.alibaba.wukong.im.XPNInfo
import com.alibaba.wukong.im.message.SendMessageParam
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.min
import taurus.AccountManager
import taurus.AimServiceManager
import taurus.AppContext3
import taurus.ConversationCache2
import taurus.ErrorLogger
import taurus.MessageContentFactory
import taurus.MessageConverter
import taurus.MessageConverter2
import taurus.MessageExtras
import taurus.MessageTextConverter
import taurus.RecallConfig
import taurus.TimeUtils
import taurus.UploadController

class MessageDelegate private constructor(aimMessage: AIMMessage) : Message {
    companion object {
        const val TAG = "MessageDelegate"

        /**
         * Keys listed here are stripped from any map passed to updateLocalExtras or
         * updateLocalExtrasByKeys before anything is merged or persisted, so these three keys
         * never reach storage through those methods.
         */
        private val mLocalExtUpdateKeyBlackList = listOf("statistics_msg_from", "MsgTranslateResult", "local_extra_chat_scene_read")
        /**
         * Opened lazily by shieldStatus the first time it is needed, then kept for all instances.
         */
        private var messageShieldPrefs: SharedPreferences? = null
        /**
         * Shared by all instances and keyed by the random id that sendTo stores under
         * video_compressor_key in the message's local extension; an entry stays until
         * removeVideoCompressor is called with a message that still carries that key.
         */
        private val sVideoCompressMap = HashMap<String, VideoCompress>(2)

        /**
         * When set, each delegate made by createDelegate is passed to doAfter before being
         * returned; in the shown code the private constructor is called only from there.
         */
        @JvmStatic
        var messageHook: MessageHooker? = null

        fun createMockMessage(): Message {
            return MockMessage()
        }

        fun createDelegate(aimMessage: AIMMessage): MessageDelegate {
            // The flag is written by sendToLocalDG. Setting the display style before construction
            // matters because init hands that style to the content factory, and creatorType reads
            // it.
            if ("1" == aimMessage.localExtension?.get("system_msg")) { //系统消息特殊标识
                aimMessage.displayStyle = DISPLAY_STYLE_SYSTEM
            }
            val delegate = MessageDelegate(aimMessage)
            val hook = messageHook
            hook?.doAfter(delegate)
            return delegate
        }

        private fun putVideoCompressor(message: AIMMessage, compress: VideoCompress) {
            // Without a key in the local extension nothing is stored, so the compressor cannot be
            // found later.
            val compressorKey = message.localExtension["video_compressor_key"]
            if (compressorKey != null) {
                sVideoCompressMap[compressorKey] = compress
            }
        }

        fun getVideoCompressor(message: AIMMessage): VideoCompress? {
            val compressorKey = message.localExtension["video_compressor_key"]
            return if (compressorKey != null) {
                sVideoCompressMap[compressorKey]
            } else null
        }

        fun removeVideoCompressor(message: AIMMessage) {
            val compressorKey = message.localExtension["video_compressor_key"]
            if (compressorKey != null) {
                sVideoCompressMap.remove(compressorKey)
                // Dropping the key as well detaches the message from the map, so
                // getVideoCompressor returns null for it afterwards.
                message.localExtension.remove("video_compressor_key")
            }
        }
    }

    /**
     * Replaced by the send, resend and send-to-local success paths with the engine's returned
     * copy, so any value read through this delegate can change once those calls complete.
     */
    var mAIMMessage: AIMMessage = aimMessage
    /**
     * Filled lazily by conversation() from the cache, or set directly by MessageSendListener on
     * the delegate it builds.
     */
    internal var mConversation: Conversation? = null
    /**
     * Set by sendToVideo and sendMessageWithParam just before sendTo, which registers it in the
     * shared compressor map only when the message needs video compression.
     */
    internal var mVideoCompressor: VideoCompress? = null
    /**
     * buildAIMMsgXpnPush attaches push data to an outgoing or locally stored message only when
     * this is set.
     */
    var xpnInfo: XPNInfo? = null

    /**
     * Built once in init from the payload; MessageSendListener overwrites it on the new delegate
     * with the sending delegate's instance.
     */
    internal var mContent: MessageContent? = null

    /**
     * Read-only view computed once from the content at construction; reassigning mContent later
     * does not change it.
     */
    private val mAtUidMap: Map<Long, String>

    /**
     * Per-instance store behind getMemoryCache and putMemoryCache. A successful send hands this
     * same map object to the new delegate, so each delegate sees the other's entries.
     */
    internal var mMemoryCache: ConcurrentHashMap<String, Any>

    /**
     * Defaults to SELF. sendToLocalDG reads it to mark a message as system, and creatorType
     * returns SYSTEM for a system display style whatever this holds.
     */
    var createType: Message.CreatorType

    init {
        // Called on every wrapped message before its content is read; sendTo calls
        // normalizeContentType on the outgoing message.
        MessageConverter.restoreContentType(aimMessage)
        val payload = aimMessage.content
        val displayStyle = aimMessage.displayStyle
        mContent = MessageContentFactory.getInstance().create(payload, displayStyle, aimMessage)
        mAtUidMap = Collections.unmodifiableMap(MessageTextConverter.getAtOpenIds(mContent))
        mMemoryCache = ConcurrentHashMap()
        createType = Message.CreatorType.SELF
    }

    override fun atOpenIds(): Map<Long, String> {
        return mAtUidMap
    }

    override fun atCustomRoleIds(): Map<Long, String>? {
        return HashMap(0)
    }

    override fun isAtAll(): Boolean {
        return mAtUidMap.containsKey(10L)
    }

    override fun isAt(): Boolean {
        return mAtUidMap.containsKey(AccountManager.getUserId())
    }

    override fun atOpenIdExList(): List<OpenIdExObject> {
        return emptyList()
    }

    override fun atStatusObjects(): List<AtMeStatusObject> {
        var mentions: List<AtMeStatusObject>? = null
        val extras = localExtras()
        // Mention read states are kept as a JSON array under msgReadStatus in the local extras. A
        // missing or empty value, a null parse result and a parse error all give an empty list;
        // the parse error is also logged.
        val userInfo = extras["msgReadStatus"]
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                mentions = JSON.parseArray(userInfo, AtMeStatusObject::class.java)
                if (mentions == null) {
                    return emptyList()
                }
                return mentions
            } catch (e: Exception) {
                ErrorLogger.log(TAG, e.message)
            }
        }
        return emptyList()
    }

    /**
     * 消息本地扩展字段，为空时先创建
     */
    override fun localExtras(): MutableMap<String, String> {
        if (mAIMMessage.localExtension == null) {
            mAIMMessage.localExtension = HashMap(2)
        }
        return mAIMMessage.localExtension
    }

    override fun localId(): String? {
        return mAIMMessage.localid
    }

    override fun messageContent(): MessageContent? {
        return mContent
    }

    override fun messageId(): Long {
        //服务端返回id
        val messageId = mAIMMessage.mid
        // A numeric server id wins. Otherwise a numeric local id is returned negated, so it stays
        // apart from positive server ids (equals treats only positive ids as server ids): mid null
        // and localid "45" give -45. Anything else gives 0.
        if (messageId != null) {
            val id = messageId.toLongOrNull()
            if (id != null) {
                return id
            }
        }
        //本地生成id
        if (mAIMMessage.localid != null) {
            val localId = mAIMMessage.localid
            val localMessageId = localId?.toLongOrNull()
            if (localMessageId != null) {
                return -localMessageId
            }
        }
        return 0
    }

    override fun messageType(): Message.MessageType {
        return if ((messageContent()?.type() == 6101) || (messageContent()?.type() == 6102)) {
            Message.MessageType.SILENT
        } else {
            Message.MessageType.COMMON
        }
    }

    /**
     * 消息扩展字段，为空时先创建，并补全加密标识
     */
    override fun extension(): MutableMap<String, String> {
        if (mAIMMessage.extension == null) {
            mAIMMessage.extension = HashMap(2)
        }
        compensateEncryptInfo()
        return mAIMMessage.extension
    }

    private fun compensateEncryptInfo() {
        // Runs only while open_crypto is absent. An encrypted result writes both flags, so later
        // calls skip the parse; an unencrypted result writes nothing, so the metadata is parsed
        // again on the next call.
        if (!mAIMMessage.extension.containsKey("open_crypto")) {
            val info = EncryptCompatibleUtil.parseEncryptMeta(this@MessageDelegate)
            if (info != null && info.encrypted) {
                mAIMMessage.extension["open_crypto"] = "1"
                mAIMMessage.extension["open_crypto_version"] = info.provider.version
            }
        }
    }

    override fun extension(key: String): String? {
        return extension()[key]
    }

    override fun getAudioStreamController(): AudioStreamController? {
        return null
    }

    override fun <T> getMemoryCache(key: String?): T? {
        // videoCompress is kept as text in the local extras (see putMemoryCache), so a caller must
        // ask for it as String. Any other non-empty key is read from the memory map, and a null or
        // empty key gives null. The cast is unchecked, so a wrong T fails only where the value is
        // used.
        return if (key == "videoCompress") {
            localExtras()[key] as T?
        } else if (key != null && key.isNotEmpty()) {
            mMemoryCache[key] as T?
        } else {
            null
        }
    }

    override fun getUploadController(): UploadController? {
        return null
    }

    /**
     * From here on, the encryption, click, view, row, tag and role queries return fixed values,
     * and the matching setters and senders do nothing.
     */
    override fun getEncryptStatusV2(): Int {
        return 0
    }

    override fun click() {}

    override fun decrypt(): Boolean {
        return false
    }

    override fun getAtMyRoleId(): Long {
        return 0
    }

    override fun getRowId(): Long {
        return 0
    }

    override fun isAtMyRole(): Boolean {
        return false
    }

    override fun isClicked(): Boolean {
        return true
    }

    override fun isView(): Boolean {
        return true
    }

    override fun lastUpdateUnreadCount(): Long {
        return 0
    }

    override fun refreshPreviewStatus() {}

    override fun sendEncryptVideo(conversation: Conversation, videoCompress: VideoCompress?, uploader: Uploader?, callback: Callback<Message>?) {
    }

    override fun setConversation(conversation: Conversation) {}

    override fun setUploader(uploader: Uploader) {}

    override fun tag(): Long {
        return 0
    }

    override fun updateContentAndEncryptStatus(messageContent: MessageContent?, encryptStatusV2: Int, enableUpdate: Boolean) {
    }

    override fun updateLocalAtStatus(atMeStatusObjects: List<AtMeStatusObject?>?) {}

    override fun updateMessageContent(messageContent: MessageContent?, needLocalChange: Boolean, triggerOnDataChange: Boolean): Boolean {
        return false
    }

    override fun clickCount(): Int {
        return 0
    }

    override fun getOffsetMessage(offset: Int, type: Message.CreatorType?, isContinued: Boolean, callback: Callback<Message>?) {
        // A negative offset looks back in time from this message and a positive one looks forward.
        // total is the distance plus one: offset -2 asks listLocalMessages for 3 matching messages
        // and answers with the third match.
        val isPrevious = offset < 0
        val total = abs(offset) + 1
        val result = ArrayList<AIMMessage>(total)
        // The CreatorType becomes the display style used to filter pages while loading; the match
        // is checked again below through forValue(typeValue()).
        listLocalMessages(isPrevious, conversation()?.conversationId(), createdAt(), total, total, result, when (type) {
            null -> null
            Message.CreatorType.SYSTEM -> DISPLAY_STYLE_SYSTEM
            Message.CreatorType.SELF -> DISPLAY_STYLE_USER
            else -> DISPLAY_STYLE_UNKNOWN
        }, object : AIMMsgListLocalMsgsListener {
            override fun OnSuccess(messageList: ArrayList<AIMMessage>?, hasBefore: Boolean) {
                // For backward loads the list is walked from its last element.
                val messages = if (isPrevious) messageList?.asReversed() else messageList
                if (messages != null) {
                    var index = 0
                    for (message in messages) {
                        if (type == null || message.displayStyle == AIMMsgDisplayStyle.forValue(type.typeValue())) {
                            index++
                        }
                        // Returns as soon as the total-th match is found. A shorter list,
                        // including a partial result that listLocalMessages reports as success,
                        // ends in the not-found error.
                        if (total == index) {
                            CallbackUtils.onSuccess(callback, createDelegate(message))
                            return
                        }
                    }
                }
                ErrorLogger.log(TAG, "getOffsetMessage($offset): message not found in local")
                CallbackUtils.onException(callback, "101001", "message not found in local")
            }

            override fun OnFailure(error: AIMError?) {
                if (conversation() != null && conversation()!!.tag() == 4L) {
                    CallbackUtils.onSuccess(callback, null)
                } else {
                    val errorCode = if (error?.code != null) error.code.toString() else "101001"
                    CallbackUtils.onException(callback, errorCode, error?.reason)
                }
            }
        })
    }

    // 递归加载消息列表
    private fun listLocalMessages(isPrevious: Boolean, conversationId: String?, cursor: Long, expectedSize: Int, pageSize: Int, result: ArrayList<AIMMessage>, type: AIMMsgDisplayStyle?, listener: AIMMsgListLocalMsgsListener) {
        // With getOffsetMessage's starting values, result.size plus pageSize always equals
        // expectedSize, because each page's matches are added to result and taken off pageSize. So
        // both checks here mean the wanted count is reached, and result never grows past it.
        if (pageSize <= 0 || result.size == expectedSize) {
            listener.OnSuccess(result, false)
            return
        }
        val service = AimServiceManager.getMultiConvService().getMsgService()
        val listMessages = object : AIMMsgListLocalMsgsListener {
            override fun OnSuccess(messageList: ArrayList<AIMMessage>?, hasBefore: Boolean) {
                // A null, empty or short page (fewer than the requested count, which is at most
                // 100) ends the walk. Its messages are not added, and whatever earlier pages
                // gathered is returned.
                if (messageList == null || messageList.isEmpty() || messageList.size < min(pageSize, 100)) {
                    onLoadFailed(AIMError())
                    return
                }
                // The next request starts at this page's edge in the walking direction: its first
                // element when going back, its last when going forward. The cursor is taken before
                // filtering, so non-matching messages still move it.
                val newCursor = if (isPrevious) messageList.first().createdAt else messageList.last().createdAt
                val list = messageList.filter { if (type == null) true else it.displayStyle == type }
                if (isPrevious) {
                    // Backward pages are prepended, so result keeps the same order across pages as
                    // within a single page.
                    result.addAll(0, list)
                } else {
                    result.addAll(list)
                }
                // Recurses only while the SDK reports more data. The remaining budget shrinks by
                // this page's matches: unfiltered, pageSize 150 asks for 100, then 50.
                if (hasBefore && result.size < expectedSize) {
                    listLocalMessages(isPrevious, conversationId, newCursor, expectedSize, pageSize - list.size, result, type, listener)
                    return
                }
                // Reached when the engine reports no more data. An exact count succeeds; anything
                // less goes through onLoadFailed, which still returns a partial result.
                if (result.size == expectedSize) {
                    listener.OnSuccess(result, false)
                } else {
                    onLoadFailed(AIMError())
                }
            }

            override fun OnFailure(error: AIMError?) {
                onLoadFailed(error)
            }

            // 已加载到部分消息时按成功返回
            private fun onLoadFailed(error: AIMError?) {
                if (result.isNotEmpty()) {
                    listener.OnSuccess(result, false)
                } else {
                    listener.OnFailure(error)
                }
            }
        }
        if (isPrevious) {
            // Each request is capped at 100 messages, so a large offset takes several rounds of
            // this method.
            service?.ListPreviousLocalMsgs(conversationId, cursor, min(pageSize, 100), listMessages)
        } else {
            service?.ListNextLocalMsgs(conversationId, cursor, min(pageSize, 100), listMessages)
        }
    }

    override fun compareOffset(message: Message, type: Message.CreatorType?, callback: Callback<Int>?) {
        if (message.messageId() == messageId()) {
            callback?.onSuccess(0)
            return
        }
        if (message.conversation().conversationId() != conversation()?.conversationId()) {
            CallbackUtils.onException(callback, "400", "message not in a same conversation!")
            return
        }
        val service = AimServiceManager.getMultiConvService().getMsgService()
        // The direction follows which message is older. Only one page of up to 100 messages from
        // this message's time is loaded, so a target farther away than that ends in the not-found
        // error.
        val isPrevious = message.createdAt() < createdAt()
        val listener = object : AIMMsgListLocalMsgsListener {
            override fun OnSuccess(messageList: ArrayList<AIMMessage>?, hasBefore: Boolean) {
                val messages = if (isPrevious) messageList?.asReversed() else messageList
                if (messages != null) {
                    var offset = 0
                    var fromIndex = 0
                    // Positions count only messages that match the type filter. fromIndex records
                    // where this message appears, and stays 0 if it is absent or comes after the
                    // target. Example: going back with this message first and the other fourth
                    // gives 4 - 1 = 3; going forward with the same positions gives 1 - 4 = -3.
                    for (aimMessage in messages.filter { if (type == null) true else it.displayStyle == AIMMsgDisplayStyle.forValue(type.typeValue()) }) {
                        offset++
                        when (aimMessage.mid) {
                            this@MessageDelegate.messageId().toString() -> fromIndex = offset
                            message.messageId().toString() -> {
                                CallbackUtils.onSuccess(callback, if (isPrevious) offset - fromIndex else fromIndex - offset)
                                return
                            }
                        }
                    }
                }
                ErrorLogger.log(TAG, "compareOffset: message not found in local")
                CallbackUtils.onException(callback, "101001", "message not found in local")
            }

            override fun OnFailure(error: AIMError?) {
                CallbackUtils.onException(callback, if (error?.code != null) error.code.toString() else "101001", error?.reason)
            }
        }
        if (isPrevious) {
            service?.ListPreviousLocalMsgs(conversation()?.conversationId(), createdAt(), 100, listener)
        } else {
            service?.ListNextLocalMsgs(conversation()?.conversationId(), createdAt(), 100, listener)
        }
    }

    override fun compareTo(other: Message): Int {
        if (this === other) {
            return 0
        }
        // The Long difference is reduced to -1, 0 or 1 rather than converted to Int, a conversion
        // that could flip its sign for large gaps.
        val ct = createdAt() - other.createdAt()
        return if (ct < 0L) -1 else if (ct > 0) 1 else 0
    }

    override fun conversation(): Conversation? {
        // A null result from the cache is not remembered, so the lookup is tried again on the next
        // call.
        if (mConversation == null) {
            mConversation = ConversationCache2.getInstance().getConversation(mAIMMessage.cid)
        }
        return mConversation
    }

    override fun createdAt(): Long {
        return mAIMMessage.createdAt
    }

    override fun creatorType(): Message.CreatorType {
        if (mAIMMessage.displayStyle == DISPLAY_STYLE_SYSTEM) {
            return Message.CreatorType.SYSTEM
        }
        return createType
    }

    override fun delete(callback: Callback<Void>?) {
        val service = AimServiceManager.getMultiConvService().getMsgService()
        if (service == null) {
            CallbackUtils.onException(callback, "400", "service is null")
            return
        }
        val listener = MessageDeleteListener(callback)
        // Deletion is by conversation id and server id; MessageDeleteListener forwards the
        // outcome.
        service.DeleteMessage(mAIMMessage.cid, arrayListOf(mAIMMessage.mid), listener)
    }

    override fun iHaveRead(): Boolean {
        return mAIMMessage.isRead
    }

    override fun receiverCount(): Int {
        return mAIMMessage.receiverCount
    }

    override fun privateTag(): Long {
        return 0
    }

    override fun sendProgress(): Int {
        return 0
    }

    override fun tryToDecryptSync(): Boolean {
        return false
    }

    override fun allReceiversRead(): Boolean {
        return mAIMMessage.unreadCount == 0
    }

    override fun isDecrypted(): Boolean {
        val localExtras = localExtras()
        return TextUtils.equals(localExtras["isDecrypt"], "1") || (localExtras["open_crypto"] == null || localExtras["open_crypto"].equals("0"))
    }

    override fun canRecall(): Boolean {
        // All four must hold: sent by the current user, in SENT status, not already recalled, and
        // younger than RecallConfig.recallDurationMillis measured from createdAt.
        if (senderId() != AccountManager.getUserId()) {
            return false
        }
        if (status() != Message.MessageStatus.SENT) {
            return false
        }
        if (recallStatus() == 1) {
            return false
        }
        return TimeUtils.currentTimeMillis() - createdAt() < RecallConfig.recallDurationMillis
    }

    override fun equals(other: Any?): Boolean {
        if (other !is MessageDelegate) {
            return false
        }
        if (other === this) {
            return true
        }
        // Sender and creation time are compared only when neither message has a conversation id,
        // server id or local id.
        if (isMockMessage(other)) {
            return other.senderId() == senderId() && other.createdAt() == createdAt()
        }
        // Otherwise both must share a conversation id, and then have either the same positive
        // server id, or the same local id when either status is UNKNOWN or the senders match. Two
        // copies of one unsent message from the same sender with equal local ids are therefore
        // equal.
        return other.mAIMMessage.cid == mAIMMessage.cid && (other.messageId() > 0 && other.messageId() == messageId()
                || (status() == Message.MessageStatus.UNKNOWN || other.status() == Message.MessageStatus.UNKNOWN || other.senderId() == senderId()) && other.localId() == localId())
    }

    // 双方均无会话id、消息id和本地id时视为模拟消息
    private fun isMockMessage(other: MessageDelegate): Boolean {
        return mAIMMessage.cid == null && other.mAIMMessage.cid == null && mAIMMessage.mid == null
                && other.mAIMMessage.mid == null && mAIMMessage.localid == null && other.mAIMMessage.localid == null
    }

    /**
     * Uses only cid, the one field that every pair equal under equals shares. Keep both in step.
     */
    override fun hashCode(): Int {
        return if (mAIMMessage.cid == null) 0 else mAIMMessage.cid.hashCode()
    }

    override fun isRead(): Boolean {
        return mAIMMessage.isRead
    }

    override fun messageReceivers(callback: Callback<List<MessageReceiver>>?) {
        // messageReceivers and unreadMembers make the same ListMessagesReadStatus call, and their
        // listeners convert the reply in the same way.
        val service = AimServiceManager.getMultiConvService().getMsgService()
        if (service == null) {
            CallbackUtils.onException(callback, "400", "service is null")
            return
        }
        // 查询消息已读状态
        val listener = MessageReadStatusListener(callback)
        service.ListMessagesReadStatus(mAIMMessage.cid, mAIMMessage.mid, listener)
    }

    override fun messageReceiversV2(callback: Callback<List<MessageReceiver>>?) {}

    override fun messageReceiversV2(age: Long, callback: Callback<List<MessageReceiver>>?) {}

    override fun putMemoryCache(key: String?, value: Any?) {
        if (key == "videoCompress") {
            //videoCompress以localExtension作为存储
            mAIMMessage.localExtension[key] = value?.toString()
        }
        // The memory map is written for every non-null key, videoCompress included. A null value
        // removes the memory entry, while videoCompress also gets null in the local extension.
        if (key != null) {
            if (value != null) {
                mMemoryCache[key] = value
            } else {
                mMemoryCache.remove(key)
            }
        }
    }

    override fun read() {
        read(true)
    }

    override fun read(forceLocalRead1st: Boolean) {
        //已读
        if (isRead()) return
        //离线消息不操作
        if (status() == Message.MessageStatus.OFFLINE) return
        //自己的消息不处理已读
        if (AccountManager.getUserId() == senderId()) return
        //本地撤回
        if (recallStatus() == 1) {
            return
        }
        val service = AimServiceManager.getMultiConvService().getMsgService()
        // The engine is asked to mark the message read by conversation id and server id. With
        // forceLocalRead1st the local flag flips at once instead of waiting for the engine; read()
        // passes true.
        service?.UpdateMessageToRead(mAIMMessage.cid, arrayListOf(mAIMMessage.mid))
        if (forceLocalRead1st) {
            mAIMMessage.isRead = true
        }
    }

    override fun viewMessage() {}

    override fun viewMessage(bizType: String?) {}

    override fun sendTo(conversation: Conversation, callback: Callback<Message>?) {
        val service = AimServiceManager.getMultiConvService().getMsgService()
        if (service == null) {
            CallbackUtils.onException(callback, "400", "service is null")
            return
        }
        // The duration limit is checked before anything is sent; a video over it fails with 101021
        // and nothing reaches the engine.
        if (AccountManager.needsVideoCompress(this)) {
            val duration = (messageContent() as MessageContent.CommonVideoContent).duration()
            if (duration > AccountManager.getMaxVideoDuration()) {
                CallbackUtils.onException(callback, "101021", "VIDEO_TOO_LARGE")
                return
            }
            if (mVideoCompressor != null) {
                // A fresh random key is stored in the local extension and the compressor is
                // registered under it, so code holding only the engine message can find it through
                // getVideoCompressor.
                mAIMMessage.localExtension["video_compressor_key"] = UUID.randomUUID().toString()
                putVideoCompressor(mAIMMessage, mVideoCompressor!!)
            }
        }
        // Runs before the offline check, so a resend also goes out with the normalized content
        // type.
        MessageConverter.normalizeContentType(mAIMMessage)
        // An OFFLINE message is resent by its local id instead of being sent again as a new
        // message.
        if (status() == Message.MessageStatus.OFFLINE) {
            resend(conversation, callback)
            return
        }
        val listener = MessageSendListener(this, callback, conversation)
        // The conversation argument, not the message's own cid, picks the target. The third
        // argument, which sendToLocal fills with the receivers, is null here.
        val onAIMMsgSendMessage = AIMMsgSendMessage(conversation.conversationId(),
                mAIMMessage.content,
                null,
                mAIMMessage.extension,
                mAIMMessage.localExtension,
                null,
                buildAIMMsgXpnPush(),
                true)
        service.SendMessage(onAIMMsgSendMessage, listener, null)
    }

    fun buildAIMMsgXpnPush(): AIMMsgXpnPush? {
        // No push data without xpnInfo. Otherwise the template id is converted to Int and back to
        // text, then paired with the current push token.
        val info = xpnInfo ?: return null
        val xpn = AIMMsgXpnPush(info.templateId.toInt().toString(),
                AccountManager.getPushToken())
        return xpn
    }

    /**
     * Both passSendTo overloads do nothing and never call the callback.
     */
    override fun passSendTo(conversation: Conversation, callback: Callback<Message>?) {
        //DO NOTHING
    }

    /**
     * This overload and the uploader, name-appender and translator overloads below ignore their
     * extra arguments and call the two-argument sendTo.
     */
    override fun sendTo(conversation: Conversation, nameAppender: SendNameAppender?, callback: Callback<Message>?) {
        sendTo(conversation, callback)
    }

    override fun passSendTo(conversation: Conversation, nameAppender: SendNameAppender?, callback: Callback<Message>?) {}

    override fun sendTo(conversation: Conversation, uploader: Uploader?, callback: Callback<Message>?) {
        sendTo(conversation, callback)
    }

    override fun sendTo(conversation: Conversation, uploader: Uploader?, nameAppender: SendNameAppender?, callback: Callback<Message>?) {
        sendTo(conversation, callback)
    }

    override fun sendEncryptVideo(conversation: Conversation, videoCompress: VideoCompress?, uploader: Uploader?, nameAppender: SendNameAppender?, callback: Callback<Message>?) {}

    override fun sendTo(conversation: Conversation, uploader: Uploader?, nameAppender: SendNameAppender?, translator: TextTranslate, callback: Callback<Message>?) {
        sendTo(conversation, callback)
    }

    override fun resetEncryptStatusAndContent(callback: Callback<Message>?) {}

    override fun sendMsgHasSaveToLocal(conversation: Conversation, nameAppender: SendNameAppender, callback: Callback<Message>?) {}

    override fun sendToLocal(conversation: Conversation, callback: Callback<Void>?) {
        // Stores the message locally only. The target is the message's own cid, so the
        // conversation argument is not used. On success the engine's stored copy replaces
        // mAIMMessage, then the callback gets null.
        val listener = object : AIMMsgSendMsgToLocalListener {
            override fun OnSuccess(aimMessage: AIMMessage?) {
                if (aimMessage != null) {
                    mAIMMessage = aimMessage
                }
                CallbackUtils.onSuccess(callback, null)
            }

            override fun OnFailure(error: AIMError?) {
                AccountManager.reportError(callback, error)
            }
        }
        val service = AimServiceManager.getMultiConvService().getMsgService()
        if (service == null) {
            CallbackUtils.onException(callback, "400", "service is null")
            return
        }
        service.SendMessageTolocal(AIMMsgSendMessage(mAIMMessage.cid, mAIMMessage.content, mAIMMessage.receivers,
                mAIMMessage.extension, mAIMMessage.localExtension, null, buildAIMMsgXpnPush(), true), listener)
    }

    /**
     * Works like sendToLocal, but is addressed to the given conversation. For a SYSTEM creator the
     * system_msg flag is written into the local extension before storing; createDelegate later
     * reads that flag to restore the system display style, and the success path sets that style on
     * the returned copy at once.
     */
    fun sendToLocalDG(conversation: Conversation, callback: Callback<Void>?) {
        val listener = object : AIMMsgSendMsgToLocalListener {
            override fun OnSuccess(aimMessage: AIMMessage?) {
                if (aimMessage != null) {
                    if (createType == Message.CreatorType.SYSTEM) {
                        aimMessage.displayStyle = DISPLAY_STYLE_SYSTEM
                    }
                    mAIMMessage = aimMessage
                }
                CallbackUtils.onSuccess(callback, null)
            }

            override fun OnFailure(error: AIMError?) {
                AccountManager.reportError(callback, error)
            }
        }
        val service = AimServiceManager.getMultiConvService().getMsgService()
        if (service == null) {
            CallbackUtils.onException(callback, "400", "service is null")
            return
        }
        if (createType == Message.CreatorType.SYSTEM) {
            if (mAIMMessage.localExtension == null) {
                mAIMMessage.localExtension = HashMap<String, String>()
            }
            mAIMMessage.localExtension?.put("system_msg", "1")
        }
        service.SendMessageTolocal(AIMMsgSendMessage(conversation.conversationId(), mAIMMessage.content,
                mAIMMessage.receivers, mAIMMessage.extension, mAIMMessage.localExtension, null, buildAIMMsgXpnPush(), true), listener)
    }

    /**
     * These sendToLocal variants ignore updateLastMsg, status and createAt and store the message
     * exactly as sendToLocal does.
     */
    override fun sendToLocal(conversation: Conversation, updateLastMsg: Boolean, callback: Callback<Void>?) {
        sendToLocal(conversation, callback)
    }

    override fun sendToLocal(conversation: Conversation, updateLastMsg: Boolean, status: Message.MessageStatus, callback: Callback<Void>?) {
        sendToLocal(conversation, callback)
    }

    override fun sendToLocalAtTime(conversation: Conversation, createAt: Long, callback: Callback<Void>?) {
        sendToLocal(conversation, callback)
    }

    override fun sendToLocalAtTime(conversation: Conversation, createAt: Long, updateLastMsg: Boolean, callback: Callback<Void>?) {
        sendToLocal(conversation, callback)
    }

    /**
     * Both sendToVideo forms keep the compressor for sendTo, which registers it only when the
     * message needs compressing; the name appender is ignored.
     */
    override fun sendToVideo(conversation: Conversation, videoCompress: VideoCompress?, callback: Callback<Message>?) {
        mVideoCompressor = videoCompress
        sendTo(conversation, callback)
    }

    override fun sendToVideo(conversation: Conversation, videoCompress: VideoCompress?, nameAppender: SendNameAppender?, callback: Callback<Message>?) {
        mVideoCompressor = videoCompress
        sendTo(conversation, callback)
    }

    override fun sendMessageWithParam(sendMessageParam: SendMessageParam?, callback: Callback<Message>?) {
        // With a null param nothing happens and the callback is never called.
        if (sendMessageParam != null) {
            mVideoCompressor = sendMessageParam.videoCompress
            val conversation = sendMessageParam.conversation
            sendTo(conversation, callback)
        }
    }

    override fun senderId(): Long {
        // A missing or non-numeric sender uid gives 0.
        val idStr = mAIMMessage.sender?.uid
        return if (idStr != null) {
            val id = idStr.toLongOrNull()
            if (id != null) {
                id
            } else {
                0
            }
        } else {
            0
        }
    }

    override fun senderVersion(): Long {
        return AccountManager.parseLong(mAIMMessage.senderTag)
    }

    override fun shieldMessage(callback: Callback<Void>?) {
        // Always fails with an empty code and reason; nothing is shielded.
        callback?.onException("", "")
    }

    override fun shieldStatus(): Int {
        if (mAIMMessage.isRecall) {
            // A message that is not recalled gives 0. A recalled message gives 1 when it was
            // recalled with the group-owner recall type or its local message_is_shield is "1".
            // Otherwise the stored value is read under conversation id, message id and user id
            // joined by underscores, for example "c1_42_7", defaulting to 0.
            if (mAIMMessage.recallFeature.operatorType != AIMMsgRecallType.RECALL_TYPE_GROUP_OWNER &&
                    localExtras()["message_is_shield"] != "1") {
                if (messageShieldPrefs == null) {
                    messageShieldPrefs = AppContext3.context.getSharedPreferences("sp_message_shield", Context.MODE_PRIVATE)
                }
                return messageShieldPrefs!!.getInt("${conversation()?.conversationId()}_${messageId()}_${AccountManager.getUserId()}", 0)
            }
            return 1
        }
        return 0
    }

    override fun status(): Message.MessageStatus {
        val status = mAIMMessage.status
        return MessageConverter2.convert(status)
    }

    override fun previewStatus(): Message.MessagePreviewStatus? {
        // A missing or empty value means COMPLETE. Any other text must be a MessagePreviewStatus
        // constant name, because valueOf throws IllegalArgumentException otherwise.
        val status = localExtras()["messagePreviewStatus"] ?: ""
        return if (TextUtils.isEmpty(status)) Message.MessagePreviewStatus.COMPLETE else Message.MessagePreviewStatus.valueOf(status)
    }

    override fun translateVoice(callback: Callback<Void>?) {
        // Always fails with an empty code and reason; no translation is attempted.
        callback?.onException("", "")
    }

    override fun unReadCount(): Int {
        // While SENDING or OFFLINE, the engine's count is replaced by an estimate from the
        // conversation: 1 when its type is 1, otherwise totalMembers - 1 (10 members give 9), and
        // 0 without a conversation.
        return if (status() == Message.MessageStatus.SENDING || status() == Message.MessageStatus.OFFLINE) {
            return conversation()?.let {
                if (it.type() == 1) 1 else it.totalMembers() - 1
            } ?: 0
        } else {
            return mAIMMessage.unreadCount
        }
    }

    override fun unreadMembers(callback: Callback<List<MessageReceiver>>?) {
        // 查询消息未读成员
        val service = AimServiceManager.getMultiConvService().getMsgService()
        if (service == null) {
            CallbackUtils.onException(callback, "400", "service is null")
            return
        }
        val listener = MessageUnreadMembersListener(callback)
        service.ListMessagesReadStatus(mAIMMessage.cid, mAIMMessage.mid, listener)
    }

    override fun updateExtension(extension: Map<String, String?>?) {
        if (extension != null) {
            if (mAIMMessage.extension == null) {
                mAIMMessage.extension = HashMap<String, String>()
            }
            // Entries are merged into the extension map in memory; this method makes no service
            // call.
            mAIMMessage.extension?.putAll(extension)
        }
    }

    override fun updateLocalExtension(key: String, value: String?) {
        if (mAIMMessage.extension == null) {
            mAIMMessage.extension = HashMap<String, String>()
        }
        // The value goes into the extension map in memory. The same key is then persisted through
        // updateLocalExtrasByKeys, with null sent as an empty string.
        mAIMMessage.extension[key] = value
        updateLocalExtrasByKeys(mapOf(key to (value ?: "")))
    }

    override fun updateLocalExtras(map: Map<String, String>?) {
        if (map != null) {
            // Blacklisted keys are removed from the caller's map in place, so it must be mutable;
            // a map left empty ends the call.
            for (key in mLocalExtUpdateKeyBlackList) {
                (map as MutableMap).remove(key)
            }
            if (map.isEmpty()) {
                return
            }
            val localExtras = localExtras()
            (localExtras as HashMap<String, String>).putAll(map)
            val service = AimServiceManager.getMultiConvService().getMsgService()
            val info = AIMMsgLocalExtensionUpdateInfo(mAIMMessage.cid, mAIMMessage.localid, HashMap(map))
            service?.UpdateLocalExtensionByKey(arrayListOf(info), null)
        }
    }

    override fun updateLocalExtrasByKeys(map: Map<String, String>?) {
        updateLocalExtrasByKeys(map, true)
    }

    override fun updateLocalExtrasByKeys(map: Map<String, String>?, triggerOnDataChange: Boolean) {
        if (map == null || map.isEmpty()) {
            return
        }
        for (key in mLocalExtUpdateKeyBlackList) {
            (map as MutableMap).remove(key)
        }
        if (map.isEmpty()) {
            return
        }
        // Unlike updateLocalExtras, only storage is updated; the in-memory local extras keep their
        // old values. triggerOnDataChange is not read.
        val service = AimServiceManager.getMultiConvService().getMsgService()
        val info = AIMMsgLocalExtensionUpdateInfo(mAIMMessage.cid, mAIMMessage.localid, HashMap(map))
        service?.UpdateLocalExtensionByKey(arrayListOf(info), null)
    }

    override fun updateLocalRecallStatus(recallStatus: Int) {
        mAIMMessage.isRecall = recallStatus == 1
        // Marked here, it is the sender's own recall (the engine's record says who recalled it).
        if (mAIMMessage.isRecall && mAIMMessage.recallFeature == null) {
            mAIMMessage.recallFeature = AIMMsgRecallFeature()
        }
        // The display type cached at creation changes with it (a recalled message shows its tip).
        MessageExtras.updateDisplayType(this)
    }

    override fun updateLocalShieldStatus(dgShieldStatus: Int) {

    }

    override fun updatePrivateExtension(extension: MutableMap<String, String>?) {

    }

    override fun updatePrivateExtension(key: String, value: String?) {
        // Written straight into the engine message's user extension in memory; the map-taking
        // overload above does nothing.
        val userExtension = mAIMMessage.userExtension
        userExtension[key] = value
    }

    override fun updatePrivateTag(tag: Long) {

    }

    override fun privateExtension(): Map<String, String> {
        return mAIMMessage.userExtension ?: emptyMap()
    }

    override fun privateExtension(key: String): String? {
        return mAIMMessage.userExtension?.get(key)
    }

    override fun recallMessage(callback: Callback<Void>?) {
        val service = AimServiceManager.getMultiConvService().getMsgService()
        if (service == null) {
            CallbackUtils.onException(callback, "400", "service is null")
            return
        }
        val listener = MessageRecallListener(callback, this)
        // On success MessageRecallListener marks this delegate recalled through
        // updateLocalRecallStatus(1), which canRecall, read and shieldStatus then see.
        service.RecallMessage(mAIMMessage.cid, mAIMMessage.mid, listener)
    }

    override fun recallStatus(): Int {
        return if (mAIMMessage.isRecall) 1 else 0
    }

    override fun receiverUids(): List<Long>? {
        // A receiver uid that does not parse as a number becomes 0; no receivers gives an empty
        // list.
        return mAIMMessage.receivers?.map {
            try {
                it.uid.toLong()
            } catch (e: Exception) {
                0L
            }
        } ?: emptyList()
    }

    override fun tryToDecryptSync(ignoreUpdateLocal: Boolean): Boolean {
        return false
    }

    override fun resend(conversation: Conversation, callback: Callback<Message>?) {
        val service = AimServiceManager.getMultiConvService().getMsgService()
        if (service == null) {
            CallbackUtils.onException(callback, "400", "service is null")
            return
        }
        // MessageResendListener swaps in the engine's copy and returns this same delegate, whereas
        // a fresh send through MessageSendListener yields a new delegate.
        val listener: AIMMsgReSendMsgListener = MessageResendListener(this, callback)

        val onAIMMsgReSendMessage = AIMMsgReSendMessage(conversation.conversationId(), mAIMMessage.localid, null)
        service.ResendMessage(onAIMMsgReSendMessage, listener, null)
    }
}
