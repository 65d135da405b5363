package taurus;

import com.alibaba.android.dingtalkim.models.OrgIdNameObject;
import com.alibaba.android.dingtalkim.models.idl.CoopGroupCheckMembersResultModel;
import com.alibaba.android.dingtalkim.models.idl.OrgIdNameModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The check before adding members to a cooperation group: members whose organisation is not
 * certified, and the organisations that would join the group with them.
 */
public class GroupSettingsResult {
    public List<Long> noAuthOrgUids;
    public List<OrgIdNameObject> toAddOrgs;

    /** Null for a null model; unset numbers become 0. */
    public static GroupSettingsResult fromIdl(CoopGroupCheckMembersResultModel model) {
        if (model == null) {
            return null;
        }
        GroupSettingsResult result = new GroupSettingsResult();
        result.noAuthOrgUids = model.noCertifiedOrgUids;
        if (model.toAddOrgs != null) {
            result.toAddOrgs = new ArrayList<>();
            for (OrgIdNameModel item : model.toAddOrgs) {
                if (item == null) {
                    continue;
                }
                OrgIdNameObject object = new OrgIdNameObject();
                object.orgId = item.orgId != null ? item.orgId : 0L;
                object.orgName = item.orgName;
                object.authLevel = item.authLevel != null ? item.authLevel : 0;
                result.toAddOrgs.add(object);
            }
        }
        return result;
    }
}
