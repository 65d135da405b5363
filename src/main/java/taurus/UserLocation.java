/*
 * One member's entry in a session: a numeric uid parsed from the model and a location that is null
 * when the model lacks coordinates.
 */
package taurus;

import com.alibaba.android.dingtalkim.chat.gis.idl.model.UserLocationModel;

public class UserLocation {
    public long uid;
    public LocationInfo location;

    public static UserLocation fromModel(UserLocationModel model) {
        if (model == null) {
            return null;
        }
        UserLocation object = new UserLocation();
        object.uid = NumberUtils.parseLong(model.uid);
        object.location = LocationInfo.fromModel(model.location);
        return object;
    }
}
