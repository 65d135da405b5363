package com.alibaba.taurus.media.camera.fragment

import android.support.v4.app.Fragment

/**
 * A fragment of the camera screen; the screen asks each visible one about the back key.
 */
open class BaseFragment : Fragment() {

    /** Returns true when the fragment handled the back key; the screen then does nothing more. */
    open fun onBackPressed(): Boolean {
        return false
    }
}
