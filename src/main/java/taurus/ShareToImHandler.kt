/*
 * Routes three bridge calls that share disk content into IM: a file, a folder, or a dentry link.
 * Each call reads request params, builds a share model and passes it to a service looked up from
 * TaurusSdk. With the model goes a callback that logs, shows a success toast, and resolves the web
 * callback with an empty string, or else with error code "3". Exceptions in any path are caught
 * and reported as code "3". Encrypted files first go through checkEncryptKey, whose failure is
 * only logged.
 */
package taurus

import android.util.Base64
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.disk.core.jsapi.internal.DentryLinkModel
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.disk.interfaze.model.DiskFolder
import com.alibaba.taurus.im.base.model.share.EncryptFileModel
import com.alibaba.taurus.im.base.model.share.FolderModel

class ShareToImHandler : JsApiHandler {

    companion object {
    }

    private val methodNames = ArrayList<String>()

    init {
        methodNames.add("shareDiskFileToIM")
        methodNames.add("shareDiskFolderToIM")
        methodNames.add("shareDentryLink")
    }

    /**
     * Only the first entry of "files" is shared; an empty array throws an index exception that
     * ends in the catch block.
     */
    private fun shareFile(context: BridgeRequest, callback: WebCallback?) {
        try {
            val params = context.getParams()
            val files = params.getJSONArray("files").toJavaList(DiskFile::class.java)
            val file = files[0]
            // A key-check failure is only logged, so the share goes ahead either way; a null
            // encryptMeta throws and aborts the share via the catch.
            if (file.encrypted) {
                checkEncryptKey(file)
            }
            val shareHandler: ShareHandler2? = TaurusSdk.getService(ShareHandler2::class.java)
            if (shareHandler != null) {
                val encryptFileModel = EncryptFileModel()
                encryptFileModel.fileName = file.name
                // The model's path is filled from the file id, not from a local path.
                encryptFileModel.path = file.id
                encryptFileModel.size = file.size
                encryptFileModel.encryptMeta = file.encryptMeta
                encryptFileModel.mediaId = file.mediaId
                shareHandler.shareEncryptedFile(
                    context.getActivity(),
                    encryptFileModel,
                    ShareFileCallback(callback)
                )
            } else {
                // Without a ShareHandler2 service the web side gets code "3" and the same text is
                // logged.
                callback?.onError(
                    "3",
                    "js call shareDiskFileToIM error, im service is not ready"
                )
                TaurusLogger.error(
                    "TaurusDisk", "ShareToIMMethodHandler",
                    "js call shareDiskFileToIM error, im service is not ready"
                )
            }
        } catch (e: Exception) {
            callback?.onError("3", "js call shareDiskFileToIM error${e.message}")
            TaurusLogger.errorWithThrowable(
                "TaurusDisk", "ShareToIMMethodHandler",
                "js call shareDiskFileToIM failed", e
            )
        }
    }

    private fun shareFolder(context: BridgeRequest, callback: WebCallback?) {
        try {
            val params = context.getParams()
            val folders = params.getJSONArray("folders").toJavaList(DiskFolder::class.java)
            // Only the first folder is shared; an empty array goes to the catch block.
            val folder = folders[0]
            val shareHandler: ShareHandler2? = TaurusSdk.getService(ShareHandler2::class.java)
            val folderModel = FolderModel()
            folderModel.dentryId = folder.id
            folderModel.folderName = folder.name
            folderModel.size = folder.size
            folderModel.spaceId = folder.spaceId
            // If ShareHandler2 is not registered, nothing is shared and the web callback is never
            // invoked.
            shareHandler?.shareFolder(
                context.getActivity(),
                folderModel,
                ShareFolderCallback(callback)
            )
        } catch (e: Exception) {
            callback?.onError("3", "js call shareDiskFileToIM error${e.message}")
            TaurusLogger.errorWithThrowable(
                "TaurusDisk", "ShareToIMMethodHandler",
                "js call shareDiskFileToIM failed", e
            )
        }
    }

    private fun shareDentryLink(context: BridgeRequest, callback: WebCallback?) {
        try {
            val params = context.getParams()
            val spaceId = params.getString("spaceId")
            val dentryId = params.getString("id")
            val name = params.getString("name")
            val extension = params.getString("extension")
            val type = params.getInteger("dentryType")

            val dentryLinkModel = DentryLinkModel()
            dentryLinkModel.spaceId = spaceId
            dentryLinkModel.dentryId = dentryId
            dentryLinkModel.name = name
            dentryLinkModel.selectScene = "cloudDisk-shareToIm"
            // Only dentryType 1 marks a folder; a missing type counts as 0, and 0, 2 or any other
            // value is treated as a file.
            dentryLinkModel.isFolder = (type ?: 0) == 1

            val dentryLinkShare = DentryLinkShare(dentryLinkModel)
            val shareDelegate: ShareDelegate2? = TaurusSdk.getService(ShareDelegate2::class.java)
            // With no ShareDelegate2 registered, the share is skipped and the web callback is not
            // invoked.
            shareDelegate?.share(dentryLinkShare, ShareDentryLinkCallback(callback))
        } catch (e: Exception) {
            callback?.onError("3", "js call shareDentryLink error${e.message}")
            TaurusLogger.errorWithThrowable(
                "TaurusDisk", "ShareToIMMethodHandler",
                "js call shareDentryLink failed", e
            )
        }
    }

    // Makes sure the key of an encrypted file is available before it is shared
    private fun checkEncryptKey(file: DiskFile) {
        // parseMessage is tried first, and decryptBytes is tried only when that returns a nonzero
        // code; an error is logged only if both are nonzero, and a missing SecretCryptoApi skips
        // the check entirely.
        val aclService: SecretCryptoApi? = TaurusSdk.getService(SecretCryptoApi::class.java)
        if (aclService != null) {
            // The acl string is Base64 without line breaks, and the !! throws when encryptMeta is
            // null.
            val acl = Base64.decode(file.encryptMeta!!.params.acl, Base64.NO_WRAP)
            val result: AclSecretResult = aclService.parseMessage(acl)
            if (result.getCode() != 0) {
                val requestResult: AclSecretResult = aclService.decryptBytes(acl)
                if (requestResult.getCode() != 0) {
                    TaurusLogger.error(
                        "TaurusDisk",
                        "ShareToIMMethodHandler",
                        "${file.name} requestKey failed!"
                    )
                }
            }
        }
    }

    override fun handle(name: String, context: BridgeRequest, callback: WebCallback?) {
        // Names outside the three registered ones fall through and are ignored.
        when (name) {
            "shareDiskFileToIM" -> {
                shareFile(context, callback)
            }
            "shareDiskFolderToIM" -> {
                shareFolder(context, callback)
            }
            "shareDentryLink" -> {
                shareDentryLink(context, callback)
            }
        }
    }

    override fun canHandle(name: String): Boolean {
        return methodNames.contains(name)
    }

    override fun getApiNames(): List<String> {
        return methodNames
    }

    class ShareFileCallback(private val callback: WebCallback?) : SignCallback<Boolean> {
        /**
         * The Boolean result is not inspected; any success call logs, shows the toast and resolves
         * with an empty string.
         */
        override fun onSuccess(b: Boolean) {
            TaurusLogger.info(
                "TaurusDisk",
                "ShareToIMMethodHandler",
                "js call shareDiskFileToIM succeed"
            )
            ToastUtil.showToast(
                TaurusManager.getApplication(),
                TaurusManager.getApplication()
                    .getString(R.string.disk_share_success)
            )
            callback?.onData("")
        }

        override fun onError(error: ApiError?) {
            TaurusLogger.info(
                "TaurusDisk",
                "ShareToIMMethodHandler",
                "js call shareDiskFileToIM failed, ${error?.errorMsg}"
            )
            // The server's error message goes only to the log; the web side gets fixed text with
            // code "3".
            callback?.onError("3", "share file to IM failed!")
        }
    }

    class ShareFolderCallback(private val callback: WebCallback?) : SignCallback<Boolean> {
        override fun onSuccess(b: Boolean) {
            TaurusLogger.info(
                "TaurusDisk",
                "ShareToIMMethodHandler",
                "js call shareDiskFolderToIM succeed"
            )
            ToastUtil.showToast(
                TaurusManager.getApplication(),
                TaurusManager.getApplication()
                    .getString(R.string.disk_share_success)
            )
            callback?.onData("")
        }

        override fun onError(error: ApiError?) {
            TaurusLogger.info(
                "TaurusDisk",
                "ShareToIMMethodHandler",
                "js call shareDiskFolderToIM failed, ${error?.errorMsg}"
            )
            callback?.onError("3", "share folder to IM failed!")
        }
    }

    /**
     * Cancellation uses the same code "3" as failure, so the web side can tell them apart only by
     * the message text.
     */
    class ShareDentryLinkCallback(private val callback: WebCallback?) : ShareCallback {
        override fun onSuccess() {
            TaurusLogger.info(
                "TaurusDisk",
                "ShareToIMMethodHandler",
                "js call shareDentryLink succeed"
            )
            ToastUtil.showToast(
                TaurusManager.getApplication(),
                TaurusManager.getApplication()
                    .getString(R.string.disk_share_success)
            )
            callback?.onData("")
        }

        override fun onError(errorCode: String, errorInfo: String) {
            TaurusLogger.info(
                "TaurusDisk",
                "ShareToIMMethodHandler",
                "js call shareDentryLink failed, ${errorInfo}"
            )
            callback?.onError("3", "share dentry link to IM failed!")
        }

        override fun onCancel() {
            callback?.onError("3", "user canceled!")
        }
    }
}
