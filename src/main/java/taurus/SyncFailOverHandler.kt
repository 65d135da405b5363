/*
 * Handles pushes of type "failover" decoded as FailoverSyncRequest: it logs the item count,
 * null-safely, and passes the request and its context unchanged to the shared sync push executor.
 */
package taurus

import com.alibaba.wukong.auth.FailoverSyncRequest
import com.alibaba.wukong.auth.SyncPushExecutor
import com.laiwang.idl.client.push.ReceiverMessageHandler

/**
 * 处理 failover 推送消息，交由同步任务处理
 */
class SyncFailOverHandler : ReceiverMessageHandler<FailoverSyncRequest>(TYPE, FailoverSyncRequest::class.java) {

    override fun onReceived(msgModel: FailoverSyncRequest?, ctx: ReceiverMessageHandler.a_2?) {
        Logger.log(TAG, "[SyncFailOverHandler] onReceived, model.data.size=${msgModel?.syncModel?.items?.size}", "base")
        SyncPushExecutor.INSTANCE.startTask(msgModel, ctx)
    }

    private companion object {
        const val TAG = "SyncFailOverHandler"
        const val TYPE = "failover"
    }
}
