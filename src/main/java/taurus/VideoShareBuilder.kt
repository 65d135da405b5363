/*
 * Turns each shared video model into an IM message through the ShareDelegate2 service and fills in
 * a cover image where the video message lacks one. Models for which the service is absent or
 * returns null are dropped, so the result can be shorter than the input. An empty input logs an
 * error and returns an empty list.
 */
package taurus

import com.alibaba.taurus.im.base.model.share.VideoModel
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

class VideoShareBuilder(private val videoModels: List<VideoModel>) : ExternalFileShareProcessor(videoModels) {

    override fun getMessages(): List<Message> {
        val messages = ArrayList<Message>()
        if (videoModels.isNotEmpty()) {
            for (fileModel in videoModels) {
                val message = TaurusSdk.getService(ShareDelegate2::class.java)
                        ?.buildMessage(fileModel)
                if (message != null) {
                    attachThumbnail(message, fileModel)
                    messages.add(message)
                }
            }
        } else {
            ShareLog.logError(tag, "fileModels is empty")
        }

        return messages
    }

    private fun attachThumbnail(message: Message, fileModel: VideoModel) {
        if (message.messageContent() is MessageContent.VideoContent) {
            val content = message.messageContent() as MessageContent.VideoContent
            // The URL is set only when the loader calls onSuccess, which may happen after
            // getMessages has returned the message; a failure is only logged and leaves picUrl
            // empty.
            if (content.picUrl().isNullOrEmpty()) {
                ExternalShareHelper.loadVideoCover(fileModel.path, fileModel.origId, object : SimpleSignListener<String>() {
                    override fun onSuccess(result: String) {
                        content.setPicUrl(result)
                    }

                    override fun onFailure(error: String) {
                        ShareLog.logError(tag, "getVideoThumbPath error$error")
                    }
                })
            }
        }
    }
}
