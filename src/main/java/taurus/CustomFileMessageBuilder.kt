/*
 * Builds an outgoing file message from a local file path. buildFileMessage chooses the custom
 * content type from whether the conversation is encrypted, then hands off to buildCustomMessage.
 * buildCustomMessage describes the file in a string map and asks the MessageBuilder service to
 * wrap that map first as custom content and then as a message.
 */
package taurus

import com.alibaba.android.encrypt.OpenEncryptModule
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageBuilder
import java.io.File
import java.util.HashMap

@RegisterPlugin(value = "chat_custom_file_message_builder", cacheType = PluginCacheType.CACHE)
open class CustomFileMessageBuilder : MessageSender.ContentMessageBuilder {
    override fun buildFileMessage(conversation: Conversation, filePath: String): Message {
        val file = File(filePath)
        // 6008 is used for an encrypted conversation, and 6003 otherwise.
        return if (OpenEncryptUtils.isConversationEncrypted(conversation)) {
            buildCustomMessage(file, 6008)
        } else {
            buildCustomMessage(file, 6003)
        }
    }

    private fun buildCustomMessage(file: File, messageType: Int): Message {
        val messageBuilder = IMEngine.getIMService(MessageBuilder::class.java)
        // The capacity of 5 matches the five keys written below.
        val extension = HashMap<String, String>(5)
        // Records whether the encryption feature is open, as "true" or "false", apart from the
        // per-conversation check made by the caller.
        extension["f_encrypt"] = OpenEncryptModule.getInstance().isFeatureOpen().toString()
        // The absolute local path is stored under "dentryId".
        extension["dentryId"] = file.absolutePath
        extension["fileName"] = file.name
        // Lower-casing the suffix means a suffix such as "PDF" is stored as "pdf".
        extension["fileType"] = FileNameUtils.getFileNameSuffix(file.name).toLowerCase()
        extension["fileSize"] =
                file.length().toString()//文件大小，字节为单位
        // The same type value is passed in both of the first two arguments.
        val messageContent = IMEngine.getIMService(MessageBuilder::class.java)
                .buildCustomMessageContent(messageType, messageType, null, 0, extension)

        return messageBuilder.buildMessage(messageContent)
    }
}
