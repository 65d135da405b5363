/*
 * Turns an IM message with content type 6003 into a ChatItemData view. The parsed SpaceFileDo is
 * cached on the message through MessageExtras. Once a conversion of the custom extension map has
 * succeeded, later calls reuse the cached object. Any other type, missing content or missing
 * extension gives null.
 */
package taurus

import com.alibaba.fastjson.JSON
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import kotlin.jvm.JvmStatic

class SpaceFileParser {
    companion object {
        /**
         * 钉盘文件消息解析
         */
        @JvmStatic
        fun toSpaceFile(message: Message?): MessageExtraView? {
            if (message?.messageContent() == null) {
                return null
            }
            if (message.messageContent().type() == 6003) {
                var spaceFileDo = message.let {
                    MessageExtras.getThirdPartyDo(it)
                }
                if (spaceFileDo == null) {
                    val extension: MutableMap<String, String>? =
                            extractExtension(message.messageContent())
                    if (extension != null) {
                        // Serialising the string map and parsing it back binds its keys to
                        // SpaceFileDo's fields by name.
                        spaceFileDo = JSON.parseObject(
                                JSON.toJSONString(extension),
                                SpaceFileDo::class.java
                        )
                        MessageExtras.setThirdPartyDo(message, spaceFileDo)
                    }
                }
                if (spaceFileDo == null) {
                    return null
                }
                val spaceFileDo1: SpaceFileDo =  spaceFileDo as SpaceFileDo
                // 钉盘文件，
                val chatItemData = ChatItemData()
                chatItemData.setTitle(spaceFileDo1.fileName)
                chatItemData.setId(StringUtils4.formatSize(spaceFileDo1.fileSize))
                // A missing or non-numeric dentryId becomes 0.
                chatItemData.setTimestamp(spaceFileDo1.dentryId?.toLongOrNull() ?: 0L)
                chatItemData.setName(spaceFileDo1.spaceId)
                return chatItemData
            }
            return null
        }


        @JvmStatic
        private fun extractExtension(content: MessageContent): MutableMap<String, String>? {
            // Only custom content carries an extension map; any other content kind gives null.
            if (content !is MessageContent.CustomMessageContent) {
                return null
            }
            return  content.extension()
        }
    }
}
