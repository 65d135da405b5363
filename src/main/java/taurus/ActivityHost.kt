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

    /**
     * Shows the host's loading state. The lifecycle names (onStart, onStop, onDestroy) stay the
     * activity's own, so the host's three hooks carry a 2.
     */
    fun onStart2()

    /** Hides the loading state. */
    fun onStop2()

    /** Redraws the form. */
    fun onDestroy2()

    /** Redraws the form, e.g. after a handler set an item's value back. */
    fun refresh() = onDestroy2()

    fun getExtras(): Bundle?
}
