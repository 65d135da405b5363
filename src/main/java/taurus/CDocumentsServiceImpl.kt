/*
 * Implements CDocumentsService by reading feature switches from DocumentSwitch remote config, each
 * with a SettingUtil default, and by launching the preview activities. openPreview tries the
 * routes in a fixed order: online preview; then local preview or a download dialog; then the first
 * FilePreviewHandler that accepts the extension; and last the default preview activity. The switch
 * methods read remote config again on every call, so a changed switch takes effect without a new
 * instance. The online checks also need CDocumentsInterfaceManager.isStarted.
 */
package taurus

import com.alibaba.fastjson.JSON
import com.alibaba.taurus.cdocuments.api.model.OnlineDocInfo
import com.alibaba.taurus.cdocuments.api.model.PreviewModel
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo
import com.alibaba.taurus.cdocuments.localpreview.DocDownloadDialogActivity
import com.alibaba.taurus.cdocuments.preview.TaurusPreviewActivity
import com.alibaba.taurus.cdocuments.preview.model.SpaceFilePreviewModel
import com.alibaba.taurus.cdocuments.ui.activity.CDocumentsPreviewActivity
import com.alibaba.taurus.cdocuments.ui.activity.DocumentPreviewByUrlActivity
import com.alibaba.taurus.docinterface.Document
import android.text.TextUtils
import java.util.Locale

class CDocumentsServiceImpl : CDocumentsService {
    private val tag = "CDocumentsServiceImpl"
    /**
     * Cached switch values; isOnlinePreviewEnabled and isOnlineEditEnabled overwrite each one
     * before reading it.
     */
    private var mIsOnlinePreviewEnabled =
        SettingUtil.getBoolean(AppResource.ResourceStrings.cdocument_online_preview_enable_default, false)
    private var mIsOnlineEditEnabled = SettingUtil.getBoolean(
        AppResource.ResourceStrings.cdocument_online_edit_feature_enable_default, false
    )

    /**
     * Replaces the SettingUtil default with the remote value at construction;
     * isOnlinePreviewEnabled reads it again in any case.
     */
    init {
        mIsOnlinePreviewEnabled = DocumentSwitch.instance
            .getBooleanRemoteConfig(
                "is_online_preview_edit_enabled", mIsOnlinePreviewEnabled
            )
    }

    override fun openPreview(previewModel: PreviewModel) {
        if (isOnlinePreviewEnabled() && FileIconHelper.isPreviewable(
                        previewModel.spaceFileDo.fileName,
                        previewModel.spaceFileDo.extension
                )
        ) {
            CDocumentsLogger.logDebug(tag, "support online preview")
            CDocumentsPreviewActivity.start(previewModel, TaurusManager.getApplication())
        } else if (canPreviewLocally(previewModel.spaceFileDo)) {
            CDocumentsLogger.logDebug(tag, "support local preview")
            // For files that can be previewed locally, files that DocumentSwitch judges oversized
            // go to the full preview activity and the rest to the download dialog. A null fileSize
            // is passed as "0".
            if (previewModel.spaceFileDo != null
                    && DocumentSwitch.instance
                            .isOversized(previewModel.spaceFileDo.fileSize ?: "0")
            ) {
                CDocumentsPreviewActivity.start(previewModel, TaurusManager.getApplication())
            } else {
                DocDownloadDialogActivity.start(previewModel, TaurusManager.getApplication())
            }
        } else {
            // Give the registered preview extensions a chance before falling back to the default preview
            val previewExtensionContainer = PreviewServiceConfig()
            if (previewExtensionContainer.previewServices != null
                    && previewExtensionContainer.previewServices.isNotEmpty()
            ) {
                // The first handler that accepts the extension wins and the method returns. The
                // extension comes from getFileExtension on the file name, so spaceFileDo.extension
                // is not used on this route.
                for (successor in previewExtensionContainer.previewServices) {
                    if ((successor as FilePreviewHandler).canPreview(
                                    FileIconHelper.getFileExtension(previewModel.spaceFileDo.fileName)
                            )
                    ) {
                        TaurusPreviewActivity.start(
                                SpaceFilePreviewModel.Builder(previewModel.spaceFileDo)
                                    .setBizType(previewModel.bizType)
                                    .setFromCloudDocument(true)
                                    .build(),
                                TaurusManager.getApplication()
                        )
                        return
                    }
                }
            }
            CDocumentsPreviewActivity.start(previewModel, TaurusManager.getApplication())
        }
    }

    /**
     * Reads all three switches, then the file icon type picks which one is returned. Any type
     * other than picture or video uses the document switch.
     */
    override fun isDownloadEnabled(spaceFileDo: SpaceFileDo): Boolean {
        val docDownloadEnabled = DocumentSwitch.instance.getBooleanRemoteConfig(
            "is_doc_download_enabled",
            SettingUtil.getBoolean(AppResource.ResourceStrings.cdocument_doc_download_enable_default,
                    false
            )
        )
        val picDownloadEnabled = DocumentSwitch.instance.getBooleanRemoteConfig(
            "is_pic_download_enabled",
            SettingUtil.getBoolean(AppResource.ResourceStrings.cdocument_pic_download_enable_default,
                    false
            )
        )
        val videoDownloadEnabled = DocumentSwitch.instance.getBooleanRemoteConfig(
            "is_video_download_enabled",
            SettingUtil.getBoolean(AppResource.ResourceStrings.cdocument_video_download_enable_default,
                    false
            )
        )
        // 214 is the picture file type, 215 the video file type
        if (FileIconHelper.getFileIcon(
                        spaceFileDo.fileName,
                        spaceFileDo.extension
                ) == 214
        ) {
            return picDownloadEnabled
        }
        return if (FileIconHelper.getFileIcon(
                        spaceFileDo.fileName,
                        spaceFileDo.extension
                ) == 215
        ) {
            videoDownloadEnabled
        } else docDownloadEnabled
    }

    override fun isPicDownloadEnabled(): Boolean {
        return DocumentSwitch.instance.getBooleanRemoteConfig(
            "is_pic_download_enabled",
            SettingUtil.getBoolean(
                    AppResource.ResourceStrings.cdocument_pic_download_enable_default, false
            )
        )
    }

    /**
     * Falls back to TaurusManager.isDebug() when the remote key gives no value.
     */
    override fun isOfdPreviewEnabled(): Boolean {
        return DocumentSwitch.instance.getBooleanRemoteConfig(
            "enable_ofd_preview_for_wps", TaurusManager.isDebug()
        )
    }

    /**
     * Launches the page first and then logs the whole info object as JSON.
     */
    override fun openOnLineDoc(onlineDocInfo: OnlineDocInfo) {
        DocumentPreviewByUrlActivity.launch(onlineDocInfo, TaurusManager.getApplication())
        CDocumentsLogger.logInfo(
                tag, "navigationToPreviewOnLineDocPage :" + JSON.toJSONString(onlineDocInfo)
        )
    }

    /**
     * Reads the remote switch again and stores it. The result is still false while the cloud
     * module has not been started.
     */
    override fun isOnlinePreviewEnabled(): Boolean {
        mIsOnlinePreviewEnabled = DocumentSwitch.instance
            .getBooleanRemoteConfig(
                "is_online_preview_edit_enabled",
                SettingUtil.getBoolean(
                        AppResource.ResourceStrings.cdocument_online_preview_enable_default,
                        false
                )
            )
        return CDocumentsInterfaceManager.isStarted && mIsOnlinePreviewEnabled
    }

    /**
     * Editing also needs online preview, so turning off is_online_preview_edit_enabled disables
     * editing even when is_online_edit_enabled is true.
     */
    override fun isOnlineEditEnabled(): Boolean {
        mIsOnlineEditEnabled = DocumentSwitch.instance
            .getBooleanRemoteConfig(
                "is_online_edit_enabled",
                SettingUtil.getBoolean(
                        AppResource.ResourceStrings.cdocument_online_edit_feature_enable_default,
                        false
                )
            )
        return isOnlinePreviewEnabled() && mIsOnlineEditEnabled
    }

    /**
     * Picture, video and OFD types pass without asking the document module; other files pass only
     * if the module supports their type.
     */
    override fun canPreviewLocally(spaceFileDo: SpaceFileDo): Boolean {
        return if (isLocalPreviewType(spaceFileDo)) {
            true
        } else canPreviewByLocalModule(spaceFileDo)
    }

    // Picture (214), OFD (216) and video (215) files are previewed locally
    private fun isLocalPreviewType(sfd: SpaceFileDo): Boolean {
        return (FileIconHelper.getFileIcon(
                        sfd.fileName, sfd.extension
                ) == 214) || (FileIconHelper.getFileIcon(
                        sfd.fileName, sfd.extension
                ) == 216) || (FileIconHelper.getFileIcon(
                        sfd.fileName, sfd.extension
                ) == 215)
    }

    /**
     * Builds a Document from the file name and a lower-cased type, preferring the explicit
     * extension, and asks DocumentService whether it supports it. Returns false for null info, for
     * an empty name together with an empty extension, or when no DocumentService is registered.
     */
    private fun canPreviewByLocalModule(sfd: SpaceFileDo?): Boolean {
        if (sfd == null) {
            CDocumentsLogger.logError(tag, "file info is null")
            return false
        }
        // Either value is enough to go on; with only a name, the type is taken from the name's
        // suffix below.
        if (TextUtils.isEmpty(sfd.fileName) && TextUtils.isEmpty(sfd.extension)) {
            CDocumentsLogger.logError(tag, "file name and extension is null")
            return false
        }
        CDocumentsLogger.logDebug(tag, "file info = " + sfd.fileName + "," + sfd.extension)
        val document = Document()
        // filePath holds the file name as stored in SpaceFileDo.
        document.filePath = sfd.fileName
        if (TextUtils.isEmpty(sfd.extension)) {
            // The type is everything after the last dot, so "a.v2.PDF" gives "pdf". With no
            // dot, lastIndexOf returns -1 and the whole name is used, so "README" gives "readme".
            document.type =
                document.filePath
                    .substring(document.filePath.lastIndexOf(".") + 1)
                    .lowercase(Locale.getDefault())
        } else {
            document.type = sfd.extension.lowercase(Locale.getDefault())
        }
        val docService = TaurusSdk.getService(DocumentService::class.java)
        if (docService == null) {
            CDocumentsLogger.logError(tag, "local preview doc module not exist")
            return false
        }
        return docService.isDocumentSupported(document)
    }
}
