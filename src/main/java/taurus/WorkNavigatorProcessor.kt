/*
 * Hosts the work tab in a single WorkFragment, created on the first getFragment call, and reloads
 * it each time the tab is shown.
 */
package taurus

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import com.alibaba.taurus.web.kit.fragment.WorkFragment

/**
 * 工作Processor
 */
class WorkNavigatorProcessor(model: NavigatorProcessorModel) : NavigatorProcessor(model) {
    private var workFragment: WorkFragment? = null

    override fun getFragment(): Fragment? {
        if (null == workFragment) {
            workFragment = WorkFragment()
        }
        return workFragment
    }

    /**
     * Before getFragment has run, workFragment is null and the reload is skipped.
     */
    override fun onShow(context: Context) {
        val bundle = Bundle()
        bundle.putString("source", "viewAppear")
        bundle.putString("start_url_source", "doubleClick")
        workFragment?.reload(bundle)
    }

    override fun onClick(context: Context) {

    }
}
