/*
 * Creates an approval group by passing the model to the remote ApprovalGroupIService, with the
 * caller's callback wrapped in an anonymous ForwardingCallback.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.idl.ApprovalGroupCreateModel;
import com.alibaba.android.dingtalkim.models.idl.service.ApprovalGroupIService;
import com.laiwang.idl.client.ServiceFactory;

public class ApprovalGroupApiImpl implements ApprovalGroupApi {

    @Override
    public void createApprovalGroup(ApprovalGroupCreateModel model, DataCallback2<String> callback) {
        // A null model returns at once, and the callback is never invoked.
        if (model == null) {
            return;
        }

        ForwardingCallback<String> forwardingCallback = new ForwardingCallback<String>(callback) {};
        ServiceFactory.get(ApprovalGroupIService.class).create(model, forwardingCallback);
    }
}
