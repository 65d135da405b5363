/*
 * Watches IM message changes to link sent file messages to their disk entries and to refresh
 * business info on file messages. registerMsgListener attaches one shared listener to an
 * AIMMsgService. When a file message reaches the sent state, its dentryId is read from the message
 * extension and DiskBindTask runs on the IO executor. When a file message's extension changes,
 * updateMsgBizInfo pushes plugin-built business info back to the local message store. Failures at
 * every step are logged and skipped rather than thrown.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.ark.AIMMessage
import com.alibaba.android.ark.AIMMsgBizInfo
import com.alibaba.android.ark.AIMMsgBizUpdateInfo
import com.alibaba.android.ark.AIMMsgSendStatus
import com.alibaba.android.ark.AIMMsgService
import com.alibaba.android.ark.AIMMsgUpdateMode
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.adapter.MessageDelegate
import com.alibaba.wukong.plugin.MessagesBizInfoPlugin

object ImDiskBinder {
    private const val TAG = "ImDiskBinder"

    /**
     * Runs on the IO executor because the disk service call returns its result directly and that
     * result is checked right here.
     */
    private class DiskBindTask(
        private val diskService: DiskService2,
        private val dentryId: String,
        private val delegate: MessageDelegate
    ) : Runnable {

        override fun run() {
            val isFavoriteResult = diskService.isFavorite(dentryId, delegate.messageId().toString())
            if (!isFavoriteResult.isSuccess()) {
                // The failed result is cast to ApiError to read its message.
                TaurusLogger.error("_IM_GD_", TAG, "bind file with msg failed! dentryId=" + dentryId + ", " + (isFavoriteResult.getResult() as ApiError).errorMsg)
            }
        }
    }

    private val msgChangeListener = object : MessageChangeListenerAdapter() {

        override fun OnMsgStatusChanged(messages: ArrayList<AIMMessage>?) {
            if (!CollectionUtils.isEmpty(messages)) {
                for (message in messages!!) {
                    if (isSentFileMessage(message)) {
                        val from = MessageDelegate.createDelegate(message)
                        val diskService = TaurusSdk.getService(DiskService2::class.java)
                        // A missing dentryId becomes "", so both missing cases share the skip
                        // check below.
                        val dentryId = extractDentryId(from) ?: ""
                        if (diskService == null || dentryId.isEmpty()) {
                            ImLog.logError(TAG, "bind file with msg failed! diskService=" + diskService + ", dentryId=" + dentryId)
                            continue
                        }
                        ThreadPool.getInstance().getIoExecutor().execute(DiskBindTask(diskService, dentryId, from))
                    }
                }
            }
        }

        override fun OnMsgExtensionChanged(messages: ArrayList<AIMMessage>?) {
            if (!CollectionUtils.isEmpty(messages)) {
                for (message in messages!!) {
                    if (message.content.customContent.type == 6003 || message.content.customContent.type == 6002) {
                        // Each message is passed on its own, so every message gets its own update
                        // batch.
                        updateMsgBizInfo(arrayListOf(message))
                    }
                }
            }
        }
    }

    fun registerMsgListener(aimMsgService: AIMMsgService) {
        // Removing before adding lets repeated calls re-register instead of stacking the same
        // listener.
        aimMsgService.RemoveMsgChangeListener(msgChangeListener)
        aimMsgService.AddMsgChangeListener(msgChangeListener)
    }

    // 6003 and 6002 are the custom content types of file messages
    private fun isSentFileMessage(message: AIMMessage): Boolean {
        return message.status == AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS && (message.content.customContent.type == 6003 || message.content.customContent.type == 6002)
    }

    /**
     * Returns null, with a log entry, when the content is not custom, its extension is empty, or
     * dentryId is empty.
     */
    private fun extractDentryId(message: Message): String? {
        val msgContent = message.messageContent()
        if (msgContent !is MessageContent.CustomMessageContent) {
            ImLog.logError(TAG, "content is not CustomMessageContent")
            return null
        }
        val extension = msgContent.extension()
        if (extension.isEmpty()) {
            ImLog.logError(TAG, "message extension is empty!")
            return null
        }
        val dentryId = extension["dentryId"]
        if (TextUtils.isEmpty(dentryId)) {
            ImLog.logError(TAG, "message dentryId is empty!")
            return null
        }
        return dentryId
    }

    fun updateMsgBizInfo(list: ArrayList<AIMMessage>) {
        if (list.isEmpty()) {
            return
        }
        val msgService = AimServiceManager.getMultiConvService().getMsgService()
        if (msgService != null) {
            val toUpdateBizInfos = ArrayList<AIMMsgBizUpdateInfo>()
            for (message in list.map { MessageDelegate.createDelegate(it) }) {
                // The plugin is looked up for each message; with no plugin registered, nothing is
                // collected and no update is sent.
                val singlePlugin = PluginManager4.getInstance().getSinglePlugin(MessagesBizInfoPlugin::class.java)
                if (singlePlugin != null) {
                    try {
                        val pluginBizInfo = singlePlugin.getBizUpdateInfo(message)
                        if (pluginBizInfo != null) {
                            val bizInfo = AIMMsgBizUpdateInfo()
                            bizInfo.cid = pluginBizInfo.cid
                            bizInfo.localid = pluginBizInfo.localid
                            // The mode is mapped across the two enums by numeric value.
                            bizInfo.updateMode = AIMMsgUpdateMode.forValue(pluginBizInfo.updateMode.value)
                            // bizInfo is attached only when a tag or text is present; otherwise
                            // only the ids and the mode are sent.
                            if (!TextUtils.isEmpty(pluginBizInfo.bizTag) || !TextUtils.isEmpty(pluginBizInfo.bizText)) {
                                bizInfo.bizInfo = AIMMsgBizInfo()
                                bizInfo.bizInfo.bizTag = pluginBizInfo.bizTag
                                bizInfo.bizInfo.bizText = pluginBizInfo.bizText
                            }
                            toUpdateBizInfos.add(bizInfo)
                        }
                    } catch (e: Exception) {
                        // A failing message is skipped, and the rest of the batch still goes
                        // through.
                        ImLog.logInfo(TAG, "updateCustomMessagesBizInfoByPlugin failed!", e)
                    }
                }
            }
            if (!toUpdateBizInfos.isEmpty()) {
                // Sent as one batch with no completion callback, so the outcome is not observed
                // here.
                msgService.UpdateLocalMessagesBizInfo(toUpdateBizInfos, null)
            }
        }
    }
}
