/*
 * Header holder that puts a PC-login header view inside the inflated custom-header layout. Its key
 * is a HeaderType created once for each holder instance.
 */
package taurus

import android.view.ViewGroup

class CustomHeaderHolder(private val host: SessionHost) : SessionHeaderHolder() {

    private val customHeaderKey = HeaderType()

    override fun getLayoutId(): Int {
        return R.layout.layout_session_custom_header
    }

    // 自定义Header,需要重写headerKey, attacher view, refresh, onDestroy
    private var mHeader: PcLoginHeaderController? = null
    override fun getHeaderKey(): HeaderType {
        return customHeaderKey
    }

    override fun attachView() {
        // The holder's inflated root must be a ViewGroup, or the cast below throws. Each call
        // creates a new controller and appends its view.
        this.mHeader = PcLoginHeaderController(this.host.activity)
        (this.view as ViewGroup).addView(this.mHeader!!.getView())
    }

    override fun refresh() {
        // refresh only releases the current controller. Before attachView has run, the field is
        // null and nothing happens.
        mHeader?.also { header ->
            header.release()
        }
    }

    override fun onDestroy() {
    }
}
