package taurus

import com.amap.api.location.AMapLocation

/**
 * Gets every location a LocationCollector receives, including failed ones with a non-success
 * errorCode. LocationProxy tells successful fixes (onSuccess) from failed ones (onError, with a
 * null location when there was none); by default both are handed to onLocation.
 */
interface LocationCallback {
    fun onLocation(location: AMapLocation)

    fun onSuccess(location: AMapLocation?) {
        if (location != null) {
            onLocation(location)
        }
    }

    fun onError(location: AMapLocation?) {
        if (location != null) {
            onLocation(location)
        }
    }
}
