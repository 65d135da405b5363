/*
 * Navigator processor whose content is one fragment kept per processor instance, so repeated
 * requests give back the same fragment and its state; a click does nothing more.
 */
package taurus

import android.content.Context
import android.support.v4.app.Fragment
import com.alibaba.taurus.fragment.MineFragment

/**
 * 我的Processor: shows MineFragment, created on first request and reused.
 */
class MineNavigatorProcessor(model: NavigatorProcessorModel) : NavigatorProcessor(model) {
    private var mineFragment: MineFragment? = null

    override fun getFragment(): Fragment? {
        if (mineFragment == null) {
            mineFragment = MineFragment()
        }
        return mineFragment
    }

    override fun onClick(context: Context) {
    }
}
