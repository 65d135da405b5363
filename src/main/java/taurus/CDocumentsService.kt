/*
 * Declares what the cloud-document module offers: opening previews and online documents, plus
 * switches for online preview, online edit, local preview, OFD preview and file or picture
 * download.
 */
package taurus

import com.alibaba.taurus.cdocuments.api.model.OnlineDocInfo
import com.alibaba.taurus.cdocuments.api.model.PreviewModel
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo

interface CDocumentsService {
    fun openPreview(previewModel: PreviewModel)
    fun isPicDownloadEnabled(): Boolean
    fun isDownloadEnabled(spaceFileDo: SpaceFileDo): Boolean
    fun isOfdPreviewEnabled(): Boolean
    fun canPreviewLocally(spaceFileDo: SpaceFileDo): Boolean
    fun isOnlinePreviewEnabled(): Boolean
    fun isOnlineEditEnabled(): Boolean

    /** Opens the preview page of an online document.  */
    fun openOnLineDoc(onlineDocInfo: OnlineDocInfo)
}
