/*
 * Pays a group bill and sets the group bill switch for an organisation through
 * IDLGroupBillService. Both methods validate their arguments, fail through the callback when the
 * service is missing, and otherwise send the request. The callback may be null, in which case
 * errors simply go unreported.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.models.idl.GroupBillPayInfoModel;
import com.alibaba.android.dingtalkim.models.idl.GroupBillPayRequestModel;
import com.alibaba.android.dingtalkim.models.idl.service.IDLGroupBillService;
import com.laiwang.idl.client.ServiceFactory;

public class GroupBillApi {
    /**
     * volatile backs the double-checked locking in getInstance, so a second thread never sees a
     * partly built instance.
     */
    private static volatile GroupBillApi instance;

    private GroupBillApi() {
    }

    public static GroupBillApi getInstance() {
        if (instance == null) {
            synchronized (GroupBillApi.class) {
                if (instance == null) {
                    instance = new GroupBillApi();
                }
            }
        }
        return instance;
    }

    public void payGroupBill(long uid, String billId, DataCallback2<GroupBillPayResult> callback) {
        // uid must be positive and billId non-empty; otherwise the code is "-1" with "Invalid
        // parameter".
        if (uid <= 0 || TextUtils.isEmpty(billId)) {
            if (callback != null) {
                callback.onException("-1", "Invalid parameter");
            }
            return;
        }

        IDLGroupBillService service = ServiceFactory.get(IDLGroupBillService.class);
        if (service == null) {
            if (callback != null) {
                // A missing service yields code "0" with the localized unknown-error text.
                callback.onException("0", AppContext2.getInstance().getApplication().getString(R.string.unknown_error));
            }
            return;
        }

        GroupBillPayRequestModel requestModel = new GroupBillPayRequestModel();
        requestModel.creatorUid = uid;
        requestModel.groupBillId = billId;
        requestModel.wua = GroupBillUtils.getWua();
        // The sign is built last, from a model that already holds uid, bill id and wua. Moving a
        // field assignment below this line would change what buildBillRequestParams sees.
        requestModel.sign = GroupBillUtils.buildBillRequestParams(requestModel);

        ConvertingCallback<GroupBillPayInfoModel, GroupBillPayResult> creator = new ConvertingCallback<GroupBillPayInfoModel, GroupBillPayResult>(callback) {
            @Override
            public GroupBillPayResult convertDo(GroupBillPayInfoModel groupBillPayInfo) {
                return GroupBillPayResult.fromIdl(groupBillPayInfo);
            }
        };

        // The payment goes through the V3 service call, and fromIdl maps its result to
        // GroupBillPayResult.
        service.payGroupBillV3(requestModel, creator);
    }

    public void setGroupBillSwitch(String corpId, String switched, DataCallback2<Void> callback) {
        // Both switched and corpId must be non-empty strings; otherwise the code is
        // "err_parameter".
        if (TextUtils.isEmpty(corpId) || TextUtils.isEmpty(switched)) {
            if (callback != null) {
                callback.onException("err_parameter", "Invalid parameter");
            }
            return;
        }

        IDLGroupBillService service = ServiceFactory.get(IDLGroupBillService.class);
        if (service == null) {
            if (callback != null) {
                callback.onException("0", AppContext2.getInstance().getApplication().getString(R.string.unknown_error));
            }
            return;
        }
        service.setGroupBillSwitch(corpId, switched, new ConvertingCallback<Void, Void>(callback){
            @Override
            public Void convertDo(Void aVoid) {
                return null;
            }
        });
    }
}
