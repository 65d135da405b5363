/*
 * Contract for staff, contact and organization operations. getCurrentStaff, getStaff,
 * getStaffList, getStaffCache and isReady return results directly, removeStaff takes only a code,
 * and searchStaffs and listStaff return a SignResponse. Every other member reports through a
 * SignCallback or SimpleNetworkCallback whose type argument names the payload, and many of them
 * also return a Cancelable for the pending call. A built SearchQuery always holds page 1 of 20,
 * while the search methods also take groupId and pageSize as separate ints.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.condition.CreateContactApplyCondition;
import com.alibaba.dinggov.bundle.contact.condition.SensitiveDataRequestCondition;
import com.alibaba.dinggov.bundle.contact.model.Area;
import com.alibaba.dinggov.bundle.contact.model.AttentionListModel;
import com.alibaba.dinggov.bundle.contact.model.BusinessLine;
import com.alibaba.dinggov.bundle.contact.model.ContactApplyViewModel;
import com.alibaba.dinggov.bundle.contact.model.ContactData;
import com.alibaba.dinggov.bundle.contact.model.ContactDomain;
import com.alibaba.dinggov.bundle.contact.model.EmployeeCodeModel;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.PageBlockedModel;
import com.alibaba.dinggov.bundle.contact.model.PageSpecialAttentionModel;
import com.alibaba.dinggov.bundle.contact.model.Property;
import com.alibaba.dinggov.bundle.contact.model.QrCodeInfo;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.bundle.contact.model.StaffUpdate;

import java.util.List;

public interface StaffApi {

    Staff getCurrentStaff();

    Staff getStaff(String code);

    List<Staff> getStaffList(List<String> codeList);

    /**
     * Returns synchronously with a SignResponse wrapping a PageInfo page. searchStaffPage and
     * searchStaffPageAsync take the same three arguments but deliver the page through a callback.
     */
    SignResponse<PageInfo<Staff>> searchStaffs(SearchQuery query, int groupId, int pageSize);

    SignResponse<PageInfo<Staff>> listStaff(SearchQuery query, int groupId, int pageSize);

    Cancelable createContactApply(CreateContactApplyCondition condition, SignCallback<ContactApplyViewModel> callback);

    Cancelable queryOrganizations(String code, String name, int pageNum, int pageSize, SignCallback<PageInfo<Organization>> callback);

    Cancelable verifyContact(String name, String mobile, String email, String tenantId, SignCallback<Boolean> callback);
    Cancelable applyContact(String name, String mobile, String email, SignCallback<ContactApplyViewModel> callback);
    Cancelable checkAuthority(String code, String tenantId, SimpleNetworkCallback<Boolean> callback);
    Cancelable checkStatus(String code, SimpleNetworkCallback<Boolean> callback);
    Cancelable queryAttentionList(AttentionQuery query, SimpleNetworkCallback<AttentionListModel> callback);
    Cancelable queryContactData(ContactQuery query, SignCallback<ContactData> callback);
    Cancelable queryContactDetail(ContactFilter filter, SignCallback<ContactData> callback);
    Cancelable queryBlockedPage(ContactFilter filter, SimpleNetworkCallback<PageBlockedModel> callback);
    Cancelable searchStaffPage(SearchQuery query, int groupId, int pageSize, SignCallback<PageInfo<Staff>> callback);
    /**
     * Returns void, so unlike queryOrganizations this call gives the caller no Cancelable to stop
     * it.
     */
    void queryOrganizationPage(int pageNum, int pageSize, boolean onlyActive, SignCallback<PageInfo<Organization>> callback);

    /**
     * If the callback is wrapped in CallbackAdapter, this List<Property> type argument resolves to
     * Property and the payload is parsed as a JSON array of Property.
     */
    void querySensitiveProperties(SensitiveDataRequestCondition condition, SignCallback<List<Property>> callback);

    void updateStaff(StaffUpdate staffUpdate, SignCallback<Boolean> callback);

    void queryRemark(String remark, String tenantId, SignCallback<String> callback);

    void queryStringValue(String key, SignCallback<String> callback);

    /**
     * queryEmployeeCodesAsync has the same parameters, and both return void and deliver through
     * SimpleNetworkCallback.
     */
    void queryEmployeeCodes(List<String> codes, SimpleNetworkCallback<List<EmployeeCodeModel>> callback);

    void queryOrganizationsByFilter(FilterQuery query, int groupId, int pageSize, SignCallback<PageInfo<Organization>> callback);

    /**
     * queryStaffListLegacy takes the same KeywordQuery and callback but returns a Cancelable; this
     * one returns nothing.
     */
    void queryStaffList(KeywordQuery query, SignCallback<List<Staff>> callback);

    /**
     * queryStaffDetailLegacy takes the same DetailQuery and callback but returns a Cancelable;
     * this one returns nothing.
     */
    void queryStaffDetail(DetailQuery query, SignCallback<Staff> callback);

    void searchStaffsByFilter(PersonRecord record, int groupId, int pageSize, SignCallback<PageInfo<Staff>> callback);

    /**
     * refreshQrCode has the same signature; both deliver a QrCodeInfo and return no handle.
     */
    void getQrCode(SignCallback<QrCodeInfo> callback);

    @Deprecated
    void getStaffByFlags(boolean prefetchTeam, boolean prefetchDept, SignCallback<Staff> callback);

    Cancelable applyContactWithReason(String name, String mobile, String email, SignCallback<ContactApplyViewModel> callback);

    Cancelable queryStringByKey(String key, SignCallback<String> callback);

    Cancelable queryContactByPhone(ContactFilter filter, SignCallback<ContactData> callback);

    Cancelable querySpecialAttentionPage(ContactFilter filter, SimpleNetworkCallback<PageSpecialAttentionModel> callback);

    @Deprecated
    Cancelable queryStaffListLegacy(KeywordQuery query, SignCallback<List<Staff>> callback);

    @Deprecated
    Cancelable queryStaffDetailLegacy(DetailQuery query, SignCallback<Staff> callback);

    /**
     * Has the same parameter list as searchStaffPage, and both return a Cancelable.
     */
    Cancelable searchStaffPageAsync(SearchQuery query, int groupId, int pageSize, SignCallback<PageInfo<Staff>> callback);

    /**
     * Returns the loader directly, with no callback involved.
     */
    ContactOrgMixLoader getStaffCache();
    void listOrganizations(int pageNum, int pageSize, boolean keyword, SignCallback<PageInfo<Organization>> callback);
    void removeStaff(String code);
    void queryAreas(String remark, String tenantId, SignCallback<List<Area>> callback);
    void queryEmployeeCodesAsync(List<String> codes, SimpleNetworkCallback<List<EmployeeCodeModel>> callback);
    void refreshQrCode(SignCallback<QrCodeInfo> callback);
    Cancelable checkPermission(String remark, String tenantId, String key, SignCallback<Boolean> callback);
    void queryBusinessLines(String remark, String tenantId, SignCallback<List<BusinessLine>> callback);
    void checkFollow(String remark, SignCallback<Boolean> callback);
    void checkLogin(SignCallback<Boolean> callback);

    boolean isReady();

    Cancelable applyContactByCode(String remark, String tenantId, String key, SignCallback<ContactApplyViewModel> callback);
    Cancelable createQrCode(String remark, String tenantId, SignCallback<QrCodeInfo> callback);
    void unfollow(String remark, SignCallback<Boolean> callback);
    Cancelable checkVisibility(String remark, String tenantId, String key, SignCallback<Boolean> callback);
    Cancelable createQrCodeForOrg(String remark, String tenantId, SignCallback<QrCodeInfo> callback);
    Cancelable checkBlocked(String remark, String tenantId, String key, SignCallback<Boolean> callback);
    Cancelable queryCount(String remark, String tenantId, SignCallback<Long> callback);
    Cancelable queryDomains(String remark, String tenantId, SignCallback<List<ContactDomain>> callback);
    /**
     * setFollow, setBlocked and setVisible share one shape: two strings and a Boolean callback,
     * with no handle returned.
     */
    void setFollow(String remark, String tenantId, SignCallback<Boolean> callback);
    void setBlocked(String remark, String tenantId, SignCallback<Boolean> callback);
    void setVisible(String remark, String tenantId, SignCallback<Boolean> callback);

}
