package taurus;

import com.amap.api.location.AMapLocation;

/**
 * A location callback with empty handlers, to override as needed. LocationProxy tells an adapter
 * of errors only once, when it is unregistered: onCompleted with the last fix, or onError.
 */
public abstract class LocationCallbackAdapter implements LocationCallback {

    /** Sorts a location into onSuccess (error code 0) or onError. */
    @Override
    public void onLocation(AMapLocation location) {
        if (location != null && location.getErrorCode() == 0) {
            onSuccess(location);
        } else {
            onError(location);
        }
    }

    @Override
    public void onSuccess(AMapLocation result) {
    }

    @Override
    public void onError(AMapLocation result) {
    }

    /** The last fix, given once when the callback is unregistered. */
    public void onCompleted(AMapLocation result) {
    }
}
