package taurus

import android.text.TextUtils
import com.alibaba.taurus.disk.interfaze.model.ConflictHandlerType
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.disk.interfaze.model.DiskSpaceDentry
import com.alibaba.taurus.todo.bean.todo.TodoAttachment

internal class TodoAttachmentUploader {
    companion object {
        private const val LOG_TAG = "UploadMethodHandler"
        private const val TAG = "todo"
    }

    fun upload(item: TodoAttachment, callBack: TodoRwLocks.Callback) {
        // With no file, no callback method is called at all.
        if (item.file == null) {
            return
        }
        try {
            if (!item.file.exists()) {
                callBack.onFailed("file not exist")
                TaurusLogger.error(TAG, LOG_TAG, "file not exist")
                return
            }
            // When the disk service is unavailable this reports a failure and returns.
            val service = TaurusSdk.getService(DiskService2::class.java)
            if (service == null) {
                callBack.onFailed("disk service not available")
                TaurusLogger.error(TAG, LOG_TAG, "disk service not available")
                return
            }
            val location = DiskSpaceDentry.fromSpaceId(TodoUtils.getOneCalendarId()) as SpaceLocation
            val filePath = item.file!!.path
            val builder = UploadRequest2.Builder(filePath, location)
            // Encryption follows SecretFlags.isEnabled at the time of the call.
            builder.setEncrypt(SecretFlags.isEnabled)
            builder.setConflictHandlerType(ConflictHandlerType.ALLOW_DUPLICATE)
            service.uploadFile(builder.build(), object : DiskService2.TransferListener {
                override fun onError(identifier: String) {
                    callBack.onUrlReady(identifier)
                }

                override fun onFailed(errorCode: String, errorMsg: String) {
                    callBack.onFailed(errorMsg)
                }

                override fun onComplete(file: DiskFile) {
                    // The item is filled in before the callback so the receiver sees the server
                    // ids. acl and cwk become null when the file has no encryption params.
                    item.dentryId = file.id
                    item.spaceId = file.spaceId
                    item.encrypted = file.encrypted
                    item.mediaId = file.mediaId
                    item.acl = file.encryptMeta?.params?.acl
                    item.cwk = file.encryptMeta?.params?.cwk
                    callBack.onAttachmentReady(item)
                }

                override fun onProgress(current: Long, total: Long) {
                    callBack.onProgress(current, total)
                }
            })
        } catch (e: Exception) {
            // When the exception has no message, the text is "upload failed " with a trailing
            // space.
            callBack.onFailed("upload failed " + (if (TextUtils.isEmpty(e.message)) "" else e.message))
            TaurusLogger.errorWithThrowable(TAG, LOG_TAG, "upload failed", e)
        }
    }
}
