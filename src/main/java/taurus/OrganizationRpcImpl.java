/*
 * Adapts the organization repository to remote RPC calls: each method builds a NetworkRequest with
 * a path and parameters, runs it through NetworkService and relays the outcome to a SignCallback.
 * Most calls are asynchronous through executeAsyncWithCallback, while querySubOrgsAndEmployees
 * runs the blocking execute3 on the IO executor and posts the result back through ThreadPool.post.
 * Methods treat a null payload differently: some turn it into an empty list, some into an ApiError
 * with code -1, and some pass it through. The path-line methods map StripLineOrganization records
 * into Organization objects, and no state is kept between calls.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.StripLineOrganization;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.user.core.service.CooperationOrganizationLine;
import com.alibaba.taurus.user.core.service.GovOrganizationLine;
import com.alibaba.taurus.user.interfaze.condition.SubOrgAndEmployQueryCondition;
import com.alibaba.taurus.user.interfaze.model.SubOrganizationsAndEmployeesBean;

import java.util.ArrayList;
import java.util.List;

public class OrganizationRpcImpl implements OrganizationRepository {

    /**
     * Reads the app_config flag enable_organization_contact_cache, with "true" given as its
     * default, and passes it to setSecure on the request; with no ConfigService the flag is false.
     * Tenant and account parameters are added only when non-null.
     */
    public Cancelable fetchRootOrganization(final String domainCode, final String name, final SignCallback<Organization> callback){
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        boolean useCache = false;
        if (configService != null) {
            useCache = Boolean.parseBoolean(configService.getConfig("app_config", "enable_organization_contact_cache", "true"));
        }
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setSecure(useCache);
        builder.setPath("/rpc/fusion/getICanSeeRootOrganization");
        if (domainCode != null) {
            builder.addParam("tenantId", domainCode);
        }
        if (name != null) {
            builder.addParam("accountId", name);
        }

        // The Cancelable lets the caller stop the request; results are forwarded unchanged, a null
        // organization included.
        return networkService.executeAsyncWithCallback(builder.build(), Organization.class, new SimpleNetworkCallback<Organization>() {
            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Organization result) {
                callback.onSuccess(result);
            }
        });
    }

    @Override
    public Cancelable getRootOrganization(final String domainCode, final String name,boolean useCache, final SignCallback<Organization> callback) {
        if (useCache) {
            return fetchRootOrganization(domainCode,name, callback);
        }
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setPath("/rpc/fusion/organization/getNextRootOrganization");
        if (domainCode != null) {
            builder.addParam("tenantId", domainCode);
        }
        if (name != null) {
            builder.addParam("accountId", name);
        }

        return networkService.executeAsyncWithCallback(builder.build(), Organization.class, new SimpleNetworkCallback<Organization>() {
            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Organization organization) {
                callback.onSuccess(organization);
            }
        });
    }

    @Override
    public Cancelable pageSubOrganizations(String domainCode, String name, String organizationCode, int pageSize, int pageNo, boolean useCache, final String appId, final SignCallback<PageInfo<Organization>> callback) {

        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/fusion/pageICanSeeSubGovOrganizations")
                .addParam("organizationCode", organizationCode)
                .addParam("pageSize", Integer.toString(pageSize))
                .addParam("pageNo", Integer.toString(pageNo))
                .addParam("returnTotalSize", Boolean.TRUE.toString());
        // Organization code, page size, page number and returnTotalSize are always sent; tenant,
        // account and app id only when non-null.
        if (domainCode != null) {
            builder.addParam("tenantId", domainCode);
        }
        if (name != null) {
            builder.addParam("accountId", name);
        }
        if (appId != null) {
            builder.addParam("appId", appId);
        }
        // The PageList result type is paired with element class Organization, matching the
        // PageInfo of organizations the callback receives.
        builder.setResultType("PageList");
        return networkService.executeAsyncWithCallback(builder.build(), Organization.class, new SimpleNetworkCallback<PageInfo<Organization>>() {
            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(PageInfo<Organization> pageResult) {
                // A page with null items gets an empty list so callers can iterate without a null
                // check; a null page becomes an error with code -1.
                if (pageResult != null) {
                    if (pageResult.getItems() == null) {
                        pageResult.setItems(new ArrayList<Organization>());
                    }
                    callback.onSuccess(pageResult);
                } else {
                    callback.onError(new ApiError("-1", "result is null"));
                }
            }
        });
    }

    @Override
    public void querySubOrgsAndEmployees(final SubOrgAndEmployQueryCondition condition, final SignCallback<SubOrganizationsAndEmployeesBean> callback) {
        ThreadPool.getInstance()
                .getIoExecutor()
                .execute(() -> {
                    SignResponse<SubOrganizationsAndEmployeesBean> queryResponse = requestSubOrgsAndEmployees(condition);
                    ThreadPool.getInstance()
                            .post(() -> {
                                if (queryResponse.isSuccess()) {
                                    callback.onSuccess(queryResponse.getData());
                                } else {
                                    callback.onError(queryResponse.getError());
                                }
                            });
                });
    }

    /**
     * The condition's two enabled flags are sent inverted as disable parameters: enabled
     * visibility becomes disableVisibility=false, disabled becomes true.
     */
    private SignResponse<SubOrganizationsAndEmployeesBean> requestSubOrgsAndEmployees(SubOrgAndEmployQueryCondition condition) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder().setPath("/rpc/fusion/organization/getAllSubOrganizationsAndEmployees")
                .addParam("organizationCode", condition.getOrganizationCode())
                .addParam("tenantId", condition.getTenantId())
                .addParam("type", condition.getType())
                .addParam("disableVisibility", Boolean.toString(condition.isVisibilityEnabled() ? false : true))
                .addParam("disableOrganizationVisibility", Boolean.toString(condition.isOrganizationVisibilityEnabled() ? false : true));

        return networkService.execute3(builder.build(), SubOrganizationsAndEmployeesBean.class);
    }

    @Override
    public Cancelable listOrganizationsByCodes(String tenantId, List<String> codes, final SignCallback<List<Organization>> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder().setPath("/rpc/fusion/organization/listOrganizationsByCodes")
                .addParam("tenantId", tenantId.toString())
                .addParam("needCascadeEmpCount", true);
        builder.addParams("organizationCodes", codes);
        builder.setResultType("List");
        return networkService.executeAsyncWithCallback(builder.build(), Organization.class, new SimpleNetworkCallback<List<Organization>>() {
            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(List<Organization> organizationList) {
                if (organizationList != null) {
                    callback.onSuccess(organizationList);
                } else {
                    callback.onError(new ApiError("-1", "data is null"));
                }
            }
        });
    }

    @Override
    public void getGovOrganizationLine(final String domainCode, final String organization, boolean disableOrganizationVisibility, final SignCallback<List<Organization>> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        networkService.executeAsyncWithCallback(new NetworkRequest.Builder().setPath("/rpc/fusion/organization/getGovSimpleOrganizationLine")
                .addParam("tenantId", domainCode)
                .addParam("organizationCode", organization)
                .addParam("disableOrganizationVisibility", Boolean.toString(disableOrganizationVisibility))
                .build(), GovOrganizationLine.class, new SimpleNetworkCallback<GovOrganizationLine>() {
            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(GovOrganizationLine result) {
                if (result != null) {
                    if (result.organizationLine == null) {
                        callback.onSuccess(new ArrayList<Organization>());
                    } else {
                        callback.onSuccess(result.organizationLine);
                    }
                } else {
                    callback.onSuccess(new ArrayList<Organization>());
                }
            }
        });
    }

    @Override
    public void getStripLineOrganizationPath(final String domainCode,final String organizationCode,String name,final SignCallback<List<Organization>> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder().setPath("/rpc/stripLineAddress/getStripLineAddressOrganizationPathLine.json")
                .addParam("tenantId",domainCode)
                .addParam("domainCode",name)
                .addParam("organizationCode",organizationCode);

        builder.setResultType("List");
        networkService.executeAsyncWithCallback(builder.build(), StripLineOrganization.class, new SimpleNetworkCallback<List<StripLineOrganization>>() {
            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(List<StripLineOrganization> result) {
                if (result != null) {
                    List<Organization> organizationList = new ArrayList<>();
                    for (StripLineOrganization org : result) {
                        Organization item = new Organization();
                        item.domainCode = org.domainCode;
                        item.code = org.organizationCode;
                        item.name = org.organizationName;
                        item.allStaffCount = org.employeeCount;
                        item.type = org.type;
                        item.leaf = org.leaf;
                        organizationList.add(item);
                    }
                    callback.onSuccess(organizationList);
                } else {
                    callback.onSuccess(new ArrayList<>());
                }
            }
        });
    }

    @Override
    public void getCooperationOrganizationPath(String tenantId, String code, final SignCallback<List<Organization>> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        networkService.executeAsyncWithCallback(new NetworkRequest.Builder().setPath("/rpc/gov/cooperation/getOrganizationPathLine")
                .addParam("cooperationCode", tenantId)
                .addParam("organizationCode", code)
                .build(), CooperationOrganizationLine.class, new SimpleNetworkCallback<CooperationOrganizationLine>() {
            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(CooperationOrganizationLine result) {
                if (result != null && result.organizations != null) {
                    List<Organization> organizationList = new ArrayList<>();
                    for (StripLineOrganization org : result.organizations) {
                        Organization item = new Organization();
                        item.domainCode = org.domainCode;
                        item.cooperationCode = result.cooperationCode;
                        item.code = org.organizationCode;
                        item.name = org.organizationName;
                        item.allStaffCount = org.employeeCount;
                        item.type = org.type;
                        item.leaf = org.leaf;
                        organizationList.add(item);
                    }
                    callback.onSuccess(organizationList);
                } else {
                    callback.onSuccess(new ArrayList<>());
                }
            }
        });
    }

    @Override
    public void pageSubStripLine(OrgQuery orgQuery, int page, int size, SignCallback<PageInfo<Organization>> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder().setPath("/rpc/stripLineAddress/pageSub.json")
                .addParam("pageSize", Integer.toString(size))
                .addParam("pageNo", Integer.toString(page))
                .addParam("returnTotalSize", Boolean.TRUE.toString())
                .addParam("domainCode", orgQuery.getTag())
                .addParam("organizationCode", orgQuery.getKey());
        builder.setResultType("PageList");

        networkService.executeAsyncWithCallback(builder.build(), Organization.class, new SimpleNetworkCallback<PageInfo<Organization>>() {
            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(PageInfo<Organization> pageResult) {
                callback.onSuccess(pageResult);
            }
        });
    }

    @Override
    public void pageSubCooperation(OrgQuery orgQuery, int pageNo, int pageSize, SignCallback<PageInfo<Organization>> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder().setPath("/rpc/gov/cooperation/organization/pageSub")
                .addParam("pageSize", Integer.toString(pageSize))
                .addParam("pageNo", Integer.toString(pageNo))
                .addParam("returnTotalSize", Boolean.TRUE.toString())
                .addParam("cooperationCode", orgQuery.getDetail())
                .addParam("organizationCode", orgQuery.getKey());
        builder.setResultType("PageList");

        networkService.executeAsyncWithCallback(builder.build(), Organization.class, new SimpleNetworkCallback<PageInfo<Organization>>() {
            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(PageInfo<Organization> pageResult) {
                if (pageResult != null) {
                    callback.onSuccess(pageResult);
                } else {
                    callback.onError(new ApiError("-1 ", "pageResult is null"));
                }
            }
        });
    }

    @Override
    public void listOrganizationsByAppId(String appId, SignCallback<List<Organization>> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder().setPath("/rpc/client/listOrganizationsByAppId").addParam("appId", appId);
        builder.setResultType("List");
        networkService.executeAsyncWithCallback(builder.build(), Organization.class, new SimpleNetworkCallback<List<Organization>>() {
            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(List<Organization> organizationList) {
                if (organizationList != null) {
                    callback.onSuccess(organizationList);
                } else {
                    callback.onError(new ApiError("-1", "list is null"));
                }

            }
        });
    }

}
