/*
 * Shares one file. createView fills the shared file layout with the file name, a type icon from
 * FileService and the size read from disk. toMessage delegates to ShareMessageBuilder, and
 * getShareModel exposes the same FileModel, so the preview and the sent message come from one
 * model.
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
import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.wukong.im.Message

import java.io.File

/**
 * [TaurusNote] FileShareItem
 */
class FileShareItem constructor(private val fileModel: FileModel) : ShareItem {

  override fun createView(activity: Activity, parent: ViewGroup): View {

    // With attachToRoot true, inflate returns parent rather than the inflated view. So the lookups
    // below search all of parent, and parent is what is returned.
    val layout = LayoutInflater.from(activity).inflate(AppResources9.LayoutIds.view_stub_share_file, parent, true)
    val fileIcon = layout.findViewById<View>(AppResources9.IdResources.image_file) as ImageView
    val fileTitle = layout.findViewById<View>(AppResources9.IdResources.tv_file_name) as TextView
    val fileSize = layout.findViewById<View>(AppResources9.IdResources.tv_file_size) as TextView
    fileTitle.text = fileModel.fileName
    // If FileService is not registered, resource id 0 is passed and the image is left with no
    // drawable.
    fileIcon.setImageResource(TaurusSdk.getService(FileService::class.java)?.getFileType(fileModel.fileName) ?: 0)
    // A null or empty path gives 0, which formatSize turns into empty text. File.length() also
    // returns 0 for a missing file.
    fileSize.text = formatSize(if (!TextUtils.isEmpty(fileModel.path)) File(fileModel.path).length() else 0)
    return layout
  }

  /**
   * Picks the largest unit reached and formats the value as a float. For example, 1,572,864 bytes
   * is at least 1,048,576, so it shows 1.5 in the MB string. Exactly 1024 fails "> 1024" and falls
   * to the byte string as 1024.0. Zero gives an empty string, and negative sizes also land in the
   * byte branch.
   */
  private fun formatSize(size: Long): String {
    val separator = 1024L
    val maxMBSize = separator * separator
    val maxGBSize = separator * maxMBSize
    return when {
      size >= maxGBSize -> String.format(TaurusManager.getApplication().getString(AppResources9.StringIds.dialog_share_fail_size_gb), size * 1.0f / maxGBSize)
      size >= maxMBSize -> String.format(TaurusManager.getApplication().getString(AppResources9.StringIds.dialog_share_fail_size_mb), size * 1.0f / maxMBSize)
      size > 1024 -> String.format(TaurusManager.getApplication().getString(AppResources9.StringIds.dialog_share_fail_size_kb), size * 1.0f / separator)
      size == 0L -> ""
      else -> String.format(TaurusManager.getApplication().getString(AppResources9.StringIds.dialog_share_fail_size_b), size * 1.0f)
    }
  }

  override fun getMessages(): List<Message>? {
    return null
  }

  override fun getCallback(): ShareSender? {
    return null
  }

  override fun toMessage(): Message {
    return ShareMessageBuilder.buildMessage(fileModel)
  }

  override fun getShareModel(): ShareModel? {
    return fileModel
  }
}
