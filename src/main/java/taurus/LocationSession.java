/*
 * Client-side copy of a realtime location session: its sessionId, the conversation cid, member
 * locations and a numeric data version. fromRemote builds it from the IDL model, and
 * ConversationSessionManager compares dataVersion to decide whether a synced copy is newer.
 */
package taurus;

import com.alibaba.android.dingtalkim.chat.gis.idl.model.RealtimeLocationSession;
import com.alibaba.android.dingtalkim.chat.gis.idl.model.UserLocationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置共享会话<br/>
 * 封装了位置共享的 sessionId，以及cid 下的所有成员<br/>
 *
 */
public class LocationSession {
    public String sessionId;
    public String cid;
    public List<UserLocation> userLocations;
    public long dataVersion;

    public static LocationSession fromRemote(RealtimeLocationSession model) {
        if (model == null) {
            return null;
        }

        LocationSession object = new LocationSession();
        object.sessionId = model.sessionId;
        object.cid = model.cid;
        // A missing remote list leaves userLocations null rather than empty, and listeners receive
        // it as it is.
        if (model.userLocations != null) {
            object.userLocations = new ArrayList<UserLocation>(model.userLocations.size());
            for (UserLocationModel userLocationModel : model.userLocations) {
                UserLocation artifactObject = UserLocation.fromModel(userLocationModel);
                // Null members in the remote list are dropped, so the result can be shorter than
                // the source.
                if (artifactObject != null) {
                    object.userLocations.add(artifactObject);
                }
            }
        }
        // Parsed from the model's version value by NumberUtils.parseLong; the result feeds the
        // strictly-greater check in updateSession.
        object.dataVersion = NumberUtils.parseLong(model.dataVersion);
        return object;
    }

    @Override
    public String toString() {
        return "RealtimeLocationSessionObject{" + "sessionId='" + sessionId
                + '\'' + ", cid='" + cid + '\'' + ", userLocations="
                + userLocations + ", dataVersion=" + dataVersion + '}';
    }
}
