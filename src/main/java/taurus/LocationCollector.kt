/*
 * Wraps one AMap location client that polls at the given period and forwards every callback,
 * successful or failed, to the optional LocationCallback. start() builds the client, attaches the
 * listener, builds a notification for background location (creating the location channel on
 * Android O and later), then begins polling; stop() tears the client down. The state string makes
 * a repeated start or stop call a no-op.
 */
package taurus

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.graphics.BitmapFactory
import android.os.Build
import com.alibaba.dinggov.notification.inapp.TaurusChannel
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

/**
 * 位置信息采集者
 *
 */
class LocationCollector(private val period: Long, private val listener: LocationCallback?) {
    /**
     * Created anew on each start and destroyed by stop; null until the first start.
     */
    private var client: AMapLocationClient? = null

    /**
     * 位置信息状态 on-启用 off-停用
     */
    private var state = "off"

    /**
     * Time in ms of the last recorded successful fix; starting at 0 means the first success always
     * updates it.
     */
    private var lastReportTime = 0L


    fun start() {
        TaurusLogger.debug("taurusMap", "LocationCollector","startCollect + ${this.toString()}")

        // Keeps a second client from being built while one is already polling.
        if (state == "on") {
            return
        }

        // If the constructor throws, state stays off, so a later start tries again.
        try {
            client = AMapLocationClient(TaurusManager.getApplication())
        } catch (e: Exception) {
            TaurusLogger.error("taurusMap", "LocationCollector","startCollect->get  AMapLocationClient error:+ ${e.message}")
            return
        }

        // The interval is the period given to the constructor, in ms; address lookup is requested
        // so callbacks carry address fields.
        client?.setLocationOption(AMapLocationClientOption().setInterval(period).setNeedAddress(true))
        client?.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(aMapLocation: AMapLocation) {
                if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                    TaurusLogger.debug("taurusMap", "LocationCollector","period: $period, location: $aMapLocation")

                    val current = System.currentTimeMillis()
                    // With period 15000, a fix 20000 ms after the last recorded one updates it,
                    // while one 10000 ms after does not.
                    if (current - lastReportTime >= period) {
                        lastReportTime = current
                    }
                }
                // Runs for failed fixes too, so the callback sees the errorCode and decides what
                // to do with it.
                listener?.onLocation(aMapLocation)
            }
        })

        // From Android O on, the channel must be registered before a builder that names its id is
        // used.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val my_channel = NotificationChannel(
                    TaurusChannel.LOCATION_CHANNEL.channelId,
                    TaurusManager.getApplication().getString(R.string.taurus_map_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = TaurusManager.getApplication().getString(R.string.taurus_map_channel_description)
            }

            TaurusManager.getApplication().getSystemService(NotificationManager::class.java)?.createNotificationChannel(my_channel)

            Notification.Builder(TaurusManager.getApplication(), TaurusChannel.LOCATION_CHANNEL.channelId)
        } else {
            Notification.Builder(TaurusManager.getApplication())
        }

        val notification = builder
                .setContentTitle(TaurusManager.getApplication().getString(R.string.app_name))
                .setContentText(TaurusManager.getApplication().getString(R.string.taurus_collect_location_in_bg))
                .setLargeIcon(
                        BitmapFactory.decodeResource(
                                TaurusManager.getApplication().getResources(),
                                TaurusManager.getApplication().getApplicationInfo().icon
                        )
                )
                .setSmallIcon(TaurusManager.getApplication().getApplicationInfo().icon).setWhen(System.currentTimeMillis())
                .build()

        // The id is a fixed hash of a constant string, so every start reuses the same notification
        // id.
        client?.enableBackgroundLocation("LocationCollector".hashCode(), notification)

        client?.stopLocation()
        client?.startLocation()
        // Set only after polling begins, so an early return above leaves state off.
        state = "on"
    }

    fun stop() {
        if (state == "off") {
            return
        }

        // onDestroy leaves this client unusable, so the next start builds a new one.
        client?.disableBackgroundLocation(true)
        client?.stopLocation()
        client?.onDestroy()
        state = "off"
    }
}
