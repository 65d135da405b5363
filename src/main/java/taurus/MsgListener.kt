/*
 * Bridges the AIM SDK's message callbacks to the app's listeners and services. Removed and added
 * batches are converted and handed to each listener registered in MessageListenerManager on the UI
 * thread, and added batches also go to MessageMonitor. Stored batches are turned into biz-info
 * updates through the MessagesBizInfoPlugin and written back to the local message service. Null or
 * empty batches are ignored at every entry point.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.ark.AIMMessage
import com.alibaba.android.ark.AIMMsgBizInfo
import com.alibaba.android.ark.AIMMsgBizUpdateInfo
import com.alibaba.android.ark.AIMMsgListener
import com.alibaba.android.ark.AIMMsgUpdateMode
import com.alibaba.android.ark.AIMNewMessage
import com.alibaba.wukong.CallbackUtils
import com.alibaba.wukong.im.MessageListener
import com.alibaba.wukong.plugin.MessagesBizInfoPlugin

class MsgListener : AIMMsgListener {
    override fun OnRemovedMessages(msgs: ArrayList<AIMMessage>?) {
        if (msgs == null || msgs.isEmpty()) return
        val messages = MessageConverter2.convert(msgs)
        
        // Conversion runs on the calling thread; only the listener loop is posted, and it iterates
        // the listener list as it stands when run() executes.
        CallbackUtils.runOnUiThread(object : Runnable {
            override fun run() {
                for (listener in MessageListenerManager.instance.getMessageListeners()) {
                    listener.onRemoved(messages)
                }
            }
        })
    }

    override fun OnAddedMessages(msgs: ArrayList<AIMNewMessage>?) {
        if (msgs == null || msgs.isEmpty()) return
        val messages = MessageConverter2.toNewMessages(msgs)

        CallbackUtils.runOnUiThread(object : Runnable {
            override fun run() {
                for (listener in MessageListenerManager.instance.getMessageListeners()) {
                    listener.onAdded(messages, MessageListener.DataType.NORMAL)
                }
            }
        })
        
        // Monitoring receives the raw AIMNewMessage list and runs right after posting, without
        // waiting for the listeners.
        MessageMonitor.monitorMsgArrival(msgs)
    }

    override fun OnStoredMessages(msgs: ArrayList<AIMMessage>?) {
        updateBizInfo(msgs)
    }

    private fun updateBizInfo(msgs: ArrayList<AIMMessage>?) {
        if (msgs == null || msgs.isEmpty()) return
        
        val aimService = AimServiceManager.getMultiConvService().getMsgService()
        // With no message service, the stored batch produces no updates.
        if (aimService != null) {
            val bizList = ArrayList<AIMMsgBizUpdateInfo>()
            val messages = MessageConverter2.convert(msgs)
            
            for (msg in messages) {
                // The plugin is looked up for each converted message; with none registered,
                // nothing is collected.
                val bizPlugin = PluginManager4.getInstance().getSinglePlugin(MessagesBizInfoPlugin::class.java)
                if (bizPlugin != null) {
                    try {
                        val info = bizPlugin.getBizUpdateInfo(msg)
                        if (info != null) {
                            val bizUpdateInfo = AIMMsgBizUpdateInfo()
                            bizUpdateInfo.cid = info.cid
                            bizUpdateInfo.localid = info.localId
                            val updateMode = info.updateMode
                            // The update mode crosses from the plugin's type to AIMMsgUpdateMode
                            // through its numeric value.
                            bizUpdateInfo.updateMode = AIMMsgUpdateMode.forValue(updateMode.value)
                            // bizInfo is attached only when tag or text is non-empty; otherwise
                            // the update carries cid, localid and mode alone.
                            if (!TextUtils.isEmpty(info.bizTag) || !TextUtils.isEmpty(info.bizText)) {
                                val newBizInfo = AIMMsgBizInfo()
                                newBizInfo.bizTag = info.bizTag
                                newBizInfo.bizText = info.bizText
                                bizUpdateInfo.bizInfo = newBizInfo
                            }
                            bizList.add(bizUpdateInfo)
                        }
                    } catch (e: Exception) {
                        // 忽略插件异常
                    }
                }
            }
            
            // All collected updates go out in one call, and the null callback means the outcome is
            // not observed here.
            if (bizList.isNotEmpty()) {
                aimService.UpdateLocalMessagesBizInfo(bizList, null)
            }
        }
    }
}
