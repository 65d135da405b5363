/*
 * Handles a share that carries images and files together. The preview is always a ShareUtils tip
 * view for the combined count. getMessages asks the ShareDelegate2 service for the image messages
 * first and then the file messages, dropping nulls. Only the file list reaches the base class, so
 * getShareModels returns the files but not the images.
 */
package taurus

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.alibaba.taurus.im.base.model.share.FileModel
import com.alibaba.taurus.im.base.model.share.ImageModel
import com.alibaba.wukong.im.Message

/**
 * Image 和 File组合分享
 */
open class ExternalMixedShareProcessor : ExternalShareProcessor {
    //文件实体
    private val fileModels: List<FileModel>
    //图片实体
    private val imageModels: List<ImageModel>

    constructor(imageModels: List<ImageModel>, fileModels: List<FileModel>) : super(fileModels) {
        this.fileModels = fileModels
        this.imageModels = imageModels
    }

    override val tag: String = "ExternalFileShareProcessor"

    override fun createView(activity: Activity, parent: ViewGroup): View {
        // There is no single-item preview here; for example, 2 images and 1 file show a tip for 3.
        return ShareUtils.createTipView(activity, getTotalSize())
    }

    //hm图和普通文件混传
    override fun getMessages(): List<Message> {
        val messages = ArrayList<Message>()
        // Images are added first, so every image message comes before every file message.
        if (imageModels.isNotEmpty()){
            for (imageModel in imageModels) {
                val shareDelegate = TaurusSdk.getService(ShareDelegate2::class.java)
                val message = shareDelegate?.buildMessage(imageModel)
                if (message != null) {
                    messages.add(message)
                }
            }
        }
        // The error is logged whenever the file list is empty, even if image messages were built.
        if (fileModels.isNotEmpty()) {
            for (fileModel in fileModels) {
                val shareDelegate = TaurusSdk.getService(ShareDelegate2::class.java)
                val message = shareDelegate?.buildMessage(fileModel)
                if (message != null) {
                    messages.add(message)
                }
            }
        } else {
            ShareLog.logError(tag, "fileModels is empty")
        }
        return messages


    }

    private fun getTotalSize(): Int {
        return fileModels.size + imageModels.size
    }

    override fun toMessage(): Message? {
        return null
    }

}
