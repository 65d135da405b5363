/*
 * Builds a user's organization label by joining org names with "-", from the main-job entry to the
 * end of the list. The main job is the last entry of type GOV_UNIT, else the last GOV_TEMPORARY,
 * GOV_INTERNAL_INSTITUTION or GOV_VIRTUAL in that order, else the last entry.
 */
package taurus;

import com.alibaba.taurus.user.interfaze.model.User;

import java.util.List;

public class OrgNameUtils {
    public static String joinOrgNames(List<User.SimpleOrganization> simpleOrgList) {
        if (simpleOrgList != null) {
            if (simpleOrgList.size() == 0) {
                return "";
            }
            // A single entry is returned as is, with no type search.
            if (simpleOrgList.size() == 1) {
                return simpleOrgList.get(0).orgName;
            }
            StringBuilder orgNames = new StringBuilder();
            // Example: types [GOV_VIRTUAL, GOV_UNIT, other] with names A, B, C give index 1 and
            // the label "B-C"; entries before the main job are dropped.
            int i = findMainJobIndex(simpleOrgList);
            while (i < simpleOrgList.size()) {
                orgNames.append(simpleOrgList.get(i).orgName);
                if (i < simpleOrgList.size() - 1) {
                    orgNames.append("-");
                }
                i++;
            }
            return orgNames.toString();
        }
        return "";
    }

    private static int findMainJobIndex(List<User.SimpleOrganization> simpleOrgList) {
        int lastIndex = simpleOrgList.size() - 1;
        for (int j = lastIndex; j >= 0; j--) {
            if ("GOV_UNIT".equals(simpleOrgList.get(j).type)) {
                return j;
            }
        }
        for (int j = lastIndex; j >= 0; j--) {
            if ("GOV_TEMPORARY".equals(simpleOrgList.get(j).type)) {
                return j;
            }
        }
        for (int j = lastIndex; j >= 0; j--) {
            if ("GOV_INTERNAL_INSTITUTION".equals(simpleOrgList.get(j).type)) {
                return j;
            }
        }
        for (int j = lastIndex; j >= 0; j--) {
            if ("GOV_VIRTUAL".equals(simpleOrgList.get(j).type)) {
                return j;
            }
        }
        TaurusLogger.error("_IM_GD_", "ContactUtil", "user has no main job");
        return lastIndex;
    }
}
