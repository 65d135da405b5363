/*
 * Bundle of a source org result, its group job list and two organization pages, holding the
 * references as given with no copying or checks.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.GroupJobListModel;

import java.util.List;

public class GroupJobListData {
    public OrgResult sourceInfo;
    public List<GroupJobListModel> jobs;
    public OrganizationPage primaryOrg;
    public OrganizationPage secondaryOrg;

    public GroupJobListData(OrgResult sourceInfo, List<GroupJobListModel> jobs, OrganizationPage primaryOrg, OrganizationPage secondaryOrg) {
        this.sourceInfo = sourceInfo;
        this.jobs = jobs;
        this.primaryOrg = primaryOrg;
        this.secondaryOrg = secondaryOrg;
    }
}
