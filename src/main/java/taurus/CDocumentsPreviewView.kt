package taurus

import android.view.View
import com.alibaba.taurus.cdocuments.model.DocOperateResp
import com.alibaba.taurus.disk.interfaze.model.DentryPermission
import com.alibaba.taurus.disk.interfaze.model.DiskFile

/**
 * The screen that CDocumentsPreviewPresenter drives: loading, errors, the file's name, menus and
 * the converted document.
 */
interface CDocumentsPreviewView {
    /** False while the document is opened for editing. */
    fun setPreviewMode(preview: Boolean)

    fun showLoading()

    fun hideLoading()

    /**
     * Shows the error; when showButton is true a button labelled buttonText is offered, running
     * listener when given.
     */
    fun showError(error: ApiError, showButton: Boolean? = null, buttonText: String? = null, listener: View.OnClickListener? = null)

    fun showFileName(name: String)

    /** The file, the user's permissions on it and the last preview response: the menus follow them. */
    fun showFileInfo(diskFile: DiskFile?, permissions: List<DentryPermission>, resp: DocOperateResp?)

    /** Opens the converted document at resp.docUrl. */
    fun showDocument(resp: DocOperateResp?)
}
