/*
 * Shows the ongoing incoming-meeting notification and runs the ring or vibration that goes with
 * it. showIncoming builds the notification through MeetingNotificationTemplate2 and creates its
 * channel on Android O and later. It then caches the template id under the meeting code so
 * cancelNotification can find it, records the window id in MeetingMessageManager, posts the
 * notification and calls startRinging. startRinging replaces the held IncomingRinger and posts a
 * main-thread timeout that releases it. stopRinging clears the shared window id, releases the
 * ringer and removes that timeout.
 */
package com.alibaba.taurus.avmeeting.impl.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.avmeeting.api.model.VideoPayload
import com.alibaba.taurus.avmeeting.impl.notify.MeetingNotificationTemplate2
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingConfirmActivity

import java.util.concurrent.ConcurrentHashMap

import taurus.AvMeetingManager
import taurus.AvMeetingSwitches
import taurus.IncomingRingManager
import taurus.MeetingLogger
import taurus.MeetingMessageManager
import taurus.MeetingResources
import taurus.MeetingHelper
import taurus.TaurusManager
import taurus.VisibilityFlags

class NotifyHelper(private var context: Context) {

    /**
     * Holds at most one ringer. startRinging releases the old one before creating the next, and
     * isRinging and the timeout both read this field.
     */
    private var ringer: IncomingRinger? = null
    /**
     * Used as the request code of the content PendingIntent. cancelNotification declares a local
     * of the same name, which hides this field there.
     */
    private val notificationId = 10000001


    /**
     * Maps meeting code to template id. A second show for the same meeting code overwrites the
     * entry, so only the latest id can be cancelled.
     */
    private var notificationIds = ConcurrentHashMap<String, Int>()


    /**
     * 展示 notification，input 是会议信息
     */
    fun showIncoming(config: VideoPayload, useFullScreenIntent: Boolean) {

        // Runs before the duplicate check, so a pending stop-vibrate task is dropped even when
        // this call returns early.
        IncomingRingManager.removeStopVibrateRunnable()

        // Compares against the window id stored globally by the previous show. A repeated push for
        // a window already on screen is only logged.
        if (isCurrentWindow(config)) {
            MeetingLogger.logInfo(
                    AvMeetingManager.getTag(),
                    "xpn notify exist: " + config.meetingCode + ", " + config.windowId + " "
            )
            return
        }

        val intent: Intent = VideoMeetingConfirmActivity.buildIntent(context, config)

        // The fixed request code plus FLAG_UPDATE_CURRENT makes every incoming call share one
        // PendingIntent, whose extras are replaced by the latest intent.
        val pendingIntent = PendingIntent.getActivity(
                context,
                notificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        )

        val builder: MeetingNotificationTemplate2.Builder

        // When this is null, nothing is posted, no id is cached and no ringing starts.
        if (pendingIntent != null) {

            builder = MeetingNotificationTemplate2.Builder(context)
                    .setContentTitle(
                            MeetingHelper.getTitleForType(
                                    config.meetingType
                            )
                    )
                    .setContentText(config.remindMsg)
                    .setLargeIcon(
                            loadIcon(context.resources, MeetingResources.drawable.gb_notification_icon_big)
                    )
                    .setSmallIcon(
                            MeetingResources.drawable.notification_icon_small
                    )
                    .setSubText(config.remindMsg)
                    .setLights(0xFFFF0000.toInt(), 1000, 1000)
                    .setCategory(Notification.CATEGORY_CALL)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false)
                    .setPriority(
                            4
                    )
                    .setOngoing(true)

            // With ring optimisation off, the notification carries the raw incoming sound itself.
            // With it on, sound comes only from the ringer.
            if (!AvMeetingSwitches.isEnableRingOptimize) {
                builder.setSound(
                        Uri.parse(
                                "android.resource://" + TaurusManager.getApplication().packageName + "/" + MeetingResources.raw.incoming
                        )
                )
            }

            // The full-screen intent reuses the content PendingIntent, so both open the same
            // confirm screen.
            if (useFullScreenIntent) {
                builder.setFullScreenIntent(pendingIntent, true)
            }

            val template = builder.notification as MeetingNotificationTemplate2

            val manager = context
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Android keeps an existing channel's importance and sound, so the settings below only
            // take effect when the channel id is first created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (manager.getNotificationChannel(
                                template.channelId
                        ) == null
                ) {

                    MeetingLogger.logVerbose(
                            AvMeetingManager.getTag(),
                            "no channel, create " + template.channelId

                    )

                    val channel = NotificationChannel(
                            template.channelId,
                            template.channelName, NotificationManager.IMPORTANCE_HIGH
                    )

                    val audioAttributes = AudioAttributes.Builder().setContentType(
                            AudioAttributes.CONTENT_TYPE_SONIFICATION
                    )
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()

                    if (!AvMeetingSwitches.isEnableRingOptimize) {
                        channel.setSound(
                                Uri.parse(
                                        "android.resource://" + TaurusManager.getApplication().packageName + "/" + MeetingResources.raw.incoming
                                ), audioAttributes
                        )
                    }

                    manager.createNotificationChannel(channel)
                }
            }

            // ConcurrentHashMap rejects a null key or value with an exception. The catch logs it
            // so the notification is still posted.
            try {
                MeetingLogger.logVerbose(
                        AvMeetingManager.getTag(), ("cacheNotification " + config.meetingCode
                        + " " + template.templateId)
                )
                notificationIds!!
                        .put(config.meetingCode, template.templateId)
            } catch (e: Exception) {
                MeetingLogger.logVerbose(
                        AvMeetingManager.getTag(),
                        "showIncommingNotification", e
                )
            }

            // Stored before show() so that a second showIncoming for the same window, arriving
            // meanwhile, returns early.
            MeetingMessageManager.notificationWindowId = config.windowId

            template.show()

            // The window may have been cancelled while the notification was being built. In that
            // case ringing is stopped and never started.
            if (!AvMeetingSwitches.isOptimizeCancelRing) {
                // 通知发出后再次检查当前 windowId 是否已被取消
                if (MeetingMessageManager.removeCancelledWindow(
                                config.windowId
                        )
                ) {
                    MeetingLogger.logError(
                            AvMeetingManager.getTag(), ("check again current windowId " + config.windowId
                            + " is in cancelWindowIds")
                    )
                    stopRinging()
                    return
                }
            }

            startRinging()
        }

    }

    /**
     * 取消展示 notification
     */
    fun cancelNotification(meetingCode: String?) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Returns null for a meeting code never cached, and then nothing is cancelled.
        val notificationId = notificationIds!![meetingCode]
        MeetingLogger.logError(
                AvMeetingManager.getTag(), ("cancelNotification " + meetingCode
                + " " + notificationId)
        )
        if (notificationId != null) {
            manager.cancel(notificationId)
        }
    }


    /**
     * 结束铃声和震动
     */
    fun stopRinging() {
        // Clearing the stored window id lets a later showIncoming for the same window pass the
        // duplicate check.
        MeetingMessageManager.notificationWindowId = ""
        if (this.ringer != null) {
            this.ringer!!.release()
        }
        // Removes the pending timeout so it cannot release a ringer that a later startRinging
        // creates.
        ThreadPool.getMainHandler().removeCallbacks(timeoutRunnable)
    }

    /**
     * 开始铃声和震动
     */
    fun startRinging() {
        // 判断铃声是否在播放中，如果没有在播放中需要启动铃声和震动处理
        if (ringer != null && ringer!!.isActive()) {
            // A ringer that is still active is kept, so repeated calls do not restart the sound or
            // the vibration.
            MeetingLogger.logError(
                    AvMeetingManager.getTag(), "startVibrateWithRing failed, because isRinging now"
            )
            return
        }
        if (ringer != null) {
            ringer!!.release()
        }
        ringer = IncomingRinger(context)
        // The switch picks the mode: with optimisation on the ringer plays sound, otherwise it
        // only vibrates because the notification carries the sound.
        if (AvMeetingSwitches.isEnableRingOptimize) {
            ringer!!.startRinging(VisibilityFlags())
        } else {
            ringer!!.startVibrating()
        }
        IncomingRingManager.removeStopVibrateRunnable()
        ThreadPool.getMainHandler().removeCallbacks(timeoutRunnable)
        // Restarts the timeout. After getTimeoutMillis the ringer is released, but unlike
        // stopRinging the window id is left as it is.
        ThreadPool.getMainHandler().postDelayed(timeoutRunnable, AvMeetingManager.getTimeoutMillis())

    }


    //将drawable 转换成bitmap的时候，首先判断是不是BitmapDrawable，如果不是的话，使用BitmapFactory.decodeResource将drawable 转换成bitmap。
    fun loadIcon(resources: Resources?, iconResId: Int): Bitmap? {
        // Returns null when no Resources are given. A BitmapDrawable yields its bitmap directly,
        // and any other drawable is decoded again from the resource id.
        if (resources != null) {
            val drawable = resources.getDrawable(iconResId) //加载资源
            var icon: Bitmap? = null
            icon = if (drawable != null && drawable is BitmapDrawable) {
                drawable.bitmap
            } else {
                BitmapFactory.decodeResource(resources, iconResId)
            }
            return icon
        }
        return null
    }

    /**
     * 是否是当前窗口
     */
    private fun isCurrentWindow(config: VideoPayload?): Boolean {
        val notificationWindowId = MeetingMessageManager.notificationWindowId
        return notificationWindowId == config?.windowId
    }

    /**
     * 是否正在铃声处理中
     */
    val isRinging: Boolean
        get() {
            // Also reports true with no active ringer when the full-screen confirm activity is on
            // top, so a call already on screen counts as ringing.
            if (ringer != null && ringer!!.isActive()) {
                return true
            } else {
                val reference = AppStateTracker.getInstance().topActivity
                if (reference != null) {
                    val activity = reference.get()
                    MeetingLogger.logInfo(
                        AvMeetingManager.getTag(),
                        "isRingNow top activity is $activity"
                    )
                    if (activity is VideoMeetingConfirmActivity) {
                        MeetingLogger.logInfo(
                            AvMeetingManager.getTag(),
                            "isRingNow fullscreen"
                        )
                        return true
                    }
                }
            }

            return false
        }

    /**
     * 超时后停止铃声震动的 Runnable
     */
    private val timeoutRunnable = Runnable { ringer?.release() }
}
