/*
 * Handles one sync request by decoding each pushed item with the "p" codec, grouping the decoded
 * models by the receiver registered for their type, and dispatching one runnable per receiver on a
 * shared executor. handleSync checks the request and hands its sync model to parseAndDispatch.
 * parseAndDispatch builds a map from receiver to SyncBatch, and each batch carries a SyncAck taken
 * from the MergeAck. SyncDispatchRunnable later passes that batch and its ack to the receiver.
 * When nothing can be dispatched, the MergeAck is completed with null at once.
 */
package com.alibaba.wukong.auth

import com.alibaba.wukong.sync.SyncAck
import com.alibaba.wukong.sync.SyncData
import com.alibaba.wukong.sync.impl.SyncAdapter
import com.alibaba.doraemon.Priority
import com.laiwang.idl.client.push.ReceiverMessageHandler
import taurus.CodecFactory
import taurus.SyncDataReceiver
import taurus.MdTaskExecutor
import taurus.TraceLog

class ConcurrentSyncTask(model: SyncRequest?, callback: ReceiverMessageHandler.Callback?) : AbstractSyncTask(model, callback) {

    /**
     * A null request or sync model fails the MergeAck here; otherwise acknowledgement is left to
     * parseAndDispatch and the receivers.
     */
    override fun handleSync(model: SyncRequest?, dataAck: MergeAck) {
        val logger = TraceLog.begin("ConcurrentSyncTask", "base")
        try {
            val data = model?.syncModel
            if (data != null) {
                parseAndDispatch(data, dataAck)
            } else {
                logger.error("[SYNC] sync model is null")
                dataAck.failed("model is null")
            }
        } finally {
            TraceLog.end(logger)
        }
    }

    // Decodes each item, groups the results by receiver and dispatches every group on the executor.
    private fun parseAndDispatch(syncModel: SyncModel?, dataAck: MergeAck) {
        val logger = TraceLog.begin("ConcurrentSyncTask", "base")
        try {
            val items = syncModel?.items
            if (items == null) {
                logger.info("[SYNC] parse data or handler null")
                dataAck.complete(null)
                return
            }
            logger.info("sync size=" + items.size)
            val codec = CodecFactory.getCodec("p")
            val parsed = HashMap<SyncDataReceiver<Any>, SyncBatch>()
            for (itemInfo in items) {
                // An item with null data is skipped and gets no SyncAck of its own.
                if (itemInfo.data == null) {
                    logger.error("[SYNC] parse byte[] daata is null")
                } else {
                    val type = itemInfo.type.toInt()
                    @Suppress("UNCHECKED_CAST")
                    val receiver = SyncAdapter.getSyncHandlers()[type] as SyncDataReceiver<Any>?
                    if (receiver == null) {
                        logger.error("[SYNC] parse data handler not exist type=$type")
                    } else {
                        try {
                            // The batch is created only after a successful decode, so a receiver
                            // whose items all fail to decode gets no batch and no SyncAck.
                            val model = codec.decode(itemInfo.data, receiver.getTypeFilter()?.getModelType(type))
                            var data: SyncBatch? = parsed[receiver]
                            // The first decoded item for a receiver creates its SyncAck, named by
                            // that item's type. Later items of another type that map to the same
                            // receiver share this ack.
                            if (data == null) {
                                val ack = dataAck.newSyncAck(type.toString())
                                data = SyncBatch(ack)
                                parsed.put(receiver, data)
                            }
                            // Packaged receivers get each model wrapped in SyncData with its type;
                            // others get the bare model.
                            if (receiver.isPackaged()) {
                                data.addData(SyncData(type, model))
                            } else {
                                data.addData(model)
                            }
                        } catch (e: Exception) {
                            logger.error("[SYNC] parse data err, model not matched type=$type ${e.message}")
                        }

                    }
                }
            }
            // With no batch at all, the MergeAck is completed here, because no runnable will do
            // it.
            if (parsed.isEmpty()) {
                logger.error("[SYNC] parse data no handler")
                dataAck.complete(null)
                return
            }
            // Each receiver's batch runs as its own task, so receivers may run concurrently and in
            // no fixed order.
            for (entry in parsed.entries) {
                execute(SyncDispatchRunnable(entry))
            }
        } finally {
            TraceLog.end(logger)
        }
    }

    private fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }

    /**
     * Holds one receiver's decoded items, in arrival order, together with the ack that receiver
     * must answer.
     */
    internal class SyncBatch(val ack: SyncAck) {
        val data: MutableList<Any> = ArrayList()

        fun addData(data: Any) {
            this.data.add(data)
        }
    }

    companion object {
        private val executor = MdTaskExecutor("sync-concurrent-task", 5, Priority.NORMAL)
    }
}
