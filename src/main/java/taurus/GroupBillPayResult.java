package taurus;

import com.alibaba.android.dingtalkim.models.idl.GroupBillPayInfoModel;

/**
 * What the server answered to a group bill payment, as GroupBillApi.payGroupBill hands it to its
 * callback. The pay info model carries no field the app reads yet, so neither does this.
 */
public class GroupBillPayResult {

    /** Null for a null model. */
    public static GroupBillPayResult fromIdl(GroupBillPayInfoModel model) {
        if (model == null) {
            return null;
        }
        return new GroupBillPayResult();
    }
}
