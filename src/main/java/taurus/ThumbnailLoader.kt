/*
 * Runs an image message through a fixed pipeline of five stages: download, forward encrypt,
 * compress, image encrypt, then a crypto post step. The outcome is reported to an XpnCallback. A
 * blank or missing content url fails at once with code 0 and never starts the pipeline.
 * isThumbnailEnabled reads a tenant config flag on its own and defaults to true.
 */
package taurus

import com.alibaba.taurus.config.ConfigService
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import kotlin.jvm.JvmStatic

/**
 * 缩略图加载器
 */
class ThumbnailLoader {

    /**
     * 加载缩略图
     * 
     * @param message 消息对象
     * @param listener 回调
     */
    fun loadThumbnail(message: Message, listener: XpnCallback) {
        // Only image messages are valid here; any other content makes this cast throw.
        val content = message.messageContent() as MessageContent.ImageContent
        val displayName = content.url() ?: ""
        
        // 验证文件路径
        if (displayName.isBlank()) {
            listener.onError(0, "image file path is empty!")
            return
        }

        @Suppress("UNCHECKED_CAST")
        val pipeline = Pipeline.Builder<Message, Message>()
            .addStage(ImageDownloadNode())
            .addStage(ForwardEncryptNode())
            .addStage(ImageCompressNode())
            .addStage(ImageEncryptNode())
            .addStage(CryptoPostStep())
            .build() as Pipeline<Message, Message>

        pipeline.run(message, object : Callback2<Message> {
            override fun onSuccess(msg: Message) {
                // XPN 信息取自原始消息
                val xpnInfo = XpnInfoBuilder.buildXpnInfo(message)
                // msg is the pipeline's output and is passed on together with XPN info built from
                // the input message.
                listener.onXpnReceived(msg, xpnInfo, true)
            }

            override fun onError(code: String?, reason: String?) {
                // A null or non-numeric code becomes 0. For example, "404" becomes 404 and
                // "timeout" becomes 0.
                val errorCode = code?.toIntOrNull() ?: 0
                listener.onError(errorCode, reason)
            }
        })
    }

    companion object {
        /**
         * 检查是否启用缩略图功能
         */
        @JvmStatic
        fun isThumbnailEnabled(): Boolean {
            val configService = TaurusSdk.getService(ConfigService::class.java)
            // A missing ConfigService gives true, and true is also the default passed to
            // getBoolean.
            return configService?.getBoolean("tenant_config", "thumbnail_open", true) ?: true
        }
    }
}
