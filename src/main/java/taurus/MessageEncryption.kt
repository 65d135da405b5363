/*
 * Checks and marks IM messages for text encryption, and only text content qualifies.
 * isTextEncryptable additionally requires the tenant downgrade switch, and marking copies the
 * plain text into the encrypted-text field of TextContent.
 */
package taurus

import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

object MessageEncryption {
    // Content type 1 is a text message
    @JvmStatic
    fun isTextEncryptable(message: Message): Boolean {
        if (!isDowngradeEnabled()) {
            return false
        }
        return message.messageContent().type() == 1
    }

    @JvmStatic
    fun encryptTextIfNeeded(message: Message) {
        // Unlike isTextEncryptable, this does not consult the downgrade switch.
        if (message.messageContent().type() == 1) {
            markTextEncrypted(message)
        }
    }

    @JvmStatic
    private fun markTextEncrypted(message: Message) {
        val messageContent = message.messageContent()
        if (messageContent is MessageContent.TextContent) {
            val textContent = messageContent
            textContent.setEncryptedText(textContent.text())
        }
    }

    @JvmStatic
    private fun isDowngradeEnabled(): Boolean {
        return ConfigHelper.isConfigEnabled("tenant_config", "im_text_encryption_downgrade")
    }
}
