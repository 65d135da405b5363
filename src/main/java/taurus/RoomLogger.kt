/*
 * Records room trace text under the interactiveroom category, with a non-empty tag in brackets
 * before the content.
 */
package taurus

import android.text.TextUtils

object RoomLogger {
    val instance: RoomLogger
        get() = this

    private fun log(tag: String?, content: String) {
        TraceUtil.recordTrace("interactiveroom", tag, if (!TextUtils.isEmpty(tag)) StringUtils3.join("[", tag, "] ", content) else content)
    }

    /**
     * Joins the vararg parts into one string before the tag prefix is added.
     */
    fun log(tag: String?, vararg content: String) {
        log(tag, StringUtils3.join(*content))
    }
}
