/*
 * Handles the "sendFileMessage" bridge call by reading a conversation id ("cId") and a "files"
 * array of disk files from the request, fetching that conversation asynchronously, and sending one
 * file message per file into it. Each file goes through the same steps: it is wrapped in a
 * FileModel, built into a message, tagged with encryption meta and space file info, and sent. The
 * only difference between files is the meta, which is the file's own when it is encrypted and a
 * no-encrypt meta otherwise. The caller gets an empty success reply before the conversation lookup
 * starts, so any later failure is reported after that reply.
 */
package taurus

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.im.base.model.share.FileModel
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine

class FileMessageSendJsApi : JsApiHandler2 {
    /**
     * Returns true for "sendFileMessage" once the send has been started, and false for any other
     * name, leaving that call unhandled.
     */
    override fun process(apiName: String?, context: BridgeRequest?, callBack: WebCallback?): Boolean {
        return when (apiName) {
            "sendFileMessage" -> {
                sendFileMessageFromContext(context, callBack)
                return true
            }
            else -> false
        }
    }

    override fun getApiNameList(): List<String> {
        return mutableListOf("sendFileMessage")
    }

    /**
     * Failure codes seen by the caller are "3" when the request is missing, "9" when the lookup
     * yields no conversation, and the lookup's own code (or "3" if that code is null) on an
     * exception.
     */
    private fun sendFileMessageFromContext(context: BridgeRequest?, callBack: WebCallback?) {
        if (context == null) {
            TaurusLogger.error("taurusIM", "JsApiMsgSendServiceImpl", "sendSpaceFileMsg failed, context is null")
            callBack?.onFail("3")
            return
        }
        // Success is reported before the conversation is fetched or any file is sent, so the
        // outcome of the individual sends never reaches the caller.
        callBack?.onData("")
        val cid = context.params.getString("cId")
        var files = context.params.getJSONArray("files").toJavaList(DiskFile::class.java)
        IMEngine.getIMService(ConversationService::class.java).getConversation(object : Callback<Conversation> {
            override fun onSuccess(conversation: Conversation?) {
                if (conversation == null) {
                    TaurusLogger.error("taurusIM", "JsApiMsgSendServiceImpl", "sendSpaceFileMsg failed, conversation is null")
                    callBack?.onFail("9")
                    return
                }
                // Files are sent in list order, and each one is sent independently of the others;
                // an empty list sends nothing and produces no further callback.
                for (file in files) {
                    if (file.encrypted) {
                        sendEncryptedFile(conversation, file)
                        continue
                    }
                    sendPlainFile(conversation, file)
                }
            }

            override fun onProgress(conversation: Conversation?, progress: Int) {

            }

            override fun onException(code: String?, reason: String?) {
                TaurusLogger.error("taurusIM", "JsApiMsgSendServiceImpl", "sendSpaceFileMsg failed, code: $code, reason: $reason")
                callBack?.onError(code ?: "3", reason)
            }
        }, cid)
    }

    /**
     * The FileModel's path carries the disk file id rather than a local path, and sendTo gets a
     * null callback, so the result of each message is not observed.
     */
    private fun sendEncryptedFile(conversation: Conversation, file: DiskFile) {
        val encryptMeta = file.encryptMeta
        val fileModel = FileModel().apply {
            this.fileName = file.name
            this.path = file.id
            this.size = file.size
        }
        val message = ShareMessageBuilder.buildFileMessage(fileModel)
        // The file's own encryption meta is written onto the message before the space ids are
        // attached and the message is sent.
        MessageEncryptHelperV2.writeEncryptionMeta(message, encryptMeta)
        DingMessageUtils.saveSpaceFileInfo(message, file.id, file.spaceId, file.mediaId)
        message.sendTo(conversation, null)
    }

    private fun sendPlainFile(conversation: Conversation, file: DiskFile) {
        val fileModel = FileModel().apply {
            this.fileName = file.name
            this.path = file.id
            this.size = file.size
        }
        val message = ShareMessageBuilder.buildFileMessage(fileModel)
        // This is the only step that differs from sendEncryptedFile: an explicit no-encrypt meta
        // is written so the message still carries encryption meta.
        MessageEncryptHelperV2.writeEncryptionMeta(message, EncryptMeta.buildNoEncryptMeta())
        DingMessageUtils.saveSpaceFileInfo(message, file.id, file.spaceId, file.mediaId)
        message.sendTo(conversation, null)
    }

    companion object {
        private val conversationCache = HashMap<String, Conversation>()
    }
}
