/*
 * Starts a background thread that posts an audio message's conversation id, message id, media id
 * and the current user's id to the voice-to-text path, and only logs the outcome.
 * sendAudioForTranslate hands a SendAudioMediaIdTask to a new thread. The task builds the request
 * and runs it asynchronously through the network service, and TranslateCallback receives the
 * result. Nothing is handed back to the caller, so translated text is not delivered through this
 * class.
 */
package taurus

import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.wukong.im.Message

internal class AudioTranslateSender {


    /**
     * Returns at once, because the request is built and sent on the thread named
     * "sendAudioMediaId".
     */
    fun sendAudioForTranslate(message: Message, originalMediaId: String) {
        ActivityUtils.newThread("sendAudioMediaId").start(
            SendAudioMediaIdTask(message,originalMediaId)
        )
    }

    private class SendAudioMediaIdTask(
        private val msg: Message,
        private val mediaId: String
    ) :
        Runnable {
        override fun run() {
            val networkService =
                TaurusSdk.getService(NetworkService::class.java)
            // With no registered network service the task ends quietly and no request is sent.
            if (networkService != null) {
                val networkRequest =
                    NetworkRequest.Builder().setPath("/im/message/voiceToText")
                        .addParam("cid", msg.conversation().conversationId())
                        .addParam("msgId", msg.messageId().toString())
                        .addParam("originalMediaId", mediaId)
                // userId
                val sessionManager: LoginManager = LoginManager.getInstance()
                // The user id is added last, after passing through StringUtils4.nonNull.
                networkService.executeAsyncWithCallback(
                    networkRequest
                        .addParam(
                            "userId",
                            StringUtils4.nonNull(
                                sessionManager.getUserId()
                            )
                        )
                        .build(),
                    String::class.java,
                    TranslateCallback()
                )
            }
        }

        class  TranslateCallback :SimpleNetworkCallback<String>() {
            /**
             * The response body is read as a String and then discarded, and only success is
             * logged.
             */
            override fun onSuccess(translateText: String) {
                ImLog.logDebug(
                    "AudioTranslateManager",
                    "sendAudioMediaId success"
                )
            }

            override fun onError(error: ApiError) {
                ImLog.logDebug(
                    "AudioTranslateManager",
                    "imRpcService:  " + error.errorMsg
                )
            }

        }
    }


}
