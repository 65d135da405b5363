/*
 * Navigates through the Router to the blocked-list route each time the view it is attached to is
 * clicked.
 */
package com.alibaba.taurus.user.kit.activity

import android.view.View
import taurus.Router

internal object BlockedListClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        Router.getInstance().build("/contact/blocked_list.html").navigation()
    }
}
