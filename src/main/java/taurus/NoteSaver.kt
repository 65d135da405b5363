/*
 * Saves one or more chat messages as a memo. msgListToMemo rejects the whole batch if any message
 * is unsupported. Otherwise it turns the messages into MemoMessageModel entries, collects their
 * distinct sender ids and asks EduDisplayNames for display names. MemoNameCallback then writes the
 * names into the models and calls submitMemo, which converts them to Msg objects and hands them to
 * NoteInterface. A failed name lookup still submits the memo without sender names, and both local
 * failures report code "400".
 */
package taurus

import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts
import com.alibaba.android.note.base.interfaces.NoteInterface
import com.alibaba.android.note.idl.model.Msg
import com.alibaba.android.note.idl.model.MsgToMemoModel
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.model.ContentModel
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

object NoteSaver {

    /**
     * Wraps the single message in a one-element list and otherwise behaves exactly like
     * msgListToMemo.
     */
    fun msgToMemo2(conversation: Conversation, message: Message, callback: DataCallback2<Void>?) {
        msgListToMemo(conversation, listOf(message), callback)
    }

    fun msgListToMemo(
        conversation: Conversation, msgList: List<Message>,
        callback: DataCallback2<Void>?
    ) {
        // All-or-nothing check: one unsupported message ends the call before any conversion or
        // name lookup, and the callback, if present, receives "400".
        for (message in msgList) {
            if (!MessageUtils2.isMemoSupported(message)) {
                Logger3.warn("NoteUtils", "msgToMemo fail contains not support msg")
                if (callback != null) {
                    callback.onException(
                        "400",
                        "not support msg type"
                    )
                }
                return
            }
        }
        val memoMessageModels = ArrayList<MemoMessageModel>()
        // Acts as an ordered set of sender ids whose values stay null until names load. Senders 5,
        // 7, 5 give the keys [5, 7], so each sender is looked up only once.
        val senderMap = LinkedHashMap<Long, String?>()
        for (message in msgList) {
            val memoMessageModel = toMemoModel(message)
            if (memoMessageModel != null) {
                memoMessageModels.add(memoMessageModel)
                senderMap[memoMessageModel.senderId] = null
            }
        }
        val orgId = ConversationUtils2.getOrgId(conversation)
        val scheme = ConversationUtils2.getNameScheme(
            conversation,
            DingtalkBaseConsts.NAME_SCHEME_CATEGORY.AT_CONTENT
        )
        // This call is asynchronous. The memo is submitted only from MemoNameCallback, after the
        // name lookup succeeds or fails.
        EduDisplayNames.getDisplayNames(
            conversation.conversationId(),
            orgId,
            senderMap.keys.toList(), scheme,
            MemoNameCallback(senderMap, memoMessageModels, callback)
        )
    }

    private fun submitMemo(
        msgList: List<MemoMessageModel>,
        callback: DataCallback2<Void>?
    ) {
        val msgToMemoModel = MsgToMemoModel()
        msgToMemoModel.msgList = MemoMessageModel.factory.toMsgList(msgList)
        // Checked after conversion, because models with msgId 0 are dropped and the list can end
        // up empty. In that case the callback receives "400" and nothing is passed to
        // NoteInterface.
        if (msgToMemoModel.msgList.isNullOrEmpty()) {
            callback?.onException("400", "model msgList is empty")
            return
        }
        NoteInterface.getInterfaceImpl().msgToMemo(msgToMemoModel, callback)
    }

    /**
     * A decrypted encrypted text, or any forwardable message, gets its content converted. Other
     * text, markdown, image, rich-text and file messages get only their id and sender. Anything
     * else returns null and is left out of the memo.
     */
    private fun toMemoModel(message: Message): MemoMessageModel? {
        if (((MessageUtils2.isTextMessage(message) && message.messageType() === Message.MessageType.ENCRYPT) && message.isDecrypted()) ||
            ForwardChecker.getInstance().isForwardable(message)
        ) {
            val memoModel = MemoMessageModel()
            memoModel.msgId = message.messageId()
            memoModel.senderId = message.senderId()
            memoModel.content = MessageFacade.convertContent(
                message.messageContent(),
                message.atOpenIds(), message
            )
            return memoModel
        }
        if (MessageUtils2.isTextMessage(message) || MessageUtils2.isMarkdownMessage(message) ||
            MessageUtils2.isImageMessage(message) || MessageUtils2.isRichTextMessage(message) || MessageUtils2.isFileMessage(message)
        ) {
            val memoModel = MemoMessageModel()
            memoModel.msgId = message.messageId()
            memoModel.senderId = message.senderId()
            return memoModel
        }
        return null
    }

    /**
     * Mutable holder for one memo entry. senderName is filled in later by MemoNameCallback, and an
     * msgId of 0 marks an entry that toMsg drops.
     */
    class MemoMessageModel {
        var msgId: Long = 0
        var senderId: Long = 0
        var senderName: String? = null
        var content: ContentModel? = null

        class MemoModelConverter {
            fun toMsg(memoMessageModel: MemoMessageModel): Msg? {
                if (memoMessageModel.msgId == 0L) {
                    return null
                }
                val msg = Msg()
                msg.msgId = memoMessageModel.msgId
                msg.senderName = memoMessageModel.senderName
                msg.content = memoMessageModel.content
                return msg
            }

            /**
             * Skips null models and models that toMsg rejects, keeping the input order.
             */
            fun toMsgList(memoMessageModels: List<MemoMessageModel?>): List<Msg> {
                val msgList: MutableList<Msg> = ArrayList<Msg>()
                for (memoMessageModel in memoMessageModels) {
                    if (memoMessageModel != null) {
                        val msg = toMsg(memoMessageModel)
                        if (msg != null) {
                            msgList.add(msg)
                        }
                    }
                }
                return msgList
            }
        }

        companion object {
            /**
             * Shared converter instance, reached as MemoModelConverter through
             * MemoMessageModel.factory.
             */
            val factory: MemoModelConverter = MemoModelConverter()
        }
    }

    /**
     * Receives the result of the display-name lookup. It holds the sender map and model list from
     * msgListToMemo, and both success and failure end in submitMemo.
     */
    class MemoNameCallback(
        private val nameMap: MutableMap<Long, String?>,
        private val msgList: List<MemoMessageModel>,
        private val callback: DataCallback2<Void>?
    ) :
        Callback<List<PatchEntry>> {

        override fun onSuccess(data: List<PatchEntry>?) {
            onNamesLoaded(data)
        }

        /**
         * Progress results go to onNamesProgress, which does nothing with them.
         */
        override fun onProgress(data: List<PatchEntry>?, progress: Int) {
            onNamesProgress(data, progress)
        }

        /**
         * The failure is logged, and the memo is still submitted with senderName left null.
         */
        override fun onException(code: String?, reason: String?) {
            Logger3.warn(
                "NoteMsgSelectHandler",
                "msgToMemo getNameToShow fail code={$code}, reason={$reason}"
            )
            submitMemo(msgList, callback)
        }

        /**
         * Each entry's getEnd() is used as the sender id and getUrl() as the name. A null or empty
         * list sets no names. Senders missing from the result keep a null name, because their map
         * value is never replaced.
         */
        fun onNamesLoaded(nameEntries: List<PatchEntry?>?) {
            if (!nameEntries.isNullOrEmpty()) {
                for (nameEntry in nameEntries) {
                    if (nameEntry != null) {
                        nameMap[nameEntry.getEnd()] = nameEntry.getUrl()
                    }
                }
                for (memoMessageModel in msgList) {
                    memoMessageModel.senderName = nameMap[memoMessageModel.senderId]
                }
            }
            submitMemo(msgList, callback)
        }

        fun onNamesProgress(
            localNames: List<PatchEntry?>?,
            progress: Int
        ) {
        }
    }
}
