/*
 * Navigates through the Router to the phone-sharing list route each time the view it is attached
 * to is clicked.
 */
package com.alibaba.taurus.user.kit.activity

import android.view.View
import taurus.Router

internal object SharePhoneClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        Router.getInstance().build("/contact/share_phone_list.html").navigation()
    }
}
