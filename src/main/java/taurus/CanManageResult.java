/*
 * Holds a single can-manage flag read from a BooleanResponse. fromResponse returns null for a null
 * response, so callers must handle a null result.
 */
package taurus;

import com.alibaba.android.dingtalkim.announcement.idl.model.BooleanResponse;

public class CanManageResult
 {
    public boolean canManage;

    public static CanManageResult fromResponse(BooleanResponse response) {
        CanManageResult result = null;
        if (response != null) {
            result = new CanManageResult();
            result.canManage = NumberUtils.isTrue(response.result);
        }

        return result;
    }
}
