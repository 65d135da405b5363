/*
 * Holds the reply channel of a pending request: a WebCallback for web callers or a ResultCallback
 * for native callers. Each factory sets one and leaves the other null.
 */
package taurus

import com.alibaba.taurus.disk.interfaze.model.BaseDiskItem

class HandlerContext {
    var handler: WebCallback? = null
        private set
    var dataProvider: DiskOperations.ResultCallback<List<*>>? = null
        private set
    companion object {
        fun create(handler: WebCallback?): HandlerContext {
            return HandlerContext().apply {
                this.handler = handler
            }
        }

        fun <T : BaseDiskItem> create(dataProvider: DiskOperations.ResultCallback<List<T>>?): HandlerContext {
            return HandlerContext().apply {
                this.dataProvider = dataProvider as DiskOperations.ResultCallback<List<*>>?
            }
        }
    }
}
