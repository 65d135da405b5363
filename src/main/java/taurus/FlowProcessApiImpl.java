/*
 * Fetches the summary of an approval process instance from AFlowProcessIService and hands the
 * caller an ApprovalInfoObject, with ConvertingCallback converting the server model before it
 * reaches the callback.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.idl.service.AFlowProcessIService;
import com.alibaba.android.dingtalkim.onebox.approval.model.AFlowAbstractModel;
import com.alibaba.android.dingtalkim.onebox.approval.model.ApprovalInfoObject;
import com.alibaba.android.dingtalkim.rpc.AFlowProcessApi;
import com.laiwang.idl.client.ServiceFactory;

public class FlowProcessApiImpl implements AFlowProcessApi {

    @Override
    public void getApprovalAbstractInfo(Long processInstanceId, String processCode, DataCallback2<ApprovalInfoObject> callback) {
        ServiceFactory.get(AFlowProcessIService.class).getApprovalAbstractInfo(processInstanceId, processCode,
                new ConvertingCallback<AFlowAbstractModel, ApprovalInfoObject>(callback) {
                    @Override
                    public ApprovalInfoObject convertDo(AFlowAbstractModel model) {
                        // A null model gives null; any other model gives a freshly constructed
                        // ApprovalInfoObject, with no field copied from the model.
                        return model == null ? null : new ApprovalInfoObject();
                    }
                });
    }
}
