/*
 * Reads and clears values in IM message extensions. The dentry id is taken only from the extension
 * of custom message content. The file name lookups try the message's own extension first, fall
 * back to the custom content's extension, and return an empty string when neither has a value.
 * Flags are parsed from extension text, and a missing key counts as false.
 */
package taurus

import android.text.TextUtils
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

object ExtensionUtil {
    private val TAG = "ExtensionUtil"

    @JvmStatic
    fun getDentryId(message: Message): String? {

        // Non-custom content, an empty extension or an empty dentryId each give null and an error
        // log; the early returns leave the whole function, not just the when.
        return when (val messageContent = message.messageContent()) {
            is MessageContent.CustomMessageContent -> {
                val extension = messageContent.extension()
                if (extension == null || extension.isEmpty()) {
                    ImLog.logError(TAG, "message extension is empty!")
                    return null
                }
                val dentryId = extension["dentryId"]
                if (TextUtils.isEmpty(dentryId)) {
                    ImLog.logError(TAG, "message dentryId is empty!")
                    return null
                }
                dentryId
            }
            else -> {
                ImLog.logError(TAG, "content is not CustomMessageContent")
                null
            }
        }
    }

    // Same lookup as getDentryId.
    @JvmStatic
    fun getDentryIdFallback(message: Message) = getDentryId(message)

    @JvmStatic
    fun getFName(message: Message): String {
        // An empty message-level value counts as absent, so the content value is used: message
        // f_name "" and content f_name "a.doc" give "a.doc".
        return (message.extension("f_name") ?: "")
            .takeIf { !it.isEmpty() }
            ?: run {
                val content = message.messageContent()
                if (content is MessageContent.CustomMessageContent) {
                    (content.extension()["f_name"] ?: "")
                } else {
                    ""
                }
            }
    }

    @JvmStatic
    fun getFileNameExtension(message: Message): String {
        // Same two-level lookup as getFName, for the "fileName" key.
        return (message.extension("fileName") ?: "")
            .takeUnless { it.isEmpty() }
            ?: run {
                val content = message.messageContent()
                if (content is MessageContent.CustomMessageContent) {
                    (content.extension()["fileName"] ?: "")
                } else {
                    ""
                }
            }
    }

    @JvmStatic
    fun isDeleted(message: Message): Boolean {
        // Only a case-insensitive "true" counts; a missing key or any other text gives false.
        return message.extension("is_delete")?.toBoolean() == true
    }

    @JvmStatic
    fun isLinked(message: Message): Boolean {
        return message.extension("is_linked")?.toBoolean() == true
    }

    @JvmStatic
    fun removeOpenCryptoExtension(message: Message?) {
        if (message == null) return
        // A null extension map leaves the message unchanged.
        message.extension()?.run {
            remove("open_crypto")
        }
    }

}
