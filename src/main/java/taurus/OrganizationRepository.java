/*
 * Organization lookups with asynchronous callbacks. Each default method is a convenience name that
 * forwards straight to one abstract method, so an implementer supplies only the abstract ones.
 * Some methods return a Cancelable for the request, while the void ones give no handle. Arguments
 * pass by position, so the implementer's parameter names are the ones that apply.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.taurus.user.interfaze.condition.SubOrgAndEmployQueryCondition;
import com.alibaba.taurus.user.interfaze.model.SubOrganizationsAndEmployeesBean;

import java.util.List;

public interface OrganizationRepository {
    /**
     * Forwards by position to pageSubOrganizations. name arrives as domainCode, corpId as name,
     * orgId as organizationCode, pageLength as pageSize, pageSize as pageNo, accurate as useCache
     * and cursor as appId.
     */
    default Cancelable listOrganizationsPage(String name, String corpId, String orgId, int pageLength, int pageSize, boolean accurate,String cursor,
                                       SignCallback<PageInfo<Organization>> callback) {
        return pageSubOrganizations(name, corpId, orgId, pageLength, pageSize, accurate, cursor, callback);
    }

    /**
     * ignoreLocal is passed unchanged as useCache, and name and orgId arrive as domainCode and
     * name.
     */
    default Cancelable getOrganization(String name, String orgId, boolean ignoreLocal, SignCallback<Organization> callback) {
        return getRootOrganization(name, orgId, ignoreLocal, callback);
    }

    default Cancelable getOrganizations(String name, List<String> orgIds, SignCallback<List<Organization>> callback) {
        return listOrganizationsByCodes(name, orgIds, callback);
    }

    void querySubOrgsAndEmployees(SubOrgAndEmployQueryCondition condition,SignCallback<SubOrganizationsAndEmployeesBean> callback);

    /**
     * parentTag arrives as organizationCode and corpId as domainCode.
     */
    default void findOrganizations(String corpId,String parentTag,String name, SignCallback<List<Organization>> callback) {
        getStripLineOrganizationPath(corpId, parentTag, name, callback);
    }

    /**
     * corpId is passed as appId.
     */
    default void loadOrganizations(String corpId, SignCallback<List<Organization>> callback) {
        listOrganizationsByAppId(corpId, callback);
    }

    /**
     * queryOrganizationPage and listOrganizationsByQuery take the same arguments but reach
     * different methods: pageSubStripLine here and pageSubCooperation for the other.
     */
    default void queryOrganizationPage(OrgQuery orgQuery,int pageLength, int pageSize, SignCallback<PageInfo<Organization>> callback) {
        pageSubStripLine(orgQuery, pageLength, pageSize, callback);
    }

    /**
     * corpId arrives as tenantId and tag as code.
     */
    default void searchOrganizations(String corpId,String tag, SignCallback<List<Organization>> callback) {
        getCooperationOrganizationPath(corpId, tag, callback);
    }

    /**
     * The root flag is passed as disableOrganizationVisibility.
     */
    default void searchOrganizationsWithFlag(String corpId,String orgId,boolean root,SignCallback<List<Organization>> callback) {
        getGovOrganizationLine(corpId, orgId, root, callback);
    }

    default void listOrganizationsByQuery(OrgQuery orgQuery,int pageLength, int pageSize, SignCallback<PageInfo<Organization>> callback) {
        pageSubCooperation(orgQuery, pageLength, pageSize, callback);
    }

    Cancelable getRootOrganization(String domainCode, String name, boolean useCache, SignCallback<Organization> callback);

    void getGovOrganizationLine(String domainCode, String organization, boolean disableOrganizationVisibility, SignCallback<List<Organization>> callback);

    Cancelable pageSubOrganizations(String domainCode, String name, String organizationCode, int pageSize, int pageNo, boolean useCache, String appId, SignCallback<PageInfo<Organization>> callback);

    Cancelable listOrganizationsByCodes(String tenantId, List<String> codes, SignCallback<List<Organization>> callback);

    void getStripLineOrganizationPath(String domainCode, String organizationCode, String name, SignCallback<List<Organization>> callback);

    void getCooperationOrganizationPath(String tenantId, String code, SignCallback<List<Organization>> callback);

    void pageSubStripLine(OrgQuery orgQuery, int page, int size, SignCallback<PageInfo<Organization>> callback);

    void pageSubCooperation(OrgQuery orgQuery, int pageNo, int pageSize, SignCallback<PageInfo<Organization>> callback);

    void listOrganizationsByAppId(String appId, SignCallback<List<Organization>> callback);
}
