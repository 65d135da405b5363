/*
 * Builds AIMFullLinkPointMsg trace points for the steps of a message's send, receive, upload and
 * sync path, and hands each one to the single registered AIMTraceListener. Each commit method
 * fills a base point with the device id, trace type "1", a subTraceType, an index, a timestamp,
 * parent and step ids, a direction, the current user's uid and a code. It then attaches one
 * AIMTraceMsgInfo built from the message. Send-side points use the message's local id as index.
 * Receive-side points use a conversation, sender and message id key. Until addTraceListener sets a
 * listener, every commit builds its point and then drops it.
 */
package taurus

import com.alibaba.android.ark.AIMFullLinkPointBase
import com.alibaba.android.ark.AIMFullLinkPointMsg
import com.alibaba.android.ark.AIMMessage
import com.alibaba.android.ark.AIMTraceListener
import com.alibaba.android.ark.AIMTraceMsgInfo
import com.alibaba.wukong.auth.AuthService
import com.alibaba.wukong.im.Message

object FullLinkTracer {
    /**
     * Only one listener is held. addTraceListener replaces it, and passing null stops delivery.
     */
    var traceListener: AIMTraceListener? = null
        private set

    /**
     * Send step "250" under parent "200", direction 0. subTraceType is "3" when the from_platform
     * extension is non-empty, otherwise "1".
     */
    fun commitSendPoint(message: Message, errorCode: String) {
        val msg = AIMFullLinkPointMsg()
        //base
        val base = AIMFullLinkPointBase()
        val configService = TaurusSdk.getService(ImConfigService::class.java)
        // When the config service or its config is missing, deviceId becomes an empty string
        // rather than null.
        base.deviceId = configService?.config?.deviceId ?: ""
        base.traceType = "1"
        base.subTraceType =
            if (isFromPlatform(message)) "3" else "1"
        // With subTraceType "1" or "3", the forwarder builds tcId as cid_sender_index. The local
        // id therefore links all send-side steps of one message.
        base.index = message.localId()
        base.timeStamp = System.currentTimeMillis()
        // 此次步骤从哪开始
        base.parent = "200"
        // 此次步骤的id
        base.stepId = "250"
        // 此步骤的操作流向（0是发送端，1是接收端）
        base.direction = 0
        // For example, openId 123 and domain "d" give the uid "123@d".
        base.uid = AuthService.getInstance().openId.toString() + "@" + AuthService.getInstance().domain
        base.code = errorCode
        // msg
        val msgInfo: AIMTraceMsgInfo = buildTraceMsgInfo(message)

        msg.basePoint = base
        msg.msgInfos = arrayListOf(msgInfo)

        traceListener?.OnCommitMsgPoint(msg)
    }

    /**
     * Receive step "150" under parent "100", direction 1. subTraceType is always "2".
     */
    fun commitRecvPoint(message: Message, errorCode: String) {
        val msg = AIMFullLinkPointMsg()
        //base
        val base = AIMFullLinkPointBase()
        val configService = TaurusSdk.getService(ImConfigService::class.java)
        base.deviceId = configService?.config?.deviceId ?: ""
        base.traceType = "1"
        base.subTraceType = "2"

        // For example, conversation "c1", sender 7, domain "d" and message id 99 give "c1_7@d_99".
        // The forwarder rebuilds the same string from the info's cid, sender and msgId, because
        // buildTraceMsgInfo also appends the domain to the sender.
        base.index =
            message.conversation().conversationId() + "_" + message.senderId() + "@" + AuthService.getInstance().domain + "_" + message.messageId()
        // The preset tcId survives only when the forwarder finds the info's cid, msgId or sender
        // empty.
        base.tcId = base.index
        base.timeStamp = System.currentTimeMillis()
        // 此次步骤从哪开始
        base.parent = "100"
        // 此次步骤的id
        base.stepId = "150"
        // 此步骤的操作流向（0是发送端，1是接收端）
        base.direction = 1
        base.uid = AuthService.getInstance().openId.toString() + "@" + AuthService.getInstance().domain
        base.code = errorCode
        // msg
        val msgInfo: AIMTraceMsgInfo = buildTraceMsgInfo(message)

        msg.basePoint = base
        msg.msgInfos = arrayListOf(msgInfo)

        traceListener?.OnCommitMsgPoint(msg)
    }

    /**
     * Upload step "260", otherwise built like the send point.
     */
    fun commitUploadPoint(message: Message, errorCode: String) {
        val msg = AIMFullLinkPointMsg()
        //base
        val base = AIMFullLinkPointBase()
        val configService = TaurusSdk.getService(ImConfigService::class.java)
        base.deviceId = configService?.config?.deviceId ?: ""
        base.traceType = "1"
        base.subTraceType =
            if (isFromPlatform(message)) "3" else "1"
        base.index = message.localId()
        base.timeStamp = System.currentTimeMillis()
        // 此次步骤从哪开始
        base.parent = "200"
        // 此次步骤的id
        base.stepId = "260"
        // 此步骤的操作流向（0是发送端，1是接收端）
        base.direction = 0
        base.uid = AuthService.getInstance().openId.toString() + "@" + AuthService.getInstance().domain
        base.code = errorCode
        // msg
        val msgInfo: AIMTraceMsgInfo = buildTraceMsgInfo(message)

        msg.basePoint = base
        msg.msgInfos = arrayListOf(msgInfo)

        traceListener?.OnCommitMsgPoint(msg)
    }

    /**
     * Send-ack step "280", otherwise built like the send point.
     */
    fun commitSendAckPoint(message: Message, errorCode: String) {
        val msg = AIMFullLinkPointMsg()
        //base
        val base = AIMFullLinkPointBase()
        val configService = TaurusSdk.getService(ImConfigService::class.java)
        base.deviceId = configService?.config?.deviceId ?: ""
        base.traceType = "1"
        base.subTraceType =
            if (isFromPlatform(message)) "3" else "1"
        base.index = message.localId()
        base.timeStamp = System.currentTimeMillis()
        // 此次步骤从哪开始
        base.parent = "200"
        // 此次步骤的id
        base.stepId = "280"
        // 此步骤的操作流向（0是发送端，1是接收端）
        base.direction = 0
        base.uid = AuthService.getInstance().openId.toString() + "@" + AuthService.getInstance().domain
        base.code = errorCode
        // msg
        val msgInfo: AIMTraceMsgInfo = buildTraceMsgInfo(message)

        msg.basePoint = base
        msg.msgInfos = arrayListOf(msgInfo)

        traceListener?.OnCommitMsgPoint(msg)
    }

    /**
     * Receive-ack step "160", keyed like the receive point.
     */
    fun commitRecvAckPoint(message: Message, errorCode: String) {
        val msg = AIMFullLinkPointMsg()
        //base
        val base = AIMFullLinkPointBase()
        val configService = TaurusSdk.getService(ImConfigService::class.java)
        base.deviceId = configService?.config?.deviceId ?: ""
        base.traceType = "1"
        base.subTraceType = "2"
        base.index =
            message.conversation().conversationId() + "_" + message.senderId() + "@" + AuthService.getInstance().domain + "_" + message.messageId()
        base.tcId = base.index
        base.timeStamp = System.currentTimeMillis()
        // 此次步骤从哪开始
        base.parent = "100"
        // 此次步骤的id
        base.stepId = "160"
        // 此步骤的操作流向（0是发送端，1是接收端）
        base.direction = 1
        base.uid = AuthService.getInstance().openId.toString() + "@" + AuthService.getInstance().domain
        base.code = errorCode
        // msg
        val msgInfo: AIMTraceMsgInfo = buildTraceMsgInfo(message)

        msg.basePoint = base
        msg.msgInfos = arrayListOf(msgInfo)

        traceListener?.OnCommitMsgPoint(msg)
    }

    /**
     * Send-done step "290", otherwise built like the send point.
     */
    fun commitSendDonePoint(message: Message, errorCode: String) {
        val msg = AIMFullLinkPointMsg()
        //base
        val base = AIMFullLinkPointBase()
        val configService = TaurusSdk.getService(ImConfigService::class.java)
        base.deviceId = configService?.config?.deviceId ?: ""
        base.traceType = "1"
        base.subTraceType =
            if (isFromPlatform(message)) "3" else "1"
        base.index = message.localId()
        base.timeStamp = System.currentTimeMillis()
        // 此次步骤从哪开始
        base.parent = "200"
        // 此次步骤的id
        base.stepId = "290"
        // 此步骤的操作流向（0是发送端，1是接收端）
        base.direction = 0
        base.uid = AuthService.getInstance().openId.toString() + "@" + AuthService.getInstance().domain
        base.code = errorCode
        // msg
        val msgInfo: AIMTraceMsgInfo = buildTraceMsgInfo(message)

        msg.basePoint = base
        msg.msgInfos = arrayListOf(msgInfo)

        traceListener?.OnCommitMsgPoint(msg)
    }

    /**
     * Sync step "500" under parent "400", reported with the fixed code "1000". It takes an
     * AIMMessage, so the sender comes from the message's own uid and domain rather than the
     * signed-in domain.
     */
    fun commitSyncMsgPoint(message: AIMMessage) {
        val msg = AIMFullLinkPointMsg()
        //base
        val base = AIMFullLinkPointBase()
        val configService = TaurusSdk.getService(ImConfigService::class.java)
        base.deviceId = configService?.config?.deviceId ?: ""
        base.traceType = "1"
        base.subTraceType =
            if (isSyncFromPlatform(message)) "3" else "1"
        base.index = message.localid
        base.timeStamp = System.currentTimeMillis()
        // 此次步骤从哪开始
        base.parent = "400"
        // 此次步骤的id
        base.stepId = "500"
        // 此步骤的操作流向（0是发送端，1是接收端）
        base.direction = 0
        base.uid = AuthService.getInstance().openId.toString() + "@" + AuthService.getInstance().domain
        base.code = "1000"
        // msg
        val msgInfo = buildSyncTraceMsgInfo(message)

        msg.basePoint = base
        msg.msgInfos = arrayListOf(msgInfo)

        traceListener?.OnCommitMsgPoint(msg)
    }

    fun addTraceListener(traceListener: AIMTraceListener?) {
        this.traceListener = traceListener
    }

    /**
     * The extension map is copied into a new HashMap. msgType is the string form of the content
     * type, and the sender gets the signed-in user's domain appended.
     */
    private fun buildTraceMsgInfo(message: Message): AIMTraceMsgInfo {
        val traceMsgInfo = AIMTraceMsgInfo()
        traceMsgInfo.cid = message.conversation().conversationId()
        traceMsgInfo.msgId = message.messageId().toString()
        traceMsgInfo.extension = HashMap(message.extension())
        traceMsgInfo.msgType = message.messageContent().type().toString()
        traceMsgInfo.sender =
            message.senderId().toString() + "@" + AuthService.getInstance().domain
        return traceMsgInfo
    }

    /**
     * Returns true only when from_platform is present and non-empty. A missing key returns false.
     */
    private fun isFromPlatform(message: Message): Boolean {
        val fromPlatform: String =
            message.extension("from_platform") ?: return false

        return fromPlatform.isNotEmpty()
    }

    /**
     * Mirrors buildTraceMsgInfo for AIMMessage, taking the sender's domain from the message
     * itself.
     */
    private fun buildSyncTraceMsgInfo(message: AIMMessage): AIMTraceMsgInfo {
        val traceMsgInfo = AIMTraceMsgInfo()
        traceMsgInfo.cid = message.cid
        traceMsgInfo.msgId = message.mid
        traceMsgInfo.extension = HashMap(message.extension)
        traceMsgInfo.msgType = message.content.contentType.value.toString()
        traceMsgInfo.sender = message.sender.uid + "@" + message.sender.domain
        return traceMsgInfo
    }

    /**
     * Same from_platform rule as isFromPlatform, read from the AIMMessage extension map.
     */
    private fun isSyncFromPlatform(message: AIMMessage): Boolean {
        val fromPlatform: String =
            message.extension["from_platform"] ?: return false

        return fromPlatform.isNotEmpty()
    }
}
