/*
 * Declares the screen operations that FilePreviewPresenter drives, covering tips, loading state,
 * file details, downloads and a preview fragment.
 */
package taurus

import android.support.v4.app.Fragment
import android.view.View
import com.alibaba.taurus.disk.interfaze.model.DentryPermission
import com.alibaba.taurus.disk.interfaze.model.DiskFile

interface PreviewView {

    /**
     * The presenter passes a listener only when downloading is permitted, and null otherwise.
     */
    fun showTip(fileName: String, tip: String, needDownload: Boolean?, label: String?, onClickListener: View.OnClickListener?)

     fun showLoading(isOffline: Boolean)

     fun setTitle2(fileName: String)

     fun showFileInfo(fileData: DiskFile?, permissions: List<DentryPermission>)

     fun startDownload(fileData: DiskFile?, width: Int)

     fun showFragment(fragment: Fragment )

     fun hideLoading()

}
