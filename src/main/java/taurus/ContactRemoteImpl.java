/*
 * Asks the encryption-box service for the status of orgs and hands the caller app-side
 * EncryptBoxStatusObjects. queryBoxStatus wraps the caller's callback in a ConvertingCallback,
 * whose convertDo maps the server models through toObjects. It then passes that wrapper to the
 * service from ServiceFactory. When no service is available, the wrapper reports an error and the
 * request is never sent.
 */
package taurus;

import com.alibaba.android.dingtalkim.encrypt.encryptbox.idl.client.EncryptBoxIService;
import com.alibaba.android.dingtalkim.encrypt.encryptbox.idl.model.EncryptBoxStatusModel;
import com.alibaba.android.dingtalkim.encrypt.encryptbox.idl.model.EncryptBoxStatusReqModel;
import com.alibaba.android.dingtalkim.encrypt.encryptbox.object.EncryptBoxStatusObject;
import com.laiwang.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class ContactRemoteImpl implements ContactRemote {

    @Override
    public void queryBoxStatus(List<EncryptBoxStatusReqModel> requests, DataCallback2<List<EncryptBoxStatusObject>> callback) {
        ConvertingCallback<List<EncryptBoxStatusModel>, List<EncryptBoxStatusObject>> converting =
                new ConvertingCallback<List<EncryptBoxStatusModel>, List<EncryptBoxStatusObject>>(callback) {
                    @Override
                    public List<EncryptBoxStatusObject> convertDo(List<EncryptBoxStatusModel> models) {
                        return toObjects(models);
                    }
                };
        EncryptBoxIService service = ServiceFactory.get(EncryptBoxIService.class);
        if (service == null) {
            // Reports the missing service as an err_parameter failure on the caller's callback and
            // returns before any service call.
            converting.postException("err_parameter", "service is null");
            return;
        }
        service.getEncryptBoxStatus(requests, converting);
    }

    /** The statuses as the app keeps them; null entries are skipped, missing numbers give 0. */
    static List<EncryptBoxStatusObject> toObjects(List<EncryptBoxStatusModel> models) {
        if (models == null) {
            return null;
        }
        // Sized to the input, but the result can be shorter because null models are skipped: [m1,
        // null, m2] gives two objects.
        List<EncryptBoxStatusObject> objects = new ArrayList<EncryptBoxStatusObject>(models.size());
        for (EncryptBoxStatusModel model : models) {
            if (model == null) {
                continue;
            }
            EncryptBoxStatusObject object = new EncryptBoxStatusObject();
            // Each null number becomes 0, so a model with only orgId 5 set gives orgId 5, status 0
            // and version 0.
            object.orgId = model.orgId == null ? 0L : model.orgId;
            object.status = model.status == null ? 0 : model.status;
            object.version = model.version == null ? 0L : model.version;
            objects.add(object);
        }
        return objects;
    }
}
