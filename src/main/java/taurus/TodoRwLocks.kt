/*
 * Holds a single process-wide ReentrantReadWriteLock and declares a callback for reporting
 * transfer progress, a ready attachment or URL, and failure.
 */
package taurus

import com.alibaba.taurus.todo.bean.todo.TodoAttachment

import java.util.concurrent.locks.ReentrantReadWriteLock

internal object TodoRwLocks {
    private val rwLock = ReentrantReadWriteLock()

    interface Callback {

        fun onProgress(uploaded: Long, total: Long)

        fun onAttachmentReady(attachment: TodoAttachment)

        fun onUrlReady(url: String)

        fun onFailed(reason: String)
    }
}
