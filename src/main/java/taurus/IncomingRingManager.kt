/*
 * Handles an incoming call's ringing: it shows the call notification or confirmation page, starts
 * the ring with a timed automatic stop, and uploads ring metrics. preUploadRingEvent opens one
 * ring session and posts Ring15Runnable on the main handler. That runnable calls uploadRingLog
 * and, on success, posts Ring25Runnable ten seconds later, so checks fall near 15 and 25 seconds
 * after the ring began. A check uploads only while the session exists, is within its time limit
 * and the helper is still ringing. clearRingSession drops the session and both pending checks.
 */
package taurus

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSONObject
import com.alibaba.laiwang.alive.AliveManager
import com.alibaba.taurus.avmeeting.api.model.VideoPayload
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingConfirmActivity
import com.alibaba.taurus.avmeeting.impl.utils.NotifyHelper

/**
 * IncomingRingManager
 *
 * 来电管理器
 */
object IncomingRingManager {
     private var tag = "AVIncommingManager"
     private val notifyHelper = NotifyHelper(TaurusManager.getApplication())
     private var stopVibrateRunnable: Runnable = StopVibrateRunnable
     private val ring15Runnable: Runnable = Ring15Runnable
     private val ring25Runnable: Runnable = Ring25Runnable
     /**
      * Tracks at most one incoming ring. preUploadRingEvent sets it, while clearRingSession and a
      * check that finds ringing has stopped reset it.
      */
     private var currentSession: RingSession? = null

     // used by the ring runnables
     fun getRing25Runnable(): Runnable {
          // This is the same instance that preUploadRingEvent and clearRingSession remove, so a
          // ring_25 check posted by Ring15Runnable can still be cancelled.
          return ring25Runnable
     }

     // used by the ring runnables
     fun uploadRingLog(action: String): Boolean {
          // Returns true only when the check's metric was sent; Ring15Runnable uses this to decide
          // whether to post the 25-second check.
          return uploadRingLogByAction(action)
     }

     /**
      * 启动音视频会议确认页面
      */
     @JvmStatic
     fun startVideoMeetingConfirm(context: Context, payload: VideoPayload) {
          VideoMeetingConfirmActivity.launch(context, payload)
     }

     /**
      * 显示来电通知
      */
     @JvmStatic
     fun showIncomingNotification(payload: VideoPayload) {
          notifyHelper.showIncoming(payload, true)
     }

     /**
      * 开始来电振铃；启动超时后清除振铃的任务
      *
      */
     @JvmStatic
     fun startVibrateWithRing() {
          notifyHelper.startRinging()
          MeetingLogger.logVerbose(tag, "startVibrateWithRing, stopOfflineVibrateRunnable timer start")
          // Removing before posting keeps a single pending stop, so repeated calls restart the
          // timer instead of stacking stops; after toAliveMaxDuration, StopVibrateRunnable stops
          // the ring.
          ThreadPool.getMainHandler().removeCallbacks(stopVibrateRunnable)
          ThreadPool.getMainHandler().postDelayed(stopVibrateRunnable, AvMeetingSwitches.toAliveMaxDuration)
     }

     @JvmStatic
     fun removeStopVibrateRunnable() {
          MeetingLogger.logVerbose(tag, "removeStopOfflineVibrateRunnable timer")
          ThreadPool.getMainHandler().removeCallbacks(stopVibrateRunnable)
     }

     @JvmStatic
     fun stopIncomingVibrate() {
          MeetingLogger.logVerbose(tag, "stopIncomingNotificationVibrate")
          notifyHelper.stopRinging()
     }

     @JvmStatic
     fun cancelNotification(meetingId: String?) {
          // Null or empty ids are ignored, which also keeps the non-null assertion below from
          // throwing.
          if (!TextUtils.isEmpty(meetingId)) {
               notifyHelper.cancelNotification(meetingId!!)
          }
     }

     fun uploadRingEvent(meetingId: String?, state: String?) {
          // The timed ring_15 and ring_25 uploads are gated separately, by
          // isUploadRing2LogDisabled in preUploadRingEvent.
          if (AvMeetingSwitches.isUploadRingLogDisabled) {
               return
          }
          uploadRingActionLog(meetingId, "ring", state)
     }

     private fun uploadRingActionLog(meetingId: String?, ringType: String, state: String?) {
          MeetingLogger.logInfo(tag, "uploadRingActionLogV2 $meetingId $state")
          val ringInfo = JSONObject()
          ringInfo["state"] = state
          var xpnName = ""
          // If AliveManager throws, xpnName stays empty and the metric is still uploaded.
          try {
               xpnName = AliveManager.getInstance().xpnName
          } catch (ignore: Throwable) {
               MeetingLogger.logVerbose(AvMeetingManager.getTag(), "uploadRingActionLogV2 getXpnName failed", ignore)
          }
          MeetingApiManager.uploadVoipMetricsLog(meetingId, ringType, xpnName, ringInfo.toJSONString(), null)
     }

     /**
      * 通过响响铃阶段event和响铃阶段获取ring
      */
     private fun uploadRingLogByAction(ringEvent: String): Boolean {
          var result = true
          MeetingLogger.logInfo(tag, "uploadRingLogByAction $ringEvent start")
          if (currentSession == null) {
               MeetingLogger.logError(tag, "incoming call is null when $ringEvent")
               return false
          } else {
               try {
                    // Elapsed time since preUploadRingEvent, on the uptime clock so wall-clock
                    // changes do not affect it.
                    val incomingTime = SystemClock.uptimeMillis() - currentSession!!.startTime
                    // Each check gets one second of slack over its nominal delay. Example: the
                    // session starts at uptime 1000 and ring_15 runs at 16600, so elapsed is
                    // 15600, under 16000, and the upload proceeds. If the main thread delays it to
                    // 17500, elapsed is 16500 and it is reported as a timeout instead.
                    val maxDuration = when (ringEvent) {
                         "ring_15" -> 16000
                         "ring_25" -> 26000
                         else -> 60000
                    }
                    if (incomingTime > maxDuration) {
                         MeetingLogger.logError(tag, "uploadRingActionLogV2 duration of " + ringEvent + " is " + incomingTime + ", ignore")
                         TraceFacade.reportStatus("avmeeting", "av_ring_timeout", ringEvent, incomingTime.toString())
                         return false
                    } else {
                         // If ringing has already stopped, the session is dropped, so the next
                         // incoming call can open a fresh one.
                         if (notifyHelper.isRinging) {
                              MeetingLogger.logError(tag, "duration of ring is " + (SystemClock.uptimeMillis() - currentSession!!.startTime))
                              // An AppStateTracker state of 1 is reported as foreground; any other
                              // value is reported as background.
                              val appState = if (AppStateTracker.getInstance().getAppState() == 1) "foreground" else "background"
                              uploadRingActionLog(currentSession?.payload?.realMeetingId, ringEvent, appState)
                         } else {
                              MeetingLogger.logError(tag, "incoming call is not ring when $ringEvent")
                              currentSession = null
                              result = false
                         }
                    }
               } catch (ignore: Throwable) {
                    // Any failure makes the result false, which for ring_15 keeps the 25-second
                    // check from being posted.
                    MeetingLogger.logVerbose(tag, "uploadRingLogByAction $ringEvent failed", ignore)
                    result = false
               }
          }
          MeetingLogger.logInfo(tag, "uploadRingLogByAction $ringEvent end")
          return result
     }

     fun preUploadRingEvent(payload: VideoPayload?) {
          if (AvMeetingSwitches.isUploadRing2LogDisabled) {
               return
          }
          if (payload == null) {
               MeetingLogger.logError(tag, "preUploadRingEvent payload is invalid")
               return
          }
          if (TextUtils.isEmpty(payload.realMeetingId)) {
               MeetingLogger.logError(tag, "preUploadRingEvent meetingId is invalid")
               return
          }
          MeetingLogger.logInfo(tag, "current incoming is " + payload.realMeetingId + ",last incoming call is " + currentSession?.payload?.realMeetingId + '-' + currentSession?.startTime)
          // An existing session wins: a second incoming call while one is tracked is logged but
          // does not restart the timing.
          if (currentSession != null) {
               return
          }
          currentSession = RingSession()
          currentSession?.payload = payload
          currentSession?.startTime = SystemClock.uptimeMillis()
          // Clearing both checks first leaves only this ring_15 check pending; ring_25 is posted
          // later by Ring15Runnable, not here.
          ThreadPool.getMainHandler().removeCallbacks(ring15Runnable)
          ThreadPool.getMainHandler().removeCallbacks(ring25Runnable)
          ThreadPool.getMainHandler().postDelayed(ring15Runnable, 15000)
     }

     /**
      * Ends the ring session and cancels any pending ring_15 or ring_25 check, so no later check
      * uploads for it.
      */
     fun clearRingSession() {
          MeetingLogger.logError(tag, "clearRingSession")
          currentSession = null
          ThreadPool.getMainHandler().removeCallbacks(ring15Runnable)
          ThreadPool.getMainHandler().removeCallbacks(ring25Runnable)
     }

     /**
      * startTime is the uptime at creation and is the base for every elapsed-time check.
      */
     private class RingSession {
          var payload: VideoPayload? = null
          var startTime: Long = 0
     }
}
