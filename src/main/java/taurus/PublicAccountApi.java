/*
 * Declares three public account calls: fetching a conversation's custom menu, sending a message
 * for an action id, and reporting an action.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.idl.CustomMenuModel;
import com.alibaba.android.dingtalkim.models.idl.PublicAccountActionReportModel;

public interface PublicAccountApi {
    void getMenuByCid(String conversationId, long lastDyicCardId, DataCallback2<CustomMenuModel> callback);

    void sendMessageByActionId(String actionId, String bizData, DataCallback2<Long> callback);

    void reportAction(PublicAccountActionReportModel actionReport, DataCallback2<Void> callback);
}
