/*
 * Writes straight to the Android Log under the caller's tag; error turns a null message into the
 * text null.
 */
package taurus

import android.util.Log

object MetaXLogger {
    private var TAG = "TaurusMetaXLog"

    @JvmStatic
    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    @JvmStatic
    fun error(tag: String, message: String?) {
        Log.e(tag, message.toString())
    }
}
