/*
 * Runnable that shows a dialog only if ActivityUtils still reports its activity as valid at the
 * moment it runs; otherwise it does nothing.
 */
package com.alibaba.android.taurus.extension.service

import android.app.Activity
import android.app.Dialog
import taurus.ActivityUtils

internal class SafeShowRunnable(private val activity: Activity, private val dialog: Dialog) : Runnable {

    override fun run() {
        if (!ActivityUtils.isActivityValid(activity)) {
            return
        }
        dialog.show()
    }
}
