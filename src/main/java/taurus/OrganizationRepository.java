package taurus;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.taurus.user.interfaze.condition.SubOrgAndEmployQueryCondition;
import com.alibaba.taurus.user.interfaze.model.SubOrganizationsAndEmployeesBean;

import java.util.List;

public interface OrganizationRepository {
    /**
     * Only the methods returning Cancelable give the caller a handle to stop the request. The void
     * ones do not.
     */
    Cancelable listOrganizationsPage(String name, String corpId, String orgId, int pageLength, int pageSize, boolean accurate,String cursor,
                                       SignCallback<PageInfo<Organization>> callback);

    Cancelable getOrganization(String name, String orgId, boolean ignoreLocal, SignCallback<Organization> callback);

    Cancelable getOrganizations(String name, List<String> orgIds, SignCallback<List<Organization>> callback);

    void querySubOrgsAndEmployees(SubOrgAndEmployQueryCondition condition,SignCallback<SubOrganizationsAndEmployeesBean> callback);

    void findOrganizations(String corpId,String parentTag,String name, SignCallback<List<Organization>> callback);

    void loadOrganizations(String corpId, SignCallback<List<Organization>> callback);

    /**
     * OrgQuery-based paging uses pageLength with pageSize. Among these methods, only
     * listOrganizationsPage also takes a cursor.
     */
    void queryOrganizationPage(OrgQuery orgQuery,int pageLength, int pageSize, SignCallback<PageInfo<Organization>> callback);

    void searchOrganizations(String corpId,String tag, SignCallback<List<Organization>> callback);

    void searchOrganizationsWithFlag(String corpId,String orgId,boolean root,SignCallback<List<Organization>> callback);

    void listOrganizationsByQuery(OrgQuery orgQuery,int pageLength, int pageSize, SignCallback<PageInfo<Organization>> callback);

    Cancelable getRootOrganization(String domainCode, String name, boolean useCache, SignCallback<Organization> callback);

    void getGovOrganizationLine(String domainCode, String organization, boolean disableOrganizationVisibility, SignCallback<List<Organization>> callback);
}
