/*
 * Chooses the status provider for a message by testing its type in a fixed order.
 */
package taurus

import com.alibaba.wukong.im.Message

object MessageStatusFactory {
    /**
     * 根据消息类型创建状态
     *
     * @param message      持有状态的msg，可以为空
     * @param defaultIfNil 无匹配类型时是否返回默认状态
     */
    fun create(message: Message?, defaultIfNil: Boolean): MessageStatusBase? {
        // A null message gives null even when defaultIfNil is true.
        if (message == null) {
            return null
        }
        // The first matching check wins, so audio is tested before text, text or article before
        // image, then video, then receipt messages.
        return if (MessageUtils2.isAudioMessage(message)) {
            ListeningStatus(message)
        } else if (MessageUtils2.isTextMessage(message) || ChatSameIdentifyParser.isTextArticle(
                message
            )
        ) {
            TextArticleMessageStatus(message)
        } else if (MessageUtils2.isImageMessage(message)) {
            ImageMessageStatus(message)
        } else if (MessageUtils2.isVideoMessage(message)) {
            VideoMessageStatus(message)
        } else if (MessageUtils2.isReceiptStatusMessage(message) || MessageUtils2.isReceiptStatusSubMessage(
                message
            )
        ) {
            ReceivedMessageStatus(message)
        } else {
            // Unmatched types fall back to the default status only on request.
            if (defaultIfNil) DefaultMessageStatus(message) else null
        }
    }
}
