/*
 * A navigator processor whose page is one ContactHomeFragment; clicks do nothing.
 */
package taurus

import android.content.Context
import android.support.v4.app.Fragment
import com.alibaba.taurus.fragment.ContactHomeFragment

/**
 * 通讯录Processor: shows ContactHomeFragment, created on first request and reused.
 */
class ContactNavigatorProcessor(model: NavigatorProcessorModel) : NavigatorProcessor(model) {
    private var contactFragment: ContactHomeFragment? = null

    override fun getFragment(): Fragment? {
        // Created on the first call only, so every later call returns the same fragment instance.
        if (contactFragment == null) {
            contactFragment = ContactHomeFragment()
        }
        return contactFragment
    }

    override fun onClick(context: Context) {
    }
}
