/*
 * Implements StaffApi as the client for staff, organization, area, business-line,
 * contact-application, block, attention and QR-code data. Reads of known staff go straight to
 * StaffCache2. Every other call builds a NetworkRequest, most of them against the base URL read
 * once in the constructor, and sends it through NetworkService, NetworkRequester or a
 * MultiNetworkService wrapper. Replies are mapped into the app models, given keys from
 * CacheKeyBuilder and, in the caching methods, written back into StaffCache2. Paged listings are
 * drained by private helpers that call themselves page after page while appending to one shared
 * list.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.base.BaseBizServiceResponse;
import com.alibaba.dinggov.bundle.contact.condition.CreateContactApplyCondition;
import com.alibaba.dinggov.bundle.contact.condition.SensitiveDataRequestCondition;
import com.alibaba.dinggov.bundle.contact.model.Area;
import com.alibaba.dinggov.bundle.contact.model.AttentionListModel;
import com.alibaba.dinggov.bundle.contact.model.BusinessLine;
import com.alibaba.dinggov.bundle.contact.model.ContactApplyViewModel;
import com.alibaba.dinggov.bundle.contact.model.ContactData;
import com.alibaba.dinggov.bundle.contact.model.ContactDomain;
import com.alibaba.dinggov.bundle.contact.model.Cooperation;
import com.alibaba.dinggov.bundle.contact.model.EmployeeCodeModel;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.PageBlockedModel;
import com.alibaba.dinggov.bundle.contact.model.PageSpecialAttentionModel;
import com.alibaba.dinggov.bundle.contact.model.Property;
import com.alibaba.dinggov.bundle.contact.model.QrCodeInfo;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.bundle.contact.model.StaffForCooperation;
import com.alibaba.dinggov.bundle.contact.model.StaffUpdate;
import com.alibaba.dinggov.bundle.contact.model.StripLine;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.user.interfaze.bean.PersonalTipsMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Implements StaffApi. queryRemark reaches querySensitiveProperties through
 * TaurusSdk.getService(StaffApi.class) instead of calling this instance, so whichever StaffApi is
 * registered there serves that step.
 */
public class ContactServiceImpl implements StaffApi {


    /**
     * Static, so every instance of this class shares one repository, and each constructor call
     * replaces it with a fresh StaffRepository. queryStaffDetail and queryStaffList both delegate
     * to whatever instance is current.
     */
    private static StaffRepository staffLoader;
    /**
     * Fixed at construction: the environment base URL is read once from ConfigService, so a later
     * change to the env config does not reach an existing instance. Several requests below set no
     * base URL at all and never use this value.
     */
    private final String baseUrl;


    /**
     * ConfigService must be registered with TaurusSdk before construction, because the lookup
     * dereferences the returned service and its env config directly.
     */
    public ContactServiceImpl() {
        staffLoader = new StaffRepository();
        baseUrl = TaurusSdk.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);

    }

    /**
     * Session user id of the signed-in account, used as the cache lookup key for the current
     * staff.
     */
    private String currentAccountId() {
        return SessionManager.getInstance().getUserId();
    }

    /**
     * Synchronous cache read: no request is made here, so the result is whatever StaffCache2 has
     * stored for the session user, which the query methods below fill.
     */
    @Override
    public Staff getCurrentStaff() {
        return StaffCache2.getInstance().getStaffByAccount(currentAccountId());
    }

    /**
     * The id is used as an account key into StaffCache2, whatever the parameter name says; this
     * method itself sends no request.
     */
    @Override
    public Staff getStaff(String workforceId) {
        return StaffCache2.getInstance().getStaffByAccount(workforceId);
    }

    /**
     * Batch form of getStaff. The whole id list goes to StaffCache2 in one call, and the cache
     * decides what comes back for ids it does not hold.
     */
    @Override
    public List<Staff> getStaffList(List<String> idList) {
        return StaffCache2.getInstance().getStaffListByAccount(idList);
    }

    /**
     * Hands the whole query and callback to the shared StaffRepository; nothing is keyed, cached
     * or logged in this method.
     */
    @Override
    public void queryStaffDetail(DetailQuery query, SignCallback<Staff> callback) {
        staffLoader.loadStaff(query, callback);
    }

    /**
     * Two-step lookup of a staff member's cell phone property. First the govEmpCellPhoneNo
     * property is requested on the personal path. Its value then goes to
     * Base64Requester.requestDecoded, and only a non-empty decoded string reaches
     * callback.onSuccess. A null callback is tolerated at the first step, in which case results
     * and errors are dropped.
     */
    @Override
    public void queryRemark(String tenantId, String workNo, SignCallback<String> callback) {
        //第一步：调用属性接口获取加密的手机号
        TaurusSdk.getService(StaffApi.class).querySensitiveProperties(new SensitiveDataRequestCondition.Builder()
                        .setType("personal")
                        .setTenantId(tenantId)
                        .setEmployeeCode(workNo)
                        .addPropertyCode("govEmpCellPhoneNo")
                        .build(),
                new SignCallback<List<Property>>() {
                    @Override
                    public void onError(ApiError apiError) {
                        // A failed property request is forwarded unchanged; the callback may be
                        // null here.
                        if (callback != null) {
                            callback.onError(apiError);
                        }
                        Map<String, String> logs = new HashMap<>(3);
                        logs.put("code", "govEmpCellPhoneNo");
                        logs.put("tenantId", tenantId);
                        logs.put("employeeCode", workNo);
                    }

                    @Override
                    public void onSuccess(List<Property> properties) {
                        // With no callback there is nobody to receive the number, so the decode
                        // step is never started.
                        if (callback == null) {
                            return;
                        }
                        // Exactly one property is expected because exactly one property code was
                        // requested. Zero results, several results or a null list end in the
                        // unexpected property count error.
                        if (properties != null && properties.size() == 1) {
                            // The server reports success per property. An entry with success false
                            // or a null value becomes an ApiError carrying that entry's own code
                            // and errorMsg, so the caller sees the server's reason rather than a
                            // generic failure.
                            if (!properties.get(0).success || properties.get(0).value == null) {
                                TaurusLogger.error("User", "ContactServiceImpl", "getSensitiveData failed:" + properties.get(0).errorMsg);
                                callback.onError(new ApiError(properties.get(0).code, properties.get(0).errorMsg));
                                return;
                            }
                            //第二步：调用解码的接口，获取明文。
                            Base64Requester.requestDecoded(
                                    properties.get(0).value,
                                    new SignCallback<String>() {
                                        @Override
                                        public void onError(ApiError apiError) {
                                            callback.onError(apiError);
                                            TaurusLogger.error("User", "ContactServiceImpl", "decryptOrganization failed:" + apiError.errorCode + ", " + apiError.errorMsg);
                                        }

                                        @Override
                                        public void onSuccess(String value) {
                                            // TextUtils.isEmpty is true for both null and zero
                                            // length, so either case becomes the -1 empty string
                                            // error instead of a success.
                                            if (!TextUtils.isEmpty(value)) {
                                                callback.onSuccess(value);
                                            } else {
                                                callback.onError(new ApiError("-1", "empty string"));
                                            }
                                        }
                                    }
                            );
                        } else {
                            callback.onError(new ApiError("-1", "unexpected property count"));
                        }
                    }
                }
        );
    }

    /**
     * Resolves an account id to a phone number by chaining two calls. queryEmployeeCodes maps the
     * single account id to its employee code, then queryRemark fetches and decodes the phone
     * property for that code. queryRemark receives a null tenant id here.
     */
    @Override
    public void queryStringValue(String accountId, SignCallback<String> callback) {
        queryEmployeeCodes(Arrays.asList(accountId), new SimpleNetworkCallback<List<EmployeeCodeModel>>() {
            @Override
            public void onError(ApiError apiError) {
                ContactLog.debug("ContactServiceImpl", "getTelephoneNumber getEmployeeCodes errorMsg: " + apiError.getErrorMsg());
                if (callback != null) {
                    callback.onError(apiError);
                }
            }

            @Override
            public void onSuccess(List<EmployeeCodeModel> employeeCodeModels) {
                ContactLog.debug("ContactServiceImpl", "getTelephoneNumber getEmployeeCodes onSuccess");
                // Only a one-element answer is usable, since one account id was sent. An empty or
                // longer list is reported as an error when a callback exists.
                if (employeeCodeModels != null && employeeCodeModels.size() == 1) {
                    queryRemark(null, employeeCodeModels.get(0).employeeCode, callback);
                } else if (callback != null) {
                    callback.onError(new ApiError("-1", "unexpected employee code count"));
                }
            }
        });
    }

    /**
     * Same delegation as queryStaffDetail, for keyword list queries.
     */
    @Override
    public void queryStaffList(KeywordQuery query, SignCallback<List<Staff>> callback) {
        staffLoader.loadStaffList(query, callback);
    }

    /**
     * Fetches one staff record from the server, picks the endpoint from the query, caches the
     * result and returns the request's Cancelable. The query's getters carry unrelated request
     * values, so the mapping below is the contract: isOnlyActive drives needEmployeePositionLines
     * and isWithSubOrg drives needBaseProperties.
     */
    @Override
    public Cancelable queryStaffDetailLegacy(final DetailQuery query, final SignCallback<Staff> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();

        String api;

        // A non-null name selects lookup by account id, and the name's string form becomes
        // accountId. Otherwise the employee-code endpoint is used: the code is preferred, and
        // failing that the org id is sent as accountName. If both are empty, that endpoint is
        // called with neither parameter.
        if (query.getName() != null) {
            builder.addParam("accountId", String.valueOf(query.getName()));
            api = "/rpc/fusion/getGovEmployeeAccountByAccountId";
        } else {
            if (!TextUtils.isEmpty(query.getCode())) {
                builder.addParam("employeeCode", query.getCode());
            } else if (!TextUtils.isEmpty(query.getOrgId())) {
                builder.addParam("accountName", query.getOrgId());
            }
            api = "/rpc/fusion/getGovEmployeeAccountByEmployeeCode";
        }


        builder.setPath(api);

        // The tenant comes from the query keyword when set, else from the session realm id.
        builder.addParam("tenantId", query.getKeyword() != null ? query.getKeyword().toString() : SessionManager.getInstance().getRealmId());
        builder.addParam("needEmployeePositionLines", Boolean.toString(query.isOnlyActive()));
        builder.addParam("needBaseProperties", Boolean.toString(query.isWithSubOrg()));
        // Both visibility flags are sent negated. includeLeft true yields disableVisibility=false,
        // and enabled false yields disableOrganizationVisibility=true.
        builder.addParam("disableVisibility", Boolean.toString(!query.isIncludeLeft()));
        builder.addParam("disableOrganizationVisibility", Boolean.toString(!query.isEnabled()));

        // Secure mode is applied only to the employee-code endpoint; the account-id request leaves
        // the builder's setting as it is.
        if (TextUtils.equals(api, "/rpc/fusion/getGovEmployeeAccountByEmployeeCode")) {
            builder.setSecure(query.isWithAdmins());
        }

        return networkService.executeAsyncWithCallback(builder.build(), Staff.class, new SimpleNetworkCallback<Staff>() {

            @Override
            public void onSuccess(Staff staff) {
                if (staff != null) {
                    // The key is built from the query together with the account id the server
                    // returned, not from the value the caller searched with, and the staff is then
                    // saved to StaffCache2 before the callback sees it.
                    staff.key = CacheKeyBuilder.buildStaffKeyWithSuffix(query, String.valueOf(staff.getAccountId()));

                    // 在缓存中
                    StaffCache2.getInstance().saveStaff(staff, true);
                    if (callback != null) {
                        callback.onSuccess(staff);
                    }
                } else {
                    // A successful reply with no staff body becomes error 2980, and nothing is
                    // cached.
                    if (callback != null) {
                        callback.onError(new ApiError("2980", "staff not exist"));
                        ContactLog.error("/rpc/fusion/getGovEmployeeAccountByEmployeeCode", "staff not exist");
                    }
                }
            }

            @Override
            public void onError(ApiError apiError) {
                if (callback != null) {
                    callback.onError(apiError);
                }
                // The error is logged under whichever endpoint the request used, chosen by the
                // same name test as above.
                if (query.getName() != null) {
                    ContactLog.error("/rpc/fusion/getGovEmployeeAccountByAccountId", apiError.getErrorMsg());
                } else {
                    ContactLog.error("/rpc/fusion/getGovEmployeeAccountByEmployeeCode", apiError.getErrorMsg());
                }

            }
        });
    }

    /**
     * Batch fetch by account ids or, if those are absent, by employee codes; ids win when both are
     * set. Each branch pages through its list in chunks of at most 99 via a private loader and
     * gets a fresh accumulator list. When neither list is set, no request goes out and the
     * callback is not called. The method returns null in every case.
     */
    @Override
    public Cancelable queryStaffListLegacy(final KeywordQuery query, final SignCallback<List<Staff>> callback) {
        final ArrayList<Staff> newArrayList = new ArrayList<>();

        if (query.getIds() != null) {

            // Tenant fallback matches the single-staff lookup: query keyword first, else the
            // session realm id.
            final String tenantId = query.getKeyword() != null ? query.getKeyword().toString() : SessionManager.getInstance().getRealmId();
            this.loadStaffByAccountIdsPage(tenantId, query.getIds(), query.isOnlyActive(), query.isWithSubOrg(), query.isIncludeLeft(), query.isEnabled(), newArrayList, new SignCallback<List<Staff>>() {
                @Override
                public void onError(ApiError apiError) {
                    if (callback != null) {
                        callback.onError(apiError);
                    }
                    ContactLog.error("/rpc/fusion/listGovEmployeeAccountByAccountIds", apiError.getErrorMsg());
                }

                @Override
                public void onSuccess(List<Staff> staffList) {
                    // Keys are assigned and the list cached only when something came back; an
                    // empty list still reaches the callback as a success.
                    if (staffList != null && staffList.size() > 0) {

                        for (Staff staff : staffList) {
                            staff.key = CacheKeyBuilder.buildStaffListKeyWithSuffix(query, String.valueOf(staff.getAccountId()));
                        }

                        // saveStaffList gets the merged result of every page at once, because this
                        // callback fires only after the loader finished paging.
                        StaffCache2.getInstance().saveStaffList(staffList, true);
                    }
                    if (callback != null) {
                        callback.onSuccess(staffList);
                    }
                }
            });
        } else if (query.getTags() != null) {
            final String tenantId = query.getKeyword() != null ? query.getKeyword().toString() : SessionManager.getInstance().getRealmId();

            this.loadStaffByEmployeeCodesPage(tenantId, query.getTags(), query.isOnlyActive(), query.isWithSubOrg(), query.isIncludeLeft(), query.isEnabled(), newArrayList, new SignCallback<List<Staff>>() {
                @Override
                public void onError(ApiError apiError) {
                    if (callback != null) {
                        callback.onError(apiError);
                    }
                    ContactLog.error("/rpc/fusion/listGovEmployeeAccountByEmployeeCodes", apiError.getErrorMsg());
                }

                @Override
                public void onSuccess(List<Staff> staffList) {
                    // Same post-processing as the account-id branch, applied to the employee-code
                    // results.
                    if (staffList != null && staffList.size() > 0) {

                        for (Staff staff : staffList) {
                            staff.key = CacheKeyBuilder.buildStaffListKeyWithSuffix(query, String.valueOf(staff.getAccountId()));
                        }

                        StaffCache2.getInstance().saveStaffList(staffList, true);
                    }

                    if (callback != null) {
                        callback.onSuccess(staffList);
                    }
                }
            });
        }

        return null;
    }

    /**
     * Requests one page of child divisions and returns it as PageInfo<Area>. The reply is a raw
     * JSONObject, so the success flag, paging numbers and items are read by hand. Total, page size
     * and page index come from the server's reply, not from the arguments.
     */
    public void getSubDivisions(String tenantId, String divisionCode, int pageIndex, int pageSize, SignCallback<PageInfo<Area>> callback) {
        NetworkRequester requester = TaurusSdk.getService(NetworkRequester.class);

        NetworkRequest request = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/vds/pageSubDivisions")
                .addParam("tenantId", tenantId)
                .addParam("divisionCode", divisionCode)
                .addParam("pageNo", Integer.toString(pageIndex))
                .addParam("pageSize", Integer.toString(pageSize))
                .addParam("returnTotalSize", Boolean.TRUE.toString())
                .build();

        SignCallback<JSONObject> pageCallback = new SignCallback<JSONObject>() {
            @Override
            public void onError(ApiError apiError) {
                callback.onError(apiError);
                ContactLog.error("/rpc/vds/pageSubDivisions", apiError.getErrorMsg());
            }

            @Override
            public void onSuccess(JSONObject response) {
                // getBooleanValue yields false for a missing flag, so a reply without success is
                // handled as a server error built from responseCode and responseMessage.
                if (response.getBooleanValue("success")) {
                    PageInfo<Area> pageInfo = new PageInfo<Area>();
                    pageInfo.setTotal(response.getIntValue("totalSize"));
                    pageInfo.setPageSize(response.getIntValue("pageSize"));
                    pageInfo.setPageIndex(response.getIntValue("currentPage"));
                    // Each array element is serialised back to JSON text and parsed into an Area.
                    // A missing data array leaves an empty, non-null item list, which
                    // loadDivisionPage needs for its addAll and size check.
                    JSONArray array = response.getJSONArray("data");
                    List<Area> dataList = new ArrayList<Area>();
                    for (int i = 0; array != null && i < array.size(); ++i) {
                        dataList.add(JSON.parseObject(array.getJSONObject(i).toJSONString(), Area.class));
                    }
                    pageInfo.setItems(dataList);
                    callback.onSuccess(pageInfo);
                } else {
                    callback.onError(new ApiError(
                            response.getString("responseCode"),
                            response.getString("responseMessage")
                    ));
                }
            }
        };

        requester.request(request, pageCallback);
    }

    /**
     * Business-line counterpart of getSubDivisions with the same reply handling. It differs in
     * path, the businessStripCode parameter and the item type, and it also logs server-side
     * failures, not just transport errors.
     */
    public void getSubBusinessStrips(final String tenantId,
                                     final String businessStripCode,
                                     final int pageIndex,
                                     final int pageSize,
                                     SignCallback<PageInfo<BusinessLine>> callback) {

        NetworkRequester requester = TaurusSdk.getService(NetworkRequester.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/vds/pageSubBusinessStrips")
                .addParam("tenantId", tenantId)
                .addParam("businessStripCode", businessStripCode)
                .addParam("pageNo", Integer.toString(pageIndex))
                .addParam("pageSize", Integer.toString(pageSize))
                .addParam("returnTotalSize", Boolean.TRUE.toString());


        SignCallback<JSONObject> pageCallback = new SignCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                if (response.getBooleanValue("success")) {
                    PageInfo<BusinessLine> pageInfo = new PageInfo<BusinessLine>();
                    pageInfo.setTotal(response.getIntValue("totalSize"));
                    pageInfo.setPageSize(response.getIntValue("pageSize"));
                    pageInfo.setPageIndex(response.getIntValue("currentPage"));
                    // A missing data array leaves an empty, non-null list, which
                    // loadBusinessStripPage needs for addAll and its short-page test.
                    JSONArray array = response.getJSONArray("data");
                    List<BusinessLine> dataList = new ArrayList<BusinessLine>();
                    for (int i = 0; array != null && i < array.size(); ++i) {
                        dataList.add(JSON.parseObject(array.getJSONObject(i).toJSONString(), BusinessLine.class));
                    }
                    pageInfo.setItems(dataList);
                    callback.onSuccess(pageInfo);
                } else {
                    callback.onError(new ApiError(
                            response.getString("responseCode"),
                            response.getString("responseMessage")
                    ));
                    ContactLog.error("/rpc/vds/pageSubBusinessStrips", response.getString("responseMessage"));
                }
            }

            @Override
            public void onError(ApiError apiError) {
                callback.onError(apiError);
                ContactLog.error("/rpc/vds/pageSubBusinessStrips", apiError.getErrorMsg());
            }
        };

        requester.request(builder.build(), pageCallback);
    }

    /**
     * Pages the child organizations of organizationCode and asks the server for leaf flags too.
     * Unlike the two page methods above, it returns the Cancelable from NetworkRequester.
     */
    @Override
    public Cancelable queryOrganizations(String tenantId, String organizationCode, final int pageIndex, final int pageSize, SignCallback<PageInfo<Organization>> callback) {
        //get service
        NetworkRequester requester = TaurusSdk.getService(NetworkRequester.class);
        //build request
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/fusion/organization/pageSubGovOrganizations")
                .addParam("tenantId", tenantId)
                .addParam("organizationCode", organizationCode)
                .addParam("pageNo", Integer.toString(pageIndex))
                .addParam("pageSize", Integer.toString(pageSize))
                .addParam("needIsLeaf", Boolean.TRUE.toString())
                .addParam("returnTotalSize", Boolean.TRUE.toString());

        SignCallback<JSONObject> pageCallback = new SignCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                if (response.getBooleanValue("success")) {
                    PageInfo<Organization> pageInfo = new PageInfo<Organization>();
                    pageInfo.setTotal(response.getIntValue("totalSize"));
                    pageInfo.setPageSize(response.getIntValue("pageSize"));
                    pageInfo.setPageIndex(response.getIntValue("currentPage"));
                    JSONArray array = response.getJSONArray("data");
                    // The list is presized from the array length. Feature.SupportNonPublicField
                    // lets fastjson fill Organization fields that are not public, which the Area
                    // and BusinessLine parsing above does not request.
                    List<Organization> dataList = new ArrayList<Organization>(array == null ? 0 : array.size());
                    if (array != null) {
                        for (int i = 0; i < array.size(); ++i) {
                            dataList.add(JSON.parseObject(array.getJSONObject(i).toJSONString(), Organization.class, Feature.SupportNonPublicField));
                        }
                    }
                    pageInfo.setItems(dataList);
                    callback.onSuccess(pageInfo);
                } else {
                    callback.onError(new ApiError(
                            response.getString("responseCode"),
                            response.getString("responseMessage")
                    ));
                    ContactLog.error("/rpc/fusion/organization/pageSubGovOrganizations", response.getString("responseMessage"));
                }
            }

            @Override
            public void onError(ApiError apiError) {
                callback.onError(apiError);
                ContactLog.error("/rpc/fusion/organization/pageSubGovOrganizations", apiError.getErrorMsg());
            }
        };

        //发出请求
        Cancelable cancelable = requester.request(builder.build(), pageCallback);

        return cancelable;
    }

    /**
     * Blocking staff search: it runs on the calling thread and returns the SignResponse after
     * caching any items. Query getters carry unrelated values: keyword becomes tenantId, org id
     * becomes nameKeywords, name becomes propertyValueKeywords and group name becomes appId.
     * searchStaffPage builds the identical request asynchronously, so a mapping change usually
     * belongs in both.
     */
    @Override
    public SignResponse<PageInfo<Staff>> listStaff(SearchQuery query, int pageIndex, int pageSize) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/fusion/pageSearchGovEmployeeAccount");

        // withAdmins drives needEmployeePositionLines and withSubOrg drives needBaseProperties.
        // isVisible and isOnlyActive are sent negated as the two disable flags.
        builder.addParam("needEmployeePositionLines", Boolean.valueOf(query.isWithAdmins()).toString())
                .addParam("needBaseProperties", Boolean.valueOf(query.isWithSubOrg()).toString())
                .addParam("tenantId", query.getKeyword() == null ? null : query.getKeyword().toString())
                .addParam("nameKeywords", query.getOrgId())
                .addParam("propertyValueKeywords", query.getName())
                .addParam("pageNo", Integer.toString(pageIndex))
                .addParam("pageSize", Integer.toString(pageSize))
                .addParam("returnTotalSize", Boolean.TRUE.toString())
                .addParam("disableVisibility", Boolean.toString(!query.isVisible()))
                .addParam("disableOrganizationVisibility", Boolean.toString(!query.isOnlyActive()))
                .addParam("appId", query.getGroupName());

        // domainCode is added only for a non-empty group id, so an empty group id leaves the
        // parameter out entirely.
        if (!TextUtils.isEmpty(query.getGroupId())) {
            builder.addParam("domainCode", query.getGroupId());
        }

        // Multi-valued filters go out as one parameter per element, each under a newly allocated
        // key string. Tags go to inDivisionCodes, roles to cascadeDivisionCodes, include ids to
        // inBusinessStripCodes, exclude ids to cascadeBusinessStripCodes, include codes to
        // inOrganizationCodes and exclude codes to cascadeOrganizationCodes. Null or empty lists
        // add nothing.
        if (query.getTags() != null && query.getTags().size() > 0) {
            for (String tag : query.getTags()) {
                builder.addParam(new String("inDivisionCodes"), tag);
            }
        }
        if (query.getRoles() != null && query.getRoles().size() > 0) {
            for (String role : query.getRoles()) {
                builder.addParam(new String("cascadeDivisionCodes"), role);
            }
        }
        if (query.getIncludeIds() != null && query.getIncludeIds().size() > 0) {
            for (String include : query.getIncludeIds()) {
                builder.addParam(new String("inBusinessStripCodes"), include);
            }
        }
        if (query.getExcludeIds() != null && query.getExcludeIds().size() > 0) {
            for (String exclude : query.getExcludeIds()) {
                builder.addParam(new String("cascadeBusinessStripCodes"), exclude);
            }
        }
        if (query.getIncludeCodes() != null && query.getIncludeCodes().size() > 0) {
            for (String codeInclude : query.getIncludeCodes()) {
                builder.addParam(new String("inOrganizationCodes"), codeInclude);
            }
        }
        if (query.getExcludeCodes() != null && query.getExcludeCodes().size() > 0) {
            for (String codeExclude : query.getExcludeCodes()) {
                builder.addParam(new String("cascadeOrganizationCodes"), codeExclude);
            }
        }

        // The PageList result type matches the SignResponse<PageInfo<Staff>> that execute3 returns
        // below.
        builder.setResultType("PageList");

        SignResponse<PageInfo<Staff>> response;

        // Integer.MAX_VALUE is a sentinel page size. Instead of one plain request, the call goes
        // through a MultiNetworkService configured with 50 per page and the names of the page
        // number and page size parameters.
        if (pageSize == Integer.MAX_VALUE) {
            ServiceConfig serviceConfig = new ServiceConfig.Builder()
                    .setService(networkService)
                    .setPageSize(50)
                    .setPageNoParam("pageNo")
                    .setPageSizeParam("pageSize")
                    .build();

            MultiNetworkService multiNetworkService = new MultiNetworkService(serviceConfig);
            response = multiNetworkService.execute3(builder.build(), Staff.class);
        } else {
            response = networkService.execute3(builder.build(), Staff.class);
        }

        // Only successful responses touch the cache; failures are returned as they are, without
        // logging.
        if (response.isSuccess()) {
            PageInfo<Staff> pageInfo = response.getData();

            if (pageInfo != null && pageInfo.getItems() != null) {

                for (Staff staff : pageInfo.getItems()) {
                    // Each staff gets a key derived from the search query and its account id
                    // before cacheStaffList stores the page's items.
                    staff.key = CacheKeyBuilder.buildKeyForQuery(query, String.valueOf(staff.getAccountId()));
                }

                StaffCache2.getInstance().cacheStaffList(pageInfo.getItems());
            }
        }

        return response;
    }

    /**
     * Asynchronous twin of listStaff with the same parameters and the same sentinel page size.
     * Unlike listStaff, it logs failures and always hands the callback a non-null item list.
     */
    @Override
    public Cancelable searchStaffPage(final SearchQuery query, int pageIndex, int pageSize, final SignCallback<PageInfo<Staff>> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/fusion/pageSearchGovEmployeeAccount");

        builder.addParam("needEmployeePositionLines", Boolean.valueOf(query.isWithAdmins()).toString())
                .addParam("needBaseProperties", Boolean.valueOf(query.isWithSubOrg()).toString())
                .addParam("tenantId", query.getKeyword() == null ? null : query.getKeyword().toString())
                .addParam("nameKeywords", query.getOrgId())
                .addParam("propertyValueKeywords", query.getName())
                .addParam("pageNo", Integer.toString(pageIndex))
                .addParam("pageSize", Integer.toString(pageSize))
                .addParam("returnTotalSize", Boolean.TRUE.toString())
                .addParam("disableVisibility", Boolean.toString(!query.isVisible()))
                .addParam("disableOrganizationVisibility", Boolean.toString(!query.isOnlyActive()))
                .addParam("appId", query.getGroupName());

        if (!TextUtils.isEmpty(query.getGroupId())) {
            builder.addParam("domainCode", query.getGroupId());
        }

        if (query.getTags() != null && query.getTags().size() > 0) {
            for (String tag : query.getTags()) {
                builder.addParam(new String("inDivisionCodes"), tag);
            }
        }
        if (query.getRoles() != null && query.getRoles().size() > 0) {
            for (String role : query.getRoles()) {
                builder.addParam(new String("cascadeDivisionCodes"), role);
            }
        }
        if (query.getIncludeIds() != null && query.getIncludeIds().size() > 0) {
            for (String include : query.getIncludeIds()) {
                builder.addParam(new String("inBusinessStripCodes"), include);
            }
        }
        if (query.getExcludeIds() != null && query.getExcludeIds().size() > 0) {
            for (String exclude : query.getExcludeIds()) {
                builder.addParam(new String("cascadeBusinessStripCodes"), exclude);
            }
        }
        if (query.getIncludeCodes() != null && query.getIncludeCodes().size() > 0) {
            for (String codeInclude : query.getIncludeCodes()) {
                builder.addParam(new String("inOrganizationCodes"), codeInclude);
            }
        }
        if (query.getExcludeCodes() != null && query.getExcludeCodes().size() > 0) {
            for (String codeExclude : query.getExcludeCodes()) {
                builder.addParam(new String("cascadeOrganizationCodes"), codeExclude);
            }
        }

        builder.setResultType("PageList");

        if (pageSize == Integer.MAX_VALUE) {
            ServiceConfig serviceConfig = new ServiceConfig.Builder()
                    .setService(networkService)
                    .setPageSize(50)
                    .setPageNoParam("pageNo")
                    .setPageSizeParam("pageSize")
                    .build();

            // Reassigning the local variable routes the call below through the multi-page wrapper
            // when the sentinel page size is used.
            networkService = new MultiNetworkService(serviceConfig);
        }

        return networkService.executeAsyncWithCallback(builder.build(), Staff.class, new SimpleNetworkCallback<PageInfo<Staff>>() {
            @Override
            public void onError(ApiError error) {
                callback.onError(error);
                ContactLog.error("/rpc/fusion/pageSearchGovEmployeeAccount", error.getErrorMsg());
            }

            @Override
            public void onSuccess(PageInfo<Staff> result) {
                // A null page is reported as error -1 result is null. A page with null items gets
                // an empty list, so callers can iterate without a check.
                if (result != null) {
                    if (result.getItems() != null) {
                        for (Staff staff : result.getItems()) {
                            staff.key = CacheKeyBuilder.buildKeyForQuery(query, String.valueOf(staff.getAccountId()));
                        }
                        StaffCache2.getInstance().cacheStaffList(result.getItems());
                    } else {
                        result.setItems(new ArrayList());
                    }
                    callback.onSuccess(result);
                } else {
                    callback.onError(new ApiError("-1", "result is null"));
                }
            }
        });
    }

    /**
     * 分页查询协作组织的人员，有关键字或级联组织时走搜索接口
     */
    @Override
    public Cancelable searchStaffPageAsync(final SearchQuery query, int pageIndex, int pageSize, final SignCallback<PageInfo<Staff>> callback) {
        // With neither an org id, sent as searchKeyword, nor a code, sent as
        // cascadeOrganizationCode, the plain listing pageSubGovEmployeeAccount is called. If
        // either is non-empty, the search endpoint is used instead. An org id alone therefore
        // selects the search path with a searchKeyword parameter.
        String url = TextUtils.isEmpty(query.getOrgId()) && TextUtils.isEmpty(query.getCode()) ? "/rpc/gov/cooperation/organization/pageSubGovEmployeeAccount" : "/rpc/gov/cooperation/organization/pageSearchGovEmployeeAccount";
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath(url);
        // The cooperation code travels in the query's sort order field.
        builder.addParam("cooperationCode", query.getSortOrder())
                .addParam("pageNo", Integer.toString(pageIndex))
                .addParam("pageSize", Integer.toString(pageSize))
                .addParam("returnTotalSize", Boolean.TRUE.toString());
        if (!TextUtils.isEmpty(query.getOrgId())) {
            builder.addParam("searchKeyword", query.getOrgId());
        }
        // Organization filter: a non-empty sortField wins. Otherwise an include-code list of
        // exactly one element supplies it, and a list of two or more adds no organizationCode.
        if (!TextUtils.isEmpty(query.getSortField())) {
            builder.addParam("organizationCode", query.getSortField());
        } else {
            if (query.getIncludeCodes() != null && query.getIncludeCodes().size() == 1) {
                builder.addParam("organizationCode", query.getIncludeCodes().get(0));
            }
        }

        // containOutDomainUser is sent only together with a cascade organization code, and it
        // follows isEnabled.
        if (!TextUtils.isEmpty(query.getCode())) {
            builder.addParam("cascadeOrganizationCode", query.getCode());
            builder.addParam("containOutDomainUser", query.isEnabled());
        }
        builder.setResultType("PageList");
        return networkService.executeAsyncWithCallback(builder.build(), StaffForCooperation.class, new SimpleNetworkCallback<PageInfo<StaffForCooperation>>() {

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
                ContactLog.error("searchCooperationStaff", error.getErrorMsg());
            }

            @Override
            public void onSuccess(PageInfo<StaffForCooperation> response) {
                // Items arrive as StaffForCooperation and are converted with toStaff into a new
                // PageInfo<Staff> that copies index, total and page size. The converted staff are
                // the ones keyed and cached.
                if (response != null) {
                    PageInfo<Staff> pageInfo = new PageInfo<Staff>();
                    pageInfo.setPageIndex(response.getPageIndex());
                    pageInfo.setTotal(response.getTotal());
                    pageInfo.setPageSize(response.getPageSize());
                    if (response.getItems() != null) {
                        List<Staff> staffs = new ArrayList<>();
                        for (StaffForCooperation staff : response.getItems()) {
                            Staff staff_ = staff.toStaff();
                            staffs.add(staff_);
                            staff_.key = CacheKeyBuilder.buildKeyForQuery(query, String.valueOf(staff_.getAccountId()));
                        }

                        pageInfo.setItems(staffs);

                        StaffCache2.getInstance().cacheStaffList(pageInfo.getItems());
                    } else {
                        pageInfo.setItems(new ArrayList());
                    }

                    callback.onSuccess(pageInfo);

                } else {
                    callback.onError(new ApiError("-1", "result is null"));
                }
            }
        });
    }

    /**
     * Blocking variant of searchStaffPageAsync with the same endpoint choice and parameters. A
     * success whose data or items are null yields a successful response with no data, so callers
     * must check getData for null. On failure the original error is copied over.
     */
    @Override
    public SignResponse<PageInfo<Staff>> searchStaffs(SearchQuery query, int pageIndex, int pageSize) {
        String url = TextUtils.isEmpty(query.getOrgId()) && TextUtils.isEmpty(query.getCode()) ? "/rpc/gov/cooperation/organization/pageSubGovEmployeeAccount" : "/rpc/gov/cooperation/organization/pageSearchGovEmployeeAccount";
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath(url);
        builder.addParam("cooperationCode", query.getSortOrder())
                .addParam("pageNo", Integer.toString(pageIndex))
                .addParam("pageSize", Integer.toString(pageSize))
                .addParam("returnTotalSize", Boolean.TRUE.toString());
        if (!TextUtils.isEmpty(query.getOrgId())) {
            builder.addParam("searchKeyword", query.getOrgId());
        }
        if (!TextUtils.isEmpty(query.getSortField())) {
            builder.addParam("organizationCode", query.getSortField());
        } else {
            if (query.getIncludeCodes() != null && query.getIncludeCodes().size() == 1) {
                builder.addParam("organizationCode", query.getIncludeCodes().get(0));
            }
        }

        if (!TextUtils.isEmpty(query.getCode())) {
            builder.addParam("cascadeOrganizationCode", query.getCode());
            builder.addParam("containOutDomainUser", query.isEnabled());
        }

        builder.setResultType("PageList");
        // No sentinel handling here: the page size is sent exactly as given.
        SignResponse<PageInfo<StaffForCooperation>> response = networkService.execute3(builder.build(), StaffForCooperation.class);

        SignResponse<PageInfo<Staff>> responseT = new SignResponse<PageInfo<Staff>>();
        if (response.isSuccess()) {
            responseT.setSuccess(true);
            if (response.getData() != null && response.getData().getItems() != null) {
                PageInfo<Staff> pageInfo = new PageInfo<>();
                pageInfo.setPageIndex(response.getData().getPageIndex());
                pageInfo.setTotal(response.getData().getTotal());
                pageInfo.setPageSize(response.getData().getPageSize());
                List<Staff> staffs = new ArrayList<>();
                for (StaffForCooperation staff : response.getData().getItems()) {
                    Staff staff_ = staff.toStaff();
                    staffs.add(staff_);
                    staff_.key = CacheKeyBuilder.buildKeyForQuery(query, String.valueOf(staff_.getAccountId()));
                }

                pageInfo.setItems(staffs);

                StaffCache2.getInstance().cacheStaffList(pageInfo.getItems());
                responseT.setData(pageInfo);
            }

        } else {
            responseT.setSuccess(false);
            responseT.setError(response.getError());
        }

        return responseT;
    }

    /**
     * Sends every editable field of the staff record in one call. The account id goes out both as
     * accountId and as operator, and the birthday is sent in its toString form or as null. The
     * Cancelable from request stays in a local, so callers cannot cancel the update.
     */
    @Override
    public void updateStaff(StaffUpdate staff, SignCallback<Boolean> callback) {
        NetworkRequester requester = TaurusSdk.getService(NetworkRequester.class);

        NetworkRequest request = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/fusion/updateGovEmployeeAndAccount")
                .addParam("tenantId", staff.getTenantId())
                .addParam("accountId", staff.getAccountId())
                .addParam("employeeCode", staff.getStaffCode())
                .addParam("employeeName", staff.getStaffName())
                .addParam("govEmpJobLevelCode", staff.getJobLevelCode())            // 职务
                .addParam("govEmpIdentityCardNo", staff.getIdNum())                 // 身份证号码
                .addParam("govEmpBudgetedPostCode", staff.getPostCode())            // 岗位
                .addParam("govEmpRemarks", staff.getMarks())                        // 备注
                .addParam("govEmpCellPhoneNo", staff.getMobile())                   // 联系电话
                .addParam("govEmpGenderCode", staff.getSexCode())                   // 性别
                .addParam("govEmpBirthdate", staff.getBirthday() == null ? null : staff.getBirthday().toString())     // 出生年月
                .addParam("govEmpHomeAddress", staff.getAddress())                  // 家庭住址
                .addParam("govEmpPoliticalStatusCode", staff.getPartyCode())        // 政治面貌
                .addParam("govEmpAvatar", staff.getAvatar())
                .addParam("operator", staff.getAccountId())
                .build();

        // CallbackAdapter wraps the Boolean callback so NetworkRequester can report through it.
        CallbackAdapter adapter = new CallbackAdapter<Boolean>(callback);

        Cancelable load = requester.request(request, adapter);
    }

    /**
     * Collects every child division of divisionCode by starting loadDivisionPage at page 1, with
     * 100 per page and a fresh accumulator list.
     */
    @Override
    public void queryAreas(String tenantId, String divisionCode, SignCallback<List<Area>> callback) {
        this.loadDivisionPage(tenantId, divisionCode, 1, 100, new ArrayList<Area>(), callback);
    }

    /**
     * Recursive pager: each page is appended to the shared items list, and the next page is
     * requested until one comes back shorter than its page size. For 250 divisions at 100 per
     * page, the pages hold 100, 100 and 50, and the third ends with 250 items. At exactly 200, a
     * fourth empty page is fetched and 100 > 0 stops. Any page error aborts the walk and drops
     * what was gathered.
     */
    private void loadDivisionPage(final String tenantId,
                                  final String divisionCode,
                                  final int pageIndex,
                                  final int pageSize,
                                  final List<Area> items,
                                  final SignCallback<List<Area>> callback) {
        this.getSubDivisions(
                tenantId,
                divisionCode,
                pageIndex,
                pageSize,
                new SignCallback<PageInfo<Area>>() {
                    @Override
                    public void onError(ApiError error) {
                        callback.onError(error);
                        ContactLog.error("/rpc/vds/pageSubDivisions", error.getErrorMsg());
                    }

                    @Override
                    public void onSuccess(PageInfo<Area> result) {
                        items.addAll(result.getItems());
                        // The stop test uses the page size reported in the reply, not the
                        // requested 100.
                        if (result.getPageSize() > result.getItems().size()) {
                            callback.onSuccess(items);
                        } else {
                            loadDivisionPage(tenantId, divisionCode, pageIndex + 1, pageSize, items, callback);
                        }
                    }
                }
        );
    }

    /**
     * Same walk as queryAreas, for business lines: page 1, 100 per page, fresh accumulator.
     */
    @Override
    public void queryBusinessLines(String tenantId, String businessStripCode, SignCallback<List<BusinessLine>> callback) {
        loadBusinessStripPage(tenantId, businessStripCode, 1, 100, new ArrayList<BusinessLine>(), callback);
    }

    /**
     * Mirrors loadDivisionPage step for step, including the short-page stop rule and aborting on
     * the first error.
     */
    private void loadBusinessStripPage(final String tenantId,
                                       final String businessStripCode,
                                       final int pageIndex,
                                       final int pageSize,
                                       final List<BusinessLine> items,
                                       final SignCallback<List<BusinessLine>> callback) {
        this.getSubBusinessStrips(
                tenantId,
                businessStripCode,
                pageIndex,
                pageSize,
                new SignCallback<PageInfo<BusinessLine>>() {
                    @Override
                    public void onError(ApiError error) {
                        callback.onError(error);
                        ContactLog.error("/rpc/vds/pageSubBusinessStrips", error.getErrorMsg());
                    }

                    @Override
                    public void onSuccess(PageInfo<BusinessLine> result) {
                        items.addAll(result.getItems());
                        if (result.getPageSize() > result.getItems().size()) {
                            callback.onSuccess(items);
                        } else {
                            loadBusinessStripPage(tenantId, businessStripCode, pageIndex + 1, pageSize, items, callback);
                        }
                    }
                }
        );
    }


    /**
     * Fetches property values for one employee. Type personal selects the personal property
     * endpoint. Any other type, null included, selects the position endpoint and adds the
     * organization code. Each requested code becomes its own propertyCodes parameter, and the
     * reply is decoded as a List of Property.
     */
    @Override
    public void querySensitiveProperties(SensitiveDataRequestCondition condition, SignCallback<List<Property>> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl);

        builder.addParam("tenantId", condition.getTenantId())
                .addParam("employeeCode", condition.getEmployeeCode());

        // Putting the literal first keeps a null type from throwing.
        if ("personal".equals(condition.getType())) {
            builder.setPath("/rpc/fusion/listGovEmployeePropertyValues");
        } else {
            builder.setPath("/rpc/fusion/listGovEmployeePositionPropertyValues");
            builder.addParam("organizationCode", condition.getOrganizationCode());
        }

        if (condition.getPropertyCodes() != null && condition.getPropertyCodes().size() > 0) {
            for (String propertyCode : condition.getPropertyCodes()) {
                builder.addParam("propertyCodes", propertyCode);
            }
        }

        builder.setResultType("List");

        networkService
                .executeAsyncWithCallback(
                        builder.build(),
                        Property.class,
                        new CallbackAdapter2<List<Property>>() {
                            @Override
                            public void onError(ApiError apiError) {
                                callback.onError(apiError);
                            }

                            // For personal lookups, any non-null result wrapper seen in onStart
                            // posts a PersonalTipsMessage carrying that wrapper's error message
                            // through TaurusSdk.postEvent.
                            @Override
                            public void onStart(ResultWrapper2 result) {
                                if (result != null && "personal".equals(condition.getType())) {
                                    TaurusSdk.postEvent(new PersonalTipsMessage(result.getErrorMessage()));
                                }
                            }

                            @Override
                            public void onSuccess(List<Property> properties) {
                                callback.onSuccess(properties);
                            }
                        });
    }

    /**
     * Paged organization search driven by a FilterQuery whose getters carry unrelated values:
     * keyword is the tenant id, org id is the name keyword and sortBy is the status. Boolean flags
     * map one to one except enabled, which is sent negated as disableOrganizationVisibility. The
     * Cancelable is discarded.
     */
    @Override
    public void queryOrganizationsByFilter(FilterQuery query, int pageIndex, int pageSize, final SignCallback<PageInfo<Organization>> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/fusion/organization/pageSearchGovOrganization");

        builder.addParam("tenantId", query.getKeyword() == null ? null : query.getKeyword().toString())
                .addParam("nameKeywords", query.getOrgId())
                .addParam("needBaseProperties", Boolean.valueOf(query.isOnlyActive()).toString())
                .addParam("status", query.getSortBy())
                .addParam("needIsLeaf", Boolean.valueOf(query.isWithSubOrg()).toString())
                .addParam("needSupervisor", Boolean.valueOf(query.isWithAdmins()).toString())
                .addParam("needOrganizationNameLine", Boolean.valueOf(query.isIncludeLeft()).toString())
                .addParam("needOrganizationLine", Boolean.valueOf(query.isFuzzy()).toString())
                .addParam("needCascadeOrganizationEmployeeCount", Boolean.valueOf(query.isIncludeHidden()).toString())
                .addParam("disableOrganizationVisibility", Boolean.valueOf(!query.isEnabled()).toString());

        // The list filters map differently from the staff search. Include ids go to
        // inDivisionCodes, exclude ids to cascadeDivisionCodes, include codes to
        // inBusinessStripCodes, exclude codes to cascadeBusinessStripCodes, roles to
        // inOrganizationCodes, groups to cascadeOrganizationCodes and tags to
        // govOrganizationTypes.
        if (query.getIncludeIds() != null && query.getIncludeIds().size() > 0) {
            for (String include : query.getIncludeIds()) {

                builder.addParam(new String("inDivisionCodes"), include);
            }
        }
        if (query.getExcludeIds() != null && query.getExcludeIds().size() > 0) {
            for (String exclude : query.getExcludeIds()) {

                builder.addParam(new String("cascadeDivisionCodes"), exclude);
            }
        }
        if (query.getIncludeCodes() != null && query.getIncludeCodes().size() > 0) {
            for (String include : query.getIncludeCodes()) {

                builder.addParam(new String("inBusinessStripCodes"), include);
            }
        }
        if (query.getExcludeCodes() != null && query.getExcludeCodes().size() > 0) {
            for (String exclude : query.getExcludeCodes()) {

                builder.addParam(new String("cascadeBusinessStripCodes"), exclude);
            }
        }

        if (query.getRoles() != null && query.getRoles().size() > 0) {
            for (String orgId : query.getRoles()) {

                builder.addParam(new String("inOrganizationCodes"), orgId);
            }
        }
        if (query.getGroups() != null && query.getGroups().size() > 0) {
            for (String orgId : query.getGroups()) {

                builder.addParam(new String("cascadeOrganizationCodes"), orgId);
            }
        }

        if (query.getTags() != null && query.getTags().size() > 0) {
            for (String type : query.getTags()) {
                builder.addParam(new String("govOrganizationTypes"), type);
            }
        }

        // Paging parameters are added after the filters; their position does not change which
        // filters are sent.
        builder.addParam("pageNo", Integer.toString(pageIndex));
        builder.addParam("pageSize", Integer.toString(pageSize));

        builder.setResultType("PageList");

        networkService.executeAsyncWithCallback(builder.build(), Organization.class, new SimpleNetworkCallback<PageInfo<Organization>>() {
            @Override
            public void onSuccess(PageInfo<Organization> result) {
                // A null page becomes error -1, and null items are replaced by an empty list.
                // Failures pass through without logging.
                if (result != null) {
                    if (result.getItems() == null) {
                        result.setItems(new ArrayList<Organization>());
                    }
                    callback.onSuccess(result);
                } else {
                    callback.onError(new ApiError("-1", "result is null"));
                }
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }
        });

    }

    /**
     * Clears the saved contact search parameters for a module key. The store is opened with the
     * key as its module name, hidden and encrypted. The contactSearchParams entry is then
     * overwritten with an empty string rather than removed, so readers must treat an empty value
     * as no saved search.
     */
    @Override
    public void removeStaff(String key) {

        StoreFactory storeFactory = TaurusSdk.getService(StoreFactory.class);
        CacheConfig2 cacheConfig = new CacheConfig2.Builder()
                .setModuleName(key) // 持久化唯一标识
                .setVisible(false)
                .setEncrypted(true) // 数据加密
                .build();
        PrefStore store = storeFactory.create(cacheConfig);
        store.putString2("contactSearchParams", "");
    }

    /**
     * Asks the server to generate a new personal QR code. The callback goes straight to
     * executeAsync, and the returned handle is not kept.
     */
    @Override
    public void refreshQrCode(SignCallback<QrCodeInfo> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/oauth2/connect/generate_personal_qrcode.json");
        networkService.executeAsync(builder.build(), QrCodeInfo.class, callback);
    }

    /**
     * Reads the current personal QR code. The request sets no base URL, unlike refreshQrCode, and
     * the callback is forwarded through a SimpleNetworkCallback wrapper.
     */
    @Override
    public void getQrCode(SignCallback<QrCodeInfo> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/oauth2/connect/get_my_personal_qrcode.json");

        networkService.executeAsyncWithCallback(builder.build(), QrCodeInfo.class, new SimpleNetworkCallback<QrCodeInfo>() {
            @Override
            public void onSuccess(QrCodeInfo result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }
        });
    }

    /**
     * The qrId argument is sent as the domain parameter, alongside the code; no base URL is set.
     */
    @Override
    public Cancelable createQrCode(String qrId, String code, SignCallback<QrCodeInfo> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setPath("/rpc/oauth2/connect/get_personal_qrcode_info.json")
                .addParam("code", code)
                .addParam("domain", qrId);

        return networkService.executeAsync(builder.build(), QrCodeInfo.class, callback);
    }

    /**
     * The domain argument goes out as profile and the code as card_token, and the reply is decoded
     * as QrCodeInfo.
     */
    @Override
    public Cancelable createQrCodeForOrg(String domain, String code, SignCallback<QrCodeInfo> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .addParam("profile", domain)
                .addParam("card_token", code)
                .setPath("/rpc/oauth2/connect/get_dingtalk_profile.json");

        return networkService.executeAsync(builder.build(), QrCodeInfo.class, callback);
    }

    /**
     * Creates a contact application from the condition's public fields. A null condition still
     * sends the request, just with no parameters, and no base URL is set.
     */
    @Override
    public Cancelable createContactApply(CreateContactApplyCondition condition, SignCallback<ContactApplyViewModel> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/contact/createContactApply");

        if (condition != null) {

            builder.addParam("applyTenantId",condition.applyTenantId);
            builder.addParam("applyUserId",condition.applyUserId);
            builder.addParam("appliedUserId",condition.appliedUserId);
            builder.addParam("applyMsg",condition.applyMsg);
            builder.addParam("addSrcCode",condition.addSrcCode);
            builder.addParam("groupCid",condition.groupCid);

        }

        return  networkService.executeAsyncWithCallback(builder.build(), ContactApplyViewModel.class,new SimpleNetworkCallback<ContactApplyViewModel>(){

            @Override
            public void onSuccess(ContactApplyViewModel result){
                callback.onSuccess(result);
            }

            @Override
            public void onError(ApiError error){
                callback.onError(error);
            }
        });
    }
    /**
     * Accepts a contact application. The operating tenant and user are added only when non-empty;
     * the application id is always sent. Unlike its neighbours, it uses NetworkRequester with an
     * anonymous CallbackAdapter subclass.
     */
    @Override
    public Cancelable applyContact(String tenantId, String accountId, String id, SignCallback<ContactApplyViewModel> callback) {
        NetworkRequester requester = TaurusSdk.getService(NetworkRequester.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/contact/agreeContactApply");

        if (!TextUtils.isEmpty(tenantId)) {
            builder.addParam("operateTenantId", tenantId);
        }
        if (!TextUtils.isEmpty(accountId)) {
            builder.addParam("operateUserId", accountId);
        }
        builder.addParam("contactApplyId",id);


        return requester.request(builder.build(), new CallbackAdapter<ContactApplyViewModel>(callback) {});
    }

    /**
     * Posts to readContactApply for the application id, with the same optional operator parameters
     * as applyContact, and decodes a ContactApplyViewModel.
     */
    @Override
    public Cancelable applyContactWithReason(String tenantId, String accountId, String id, SignCallback<ContactApplyViewModel> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/contact/readContactApply");

        if (!TextUtils.isEmpty(tenantId)) {
            builder.addParam("operateTenantId", tenantId);
        }
        if (!TextUtils.isEmpty(accountId)) {
            builder.addParam("operateUserId", accountId);
        }
        builder.addParam("contactApplyId",id);


        return networkService.executeAsync(builder.build(), ContactApplyViewModel.class, callback);


    }

    /**
     * Calls removeContactApply for the application id and reports the server's Boolean; the
     * operator parameters are optional as above.
     */
    @Override
    public Cancelable checkPermission(String tenantId, String accountId, String id, SignCallback<Boolean> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/contact/removeContactApply");

        if (!TextUtils.isEmpty(tenantId)) {
            builder.addParam("operateTenantId", tenantId);
        }
        if (!TextUtils.isEmpty(accountId)) {
            builder.addParam("operateUserId", accountId);
        }
        builder.addParam("contactApplyId",id);

        return networkService.executeAsync(builder.build(), Boolean.class, callback);

    }

    /**
     * Pages contact applications. ContactQuery fields carry unrelated values: keyword is the
     * tenant id, employeeCode the user id, exactMatch asks for the unread count, mobile is the
     * current index and includeSub asks for the total size. A null query sends the request bare.
     */
    @Override
    public Cancelable queryContactData(ContactQuery query, SignCallback<ContactData> callback)  {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/contact/pageContactApply");

        if(query != null){
            builder.addParam("queryTenantId", query.keyword)
                    .addParam("queryUserId", query.employeeCode)
                    .addParam("returnUnReadNum", Boolean.toString(query.exactMatch))
                    .addParam("currentIndex",query.mobile)
                    .addParam("pageSize", Integer.toString(query.pageSize))
                    .addParam("returnTotalSize",Boolean.toString(query.includeSub));
        }

        return networkService.executeAsync(builder.build(), ContactData.class, callback);

    }

    /**
     * Fetches one contact application's detail; the code argument is sent as the application id.
     */
    @Override
    public  Cancelable applyContactByCode(String tenantId, String accountId, String code,SignCallback<ContactApplyViewModel> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/contact/getContactApplyDetail");

        if (!TextUtils.isEmpty(tenantId)) {
            builder.addParam("operateTenantId", tenantId);
        }
        if (!TextUtils.isEmpty(accountId)) {
            builder.addParam("operateUserId", accountId);
        }
        builder.addParam("contactApplyId", code);


        return networkService.executeAsync(builder.build(), ContactApplyViewModel.class,callback);



    }

    /**
     * Sends deleteContact for the contact user id, with optional operator parameters, and reports
     * the Boolean result.
     */
    @Override
    public Cancelable checkVisibility(String tenantId, String accountId, String id, SignCallback<Boolean> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/contact/deleteContact");
        if (!TextUtils.isEmpty(tenantId)) {
            builder.addParam("operateTenantId", tenantId);
        }
        if (!TextUtils.isEmpty(accountId)) {
            builder.addParam("operateUserId", accountId);
        }
        builder.addParam("contactUserId", id);

        return networkService.executeAsync(builder.build(), Boolean.class, callback);

    }

    /**
     * Pages the block list, with the filter's orgId as the start index. pageSize and onlyActive
     * are unboxed, so both must be non-null or the call throws before any request is sent. The
     * caller's SimpleNetworkCallback is passed on unchanged.
     */
    @Override
    public Cancelable queryBlockedPage(ContactFilter query, final SimpleNetworkCallback<PageBlockedModel> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/contact/pageBlockList");

        builder.addParam("startIndex", query.orgId);
        builder.addParam("pageSize", query.pageSize.intValue());
        builder.addParam("returnTotalSize", query.onlyActive.booleanValue());

        return networkService.executeAsyncWithCallback(builder.build(), PageBlockedModel.class, callback);
    }

    /**
     * Same paging parameters and non-null requirement as queryBlockedPage, against the
     * special-attention listing.
     */
    @Override
    public Cancelable querySpecialAttentionPage(ContactFilter query, final SimpleNetworkCallback<PageSpecialAttentionModel> callback){

        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/specialAttention/pageSpecialAttention");

        builder.addParam("startIndex",query.orgId);
        builder.addParam("pageSize",query.pageSize.intValue());
        builder.addParam("returnTotalSize",query.onlyActive.booleanValue());

        return networkService.executeAsyncWithCallback(builder.build(),PageSpecialAttentionModel.class, callback);


    }

    /**
     * Adds the user to special attention, together with the source code.
     */
    @Override
    public Cancelable checkAuthority(String id,String source,final SimpleNetworkCallback<Boolean> callback) {

        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/specialAttention/addSpecialAttention");

        builder.addParam("attentionUserId", id);
        builder.addParam("addSrcCode", source);

        return networkService.executeAsyncWithCallback(builder.build(), Boolean.class, callback);

    }

    /**
     * Removes the user from special attention.
     */
    @Override
    public Cancelable checkStatus(String id, final SimpleNetworkCallback<Boolean> callback) {

        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/specialAttention/removeSpecialAttention");

        builder.addParam("attentionUserId", id);

        return networkService.executeAsyncWithCallback(builder.build(), Boolean.class, callback);

    }

    /**
     * Local setting only: true unless the not_show_phone setting is on, and that setting defaults
     * to false.
     */
    @Override
    public boolean isReady() {
        //用户没有不显示手机号的设置,表示显示手机号
        return !SettingUtil.getBoolean(ContactPrefKeys.Settings.not_show_phone, false);
    }

    /**
     * Blocks a user. Mind the argument order: name is sent as the blocked user id and id as the
     * source code.
     */
    @Override
    public void setBlocked(String id, String name, final SignCallback<Boolean> callback) {

        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/contact/addBlock");

        builder.addParam("blockedUserId", name);
        builder.addParam("addSrcCode", id);
        networkService.executeAsyncWithCallback(builder.build(), Boolean.class, new SimpleNetworkCallback<Boolean>() {
            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Boolean result) {
                callback.onSuccess(result);
            }
        });


    }

    /**
     * Shares the cell phone with a user. As in setBlocked, name is the user id and id is the
     * source code.
     */
    @Override
    public void setVisible(String id, String name, final SignCallback<Boolean> callback) {

        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/contact/shareCellPhone");

        builder.addParam("userId", name);
        builder.addParam("addSrcCode", id);
        networkService.executeAsyncWithCallback(builder.build(), Boolean.class, new SimpleNetworkCallback<Boolean>() {
            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Boolean result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Lifts the block on the given user id.
     */
    @Override
    public void checkFollow(String id, final SignCallback<Boolean> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/contact/removeBlock");

        builder.addParam("blockedUserId", id);
        networkService.executeAsyncWithCallback(builder.build(), Boolean.class, new SimpleNetworkCallback<Boolean>() {
            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Boolean result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Stops sharing the cell phone with the given user id.
     */
    @Override
    public void unfollow(String id, final SignCallback<Boolean> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/contact/unshareCellPhone");

        builder.addParam("userId", id);
        networkService.executeAsyncWithCallback(builder.build(), Boolean.class, new SimpleNetworkCallback<Boolean>() {
            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Boolean result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     *
     * @param id 操作用户租户Id
     * @param name 操作用户Id
     * @param code 联系人accountId
     * @param memo 联系人备注
     */
    @Override
    public Cancelable verifyContact(String id, String name, String code, String memo, SignCallback<Boolean> callback) {
        // Sets a memo name on a contact. The operator tenant and user are optional, while
        // contactUserId and memoName are always added.
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder().
                setBaseUrl(this.baseUrl).
                setPath("/rpc/contact/contactMemo");

        if (!TextUtils.isEmpty(id)) {
            builder.addParam("operateTenantId", id);
        }
        if (!TextUtils.isEmpty(name)) {
            builder.addParam("operateUserId", name);
        }
        builder.addParam("contactUserId", code).
                addParam("memoName",memo).
                build();
        return networkService.executeAsync(builder.build(),Boolean.class,callback);
    }

    /**
     * Reads the number of unread contact applications as a Long; the operator parameters are
     * optional.
     */
    @Override
    public Cancelable queryCount(String tenantId, String userId, SignCallback<Long> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder().
                setBaseUrl(this.baseUrl).
                setPath("/rpc/contact/getUnReadApplyCount");

        if (!TextUtils.isEmpty(tenantId)) {
            builder.addParam("operateTenantId", tenantId);
        }
        if (!TextUtils.isEmpty(userId)) {
            builder.addParam("operateUserId", userId);
        }
        return networkService.executeAsync(builder.build(),Long.class,callback);


    }

    /**
     * Pages the user's contacts. ContactFilter fields carry unrelated values: name is the tenant
     * id, code the user id, email the domain code, phone the first-letter filter, orgId the start
     * index, onlyActive asks for the total and region is the scene code.
     */
    @Override
    public Cancelable queryContactByPhone(ContactFilter query, SignCallback<ContactData> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder().
                setBaseUrl(this.baseUrl).
                setPath("/rpc/fusion/pageContact");

        if(query != null){
            builder.addParam("myTenantId", query.name)
                    .addParam("myUserId", query.code)
                    .addParam("domainCode", query.email)
                    .addParam("searchFirstAlphabat", query.phone)
                    .addParam("startIndex",query.orgId)
                    .addParam("pageSize", Integer.toString(query.pageSize))
                    .addParam("returnTotalSize",Boolean.toString(query.onlyActive))
                    .addParam("sceneCode",query.region);
        }

        return networkService.executeAsync(builder.build(), ContactData.class, callback);

    }

    /**
     * Same mapping as queryContactByPhone, against the search endpoint, except that the search key
     * comes from tenantId instead of the first-letter filter.
     */
    @Override
    public Cancelable queryContactDetail(ContactFilter query, SignCallback<ContactData> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder().
                setBaseUrl(this.baseUrl).
                setPath("/rpc/fusion/pageSearchContact");

        if(query != null){
            builder.addParam("myTenantId", query.name)
                    .addParam("myUserId", query.code)
                    .addParam("domainCode", query.email)
                    .addParam("searchKey", query.tenantId)
                    .addParam("startIndex",query.orgId)
                    .addParam("pageSize", Integer.toString(query.pageSize))
                    .addParam("returnTotalSize",Boolean.toString(query.onlyActive))
                    .addParam("sceneCode",query.region);
        }

        return networkService.executeAsync(builder.build(), ContactData.class, callback);

    }

    /**
     * Lists contact domains; the List result type decodes the reply as a list of ContactDomain.
     */
    @Override
    public Cancelable queryDomains(String tenantId, String userId, SignCallback<List<ContactDomain>> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder().
                setBaseUrl(this.baseUrl).
                setPath("/rpc/contact/getContactDomain");

        if (!TextUtils.isEmpty(tenantId)) {
            builder.addParam("operateTenantId", tenantId);
        }
        if (!TextUtils.isEmpty(userId)) {
            builder.addParam("operateUserId", userId);
        }
        builder.setResultType("List");
        return networkService.executeAsync(builder.build(),ContactDomain.class,callback);
    }

    /**
     * Asks whether a contact application to the user may be made. This endpoint names its operator
     * parameters myTenantId and myUserId.
     */
    @Override
    public Cancelable checkBlocked(String tenantId, String userId, String id, SignCallback<Boolean> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder().
                setBaseUrl(this.baseUrl).
                setPath("/rpc/contact/checkCanApplyContact");

        if (!TextUtils.isEmpty(tenantId)) {
            builder.addParam("myTenantId", tenantId);
        }
        if (!TextUtils.isEmpty(userId)) {
            builder.addParam("myUserId", userId);
        }
        builder.addParam("appliedUserId",id).
                build();
        return networkService.executeAsync(builder.build(),Boolean.class,callback);

    }

    /**
     * Marks all contact applications read. The blocking request runs on the IO executor so the
     * caller's thread is not held, and the result returns through ThreadPool.post.
     */
    @Override
    public void checkLogin(final SignCallback<Boolean> callback){
        final Executor executor = ThreadPool.getInstance().getIoExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                requestReadAllContactApply(callback);
            }
        });

    }

    /**
     * Runs on the IO executor. execute3 blocks until the reply arrives, and the callback is then
     * invoked through ThreadPool.post rather than on this thread.
     */
    private static void requestReadAllContactApply(final SignCallback<Boolean> callback)  {

        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/contact/readAllContactApply");

        final SignResponse<Boolean> response = networkService.execute3(builder.build(), Boolean.class);

        ThreadPool.getInstance().post(new Runnable() {
            @Override
            public void run() {
                notifyReadAllContactApply(response,callback);
            }
        });

    }

    /**
     * On failure, the response's error is logged and forwarded; it is read as present whenever
     * isSuccess is false. On success the Boolean data, possibly null, is forwarded.
     */
    private static void notifyReadAllContactApply(SignResponse<Boolean> response, SignCallback<Boolean> callback) {
        if(!response.isSuccess()){

            ContactLog.error("/rpc/contact/readAllContactApply",response.getError().errorMsg);
            callback.onError(response.getError());
            return;
        }

        callback.onSuccess(response.getData());

    }


    /**
     * Same off-thread pattern as checkLogin, for marking all message-box messages read; id is sent
     * as msgType and name as msgApp.
     */
    @Override
    public void setFollow(final String id, final String name, final SignCallback<Boolean> callback) {
        final Executor executor = ThreadPool.getInstance().getIoExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doReadAllMessages(id, name, callback);
            }
        });

    }

    /**
     * A blocking request on the IO executor followed by a posted delivery, mirroring
     * requestReadAllContactApply. No base URL is set.
     */
    private static void doReadAllMessages (final String msgType, final String msgApp, final SignCallback<Boolean> callback) {

        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/MsgBoxDependService/readAllMessages4App")
                .addParam("msgType", msgType)
                .addParam("msgApp", msgApp);

        final SignResponse<Boolean> response = networkService.execute3(builder.build(), Boolean.class);

        ThreadPool.getInstance().post(new Runnable() {
            @Override
            public void run() {
                notifyReadAllMessages(response, callback);
            }
        });
    }

    /**
     * Same delivery rule as notifyReadAllContactApply: log and forward the error on failure,
     * otherwise pass on the Boolean data.
     */
    private static void notifyReadAllMessages(SignResponse<Boolean> response, SignCallback<Boolean> callback) {
        if (!response.isSuccess()) {

            ContactLog.error("/MsgBoxDependService/readAllMessages4App", response.getError().errorMsg);
            callback.onError(response.getError());
            return;
        }

        callback.onSuccess(response.getData());

    }

    /**
     * Fetches config values by comma-separated codes and answers with the values joined by commas,
     * in the order the codes were given. For codes a,b and data with a=1 and b=2, the result is
     * 1,2. An empty codes string sends no codes parameter.
     */
    @Override
    public Cancelable queryStringByKey(String codes, SignCallback<String> callback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder().
                setBaseUrl(this.baseUrl).
                setPath("/rpc/fusion/config/getbycodes");

        if(!TextUtils.isEmpty(codes)){
            builder.addParam("codes", codes);
        }

        Cancelable cancelable = networkRequester.request(builder.build(), new SignCallback<String>() {

            @Override
            public void onSuccess(String value) {
                // Any parsing problem, including a missing data object or a null codes argument
                // reaching split, is caught and reported as error 400 with the exception message.
                try {
                    StringBuilder sb = new StringBuilder();
                    JSONObject dataObj = JSON.parseObject(value).getJSONObject("data");
                    String[] codeArr = codes.split(",");
                    for (String code : codeArr) {
                        // A code missing from data yields null, and StringBuilder.append(String)
                        // writes it as the text null, so positions stay aligned with the requested
                        // codes.
                        String data = dataObj.getString(code);
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(data);
                    }

                    callback.onSuccess(sb.toString());
                } catch (Exception ex) {
                    callback.onError(new ApiError("400", ex.getMessage()));
                }
            }

            @Override
            public void onError(ApiError error) {
                ContactLog.error("/rpc/fusion/config/getbycodes", error.errorMsg);
                callback.onError(error);
            }
        });

        return cancelable;
    }

    /**
     * 根据account_id集合批量的拿用户信息
     * 内部有做分页操作, 每次最多99个
     */
    private void loadStaffByAccountIdsPage(final String tenantId,
                                           final List<String> staffIds,
                                           final boolean onlyActive, final boolean withSubOrg, final boolean includeLeft, final boolean enabled,
                                           final List<Staff> staffList,
                                           final SignCallback<List<Staff>> callback) {

        // A null list is reported with a default ApiError, and an empty list ends the walk by
        // returning everything accumulated so far. The callback must be non-null on both paths.
        if (staffIds == null) {
            callback.onError(new ApiError());
        } else if (staffIds.size() == 0) {
            callback.onSuccess(staffList);
        } else {

            NetworkRequester requester = TaurusSdk.getService(NetworkRequester.class);

            NetworkRequest.Builder builder = new NetworkRequest.Builder()
                    .setBaseUrl(this.baseUrl)
                    .setPath("/rpc/fusion/listGovEmployeeAccountByAccountIds")
                    .addParam("tenantId", tenantId)
                    .addParam("needEmployeePositionLines", Boolean.valueOf(onlyActive).toString())
                    .addParam("needBaseProperties", Boolean.valueOf(withSubOrg).toString())
                    .addParam("disableVisibility", Boolean.toString(!includeLeft))
                    .addParam("disableOrganizationVisibility", Boolean.toString(!enabled));

            // At most 99 ids go into one request. For 250 ids, the calls take 99, 99 and 52, and
            // in the third, pageSize equals the list size, which ends the walk. The remainder is
            // passed on as a subList view of the caller's list, so that list must not change while
            // pages are in flight.
            int pageSize = Math.min(99, staffIds.size());
            //分页获取数据
            List<String> sub = staffIds.subList(0, pageSize);

            for (String id : sub) {

                builder.addParam(new String("accountIds"), id);
            }

            SignCallback<BaseBizServiceResponse<String>> pageCallback = new SignCallback<BaseBizServiceResponse<String>>() {
                @Override
                public void onError(ApiError apiError) {
                    if (callback != null) {
                        callback.onError(apiError);
                    }
                    ContactLog.error("/rpc/fusion/listGovEmployeeAccountByAccountIds", apiError.getErrorMsg());
                }

                @Override
                public void onSuccess(BaseBizServiceResponse<String> response) {
                    // data is a JSON string parsed with fastjson. If parsing fails, the page is
                    // logged and skipped but paging continues, so the final list can lack those
                    // staff without an error reaching the caller.
                    if (response.success) {
                        if (response.data != null) {
                            List<Staff> staff = null;
                            try {
                                staff = JSON.parseArray(response.data, Staff.class);
                            } catch (Exception e1) {
                                ContactLog.error("/rpc/fusion/listGovEmployeeAccountByAccountIds/onSuccess", e1.getMessage());
                            }
                            if (staff != null) {
                                staffList.addAll(staff);
                            }
                        }

                        // pageSize equals the remaining size only when this chunk took everything
                        // left, so the accumulated list is delivered. Otherwise the next call
                        // starts right after this chunk.
                        if (pageSize == staffIds.size()) {
                            if (callback != null) {
                                callback.onSuccess(staffList);
                            }
                        } else {
                            loadStaffByAccountIdsPage(tenantId, staffIds.subList(pageSize, staffIds.size()), onlyActive, withSubOrg, includeLeft, enabled, staffList, callback);
                        }
                    } else {
                        // A reply with success false stops the walk with the server's response
                        // code and message, and the staff gathered so far are not delivered.
                        if (callback != null) {
                            callback.onError(new ApiError(response.responseCode, response.responseMessage));
                        }
                    }
                }
            };

            //发出请求
            Cancelable cancelable = requester.request(builder.build(), pageCallback);
        }
    }

    /**
     * 通过工号，批量获取用户材料, 有分页逻辑。
     */
    private void loadStaffByEmployeeCodesPage(final String tenantId,
                                              final List<String> staffCodes,
                                              final boolean onlyActive, final boolean withSubOrg, final boolean includeLeft, final boolean enabled,
                                              final List<Staff> staffList,
                                              final SignCallback<List<Staff>> callback) {

        // Same entry rules as the account-id loader: null is an error, and an empty list returns
        // the accumulator.
        if (staffCodes == null) {
            callback.onError(new ApiError());
        } else if (staffCodes.size() == 0) {
            callback.onSuccess(staffList);
        } else {

            NetworkRequester requester = TaurusSdk.getService(NetworkRequester.class);

            NetworkRequest.Builder builder = new NetworkRequest.Builder()
                    .setBaseUrl(this.baseUrl)
                    .setPath("/rpc/fusion/listGovEmployeeAccountByEmployeeCodes")
                    .addParam("tenantId", tenantId)
                    .addParam("needEmployeePositionLines", Boolean.valueOf(onlyActive).toString())
                    .addParam("needBaseProperties", Boolean.valueOf(withSubOrg).toString())
                    .addParam("disableVisibility", Boolean.toString(!includeLeft))
                    .addParam("disableOrganizationVisibility", Boolean.toString(!enabled));

            //分页
            int pageSize = Math.min(99, staffCodes.size());
            //分页数据
            List<String> sub = staffCodes.subList(0, pageSize);
            // Chunks of at most 99 employee codes, each sent as its own employeeCodes parameter;
            // the rest goes to the next call as a subList view.
            for (String code : sub) {

                builder.addParam(new String("employeeCodes"), code.toString());
            }

            SignCallback<BaseBizServiceResponse<JSONArray>> pageCallback = new SignCallback<BaseBizServiceResponse<JSONArray>>() {
                @Override
                public void onError(ApiError apiError) {
                    if (callback != null) {
                        callback.onError(apiError);
                    }
                    ContactLog.error("/rpc/fusion/listGovEmployeeAccountByEmployeeCodes", apiError.getErrorMsg());
                }

                @Override
                public void onSuccess(BaseBizServiceResponse<JSONArray> response) {
                    // Here data arrives as a JSONArray, and each element is re-serialised and
                    // parsed into Staff with non-public fields allowed; a null array adds nothing.
                    if (response.success) {
                        List<Staff> list = new ArrayList<>();
                        JSONArray jsonArray = response.data;
                        for (int i = 0; jsonArray != null && i < jsonArray.size(); ++i) {
                            list.add(JSON.parseObject(jsonArray.getJSONObject(i).toJSONString(), Staff.class, Feature.SupportNonPublicField));
                        }
                        staffList.addAll(list);

                        // Same termination test as the account-id loader: finished when this chunk
                        // covered all remaining codes.
                        if (pageSize == staffCodes.size()) {
                            if (callback != null) {
                                callback.onSuccess(staffList);
                            }
                        } else {
                            loadStaffByEmployeeCodesPage(tenantId, staffCodes.subList(pageSize, staffCodes.size()), onlyActive, withSubOrg, includeLeft, enabled, staffList, callback);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(new ApiError(response.responseCode, response.responseMessage));
                        }
                    }
                }
            };

            //发出请求
            Cancelable cancelable = requester.request(builder.build(), pageCallback);
        }
    }

    /**
     * Fetches a staff record through queryStaffDetailLegacy with a query that sets only the two
     * flags. The rest of the DetailQuery keeps DetailQuery.DetailBuilder's defaults, and those
     * decide which endpoint is used. Results and errors are forwarded only when a callback is
     * present.
     */
    @Override
    public void getStaffByFlags(boolean onlyActive, boolean withSubOrg, final SignCallback<Staff> callback) {
        queryStaffDetailLegacy(
                new DetailQuery.DetailBuilder()
                        .setOnlyActive(onlyActive)
                        .setWithSubOrg(withSubOrg).build(),
                new SignCallback<Staff>() {
                    @Override
                    public void onError(ApiError apiError) {
                        if (callback != null) {
                            callback.onError(apiError);
                        }
                    }

                    @Override
                    public void onSuccess(Staff result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                }
        );

    }

    /**
     * Returns a new OrgStaffMixQueryImpl on every call; nothing is shared between calls.
     */
    @Override
    public ContactOrgMixLoader getStaffCache() {
        return new OrgStaffMixQueryImpl();
    }

    /**
     * Pages the user's strip-line address entries and maps each to an Organization. Secure mode
     * follows the tenant_config entry enable_line_contact_cache, which defaults to true when the
     * config service exists and counts as false when it does not. Boolean.parseBoolean treats any
     * text other than true, ignoring case, as false.
     */
    @Override
    public void queryOrganizationPage(final int pageIndex, final int pageSize, final boolean returnTotalSize, final SignCallback<PageInfo<Organization>> callback) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        boolean enable = configService != null ? Boolean.parseBoolean(configService.getConfig("tenant_config", "enable_line_contact_cache", "true")) : false;
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/stripLineAddress/pageMine.json")
                .setSecure(enable)
                .setResultType("PageList")
                .addParam("returnTotalSize",Boolean.toString(returnTotalSize))
                .addParam("pageNo",Integer.toString(pageIndex))
                .addParam("pageSize",Integer.toString(pageSize));
        networkService.executeAsyncWithCallback(builder.build(), StripLine.class, new SimpleNetworkCallback<PageInfo<StripLine>>(){

            @Override
            public void onSuccess(PageInfo<StripLine> result) {
                // Paging numbers are copied from the reply. Only code, name and domain code are
                // filled, with domainName becoming the name, and a reply without items still gives
                // the callback an empty list.
                PageInfo<Organization> pageInfo = new PageInfo<Organization>();
                pageInfo.setTotal(result.getTotal());
                pageInfo.setPageSize(result.getPageSize());
                pageInfo.setPageIndex(result.getPageIndex());
                List<Organization> items = new ArrayList<>();
                if (result.getItems() != null){
                    for(StripLine item : result.getItems()){
                        Organization orgnization = new Organization();
                        orgnization.code = item.organizationCode;
                        orgnization.name = item.domainName;
                        orgnization.domainCode = item.domainCode;
                        items.add(orgnization);
                    }
                } else {
                    result.setItems(new ArrayList());
                }
                pageInfo.setItems(items);

                callback.onSuccess(pageInfo);
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
                ContactLog.error("/rpc/stripLineAddress/pageMine.json",error.getErrorMsg());
            }
        });
    }

    /**
     * Pages the cooperation groups of the current user and maps each into an Organization carrying
     * only cooperationCode, name and logoMediaId; a reply without items still yields an empty
     * list.
     */
    @Override
    public void listOrganizations(final int pageIndex, final int pageSize, final boolean returnTotalSize, final SignCallback<PageInfo<Organization>> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/gov/cooperation/pageMine")
                .setResultType("PageList")
                .addParam("returnTotalSize",Boolean.toString(returnTotalSize))
                .addParam("pageNo",Integer.toString(pageIndex))
                .addParam("pageSize",Integer.toString(pageSize));
        networkService.executeAsyncWithCallback(builder.build(),Cooperation.class,new SimpleNetworkCallback<PageInfo<Cooperation>>(){

            @Override
            public void onSuccess(PageInfo<Cooperation> result) {
                PageInfo<Organization> pageInfo = new PageInfo<Organization>();
                pageInfo.setTotal(result.getTotal());
                pageInfo.setPageSize(result.getPageSize());
                pageInfo.setPageIndex(result.getPageIndex());
                List<Organization> items = new ArrayList<>();
                if (result.getItems() != null){
                    for(Cooperation item : result.getItems()){
                        Organization orgnization = new Organization();
                        orgnization.cooperationCode = item.cooperationCode;
                        orgnization.name = item.cooperationName;
                        orgnization.logoMediaId = item.logoMediaId;
                        items.add(orgnization);
                    }
                } else {
                    result.setItems(new ArrayList());
                }
                pageInfo.setItems(items);

                callback.onSuccess(pageInfo);
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
                ContactLog.error("/rpc/gov/cooperation/pageMine",error.getErrorMsg());
            }
        });
    }

    /**
     * Searches strip-line staff. PersonRecord fields carry request values: name is the domain code
     * and mobile the keyword. A non-empty code is sent as organizationCode; otherwise a non-empty
     * orgId is sent as cascadeOrganizationCode. Unlike the other staff searches, results are
     * passed on without keys or caching, and null items are not replaced.
     */
    @Override
    public void searchStaffsByFilter(PersonRecord query, int pageIndex, int pageSize, final SignCallback<PageInfo<Staff>> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(this.baseUrl)
                .setPath("/rpc/stripLineAddress/searchEmployee.json");

        builder.addParam("domainCode",query.name)
                .addParam("keyword",query.mobile)
                .addParam("returnTotalSize", Boolean.TRUE.toString())
                .addParam("pageNo", Integer.toString(pageIndex))
                .addParam("pageSize", Integer.toString(pageSize));

        if(!TextUtils.isEmpty(query.code)){
            builder.addParam("organizationCode",query.code);
        } else if(!TextUtils.isEmpty(query.orgId)){
            builder.addParam("cascadeOrganizationCode",query.orgId);
        }
        builder.setResultType("PageList");


        // The same Integer.MAX_VALUE sentinel as listStaff switches to the MultiNetworkService
        // wrapper with 50 per page.
        if (pageSize == Integer.MAX_VALUE) {
            ServiceConfig serviceConfig = new ServiceConfig.Builder().setService(networkService).
                    setPageSize(50).
                    setPageNoParam("pageNo").
                    setPageSizeParam("pageSize").
                    build();

            MultiNetworkService multiNetworkService = new MultiNetworkService(serviceConfig);
            networkService = multiNetworkService;
        }

        networkService.executeAsyncWithCallback(builder.build(), Staff.class, new SimpleNetworkCallback<PageInfo<Staff>>() {
            @Override
            public void onSuccess(PageInfo<Staff> result) {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(new ApiError("-1", "result is null"));
                }
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
                ContactLog.error("/rpc/stripLineAddress/searchEmployee.json", error.getErrorMsg());
            }
        });
    }

    /**
     * Pages special-attention entries. AttentionQuery fields carry the values: keyword is the
     * start index, pageNum the page size, onlyFavorite asks for the total and sortField holds the
     * search keywords.
     */
    @Override
    public Cancelable queryAttentionList(AttentionQuery attentionQuery, final SimpleNetworkCallback<AttentionListModel> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder();

        builder.setBaseUrl(this.baseUrl).
                setPath("/rpc/fusion/pageSpecialAttention");

        builder.addParam("startIndex", attentionQuery.keyword)
                .addParam("pageSize", attentionQuery.pageNum)
                .addParam("returnTotalSize", attentionQuery.onlyFavorite)
                .addParam("keywords",attentionQuery.sortField);
        return networkService.executeAsyncWithCallback(builder.build(), AttentionListModel.class,callback);
    }

    /**
     * Maps account ids to employee codes. The ids travel as a multi-value header rather than
     * parameters, and the request goes through a MultiNetworkService built from the plain service
     * and 100. queryStringValue relies on one id yielding exactly one model.
     */
    @Override
    public void queryEmployeeCodes(List<String> accountIds, final SimpleNetworkCallback<List<EmployeeCodeModel>> callback ) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder();

        builder.setBaseUrl(this.baseUrl).
                setPath("/rpc/fusion/listEmployeeCodesByAccountIds").setResultType("List");
        builder.addMultiValueHeader("accountIds", accountIds);

        MultiNetworkService multiNetworkService = new MultiNetworkService(networkService, 100);
        multiNetworkService.executeAsyncWithCallback(builder.build(), EmployeeCodeModel.class ,callback);
    }

    /**
     * Reverse lookup: employee codes go out in a multi-value header and EmployeeCodeModel entries
     * come back, sent the same way as queryEmployeeCodes.
     */
    @Override
    public void queryEmployeeCodesAsync(List<String> employeeCodes, final SimpleNetworkCallback<List<EmployeeCodeModel>> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder();

        builder.setBaseUrl(this.baseUrl).
                setPath("/rpc/fusion/listClientEmployeeAccountIds").setResultType("List");
        builder.addMultiValueHeader("employeeCodes", employeeCodes);

        MultiNetworkService multiNetworkService = new MultiNetworkService(networkService, 100);
        multiNetworkService.executeAsyncWithCallback(builder.build(), EmployeeCodeModel.class ,callback);

    }
}
