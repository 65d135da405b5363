package taurus

import android.app.Activity
import android.content.Context
import android.os.Bundle

/**
 * Context, activity and extras are nullable, so callers must cope with their absence.
 */
interface ActivityHost {
    fun getContext(): Context?

    fun getActivity(): Activity?

    /** Shows the host's loading indicator while a form row's request runs. */
    fun showLoading()

    fun hideLoading()

    fun release()

    /** Redraws the form, e.g. after a handler set an item's value back. */
    fun refresh()

    fun getExtras(): Bundle?
}
