/*
 * Menu action that shares the previewed file to IM as an encrypted-file model. It takes the name
 * and size from the disk file, falling back to the space file, and logs an error when the context
 * is not an Activity.
 */
package taurus

import android.app.Activity
import com.alibaba.taurus.cdocuments.menus.MenuContext
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.taurus.im.base.model.share.EncryptFileModel

class ShareToImMenuHandler : MenuAction() {
    private val tag = "MenuShareToImHandler"

    override fun handle(c: MenuContext, listener: MenuActionListener?) {
        val file = c.diskFile
        val preview = c.previewModel
        val spaceDo = preview?.spaceFileDo

        val fileName = file?.name ?: spaceDo?.fileName ?: ""
        // Size falls back from the disk file to the space file's fileSize, then to 0; for example,
        // no disk file and a fileSize of 2048 gives 2048.
        val fileSize = file?.size ?: spaceDo?.fileSize?.toLong() ?: 0L
        val fileTime: Long = if (file != null && file.modifiedTime > 0) file.modifiedTime else (file?.createTime ?: 0L)

        val activity = c.context
        when (activity) {
            is Activity -> {
                // The model's path is the dentry id, or an empty string when it is absent, and its
                // encryptMeta comes only from the space file.
                val path = spaceDo?.dentryId ?: ""
                sendEncryptedFile(
                    activity,
                    path,
                    fileName,
                    fileSize,
                    spaceDo?.encryptMeta ?: null
                )
            }
            else -> CDocumentsLogger.logError(tag, "context is not activity")
        }
    }
    private fun sendEncryptedFile(
        activity: Activity,
        path: String,
        fileName: String,
        size: Long,
        encryptMeta: EncryptMeta?
    ) {
        val si = TaurusSdk.getService(ShareHandler2::class.java)
        val f = EncryptFileModel()
        f.path = path
        f.fileName = fileName
        f.size = size
        f.encryptMeta = encryptMeta
        // Without a registered ShareHandler2 nothing is shared.
        si?.shareEncryptedFile(activity, f, null)
    }
}
