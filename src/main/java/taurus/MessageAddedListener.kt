/*
 * Counts one "recv_message" event under "impaas_msg" through TraceApi for each message in an added
 * batch. Each event carries the message id and, when a conversation exists, its id. Counting
 * happens only for VIP users or users with unknown status. Changed and removed events are ignored.
 */
package taurus

import com.alibaba.taurus.vip.model.VipStatus
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageListener

class MessageAddedListener : MessageListener {
    override fun onAdded(list: MutableList<out Message>, dataType: MessageListener.DataType) {
        if (!isVipUser()) {
            return
        }
        val service = TaurusSdk.getService(TraceApi::class.java)
        if (service != null && !CollectionUtils.isEmpty(list)) {
            // One map is reused and cleared for each message, so a message without a conversation
            // never carries the previous message's cid.
            val properties: MutableMap<String, String> = HashMap(2)
            for (message in list) {
                properties.clear()
                properties["mid"] = message.messageId().toString()
                val conversation: Conversation? = message.conversation()
                if (conversation != null) {
                    val cid = conversation.conversationId()
                    properties["cid"] = cid
                }
                service.commitCount("impaas_msg", "recv_message", 1, properties)
            }
        }
    }

    override fun onChanged(list: MutableList<out Message>) {
    }

    override fun onRemoved(list: MutableList<out Message>) {
    }

    /**
     * UNKNOWN counts as VIP, so events are recorded while the status is unresolved. Without a
     * VipService nothing is counted.
     */
    private fun isVipUser(): Boolean {
        val vipService = TaurusSdk.getService(VipService::class.java)
        if (vipService != null) {
            val vipStatus = vipService.getVipStatus()
            return vipStatus == VipStatus.VIP || vipStatus == VipStatus.UNKNOWN
        }
        return false
    }
}
