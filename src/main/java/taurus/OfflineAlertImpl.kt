/*
 * Watches app foreground and background changes while started. Entering the background schedules
 * an offline alert request and an automatic quit of the study room, each after a delay read from
 * the current room. Returning to the foreground cancels whatever is still pending. The alert sends
 * a leave-alert request for the current room, and OfflineAlertCallback passes its result to a
 * local callback that only logs. start registers the lifecycle listener, and stop unregisters it
 * and cancels both pending tasks.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.biz.RoomTypeEnum
import com.alibaba.dingtalk.interactiveroom.biz.bean.ApnBizTypeEnum
import com.alibaba.dingtalk.interactiveroom.biz.bean.QuitRoomTypeEnum
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.lifecycle.APPStateListener
import com.alibaba.doraemon.lifecycle.LifecycleMonitor
import com.alibaba.wukong.Callback
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit

internal class OfflineAlertImpl(private val dataCenter: DataCenter): FocusHandler {
    private var offlineAlertFuture: ScheduledFuture<*>? = null
    private var quitAlertFuture: ScheduledFuture<*>? = null
    /**
     * The pool has two threads, each named with TAG, so the alert task and the quit task can run
     * at the same time.
     */
    private val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(2, AlertThreadFactory)
    /**
     * Runs on a scheduler thread when the alert delay expires. The callback reads lifecycleMonitor
     * only when it is invoked, after every property has been initialised.
     */
    private val alertRunnable = Runnable {
        sendOfflineAlert(object : Callback<Void> {
            override fun onSuccess(v: Void?) {
                // Success only logs, with a message that depends on whether the app is still in
                // the background.
                if (!lifecycleMonitor.isBackground) {
                    RoomLogger.log(TAG, "offlineAlert rpc success, but is not background")
                    return
                }
                RoomLogger.log(TAG, "offlineAlert rpc success, start quit task")
            }

            override fun onException(code: String?, reason: String?) {
                RoomLogger.log(TAG, "offlineAlert rpc exception, code:$code, reason:$reason")
            }

            override fun onProgress(v: Void?, p: Int) {}
        })
    }

    private val quitRunnable = QuitStudyRoomTask

    private val lifecycleMonitor: LifecycleMonitor =
        Doraemon.getArtifact("LIFECYCLE") as LifecycleMonitor
    private val appStateListener: APPStateListener = object : APPStateListener {
        override fun onEnterForeground() {
            RoomLogger.log(TAG, "onEnterForeground")
            if (offlineAlertFuture != null) {
                // cancel(true) also interrupts a task that is already running.
                offlineAlertFuture!!.cancel(true)
                offlineAlertFuture = null
            }
            if (quitAlertFuture != null) {
                quitAlertFuture!!.cancel(true)
                quitAlertFuture = null
            }
        }

        override fun onEnterBackground() {
            RoomLogger.log(TAG, "onEnterBackground")
            startAlertTask()
            startQuitTask()
        }
    }

    private fun startAlertTask() {
        val alertSpan = getAlertDelaySeconds()
        // A delay of zero or below means no alert for this room, so nothing is scheduled.
        if (alertSpan <= 0L) {
            RoomLogger.log(TAG, "alertDelaySeconds invalid when startAlertTask")
            return
        }
        offlineAlertFuture = scheduler.schedule(alertRunnable, alertSpan, TimeUnit.SECONDS)
    }

    private fun startQuitTask() {
        val quitSpan = getQuitDelaySeconds()
        if (quitSpan <= 0L) {
            RoomLogger.log(TAG, "quitDelaySeconds invalid when startQuitTask")
            return
        }
        quitAlertFuture = scheduler.schedule(quitRunnable, quitSpan, TimeUnit.SECONDS)
    }

    /**
     * The delay is read from the current room when the app goes to the background, not when the
     * room was entered.
     */
    private fun getAlertDelaySeconds(): Long {
        return NumberUtils.parseLong(dataCenter.getCurrentRoom()?.offlineAlertIntervalSeconds)
    }

    private fun getQuitDelaySeconds(): Long {
        return NumberUtils.parseLong(dataCenter.getCurrentRoom()?.offlineIntervalSeconds)
    }

    override fun start() {
        lifecycleMonitor.registerAppStateListener(appStateListener)
    }

    override fun stop() {
        lifecycleMonitor.unregisterAppStateListener(appStateListener)
        offlineAlertFuture?.cancel(true)
        offlineAlertFuture = null
        quitAlertFuture?.cancel(true)
        quitAlertFuture = null
    }

    private fun sendOfflineAlert(alertCallback: Callback<Void>) {
        val room = dataCenter.getCurrentRoom()
        if (room != null) {
            val request = AlertReqBuilder()
            request.roomEntityId = room.entityId
            request.roomId = room.roomId
            request.apnBiz = ApnBizTypeEnum.LeaveAlert.getType()
            // Each alert request gets its own random id.
            request.rpcUuid = UUID.randomUUID().toString()

            StudyTogetherClient.alertRoom(request, OfflineAlertCallback(alertCallback))
        } else {
            // With no current room, the watcher shuts itself down, which removes the lifecycle
            // listener and any pending tasks.
            stop()
        }
    }

    private object AlertThreadFactory: ThreadFactory {
        override fun newThread(r: Runnable): Thread {
            return Thread(r, TAG)
        }
    }

    /**
     * This is a stateless singleton. If no handler is registered for the study room type, the task
     * does nothing.
     */
    private object QuitStudyRoomTask: Runnable {
        override fun run() {
            val roomApi = RoomManager.getRoomHandler(RoomTypeEnum.StudyRoom)
            if (roomApi != null) {
                roomApi.quitRoom(QuitRoomTypeEnum.QuitOffline)
            }
        }
    }

    /**
     * Adapts the RPC callback to the plain Callback. Success is forwarded as onSuccess(null),
     * ignoring the response body, and an exception passes its code and reason through.
     */
    private class OfflineAlertCallback(private val callback: Callback<Void>?) : DataCallback2<AlertRspWrapper?> {
        override fun onProgress(data: AlertRspWrapper?, progress: Int) {}
        override fun onDataReceived(data: AlertRspWrapper?) {
            onOfflineAlertSuccess(data)
        }
        override fun onException(code: String?, reason: String?) {
            RoomLogger.log(TAG, "offlineAlert exception, code:$code, reason:$reason")
            callback?.onException(code, reason)
        }

        fun onOfflineAlertSuccess(result: AlertRspWrapper?) {
            RoomLogger.log(TAG, "offlineAlert success")
            callback?.onSuccess(null)
        }
    }

    companion object {
        private const val TAG = "OfflineAlertImpl"
    }
}
