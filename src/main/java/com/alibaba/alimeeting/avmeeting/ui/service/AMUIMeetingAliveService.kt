/*
 * Keeps an ongoing meeting in a foreground service whose notification leads the user back to the
 * meeting. The companion's startService stores the meeting name in the cloud_meeting preferences
 * and sends a START intent, using startForegroundService on Android O and later. Its stopService
 * clears that stored name and stops the service. onStartCommand takes the name from the intent,
 * falls back to the stored copy, and refreshes the foreground notification, or stops the service
 * when no join config exists. Tapping the notification opens a trampoline activity that finishes
 * at once and then decides whether to navigate.
 */
package com.alibaba.alimeeting.avmeeting.ui.service

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.support.v7.app.AppCompatActivity
import com.alibaba.alimeeting.avmeeting.ui.activity.AvMeetingNewSessionActivity
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.notification.inapp.TaurusChannel
import com.alibaba.taurus.avmeeting.impl.ui.AVCallActivity
import taurus.AppResources4
import taurus.MeetingHelper
import taurus.MeetingLogger
import taurus.MeetingSessionManager
import taurus.VersionUtil

class AMUIMeetingAliveService : Service() {
    private val tag = "AMUIMeetingAliveService"

    /**
     * Name from the latest START intent or from the stored preference; it stays null until the
     * first START command arrives.
     */
    private var meetingName :String? = null

    /**
     * Target of the notification's content intent. It finishes immediately and, after a 100 ms
     * delay on the main thread, navigates only when no meeting screen is on top or anywhere in the
     * activity stack.
     */
    class AMUINotificationActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            finish()
            MeetingHelper.postOnMainThread({
                val topActivity = AppStateTracker.getInstance().getTopActivity()
                // The top activity is held as a reference whose target may already be gone; a
                // cleared reference fails both type checks and falls through to the stack check.
                if (topActivity != null && (topActivity.get() is AvMeetingNewSessionActivity || topActivity.get() is AVCallActivity)) {
                    MeetingLogger.logVerbose(MeetingHelper.getTag(), "AMUINotificationActivity, current top activity is in meeting")
                } else {
                    // A meeting screen lower in the stack also counts. The toast and navigation
                    // run only when neither meeting activity type exists.
                    if (AppStateTracker.getInstance().hasActivity(AvMeetingNewSessionActivity::class.java) || AppStateTracker.getInstance().hasActivity(AVCallActivity::class.java) ) {
                        MeetingLogger.logVerbose(MeetingHelper.getTag(), "AMUINotificationActivity, current activity stack contains avmeeting")
                    } else {
                        MeetingHelper.showCenteredToast(MeetingSessionManager.getAlreadyInMeetingMessage())
                        MeetingSessionManager.navigateToCurrentMeeting()
                    }
                }
            }, 100L)
        }

    }

    /**
     * startForeground is called right away because a service started with startForegroundService
     * on Android O and later must do so promptly. A missing join config is only logged here; the
     * actual stop happens in onStartCommand.
     */
    override fun onCreate() {
        super.onCreate()
        MeetingLogger.logInfo(tag,"onCreate")
        if (MeetingSessionManager.joinConfig == null) {
            MeetingLogger.logError(tag,"joinConfig is null")
        }
        // meetingName is still null at this point, because no start command has been delivered
        // yet.
        startForeground(65537, buildNotification(applicationContext, meetingName))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        MeetingLogger.logInfo(tag,"onStartCommand")
        try {
           // A null intent or an unknown action matches no branch, which leaves the service in its
           // current state.
           when(intent?.action) {
                "ConferenceAliveService.ACTION.STOP" -> {
                    // Passing true to stopForeground removes the notification before the service
                    // stops itself.
                    stopForeground(true)
                    stopSelf()
                }
                "ConferenceAliveService.ACTION.START" -> {
                    // The intent extra takes priority; the copy that startService saved in
                    // preferences is used only when the extra is null.
                    meetingName = intent?.getStringExtra("extraMeetingName")
                    if (meetingName == null) {
                        val sharePreference: SharedPreferences? = applicationContext?.getSharedPreferences("cloud_meeting", MODE_PRIVATE)
                        sharePreference?.let {
                            meetingName = it.getString("extraMeetingName", null)
                        }
                    }
                    // Without a join config there is no meeting to keep alive, so the service
                    // shuts itself down instead of refreshing the notification.
                    if (MeetingSessionManager.joinConfig == null) {
                        MeetingLogger.logError(tag,"joinConfig is null, stop service")
                        stopForeground(true)
                        stopSelf()
                    } else {
                        // Posting again under the same id, 65537, replaces the notification that
                        // onCreate posted, this time with the resolved name.
                        startForeground(65537, buildNotification(applicationContext, meetingName))
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from handling the command is logged, and the default start mode is
            // still returned below.
            MeetingLogger.logError(tag,"onStartCommand" + e.message)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        // Removes the foreground notification even when the service is destroyed without having
        // received a STOP command.
        stopForeground(true)
        super.onDestroy()
    }

    /**
     * Builds a high-priority ongoing notification on the AV meeting cloud channel. meetingTitle is
     * the title, ongoingTitle is the text, and VersionUtil supplies the ticker.
     */
    fun buildNotification(context: Context, meetingName: String?) :Notification {
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, TaurusChannel.AV_MEETING_CLOUD.channelId)
        val prompt = VersionUtil.getTickerText(context)
        val title = MeetingSessionManager.ongoingTitle
        val icon = AppResources4.drawable.notification_icon_small
        val content = MeetingSessionManager.meetingTitle
        MeetingLogger.logInfo(tag,"showMeetingNotification:$content,$title")
        builder.setContentTitle(content)
               .setContentText(title)
               .setContentIntent(buildContentIntent(context, 16))
               .setTicker(prompt)
               .setWhen(System.currentTimeMillis())
               .setPriority(NotificationCompat.PRIORITY_HIGH)
               .setAutoCancel(true)
               .setOngoing(true)
               .setSmallIcon(icon)
        return builder.build()
    }

   /**
    * Wraps an explicit intent for AMUINotificationActivity in an activity PendingIntent with the
    * fixed request code 1. Every notification therefore maps to the same pending intent, and the
    * flag value is passed through unchanged.
    */
   private fun buildContentIntent(context: Context, flag: Int) : PendingIntent  {
        val intent: Intent = Intent()
        intent.setClass(context.applicationContext, AMUINotificationActivity::class.java)
        val requestCode = 1
        val contentIntent = PendingIntent.getActivity(context, requestCode,intent,flag)
        return contentIntent
    }


    companion object {
        /**
         * Saves the name before starting, so onStartCommand can recover it when the extra is null;
         * apply writes the change asynchronously.
         */
        fun startService(context: Context, meetingName: String?) {
            val startIntent = Intent(context, AMUIMeetingAliveService::class.java)
            startIntent.putExtra("extraMeetingName",meetingName)
            val sharePreference: SharedPreferences? = context.getSharedPreferences("cloud_meeting", MODE_PRIVATE)
            sharePreference?.let {
                it.edit().putString("extraMeetingName",meetingName).apply()
            }

            startIntent.action = "ConferenceAliveService.ACTION.START"
            try {
                // On Android O and later, startForegroundService lets the service start while the
                // app is in the background, provided it calls startForeground soon, as onCreate
                // does. Any failure to start is only logged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(startIntent)
                } else {
                    context.startService(startIntent)
                }
            } catch (e: Exception) {
                MeetingLogger.logVerbose(MeetingHelper.getTag(), "startService", e)
            }
        }

        /**
         * Clears the stored name so a later START without an extra cannot pick up the previous
         * meeting's name. stopService does not deliver this intent to onStartCommand, so shutdown
         * goes through onDestroy.
         */
        fun stopService(context: Context) {
            val stopIntent: Intent = Intent(context, AMUIMeetingAliveService::class.java)
            stopIntent.action = "ConferenceAliveService.ACTION.STOP"
            val sharePreference: SharedPreferences? = context.getSharedPreferences("cloud_meeting", MODE_PRIVATE)
            sharePreference?.let {
                it.edit().remove("extraMeetingName").apply()
            }
            context.stopService(stopIntent)
        }
    }

    /**
     * The service is used only through start commands; returning null means no client can bind to
     * it.
     */
    override fun onBind(intent: Intent?): IBinder? {
       return null
    }

}
