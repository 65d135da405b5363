/*
 * Runs as an Android service that puts itself in the foreground with a "collecting location in
 * background" notification each time it is started, and removes that notification when it is
 * destroyed. On API 26 and above it first registers the notification channel the notification is
 * posted on. Clients that bind get a LocationBinder whose getService returns this same instance,
 * so callers in the same process work with the service object directly.
 */
package com.alibaba.taurus.map.core.jsapi.trace.report

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Binder
import android.os.Build
import android.os.IBinder
import taurus.LocationCollector
import taurus.ResourceIds8
import taurus.TaurusManager
import java.util.HashMap

class LocationCollectService: Service() {
    /**
     * One binder is created per service instance and handed to every bind request, so all bound
     * clients reach the same service.
     */
    private val binder = LocationBinder()
    private val serviceMap = HashMap<String, LocationCollector>()


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        val builder: Notification.Builder
        // From API 26 a notification must name an existing channel, so the channel is created
        // before the builder uses its id; creating it again with the same id on later starts does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = TaurusManager.getApplication().getString(ResourceIds8.StringIds.taurus_map_channel_name)
            val description = TaurusManager.getApplication().getString(ResourceIds8.StringIds.taurus_map_channel_description)

            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel("TAURUS_LOCATION_NOTIFICATION_CHANNEL_ID", name, importance)
            mChannel.description = description
            val notificationManager = TaurusManager.getApplication().getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(mChannel)
            builder = Notification.Builder(this, "TAURUS_LOCATION_NOTIFICATION_CHANNEL_ID")
        } else {
            builder = Notification.Builder(this)
        }

        val notifyBuilder = builder.setContentTitle(TaurusManager.getApplication().getString(ResourceIds8.StringIds.app_name))
                .setContentText(TaurusManager.getApplication().getString(ResourceIds8.StringIds.taurus_collect_location_in_bg))
        val notificationIcon = BitmapFactory.decodeResource(TaurusManager.getApplication().resources, applicationInfo.icon)
        val notifyNotificationBuilder = notifyBuilder.setLargeIcon(notificationIcon)
                .setSmallIcon(applicationInfo.icon)
                .setWhen(System.currentTimeMillis())
        // Each start posts notification id 15 again, which replaces the earlier one instead of
        // adding another.
        startForeground(15, notifyNotificationBuilder.build())
        // The base Service implementation returns START_STICKY for current targets, so the system
        // may restart the service after killing it.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    override fun onDestroy() {
        // Passing true also removes the foreground notification.
        stopForeground(true)
        super.onDestroy()
    }

    inner class LocationBinder : Binder() {
        fun getService(): LocationCollectService {
            return this@LocationCollectService
        }
    }

    companion object
}
