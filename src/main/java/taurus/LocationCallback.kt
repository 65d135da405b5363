package taurus

import com.amap.api.location.AMapLocation

/**
 * Gets every location a LocationCollector receives, including failed ones with a non-success
 * errorCode.
 */
interface LocationCallback {
    fun onLocation(location: AMapLocation)
}
