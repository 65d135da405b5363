/*
 * Keeps the process in the foreground while the screen is being shared. Each start command posts
 * an ongoing high-priority notification on the screen-share channel through startForeground, and
 * destroying the service takes the notification down again. Tapping the notification opens
 * AMUIMeetingAliveService.AMUINotificationActivity through a PendingIntent. Binding returns a
 * plain Binder with no methods, so a caller can bind to keep the service alive but cannot call
 * into it. START_NOT_STICKY means the system does not recreate the service after killing it, so a
 * caller has to start it again.
 */
package com.alibaba.taurus.avmeeting.impl.ui.service

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import com.alibaba.alimeeting.avmeeting.ui.service.AMUIMeetingAliveService
import com.alibaba.dinggov.notification.inapp.TaurusChannel
import taurus.MeetingLogger
import taurus.R
import taurus.VersionUtil

/**
 * Service for foreground screen capturing
 */
class ScreenShareForegroundService : Service() {

    companion object {
        private const val TAG = "ScreenShareForegroundService"

        /**
         * Notification id passed to startForeground, which must be nonzero; using the same id on
         * every start replaces the earlier notification instead of adding another.
         */
        private const val BINDER_NOTIFICATION_ID = 0x1111
        /**
         * Request code for the PendingIntent; with FLAG_UPDATE_CURRENT, repeated builds reuse one
         * PendingIntent and refresh it rather than creating new ones.
         */
        private const val PENDING_INTENT_ID = 1

    }


    override fun onBind(intent: Intent): IBinder? {
        return Binder()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        MeetingLogger.logInfo(TAG, "ScreenShareForegroundService onStartCommand")

        // This runs on every start command, not only the first, so starting the service again just
        // re-posts the same notification.
        startForeground(BINDER_NOTIFICATION_ID, createNotification(this@ScreenShareForegroundService))
        return Service.START_NOT_STICKY
    }

    private fun createNotification(context: Context): Notification {
        val actIntent = Intent()
        actIntent.setClass(context.applicationContext, AMUIMeetingAliveService.AMUINotificationActivity::class.java)
        val pi = PendingIntent.getActivity(
            context,
            PENDING_INTENT_ID,
            actIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val builder = NotificationCompat.Builder(context,
                TaurusChannel.AV_MEETING_SCREEN_SHARE.getChannelId())
            .setAutoCancel(true)
            .setOngoing(true)
            .setTicker(VersionUtil.getAppName(context))
            .setContentTitle(context.getString(R.string.av_screen_share_notification_title))
            .setContentText(context.getString(R.string.av_screen_share_notification_content))
            .setContentIntent(pi)
            .setSmallIcon(R.drawable.notification_icon_small)
            .setPriority(NotificationCompat.PRIORITY_HIGH)

        return builder.build()
    }

    override fun onDestroy() {
        stopForeground(true)
        super.onDestroy()
    }

}
