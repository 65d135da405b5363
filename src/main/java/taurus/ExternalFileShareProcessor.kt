/*
 * Turns a list of files shared in from another app into chat messages and a preview. With exactly
 * one file, createView fills the file layout with its name, a type icon from FileService and a
 * readable size. With zero or several files, it shows a count tip view from ShareUtils instead.
 * getMessages asks the ShareDelegate2 service for one message per file, keeping list order and
 * dropping nulls, and toMessage returns null. formatFileSize reads its unit strings from the
 * application resources through TaurusManager.
 */
package taurus

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.taurus.im.base.model.share.FileModel
import com.alibaba.wukong.im.Message

import java.io.File

open class ExternalFileShareProcessor : ExternalShareProcessor {
    //文件实体
    private val fileModels: List<FileModel>

    /**
     * The same list goes to the base class, so getShareModels returns these file models.
     */
    constructor(fileModels: List<FileModel>) : super(fileModels) {
        this.fileModels = fileModels
    }

    override val tag: String = "ExternalFileShareProcessor"

    override fun createView(activity: Activity, parent: ViewGroup): View {
        if (this.fileModels.size == 1) {
            val fileModel = this.fileModels[0]
            // With attachToRoot true, inflate returns parent itself, so the lookups below search
            // the whole parent.
            val v = LayoutInflater.from(activity).inflate(R.layout.external_share_file_content_layout, parent, true)
            val ivImage = v.findViewById<View>(R.id.image_file) as ImageView
            val tvName = v.findViewById<View>(R.id.tv_file_name) as TextView
            val tv_file_size = v.findViewById<View>(R.id.tv_file_size) as TextView
            tvName.setText(fileModel.fileName)
            val fileService = TaurusSdk.getService(FileService::class.java)
            // If FileService is not registered, resource id 0 is passed.
            ivImage.setImageResource(fileService?.getFileType(fileModel.fileName) ?: 0)
            // An empty path gives 0, and File.length also gives 0 for a file that does not exist;
            // formatFileSize turns 0 into an empty string.
            val size = if (!TextUtils.isEmpty(fileModel.path)) File(fileModel.path).length() else 0L
            tv_file_size.setText(formatFileSize(size))
            return v
        } else {
            return ShareUtils.createTipView(activity, fileModels.size)
        }
    }

    override fun getMessages(): List<Message> {
        if (fileModels.isNotEmpty()) {
            val messages = ArrayList<Message>()
            for (fileModel in fileModels) {
                val shareDelegate = TaurusSdk.getService(ShareDelegate2::class.java)
                val message = shareDelegate?.buildMessage(fileModel)
                if (message != null) {
                    messages.add(message)
                }
            }
            return messages
        } else {
            // An empty list is logged and gives an empty list, not null.
            ShareLog.logError(tag, "fileModels is empty")
            return ArrayList<Message>()
        }
    }

    override fun toMessage(): Message? {
        return null
    }

    /**
     * Picks the largest unit the size reaches and divides by it. For example, 1536 bytes is above
     * KB and gives the KB string with 1.5, and 3145728 bytes gives the MB string with 3.0. Exactly
     * 1024 is not above KB, so it falls to the byte string with 1024.0.
     */
    private fun formatFileSize(size: Long): String {
        var result: String
        val KB = 1024
        val MB = 1024 * 1024
        val GB = 1024 * 1024 * 1024
        if (size >= GB) {
            result = TaurusManager.getApplication().getString(R.string.dialog_share_fail_size_gb)
            result = String.format(result, size / (GB.toFloat()))
        } else if (size >= MB) {
            result = TaurusManager.getApplication().getString(R.string.dialog_share_fail_size_mb)
            result = String.format(result, size / (MB.toFloat()))
        } else if (size > KB) {
            result = TaurusManager.getApplication().getString(R.string.dialog_share_fail_size_kb)
            result = String.format(result, size / (KB.toFloat()))
        } else if (size == 0L) {
            result = ""
        } else {
            result = TaurusManager.getApplication().getString(R.string.dialog_share_fail_size_b)
            result = String.format(result, size.toFloat())
        }
        return result
    }
}
