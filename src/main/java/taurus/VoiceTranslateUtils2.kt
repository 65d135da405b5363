/*
 * Helpers for voice-to-text on audio messages. canTranslateMessage and shouldTranslateMessage let
 * through the same sent messages of three content types, then give opposite answers from the
 * translate state, or from VoiceTranslateUtils when there is no state. translateAudioMessage sends
 * a plain message's existing media id through AudioTranslateSender. For messages flagged by
 * OpenEncryptUtils it downloads the audio with FileDownloader2 into DecryptCallback, uploads the
 * resulting path through UploadManager2, and UploadCallback then sends the new media id. The other
 * helpers read the speech-to-text switch, notify extension listeners on the main handler, and
 * exclude some conversations.
 */
package taurus

import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.dingtalkadapter.im.messageviw.audio.model.AudioTranslateManager
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.adapter.message.content.AudioContentImpl
import com.alibaba.wukong.upload.UploadParams

class VoiceTranslateUtils2 {

    companion object {

        /**
         * Returns false for a null message, an unsent message or other content types.
         */
        fun canTranslateMessage(msg: Message?, state: AudioTranslateManager.TranslateState?): Boolean {
            if (msg == null || msg.messageContent() == null) {
                return false
            }
            if (msg.status() != Message.MessageStatus.SENT) {
                return false
            }

            val contentType: Int = msg.messageContent().type()
            val canTranslate =
                (contentType == 3 || contentType == 252 || contentType == 204)
            if (!canTranslate) {
                return false
            }

            // For example, state status 3 gives true here and false in shouldTranslateMessage,
            // because the two methods differ only in this last step.
            val shouldTranslate = if (state != null)
                (state.status == 0
                        || state.status == 3)
            else
                (!VoiceTranslateUtils.isVoiceTranslateOn(msg))

            return shouldTranslate
        }

        fun shouldTranslateMessage(
            msg: Message?,
            state: AudioTranslateManager.TranslateState?
        ): Boolean {
            if (msg == null || msg.messageContent() == null) {
                return false
            }
            if (msg.status() != Message.MessageStatus.SENT) {
                return false
            }

            val contentType: Int = msg.messageContent().type()
            val canTranslate =
                (contentType == 3 || contentType == 252 || contentType == 204)
            if (!canTranslate) {
                return false
            }

            // This negates canTranslateMessage's last step, so status 0 or 3 gives false and any
            // other status gives true. With no state, the result follows isVoiceTranslateOn
            // directly.
            val shouldTranslate = if (state != null)
                !(state.status == 0
                        || state.status == 3)
            else
                VoiceTranslateUtils.isVoiceTranslateOn(msg)

            return shouldTranslate
        }

        fun notifyExtensionChanged(message: Message) {
            // Posted to the main handler, so listeners run on that thread after this call returns,
            // not during it.
            MainHandler.getInstance()
                .post(ExtensionChangeNotifier(message))
        }

        fun isSpeechToTextEnabled(): Boolean {
            // The local setting must be on first, because when it is off the remote config is
            // never read.
            var isSpeechToText: Boolean = SettingUtil.getBoolean(
                AppResources9.StringIds.im_speechToText, false
            )
            if (!isSpeechToText) {
                return false
            }
            try {
                val configService =
                    TaurusSdk.getService(ConfigService::class.java)
                if (configService != null) {
                    // Only the exact string "true" keeps it enabled, and the config default "true"
                    // leaves it on when the key is absent.
                    isSpeechToText = "true" == configService.getConfig(
                        "app_config",
                        "im_speechToText",
                        "true"
                    )
                }
            } catch (e: Exception) {
                // If reading the config throws, the local setting's true stands.
                TaurusLogger.error(
                    "_IM_GD_",
                    "VoiceTranslateTextUtils",
                    "语音转文字配置解析失败：" + e.message
                )
            }
            TaurusLogger.info(
                "_IM_GD_",
                "VoiceTranslateTextUtils",
                "语音转文字开关：$isSpeechToText"
            )
            return isSpeechToText
        }

        private class ExtensionChangeNotifier(private val message: Message) :
            Runnable {
            override fun run() {
                // Each registered listener receives a one-element list holding only this message.
                for (l in MessageListenerManager.instance
                    .getMessageChangeListeners()) {
                    l.onExtensionChanged(
                        CollectionUtils8.arrayToList(
                            arrayOf(
                                message
                            )
                        )
                    )
                }
            }
        }

        fun translateAudioMessage(message: Message, filePath: String, filename: String) {
            // Both branches cast the content to AudioContentImpl, so non-audio content throws
            // here.
            if (OpenEncryptUtils.isMessageOpenCrypto(message)) {
                val audioContent = message.messageContent() as AudioContentImpl
                val headers: Map<String, String> = MessageParamsBuilder.build(
                    message,
                    audioContent.getAuthCode(),
                    message.extension()
                )
                val realUrl = MediaUrlResolver2.resolve(
                    filePath, message
                )
                val decryptCallback = DecryptCallback(message)
                // The same headers map is passed for both header arguments. The result arrives in
                // DecryptCallback, and nothing more happens here once the download starts.
                FileDownloader2.download(
                    realUrl, headers, headers, filename, null,
                    decryptCallback
                )
            } else {
                val sender = AudioTranslateSender()
                val audioContent = message.messageContent() as AudioContentImpl
                // mContent is read directly, and its media id goes straight to the sender without
                // any upload.
                val result = audioContent.mContent
                val mediaId = result.mediaId
                sender.sendAudioForTranslate(message, mediaId)
            }
        }

        class DecryptCallback(private val message: Message) :
            DownloadCallback<Any?> {
            override fun onSuccess(data: Any?) {
                // The download result is cast to String and used as the decrypted local path, and
                // a null result ends the chain.
                val decryptedData = data as String?
                onDecryptedPath(decryptedData)
            }

            fun onDecryptedPath(decryptedPath: String?) {
                if (decryptedPath != null) {
                    uploadAudioAndTranslate(
                        decryptedPath,
                        message
                    )
                }
            }

            override fun onException(code: String, reason: String) {
                // Download errors are only logged, and no translation request is sent.
                TaurusLogger.error(
                    "_IM_GD_",
                    "VoiceTranslateTextUtils",
                    "requestTranslateMessage message decrypt error:  $reason"
                )
            }
        }

        fun uploadAudioAndTranslate(path: String, message: Message) {
            val params = UploadParams()
            // Only the file path is set on the upload parameters.
            params.setFilePath(path)
            UploadManager2.getInstance()
                .doUploadFile(params,UploadCallback(message)
                )
        }

        class UploadCallback(private val message: Message) :
            UploadCallback2<Any?> {
            override fun onProgress(current: Long, total: Long, percent: Int) {}
            override fun onSuccess(data: Any?) {
                // The cast assumes the upload returns an UploadResult2, and any other type throws
                // here.
                val uploadResponse = data as UploadResult2
                onUploaded(uploadResponse)
            }

            fun onUploaded(uploadResponse: UploadResult2) {
                val mediaId = uploadResponse.mediaId
                // A null media id ends the chain quietly, with no request sent.
                if (mediaId != null) {
                    val sender = AudioTranslateSender()
                    sender.sendAudioForTranslate(
                        message,
                        mediaId
                    )
                }
            }

            override fun onException(code: Int, errorMsg: String) {
                TaurusLogger.error(
                    "_IM_GD_",
                    "VoiceTranslateTextUtils",
                    "uploadAudio :  $errorMsg"
                )
            }
        }

        /**
         * Rejects conversations with tag 12, special conversations and restricted ones, checked in
         * that order, and every other conversation supports translation.
         */
        fun supportsTranslation(conversation: Conversation): Boolean {
            if (conversation.tag() == 12L) {
                return false
            }
            if (ConversationUtils2
                    .isSpecialConversation(conversation)
            ) {
                return false
            }
            return if (ConversationUtils2.isRestrictedConversation(conversation)) {
                false
            } else true
        }
    }

}
