/*
 * Checks the size of a file message before it is sent. Messages under the limit go on to
 * DefaultPreSendPlugin, and larger ones fail the callback with the limit in megabytes as the code,
 * plus a localized message. The size comes from the extension's size fields, or, when that is
 * zero, from a local file named by a media or dentry field. The limit is read from tenant config
 * on each check and defaults to 50 MB.
 */
package taurus

import com.alibaba.taurus.config.ConfigService
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import java.io.File

/**
 * 协同会话发送file消息大小检验
 * @hide
 */
internal class CoConvFileMessagePreSendPlugin : MessagePreSendPlugin {

    /**
     * Holds the last limit in megabytes read from config, and process uses it for the error code
     * and text.
     */
    private var maxFileSizeMb = 50L
    private val sendDelegate = DefaultPreSendPlugin()

    override fun process(message: Message, listener: XpnCallback) {
        // isWithinSizeLimit runs first, so a parsed config value has already updated maxFileSizeMb
        // before the error is built.
        if (isWithinSizeLimit(message)) {
            sendDelegate.process(message, listener)
        } else {
            listener.onError(
                maxFileSizeMb.toInt(),
                TaurusManager.getApplication().getString(
                    AppResources9.StringIds.interaction_file_msg_size_exceed_limit,
                    DingMessageUtils.formatFileSize(maxFileSizeMb * 1024 * 1024)
                )
            )
        }
    }

    private fun isWithinSizeLimit(msg: Message): Boolean {
        // The cast sits outside the try, so content that isn't CustomMessageContent throws out of
        // this method instead of being let through.
        val content = msg.messageContent() as MessageContent.CustomMessageContent
        try {
            // "f_size" wins over "fileSize", and when both are missing "0" is used, which starts
            // the file lookup below.
            var length = (content.extension()["f_size"] ?: content.extension()["fileSize"]) ?: "0"
            var fileSize = length.toLong()
            if (fileSize == 0L) {
                // The lookup order is mediaId, then f_mediaId, then dentryId, and the value is
                // used as a local path. A missing file leaves the size at 0, which passes.
                val path: String? = (content.extension()["mediaId"] ?: content.extension()["f_mediaId"]) ?: content.extension()["dentryId"]
                if (!path.isNullOrEmpty()) {
                    val file = File(path)
                    if (file.exists()) {
                        fileSize = file.length()
                    }
                }
            }
            // The comparison is strict, so with a 50 MB limit a file of exactly 52,428,800 bytes
            // is rejected.
            return fileSize < fetchMaxSizeLimit()
        } catch (e: Exception) {
            // Any failure, such as a non-numeric size, falls through and lets the message go.
            ImLog.logError("CoConvFileMessagePreSendPlugin", "checkCoConversationFileMsgSize:" + e.localizedMessage)
            //默认就放行
        }
        return true
    }

    /**
     * 获取配置的文件最大发送限制，默认50M
     */
    private fun fetchMaxSizeLimit(): Long {
        // 50 * 1024 * 1024 = 52,428,800 bytes. This value is kept when there is no config service
        // or the value can't be parsed.
        var sizeLimit = 1024 * 1024 * 50L
        val configService = TaurusSdk.getService(ConfigService::class.java)
        if (configService != null) {
            val value = configService.getConfig("tenant_config", "maxInterconnectionFileMsgSendSize", "50")
            TaurusLogger.debug("_IM_GD_", "CoConvFileMessagePreSendPlugin", "value:$value")
            try {
                // A non-numeric value throws here, so sizeLimit stays at 50 MB while maxFileSizeMb
                // keeps its earlier value.
                maxFileSizeMb = value.toLong()
                sizeLimit = maxFileSizeMb * 1024 * 1024
            } catch (e: Exception) {
                TaurusLogger.error(
                    "_IM_GD_",
                    "CoConvFileMessagePreSendPlugin",
                    "获取配置的最大文件发送限制错误" + e.message
                )
            }

        }
        return sizeLimit
    }

    companion object
}
