package taurus

import android.view.View
import com.alibaba.taurus.cdocuments.model.DocOperateResp
import com.alibaba.taurus.disk.interfaze.model.DentryPermission
import com.alibaba.taurus.disk.interfaze.model.DiskFile

/**
 * A screen that shows an already converted document by its URL: the file's menus, the page
 * itself, loading, errors and the title.
 */
interface PreviewView2 {
    fun showDocument(diskFile: DiskFile?, permissions: List<DentryPermission>, resp: DocOperateResp?)

    /** Whether the page is laid out below the header instead of under it. */
    fun adjustBelowHeader(adjust: Boolean)

    fun showLoading()

    fun hideLoading()

    fun onPreviewReady(resp: DocOperateResp?)

    fun showError(error: ApiError, isNeedLogin: Boolean?, title: String?, listener: View.OnClickListener?)

    fun showTitle(title: String)
}
