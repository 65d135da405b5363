/*
 * Runs one receiver's batch: logs the receiver's object types, then passes a copy of the collected
 * items and the batch's ack to onReceived.
 */
package com.alibaba.wukong.auth

import com.alibaba.wukong.auth.ConcurrentSyncTask.SyncBatch
import taurus.SyncDataReceiver
import taurus.TraceLog

internal class SyncDispatchRunnable(private val entry: Map.Entry<SyncDataReceiver<Any>, SyncBatch>) : Runnable {

    override fun run() {
        TraceLog.log("[TAG] Sync task", "[SYNC] dispatch handler " + entry.key.getTypeFilter()?.getObjectTypes(), "base")
        entry.key.onReceived(entry.value.data.toList(), entry.value.ack)
    }
}
