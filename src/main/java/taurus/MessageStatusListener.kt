/*
 * Reacts to AIM message changes. Each message whose status is sent-success commits a sync trace
 * point through FullLinkTracer. Media upload progress is posted as a MediaProgressTask to the
 * MainExecutor handler.
 */
package taurus

import com.alibaba.android.ark.AIMMessage
import com.alibaba.android.ark.AIMMsgSendMediaProgress
import com.alibaba.android.ark.AIMMsgSendStatus

class MessageStatusListener : MessageChangeListenerAdapter() {
    override fun OnMsgStatusChanged(list: ArrayList<AIMMessage>?) {
        list?.forEach {
            if (it.status == AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS) {
                FullLinkTracer.commitSyncMsgPoint(it)
            }
        }
    }

    override fun OnMsgSendMediaProgressChanged(aimMsgSendMediaProgress: AIMMsgSendMediaProgress?) {
        aimMsgSendMediaProgress?.apply {
            // The progress update runs later on the handler's thread rather than inside this
            // callback.
            MainExecutor.getHandler().post(MediaProgressTask(this))
        }
    }
}
