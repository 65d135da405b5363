/*
 * Declares the disk entry points: initialising with an app context and token, picking items, and
 * opening pages. Selection results arrive through ResultCallback together with an ActionCallback,
 * which the receiver uses to report whether it handled the result.
 */
package taurus

import android.content.Context
import com.alibaba.taurus.disk.interfaze.model.BaseDiskItem

interface DiskOperations {
    fun initDisk(appContext: Context, auth_token: String)
    fun <T : BaseDiskItem> selectItems(options: SelectOptions, callback: ResultCallback<List<T>>)
    fun openPage(spaceId: String, dentryId: String, path: String, position: String)
    fun openPageWithParams(spaceId: String, dentryId: String, path: String, position: String, param: Map<String, String>)

    interface ResultCallback<R> {
        fun onResult(result: R, callback: ActionCallback)
    }

    interface ActionCallback {
        fun onSuccess()
        fun onError(e: Exception?)
    }
}
