/*
 * Listens for system messages on the employee-state channel and turns the newest one into an
 * Ownness update for the cached current user. Construction subscribes at once when ImConfigService
 * is available; otherwise it waits for a local ImInitFinish broadcast and subscribes then. Each
 * loaded batch is sorted by message time, and the last message's JSON payload supplies the
 * ownness. The current user is then updated and saved, and OwnnessNotifier passes the value to
 * registered listeners.
 */
package taurus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager

import com.alibaba.fastjson.JSON
import com.alibaba.taurus.im.base.idl.SysMsgModel
import com.alibaba.taurus.user.interfaze.model.Ownness
import taurus.TaurusLog4.logError

class OwnnessServiceImpl : OwnnessObserver {
    private val tag = "UserOwnnessServiceImpl"

    init {
        if (TaurusSdk.getService(ImConfigService::class.java) == null) {
            // IM 尚未初始化，等待初始化完成广播后再订阅
            val intentFilter = IntentFilter("ImInitFinish")
            LocalBroadcastManager.getInstance(TaurusManager.getApplication())
                .registerReceiver(object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        if (intent?.action.equals("ImInitFinish")) {
                            // Unregistering first means a repeated broadcast cannot subscribe a
                            // second time.
                            LocalBroadcastManager.getInstance(TaurusManager.getApplication()).unregisterReceiver(this)
                            subscribeOwnnessMessages()
                        }
                    }
                }, intentFilter)
        } else {
            subscribeOwnnessMessages()
        }
    }

    private fun subscribeOwnnessMessages() {
        val imConfigService = TaurusSdk.getService(ImConfigService::class.java)
        val listener: ListListener2<SysMsgModel?> = object : ListListener2<SysMsgModel?> {
            override fun onLoaded(messages: MutableList<SysMsgModel?>?) {
                if (messages != null) {
                    // After sorting, the last element is the latest message; times 5, 9, 7 leave
                    // the message with time 9 last.
                    if (messages.size > 1) messages.sortWith(MsgTimeComparator())
                    val msg = messages.lastOrNull()
                    if (msg != null) {
                        try {
                            val jsonObject = JSON.parseObject(msg!!.payload)
                            if (jsonObject != null) {
                                val ownness = jsonObject.getObject("ownness", Ownness::class.java)
                                val user = UserCacheManager.getCurrentUser()
                                // The parsed ownness, which is null when the payload has no
                                // ownness key, is stored and saved on the user. It is sent to
                                // listeners even when there is no current user.
                                user?.ownness = ownness
                                user?.apply {
                                    UserCacheManager.saveUser(mutableListOf(this), true)
                                }

                                OwnnessNotifier.notifyOwnnessChanged(ownness)
                            }
                        } catch (e: Exception) {
                            logError(tag, e.message)
                        }
                    }
                }
            }

            // Only messages whose bizChannel equals update_employee_state are accepted; a null
            // message is rejected.
            override fun accept(sysMsgModel: SysMsgModel?): Boolean {
                return "update_employee_state" == sysMsgModel?.bizChannel
            }

            override fun onEmpty() {
            }
        }

        imConfigService?.addListener(SysMsgModel::class.java, listener)
    }

    override fun registerOwnnessListener(listener: OwnnessObserver.OwnnessListener) {
        OwnnessNotifier.addListener(listener)
    }
}
