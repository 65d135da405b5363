package taurus

import android.text.TextUtils

object ChatTypeResolver {
    val appId: String
        get() = "dingdisk"

    /**
     * Null and empty ids count as having no colon, so getChatType returns groupChat for them.
     */
    private fun containsColon(string: String?): Boolean {
        return if (TextUtils.isEmpty(string)) {
            false
        } else string!!.contains(":")
    }

    // A conversation id containing a colon denotes a single chat.
    fun getChatType(cid: String): String {
        return if (containsColon(cid)) "singleChat" else "groupChat"
    }
}
