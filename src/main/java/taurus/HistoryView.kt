/*
 * Callbacks HistoryPresenter uses to show loading, versions or an error, and to hide loading.
 */
package taurus

import com.alibaba.taurus.disk.core.model.HistoryVersionResponse

interface HistoryView {

    fun showLoading()

    fun showVersions(response: HistoryVersionResponse)

    fun showError(e: Throwable)

    fun hideLoading()
}
