/*
 * Opens a page from a context, optionally with a Bundle and activity flags.
 */
package taurus

import android.content.Context
import android.os.Bundle

interface PageLauncher {
    fun launch(context: Context)

    fun launchWithBundle(context: Context, reason: Bundle)

    fun launchWithBundleFlags(context: Context, reason: Bundle, activityFlags: Int)
}
