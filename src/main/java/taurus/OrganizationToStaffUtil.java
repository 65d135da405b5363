/*
 * Expands selected organizations into the individual staff members under them, for three kinds of
 * organization: division-address, strip-line and cooperation-space. Each resolve method keeps
 * non-organization models, skipping ones already added per equals. It filters organizations by
 * their belong-to tag and a positive staff count and hands them to the matching fetch method. The
 * division and strip fetches send one asynchronous SDK search per organization and block the
 * calling thread on a CountDownLatch for up to 20 seconds. The cooperation fetch calls a blocking
 * search page by page.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class OrganizationToStaffUtil {

    /**
     * Null or empty input is returned as is; otherwise a new list. Organizations that fail the
     * filter or have no staff are dropped entirely. Example: [staff A, org X tagged
     * DIVISION_ADDRESS with 5 staff, org Y with a cooperation code] gives [A, X's staff], and Y is
     * gone.
     */
    public static List<ContactSelectModel> resolveDivisionModels(List<ContactSelectModel> divisions, String groupName) {

        if (divisions == null || divisions.isEmpty())
            return divisions;

        List<ContactSelectModel> result = new ArrayList<>();
        List<Organization> orgs = new ArrayList<>();
        for (ContactSelectModel model : divisions) {
            Organization organization = model.getOrganization();
            if (organization == null) {
                if (!result.contains(model))
                    result.add(model);
                continue;
            }

            //组织来自经营地址，并且不是合作空间下的组织，则需要获取员工
            if ((TextUtils.isEmpty(organization.organizationBelongTo) || TextUtils.equals("DIVISION_ADDRESS", organization.organizationBelongTo)) && TextUtils.isEmpty(organization.cooperationCode)) {
                TaurusLogger.error("getStaffContactSelectModel", "OrganizationToStaffUtil", "orgCode -> " + organization.code);
                if (organization.allStaffCount > 0)
                    orgs.add(organization);
            }
        }

        // Fetched staff are appended after the kept models without a duplicate check against them.
        if (orgs.size() > 0) {
            result.addAll(fetchDivisionStaff(orgs, groupName));
        }

        return result;
    }


    /**
     * Requests each organization's staff as one page of size Integer.MAX_VALUE. The search is
     * scoped by domain code and group name, includes sub-organizations, and passes the
     * organization code as an excluded id.
     */
    public static List<ContactSelectModel> fetchDivisionStaff(List<Organization> orgs, String groupName) {

        // One count per organization. Each callback counts down exactly once, on success or error,
        // so the wait ends as soon as every request has answered.
        final CountDownLatch latch = new CountDownLatch(orgs.size());
        // Filled from the callbacks while the calling thread waits below.
        final List<ContactSelectModel> result = new ArrayList<>();
        for (Organization organization : orgs) {
            SearchQuery searchQuery = new SearchQuery.SearchBuilder()
                    .setUserId(SessionManager.getInstance().getUserId())
                    .setWithSubOrg(true)
                    .addExcludeId(organization.code)
                    .setGroupId(organization.domainCode).setVisible(true).setGroupName(groupName)
                    .build();
            TaurusSdk.getService(StaffApi.class).searchStaffPage(searchQuery, 1, Integer.MAX_VALUE, new SignCallback() {
                @Override
                public void onError(Object errArgs) {
                    handleError((ApiError) errArgs);
                }

                @Override
                public void onSuccess(Object data) {
                    handleSuccess((PageInfo<Staff>) data);
                }

                private void handleError(ApiError args) {
                    TaurusLogger.error("getStaffContactSelectModelByOrg", "OrganizationToStaffUtil", args.errorMsg);
                    latch.countDown();
                }

                private void handleSuccess(PageInfo<Staff> data) {
                    // A null page still counts down and adds no staff.
                    if (data != null) {
                        for (Staff staff : data.getItems()) {
                            result.add(new ContactSelectModel(staff));
                        }
                        TaurusLogger.debug("getStaffContactSelectModelByOrg", "OrganizationToStaffUtil", "staffs size -> " + data.getTotal());
                    }
                    latch.countDown();
                }
            });
        }

        try {
            // The boolean result of await is not checked, so on timeout the method returns
            // whatever staff have arrived within the 20 seconds.
            latch.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // An interrupt ends the wait early and only prints the stack trace; the partial list
            // is still returned.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same shape as resolveDivisionModels, but only organizations tagged STRIP_LINE_ADDRESS
     * qualify. There is no null or empty guard here, so strip must be non-null, and an empty list
     * yields a new empty list.
     */
    public static List<ContactSelectModel> resolveStripModels(List<ContactSelectModel> strip) {
        List<ContactSelectModel> result = new ArrayList<>();
        List<Organization> organizationList = new ArrayList<>();
        for (ContactSelectModel model2 : strip) {
            Organization organization = model2.getOrganization();
            if (organization == null) {
                if (!result.contains(model2))
                    result.add(model2);
                continue;
            }

            if (TextUtils.equals("STRIP_LINE_ADDRESS", organization.organizationBelongTo)) {
                TaurusLogger.error("getStripStaffContactSelectModel", "OrganizationToStaffUtil", "orgCode ->" + organization.code);
                if (organization.allStaffCount > 0)
                    organizationList.add(organization);
            }
        }

        if (organizationList.size() > 0)
            result.addAll(fetchStripStaff(organizationList));

        return result;
    }

    /**
     * The search record carries the domain code in its name field and the organization code as
     * orgId. Latch and timeout handling match fetchDivisionStaff.
     */
    public static List<ContactSelectModel> fetchStripStaff(List<Organization> orgs) {
        final CountDownLatch latch = new CountDownLatch(orgs.size());
        final List<ContactSelectModel> result = new ArrayList<>();
        for (Organization organization : orgs) {
            PersonRecord personRecord = new PersonRecord();
            personRecord.name = organization.domainCode;
            personRecord.orgId = organization.code;
            TaurusSdk.getService(StaffApi.class).searchStaffsByFilter(personRecord, 1, Integer.MAX_VALUE, new SignCallback() {
                @Override
                public void onError(Object errArgs) {
                    handleError((ApiError) errArgs);
                }

                @Override
                public void onSuccess(Object data) {
                    handleSuccess((PageInfo<Staff>) data);
                }

                private void handleError(ApiError args) {
                    TaurusLogger.error("getStripStaffContactSelectModelByOrg", "OrganizationToStaffUtil", args.errorMsg);
                    latch.countDown();
                }

                private void handleSuccess(PageInfo<Staff> data) {
                    if (data != null) {
                        for (Staff staff : data.getItems()) {
                            result.add(new ContactSelectModel(staff));
                        }
                        TaurusLogger.debug("getStripStaffContactSelectModelByOrg", "OrganizationToStaffUtil", "staffs size -> " + data.getTotal());
                    }
                    latch.countDown();
                }
            });
        }
        try {
            latch.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * An organization qualifies by a non-empty cooperation code or the COOPERATION_SPACE tag. Each
     * is fetched synchronously as it is met, so output keeps input order: [org P, staff B] gives
     * P's staff, then B.
     */
    public static List<ContactSelectModel> resolveCooperationModels(List<ContactSelectModel> cooperation, boolean isAdmin) {
        List<ContactSelectModel> result = new ArrayList<>();
        for (ContactSelectModel model2 : cooperation) {
            Organization organization = model2.getOrganization();
            if (organization == null) {
                if (!result.contains(model2))
                    result.add(model2);
                continue;
            }

            if (!TextUtils.isEmpty(organization.cooperationCode)
                    || TextUtils.equals("COOPERATION_SPACE", organization.organizationBelongTo)) {

                // isAdmin is passed through so the search also includes departed staff.
                if (organization.allStaffCount > 0)
                    result.addAll(fetchCooperationStaff(organization, isAdmin));
            }
        }

        return result;
    }

    /**
     * 获取指定的合作空间组织下的员工
     *
     * @param organization 合作空间的组织
     * @param isAdmin      是否同时查询离职员工
     * @return 组织下的员工
     */
    public static List<ContactSelectModel> fetchCooperationStaff(Organization organization, boolean isAdmin) {
        // Pages through a blocking search 20 rows at a time, starting at page 1.
        List<ContactSelectModel> result = new ArrayList<>();

        int currentPage = 1;


        // At most 50 pages, and the 1000-row check below stops on that same page.
        for (int i = 0; i < 50; i++) {

            SearchQuery build = new SearchQuery.SearchBuilder()
                    .setWithSubOrg(true)
                    .setStatus("COOPERATION_SPACE")
                    .setSortOrder(organization.code)
                    .setSortField(organization.cooperationCode)
                    .setWithAdmins(true)
                    .setIncludeLeft(isAdmin)
                    .setGroupId(organization.domainCode).build();

            SignResponse res = TaurusSdk.getService(StaffApi.class).searchStaffs(build, currentPage, 20);

            // A failed response stops paging, and staff from earlier pages are still returned.
            if (!res.isSuccess()) {

                TaurusLogger.error("getStripStaffContactSelectModelByOrg", "OrganizationToStaffUtil", ((ApiError) res.getResult()).errorMsg);
                break;
            }

            if (res.getData() == null)
                break;

            PageInfo pageInfo = (PageInfo) res.getData();
            List<Staff> staffs = pageInfo.getItems();

            for (Staff staff : staffs) {
                ContactSelectModel selectModel = new ContactSelectModel(staff);
                result.add(selectModel);
            }


            TaurusLogger.debug("getStripStaffContactSelectModelByOrg", "OrganizationToStaffUtil", "staffs size -> " + pageInfo.getTotal());
            // Example: total 45 gives page 1 (20 < 45, go on), page 2 (40 < 45, go on), page 3 (60
            // ≥ 45, stop), and 45 staff in all.
            if (pageInfo.getTotal() <= currentPage * 20)// 当前加载的比总数多，无需翻页了
                break;
            // At page 50, 50 × 20 = 1000, so no more than 1000 staff are collected.
            if ((currentPage * 20) >= 1000) {// 1000及以上的都不往下走了
                break;
            }
            currentPage++;
        }

        return result;
    }
}
