/*
 * Runnable that forwards a media send progress to MediaProgressManager by local id, turning the
 * fraction into a whole percent, so 0.456 becomes 45.
 */
package taurus

import com.alibaba.android.ark.AIMMsgSendMediaProgress

internal class MediaProgressTask(private val progress: AIMMsgSendMediaProgress) : Runnable {
    override fun run() {
        MediaProgressManager.getInstance().updateProgress(progress.localid.toLong(),
            (progress.progress * 100).toInt())
    }
}
