/*
 * Position value that holds latitude, longitude and bearing as strings. It converts from an AMap
 * fix, and to and from the IDL location model.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.chat.gis.idl.model.RLSLocationModel;
import com.amap.api.location.AMapLocation;

/**
 * 地理位置信息<br/>
 *
 */
public class LocationInfo {
    public String latitude;
    public String longitude;
    public String toward; // 朝向偏离

    public LocationInfo() {

    }

    /**
     * Numbers become their Java string form; for example, latitude 30.25 gives "30.25" and a float
     * bearing of 0 gives "0.0".
     */
    public LocationInfo(AMapLocation location) {
        latitude = String.valueOf(location.getLatitude());
        longitude = String.valueOf(location.getLongitude());
        toward = String.valueOf(location.getBearing());
    }

    /**
     * Returns null when the model is missing or lacks either coordinate, so UserLocation can hold
     * a null location; toward is copied even when it is empty.
     */
    public static LocationInfo fromModel(RLSLocationModel model) {
        if (model == null || TextUtils.isEmpty(model.latitude)
                || TextUtils.isEmpty(model.longitude)) {
            return null;
        }

        LocationInfo locationInfo = new LocationInfo();
        locationInfo.latitude = model.latitude;
        locationInfo.longitude = model.longitude;
        locationInfo.toward = model.toward;
        return locationInfo;
    }

    public RLSLocationModel toModel() {
        RLSLocationModel model = new RLSLocationModel();
        model.latitude = latitude;
        model.longitude = longitude;
        model.toward = toward;
        return model;
    }
}
