/*
 * Tracks incoming call windows that were cancelled or timed out, and updates the home header badge
 * and the message box. Cancel ids arriving from outside either end the current video call by local
 * broadcast or are cached for later isCancelledWindow checks. Each pending window gets a countdown
 * timer. When the timer expires, the window's payloads are dropped and its id is marked cancelled;
 * stopCancelTimer ends the wait without marking it.
 */
package taurus

import android.content.Intent
import android.os.CountDownTimer
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import com.alibaba.taurus.avmeeting.api.model.VideoPayload
import com.alibaba.taurus.im.base.plugin.HeaderMenuItem
import java.util.concurrent.CopyOnWriteArrayList

object MeetingMessageManager {
    /**
     * Copy-on-write lists let the loops below remove payloads while iterating over the same list.
     */
    val cancelledWindowIds: MutableList<String?> = CopyOnWriteArrayList()
    val videoPayloads: MutableList<VideoPayload?> = CopyOnWriteArrayList()
    /**
     * Holds one live timer per window id.
     */
    private val cancelTimers: HashMap<String, CancelWindowTimer> = hashMapOf()
    var videoWindowId = ""
    var notificationWindowId = ""

    /**
     * Finds the header item tagged Button_clk_video_al, shows its badge only for a positive count,
     * and writes the count as text. For example, 3 gives a visible badge reading "3", while 0
     * hides the badge but still stores "0".
     */
    fun updateHomeHeaderMenuCount(unReadCount: Int) {
        var tempMenu: ValueProvider<HeaderMenuItem>? = null
        val serviceRegistry = TaurusSdk.getService(ServiceRegistry2::class.java)
        // The !! throws if the registry service is missing, so this code expects it to be
        // registered.
        val headerMenuIt = serviceRegistry?.getProviders(HeaderMenuItem::class.java)!!.iterator()
        while (headerMenuIt.hasNext()) {
            val valueProvider = headerMenuIt.next()
            // The loop keeps going after a match, so the last provider with this tag wins.
            if ("Button_clk_video_al" == (valueProvider.get() as HeaderMenuItem).tag) {
                tempMenu = valueProvider
            }
        }
        if (tempMenu != null) {
            val currentValueProvider =
                tempMenu.get()
            if (currentValueProvider != null)
                currentValueProvider.badgeVisible = (unReadCount > 0)
        }
        if (tempMenu != null) {
            val currentValueProvider =
                tempMenu.get()
            if (currentValueProvider != null)
                currentValueProvider.badgeCount = unReadCount.toString()
        }
        MeetingLogger.logInfo(
            "MeetingMessageManager",
            "updateHomeHeaderMenuCount = $unReadCount"
        )
        val registry = TaurusSdk.getService(ServiceRegistry2::class.java)
        // Registry listeners are notified even when no matching item was found.
        registry?.notifyValueAdded(HeaderMenuItem::class.java, tempMenu)
    }

    fun notifyCommunicationBox() {
        val communicationBoxService = TaurusSdk.getService(MessageBoxApi2::class.java)
        val param = TextPair3()
        param.first = "gov-meeting"
        param.second = "communicationBox"
        if (communicationBoxService != null) {
            communicationBoxService.sendMessage(param, null)
        }
    }

    fun removeCancelledWindow(cancelWindowId: String) :Boolean{
        if (isCancelledWindow(cancelWindowId)) {
            cancelledWindowIds.remove(cancelWindowId)
            return true
        }
        return false
    }

    fun handleCancelWindowIds(ids: MutableList<String?>?) {
        if (ids == null || ids.size == 0) {
            MeetingLogger.logError(
                "MeetingMessageManager",
                "received cancelWindowIds is invalid"
            )
            return
        }
        // A cancel for the video call in progress ends that call, and the ids are then not cached.
        if (ids.contains(videoWindowId)) {
            MeetingLogger.logInfo(
                "MeetingMessageManager",
                "received cancelWindowIds and contain current video call windowId, send finish call,$videoWindowId"
            )
            LocalBroadcastManager.getInstance(
                TaurusManager
                    .getApplication()
            )
                .sendBroadcast(
                    Intent(
                        "AVMEETING_CANCEL_VIDEO_CALL"
                    )
                )
        } else {
            // Otherwise, a cancel for the window currently ringing stops the vibration and clears
            // the ring session, and every received id, duplicates included, is cached.
            if (ids.contains(notificationWindowId)) {
                MeetingLogger.logInfo(
                    "MeetingMessageManager",
                    "received cancelWindowIds and contain current notification windowId, stop vibrate,$videoWindowId"
                )
                IncomingRingManager.stopIncomingVibrate()
                IncomingRingManager.clearRingSession()
            }
            MeetingLogger.logInfo(
                "MeetingMessageManager",
                "received cancelWindowIds and not contain current windowId = $videoWindowId , cached"
            )
            cancelledWindowIds.addAll(ids)
        }
    }

    fun startCancelTimer(videoPayload: VideoPayload) {
        val timer = CancelWindowTimer(videoPayload.windowId)
        // The new timer starts before any older timer for the same window is cancelled and
        // replaced, so a repeated payload restarts the wait.
        timer.start()
        val oldTimer: CancelWindowTimer? = cancelTimers[videoPayload.windowId]
        if (oldTimer != null) {
            oldTimer.cancel()
        }
        cancelTimers[videoPayload.windowId]= timer
    }

    fun stopCancelTimer(windowId : String) {
        val timer: CancelWindowTimer? = cancelTimers[windowId]
        if (timer != null) {
            timer.cancel()
        }
        // Stopping also forgets the window's payloads, but unlike a timeout it does not mark the
        // window cancelled.
        cancelTimers.remove(windowId)
        for (payload in videoPayloads) {
            if (TextUtils.equals(payload?.windowId, windowId)) {
                videoPayloads.remove(payload)
            }
        }
    }

    fun isCancelledWindow(cancelWindowId: String) : Boolean{
        return cancelledWindowIds.contains(cancelWindowId)
    }


    fun clearCancelledWindows() {
        cancelledWindowIds.clear()
    }


    /**
     * Counts down for the configured timeout and logs once per second.
     */
    internal class CancelWindowTimer(private val windowId: String) :
        CountDownTimer(AvMeetingManager.getTimeoutMillis(), 1000) {
        override fun onTick(millisUntilFinished: Long) {
            MeetingLogger.logDebug(
                "MeetingMessageManager",
                "CancelWindowCountDownTimer onTick:$windowId,$millisUntilFinished"
            )
        }

        override fun onFinish() {
            for (payload in videoPayloads) {
                if (TextUtils.equals(payload?.windowId, windowId)) {
                    videoPayloads.remove(payload)
                }
            }
            // Marking the id cancelled makes later isCancelledWindow checks reject this window;
            // the CPU wake lock is then released.
            cancelledWindowIds.add(windowId)
            MeetingLogger.logDebug(
                "MeetingMessageManager",
                "CancelWindowCountDownTimer onFinish $windowId timeout cancel"
            )
            CpuWakeLockUtils.releaseCpuWakeLock("countdown_timeout")
        }
    }
}
