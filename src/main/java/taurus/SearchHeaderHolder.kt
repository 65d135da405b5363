/*
 * Header holder that adds the view from a MainSearchPluginManager to the custom-header layout. It
 * reports the shared search key from HeaderHolderHelper.
 */
package taurus

import android.view.ViewGroup

class SearchHeaderHolder(host: SessionHost) : SessionHeaderHolder() {

    override fun getLayoutId(): Int {
        return R.layout.layout_session_custom_header
    }

    /**
     * This is built when the holder is constructed, so the host's activity must already be
     * available then.
     */
    private val searchView = MainSearchPluginManager(host.activity)

    override fun getHeaderKey(): HeaderType {
        return sharedHeaderKey
    }

    override fun attachView() {
        (this.view as ViewGroup).addView(searchView.createView())
    }

    override fun onDestroy() {
    }

    companion object {
        private val sharedHeaderKey = HeaderHolderHelper.SEARCH
    }
}
