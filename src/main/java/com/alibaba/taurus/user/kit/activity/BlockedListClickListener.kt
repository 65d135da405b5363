package com.alibaba.taurus.user.kit.activity

import android.view.View
import taurus.ARouter

/**
 * Stateless singleton, so one instance serves every click; it opens the blocked-list route.
 */
internal object BlockedListClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ARouter.getInstance().build("/contact/blocked_list.html").navigation()
    }
}
