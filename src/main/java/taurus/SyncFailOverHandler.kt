package taurus

import com.alibaba.wukong.auth.aj
import com.alibaba.wukong.auth.bd
import com.laiwang.idl.client.push.ReceiverMessageHandler

/**
 * 处理 failover 推送消息，交由同步任务处理
 */
class SyncFailOverHandler : ReceiverMessageHandler<aj>(TYPE, aj::class.java) {

    /**
     * Only logs and hands the payload and context to the task. A null model logs the size as null.
     */
    override fun onReceived(msgModel: aj?, ctx: ReceiverMessageHandler.a_2?) {
        Logger.log(TAG, "[SyncFailOverHandler] onReceived, model.data.size=${msgModel?.aQ?.aX?.size}", "base")
        bd.bT.startTask(msgModel, ctx)
    }

    private companion object {
        const val TAG = "SyncFailOverHandler"
        /**
         * The push type this handler is registered under.
         */
        const val TYPE = "failover"
    }
}
