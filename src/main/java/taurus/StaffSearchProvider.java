/*
 * Converts a staff search result into a history search model, using the formatted employee name,
 * the avatar and avatar type 0, with StaffForSp serialized as the payload. query always reports
 * synced false and never calls onNotFound.
 */
package taurus;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.models.HistorySearchModel;
import com.alibaba.taurus.models.StaffForSp;

public class StaffSearchProvider extends SearchProvider<StaffInfo> {

    public StaffSearchProvider(StaffInfo searched) {
        super(searched);
    }

    @Override
    public void query(ResultCallback callback) {
        callback.onResult(false, toModel(item));
    }

    private HistorySearchModel toModel(StaffInfo staffInfo) {
        HistorySearchModel model = new HistorySearchModel(staffInfo.getAccountId());
        model.setName(NameFormatter.format(staffInfo.employeeName));
        model.setAvatar(staffInfo.getAvatar());
        model.setAvatarType(0);
        model.setPayload(JSON.toJSONString(StaffForSp.getStaffForSp(staffInfo)));
        return model;
    }

}
