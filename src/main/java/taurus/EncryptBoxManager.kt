/*
 * Entry point for encrypt box status. init starts BoxStatusDataCenter and registers a local
 * broadcast receiver for org employee changes and a search filter; start and stop restart or halt
 * the data center. Status queries read BoxStatusDataCenter per org id. getHistoryList appends the
 * current status, built by getHistoryStatus, after any stored history. Listener registration and
 * notifyOrgChanged are handed to EncryptBoxListenerHub, which delivers on the UI thread.
 */
package taurus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import com.alibaba.android.dingtalk.search.base.SearchInterface
import com.alibaba.android.dingtalkim.encrypt.encryptbox.BoxStatusEnum
import com.alibaba.android.dingtalkim.encrypt.encryptbox.`object`.EncryptBoxHistoryStatusObject
import android.text.TextUtils

object EncryptBoxManager {
    private val listenerHub = EncryptBoxListenerHub()

    /**
     * Guards against registering the receiver more than once across repeated init calls.
     */
    private var orgChangeReceiver: BroadcastReceiver? = null

    private val refreshThrottler: TaskThrottler = TaskThrottler(5000, true)

    fun init() {
        BoxStatusDataCenter.initialize()
        EncryptBoxEventObserver()
        if (orgChangeReceiver == null) {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (TextUtils.equals(intent?.action, "com.workapp.org_employee_change")) {
                        Logger3.trace("EncryptBoxManager", "onReceive broadcast org employee change")
                        // Persisting goes through refreshThrottler instead of running directly on
                        // each broadcast.
                        refreshThrottler.post(Runnable{
                            BoxStatusDataCenter.persistCurrent()
                        })
                    }
                }
            }
            orgChangeReceiver = receiver

            val filter = IntentFilter("com.workapp.org_employee_change")
            LocalBroadcastManager.getInstance(ResourceUtils.getAppContext()).registerReceiver(receiver, filter)
        }
        // Runs on every init call, unlike the receiver registration, which is guarded.
        SearchInterface.getInterfaceImpl().registerSearchFilter(1, EncryptBoxSearchFilter())
    }

    fun removeListener(listener: EncryptBoxListener?) {
        listenerHub.setListener(listener, false)
    }

    fun addListener(listener: EncryptBoxListener?) {
        listenerHub.setListener(listener, true)
    }

    fun notifyOrgChanged(orgIdList: List<Long>) {
        listenerHub.notifyOrgChanged(orgIdList)
    }

    fun stop() {
        BoxStatusDataCenter.stop()
    }

    fun start() {
        BoxStatusDataCenter.initialize()
    }


    fun isEncryptBoxAvailable(orgId: Long): Boolean {
        // Any status other than UNAVAILABLE counts as available.
        return BoxStatusDataCenter.getStatus(orgId) != BoxStatusEnum.UNAVAILABLE
    }

    fun getHistoryStatus(orgId: Long): EncryptBoxHistoryStatusObject? {
        val boxStatusObject = BoxStatusDataCenter.getStatusObject(orgId)
        if (boxStatusObject != null) {
            // Only a record with a positive timestamp and a status other than NONE yields an
            // entry, and the copy holds just the timestamp and status.
            if (boxStatusObject.timestampMills > 0 && boxStatusObject.status != BoxStatusEnum.NONE.value) {
                val historyStatusObject = EncryptBoxHistoryStatusObject()
                historyStatusObject.timestampMills = boxStatusObject.timestampMills
                historyStatusObject.status = boxStatusObject.status
                return historyStatusObject
            }
        }
        return null
    }


    fun getHistoryList(orgId: Long): List<EncryptBoxHistoryStatusObject> {
        val historyList = mutableListOf<EncryptBoxHistoryStatusObject>()
        val boxStatusObject = BoxStatusDataCenter.getStatusObject(orgId)
        if (boxStatusObject != null && !boxStatusObject.historyStatusObject.isNullOrEmpty()) {
            // Stored history goes in first, so the current status, when present, is always the
            // last element.
            historyList.addAll(boxStatusObject.historyStatusObject)
        }
        val currentStatus = getHistoryStatus(orgId)
        if (currentStatus != null) {
            historyList.add(currentStatus)
        }
        return historyList
    }


}
