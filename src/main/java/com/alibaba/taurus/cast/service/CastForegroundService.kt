/*
 * A foreground service whose only visible effect is an ongoing notification. onStartCommand builds
 * that notification and moves the service to the foreground with it. If either step throws, the
 * service stops itself. Tapping the notification opens CastScreenActivity. onDestroy leaves the
 * foreground state and removes the notification.
 */
package com.alibaba.taurus.cast.service

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.support.v4.app.NotificationCompat

import com.alibaba.taurus.cast.ui.activity.CastScreenActivity

import taurus.CastLogger
import taurus.R

/**
 * com.alibaba.taurus.cast.service.CastForegroundService 前台投屏服务
 */
class CastForegroundService : Service() {
    private val tag = "CastForegroundService"
    /**
     * A fixed id means each new onStartCommand replaces the same notification instead of adding
     * another.
     */
    private val notificationId: Int = 8738
    override fun onBind(intent: Intent?): IBinder {
        // The Binder has no methods, so clients that bind get no API from this service.
        return Binder()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        CastLogger.logWarning(tag, "onStartCommand $flags $startId")
        // If building the notification or starting the foreground state fails, the service stops
        // itself instead of running on without its notification.
        try {
            val notification = createNotification(this)
            startForeground(notificationId, notification)
        } catch (e: java.lang.Exception) {
            CastLogger.logWithThrowable(tag, "onStartCommand exception", e)
            stopSelf()
        }
        // With START_NOT_STICKY, the system does not recreate the service after the process is
        // killed. It runs again only when it is started again.
        return START_NOT_STICKY
    }

    private fun createNotification(context: Context): Notification {
        val intent = Intent()
        intent.setClass(context.applicationContext, CastScreenActivity::class.java)
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // updates its intent rather than creating a new one.
        val pIntent = PendingIntent.getActivity(
            context,
            1,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The channel id must be the one CastScreenActivator creates on Android O and later.
        val builder =
            NotificationCompat.Builder(context, "cast_screen_capture")
                .setAutoCancel(false)
                .setOngoing(true)
                .setTicker(context.getString(R.string.cast_click_to_going))
                .setContentTitle(context.getString(R.string.cast_in_capture_screen))
                .setContentText(context.getString(R.string.cast_click_to_going))
                .setContentIntent(pIntent)
                .setSmallIcon(R.drawable.notification_icon_small)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
        val notification = builder.build()
        return notification
    }

    override fun onDestroy() {
        // Passing true also removes the notification, not just the foreground state.
        stopForeground(true)
        CastLogger.logWarning(tag, "onDestroy")
        super.onDestroy()
    }
}
