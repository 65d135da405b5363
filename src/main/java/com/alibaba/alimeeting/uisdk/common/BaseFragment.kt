package com.alibaba.alimeeting.uisdk.common

import android.support.v4.app.Fragment
import android.view.View

/**
 * Base of the meeting UI fragments. A fragment that handles Back itself overrides onBackPressed and
 * returns true; the default leaves Back to the host activity.
 */
open class BaseFragment : Fragment() {

    open fun onBackPressed(): Boolean {
        return false
    }

    /**
     * The fragment's root view; throws while there is none (before onCreateView or after
     * onDestroyView).
     */
    fun requireView(): View {
        return view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
    }
}
