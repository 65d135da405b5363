/*
 * Request for creating a location session in a conversation, with an optional preview media id,
 * converted to the IDL create model.
 */
package taurus;

import com.alibaba.android.dingtalkim.chat.gis.idl.model.RLSCreateModel;

public class SessionCreateRequest {
    public String cid;
    public LocationInfo location;
    public String previewMediaId;

    public SessionCreateRequest(String cid, String previewMediaId) {
        this.cid = cid;
        // An empty LocationInfo is always attached, so the model carries a location object whose
        // fields are null.
        this.location = new LocationInfo();
        this.previewMediaId = previewMediaId;
    }

    public RLSCreateModel toModel() {
        RLSCreateModel model = new RLSCreateModel();
        model.cid = cid;
        if (location != null) {
            model.location = location.toModel();
        }
        model.previewMediaId = previewMediaId;
        return model;
    }
}
