/*
 * Decides whether a conversation may send files; the check returns true for every conversation,
 * null included.
 */
package taurus

import com.alibaba.wukong.im.Conversation

object ChatFileTypes {
    private val SUPPORTED_EXTENSIONS = listOf("pptx", "docx", "pdf", "mp3", "mp4", "jpg", "png")

    @JvmStatic
    fun isFileSendAllowed(conv: Conversation?): Boolean {
        return true
    }
}
