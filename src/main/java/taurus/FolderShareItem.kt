/*
 * Shares a folder with the same file layout as a file share. It shows the FolderModel name, a
 * fixed folder icon and the size stored in the model, and builds the message from that model
 * through ShareMessageBuilder.
 */
package taurus

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.taurus.im.base.model.share.FolderModel
import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.wukong.im.Message

/**
 * [TaurusNote] FolderShareItem
 */
class FolderShareItem constructor(private val fileModel: FolderModel) : ShareItem {

  override fun createView(activity: Activity, parent: ViewGroup): View {
    // Because attachToRoot is true, parent is both the view that is searched and the view that is
    // returned.
    val layout = LayoutInflater.from(activity).inflate(AppResources9.LayoutIds.view_stub_share_file, parent, true)
    val fileIcon = layout.findViewById<View>(AppResources9.IdResources.image_file) as ImageView
    val fileTitle = layout.findViewById<View>(AppResources9.IdResources.tv_file_name) as TextView
    val fileSize = layout.findViewById<View>(AppResources9.IdResources.tv_file_size) as TextView
    fileTitle.text = fileModel.folderName
    fileIcon.setImageResource(AppResources9.DrawableRes.ic_folder)
    // The size comes from the model and is not computed from disk, so it is only as accurate as
    // the value the model was given.
    fileSize.text = formatSize(fileModel.size)
    return layout
  }

  /**
   * Same thresholds as the file item. For example, 2,147,483,648 bytes reaches 1024³ and shows 2.0
   * in the GB string, and 0 shows nothing.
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
