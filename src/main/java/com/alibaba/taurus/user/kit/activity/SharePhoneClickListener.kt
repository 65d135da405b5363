package com.alibaba.taurus.user.kit.activity

import android.view.View
import taurus.ARouter

/**
 * Stateless singleton shared by every click; it opens the share_phone_list route.
 */
internal object SharePhoneClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ARouter.getInstance().build("/contact/share_phone_list.html").navigation()
    }
}
