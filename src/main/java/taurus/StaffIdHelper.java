package taurus;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserEmployeeInfoObject;

/**
 * The signed-in user's staff id in an organisation, from the cached employee record.
 */
public final class StaffIdHelper {

    private StaffIdHelper() {
    }

    /** The staff id of the signed-in user in the org; empty when no record is cached. */
    public static String getStaffId(long orgId) {
        long uid = UserEngineInterface.getInterfaceImpl().getCurrentUid();
        UserEmployeeInfoObject info = ContactInterface.getInterfaceImpl().getUserEmployeeInfoFromCache(uid, orgId);
        if (info == null || info.employeeBaseObject == null || info.employeeBaseObject.staffId == null) {
            return "";
        }
        return info.employeeBaseObject.staffId;
    }
}
