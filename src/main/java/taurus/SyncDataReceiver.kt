/*
 * Consumes synced data batches with their ack, exposing a type filter and packaging flag.
 */
package taurus

import com.alibaba.wukong.sync.SyncAck
import com.alibaba.wukong.sync.SyncDataHandler

interface SyncDataReceiver<T> {
    fun onReceived(data: List<@JvmSuppressWildcards T>?, ack: SyncAck?)

    fun getTypeFilter(): SyncDataHandler.TypeFilter?

    fun isPackaged(): Boolean
}
