package com.alibaba.alimeeting.uisdk.common

import android.support.v4.app.Fragment

/**
 * Base of the meeting UI fragments. A fragment that handles Back itself overrides onBackPressed and
 * returns true; the default leaves Back to the host activity.
 */
open class BaseFragment : Fragment() {

    open fun onBackPressed(): Boolean {
        return false
    }
}
