package taurus;

import com.alibaba.dinggov.bundle.contact.model.AttentionListModel;

/**
 * Loads the pages of the current user's special-attention list through the staff service.
 */
public class AttentionDataModel {

    public Cancelable fetchAttentionList(AttentionQuery query, SimpleNetworkCallback<AttentionListModel> callback) {
        return TaurusSdk.getService(StaffApi.class).queryAttentionList(query, callback);
    }
}
