/*
 * Loads message boxes for a position from a per-user file cache and from the remote API, and
 * pushes the results into MessageBoxStore. Loads start in loadMessageBoxWithCallback, which turns
 * away callers with no user id and otherwise runs a MessageBoxLoadTask on the IO executor. That
 * task reads the cache first only when preferLocal is set, and in every branch it then queries the
 * remote API. A successful remote query writes the cache only in preferLocal mode and always
 * updates the store. The remaining methods forward to MessageBoxStore, and loadMessageBoxAsync
 * posts a store update to the main handler.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.android.notification.core.model.MessageBoxBean

internal object MessageBoxRepository {
    fun release() {
        MessageBoxStore.release()
        ShortcutBadgeHelper.restoreBadgeCounts()
    }

    fun getUnreadCount(messageBoxKey: String): Int {
        return MessageBoxStore.getUnreadCount(messageBoxKey)
    }

    fun clearCache() {
        MessageBoxStore.clearCache()
    }

    fun loadMessageBox(messageBoxPosition: String) {
        // No local preference and no callback, so the results only reach MessageBoxStore.
        loadMessageBoxWithCallback(messageBoxPosition, false, null)
    }

    fun loadMessageBoxAsync(messageBoxPosition: String, refresh: Boolean) {
        ThreadPool.getMainHandler().post(MessageBoxUpdateTask(messageBoxPosition, refresh))
    }

    fun loadMessageBoxWithCallback(
        messageBoxPosition: String,
        preferLocal: Boolean,
        callback: SignCallback<List<MessageBoxBean>>?
    ) {
        val loginManager = LoginManager.getInstance()
        // Checked on the calling thread, so the not-login error reaches the callback
        // synchronously; the cache key built later embeds this user id.
        if (TextUtils.isEmpty(loginManager.userId)) {
            callback?.onError(ApiError("-1", "not login!"))
        } else {
            ThreadPool.getInstance().ioExecutor.execute(
                MessageBoxLoadTask(preferLocal, messageBoxPosition, callback)
            )
        }
    }

    private fun queryLocalMessageBoxes(messageBoxPosition: String): SignResponse<List<MessageBoxBean>> {
        return try {
            val cacheKey = buildCacheKey(messageBoxPosition)
            val messageBoxCacheStr = FileUtil.readFromFile(
                TaurusManager.getApplication(),
                cacheKey,
                false
            )
            // A null parse result becomes an empty list and still counts as success, and the load
            // task then skips its early callback.
            val data = JSON.parseArray(messageBoxCacheStr, MessageBoxBean::class.java) ?: emptyList()

            SignResponse<List<MessageBoxBean>>(data).apply {
                setSuccess(true)
            }
        } catch (e: Exception) {
            SignResponse<List<MessageBoxBean>>(ApiError("-1", e.message ?: "queryMessageBoxFromLocal failed!")).apply {
                setSuccess(false)
            }
        }
    }

    private fun queryRemoteMessageBoxes(messageBoxPosition: String, preferLocal: Boolean): SignResponse<List<MessageBoxBean>> {
        val listSignResponse = MessageBoxApi.queryMessageBoxByPosition(
            listOf(messageBoxPosition)
        )
        // Success needs a non-empty list stored under exactly this position; a successful call
        // without one becomes error -1, and a failed call passes its own error through.
        if (!(listSignResponse.isSuccess && listSignResponse.model!!.isNotEmpty() && listSignResponse.model!![messageBoxPosition] != null && listSignResponse.model!![messageBoxPosition]!!.isNotEmpty())) {
            return if (listSignResponse.isSuccess) {
                SignResponse<List<MessageBoxBean>>(ApiError("-1", "queryMessageBoxFromRemote failed!")).apply {
                    setSuccess(false)
                }
            } else SignResponse<List<MessageBoxBean>>(listSignResponse.error).apply {
                setSuccess(false)
            }
        }
        if (preferLocal) {
            // The cache is written only in preferLocal mode, the only mode that reads it back.
            FileUtil.saveToFile(TaurusManager.getApplication(), JSON.toJSONString(
                    listSignResponse.model!![messageBoxPosition]), buildCacheKey(messageBoxPosition), false
            )
        }
        // Each fresh bean is mapped to a MessageBoxItem under this position before it goes to the
        // store.
        MessageBoxStore.update(
            listOf(messageBoxPosition),
            listSignResponse.model!![messageBoxPosition]!!.map { messageBoxBean ->
                MessageBoxItem(messageBoxPosition, messageBoxBean.messageBoxKey, messageBoxBean.unreadNum, messageBoxBean.mute)
            },
            true
        )
        return SignResponse<List<MessageBoxBean>>(listSignResponse.model!![messageBoxPosition]!!).apply {
            setSuccess(true)
        }
    }

    private fun buildCacheKey(messageBoxPosition: String): String {
        // Mixing in the user id and the position gives each user and position its own cache file,
        // whose name is hashed through MD5Util.md5.
        return MD5Util.md5("MessageBoxServiceCache#" + LoginManager.getInstance().userId + "#" + messageBoxPosition)
    }

    internal class MessageBoxUpdateTask(private val messageBoxPosition: String, private val refresh: Boolean) : Runnable {
        override fun run() {
            MessageBoxStore.update(messageBoxPosition, refresh)
            // After the store update, the repository's cache is cleared through
            // MessageBoxStore.clearCache.
            clearCache()
        }
    }

    internal class MessageBoxLoadTask(private val preferLocal: Boolean, private val messageBoxPosition: String, private val callback: SignCallback<List<MessageBoxBean>>?) : Runnable {
        override fun run() {
            // With a non-empty cache the callback can fire twice: first with the cached list, then
            // with the remote result or error.
            if (preferLocal) {
                val queryFromLocalResponse = queryLocalMessageBoxes(messageBoxPosition)
                if (queryFromLocalResponse.isSuccess) {
                    if (queryFromLocalResponse.model.isNotEmpty()) {
                        callback?.onSuccess(queryFromLocalResponse.model)
                    }
                    val queryFromRemoteResponse = queryRemoteMessageBoxes(messageBoxPosition, preferLocal)
                    if (queryFromRemoteResponse.isSuccess) {
                        callback?.onSuccess(queryFromRemoteResponse.model)
                    } else {
                        callback?.onError(queryFromRemoteResponse.error)
                    }
                } else {
                    // A failed cache read falls back to the remote query alone.
                    val queryFromRemoteResponse = queryRemoteMessageBoxes(messageBoxPosition, preferLocal)
                    if (queryFromRemoteResponse.isSuccess) {
                        callback?.onSuccess(queryFromRemoteResponse.model)
                    } else {
                        callback?.onError(queryFromRemoteResponse.error)
                    }
                }
            } else {
                val queryFromRemoteResponse = queryRemoteMessageBoxes(messageBoxPosition, preferLocal)
                if (queryFromRemoteResponse.isSuccess) {
                    callback?.onSuccess(queryFromRemoteResponse.model)
                } else {
                    callback?.onError(queryFromRemoteResponse.error)
                }
            }
        }
    }
}
