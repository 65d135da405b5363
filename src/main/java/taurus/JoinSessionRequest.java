/*
 * Request payload for joining a location session, uploading a position to it or leaving it; it is
 * converted to the IDL SessionUserModel when sent.
 */
package taurus;

import com.alibaba.android.dingtalkim.chat.gis.idl.model.SessionUserModel;

public class JoinSessionRequest {
    public String sessionId;
    public String cid;
    public LocationInfo location;

    public JoinSessionRequest(String sessionId, String cid, LocationInfo location) {
        this.sessionId = sessionId;
        this.cid = cid;
        this.location = location;
    }

    public SessionUserModel toModel() {
        SessionUserModel model = new SessionUserModel();
        model.sessionId = sessionId;
        // The location is optional: joining passes null, which leaves the model's userLocation
        // unset, while uploads carry the current position.
        if (location != null) {
            model.userLocation = location.toModel();
        }
        model.cid = cid;
        return model;
    }
}
