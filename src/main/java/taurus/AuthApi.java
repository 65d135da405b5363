/*
 * Decides whether a page may call a bridge API, and answers the authConfig call that gets such
 * grants from the server. Three app_config values drive it: a master switch, the list of API names
 * that need a grant, and a whitelist that holds app ids and hosts alike. All three are read in the
 * constructor and replaced by a config listener. authConfig sends the page's ticket and requested
 * API names to validate_ticket.json and stores the granted names in permissionCache under the app
 * id, the host, or both. hasPermission then checks, in order, the switches, whether the API is
 * guarded at all, the whitelist and that cache.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.web.core.open.jsapi.auth.model.ValidResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AuthApi implements JsApiHandler2 {
    /**
     * API names that need a grant. When it is empty no API is guarded, so hasPermission allows
     * every call.
     */
    private List<String> authApiList = new ArrayList<>(0);
    /**
     * Holds app ids and hosts in one list. It stays null until a config value parses, and while it
     * is null hasPermission skips the whitelist step.
     */
    private List<String> urlWhiteList;
    /**
     * Maps an app id or a host to the API names the server last granted. A successful authConfig
     * replaces the entry, and a failed one removes it.
     */
    private Map<String, List<String>> permissionCache = new HashMap<>();
    /**
     * Raw config text that defaults to "true". Only isAuthEnabled turns it into a boolean.
     */
    private String remoteAuthRequired;

    private AuthApi() {
        // getService is used without a null check, so ConfigService must be registered before
        // getInstance is first called.
        remoteAuthRequired = TaurusSdk.getService(ConfigService.class).getConfig(
                "app_config", "jsapi_authRequired", "true");

        String authApiListJson = TaurusSdk.getService(ConfigService.class).getConfig("app_config",
                "openplatform_application_jsapi_list", "");

        if (!TextUtils.isEmpty(authApiListJson)) {
            TaurusLogger.info("taurusWeb", "authApiList", authApiList.toString());
            try {
                // A null parse result is replaced with an empty list, so later code never sees a
                // null list.
                authApiList = JSON.parseArray(authApiListJson, String.class);

                if (null == authApiList) {
                    authApiList = new ArrayList<>(0);
                }
            } catch (JSONException e) {
                TaurusLogger.errorWithThrowable("taurusWeb", "authApiList", authApiList.toString(), e);
                // A malformed value leaves no API guarded, and the failure is reported to tracing.
                authApiList = new ArrayList<>(0);

                //埋点
                TraceFacade.reportStatus("taurusWeb", "parse auth api list", "-1", authApiList.toString());
            }
        }

        String authUrlWhiteListJson = TaurusSdk.getService(ConfigService.class).getConfig("app_config",
                "jsapi_authconfig_whitelist", "");

        if (!TextUtils.isEmpty(authUrlWhiteListJson)) {
            try {
                // On a parse error the whitelist stays null, so no app id or host is whitelisted.
                urlWhiteList = JSON.parseArray(authUrlWhiteListJson, String.class);
                TaurusLogger.info("taurusWeb", "authUrlWhiteList", String.valueOf(urlWhiteList));
            } catch (JSONException e) {
                TaurusLogger.errorWithThrowable("taurusWeb", "authUrlWhiteList", authUrlWhiteListJson, e);
            }
        }

        //listen to config change
        TaurusSdk.getService(ConfigService.class).registerListener("app_config", (group, changes) -> onConfigChanged(group, changes));

    }

    /**
     * INSTANCE is built when getInstance first uses this holder class, and class initialization
     * runs once, so every caller gets the same object.
     */
    static final class AuthApiHolder {
        private static final AuthApi INSTANCE = new AuthApi();

        private AuthApiHolder() {
        }
    }

    public static AuthApi getInstance() {
        return AuthApi.AuthApiHolder.INSTANCE;
    }

    /**
     * Only the app_config group is handled, and each changed key is handled on its own. Key names
     * are compared ignoring case, so "JSAPI_AUTHREQUIRED" also updates the switch.
     */
    private void onConfigChanged(String group, Map<String, String> changes) {
        String configValue;
        if ("app_config".equalsIgnoreCase(group)) {
            Set<String> keys = changes.keySet();
            for (String k : keys) {
                if ("openplatform_application_jsapi_list".equalsIgnoreCase(k)) {
                    configValue = changes.get(k);
                    TaurusLogger.info("taurusWeb", "on auth api list change", String.valueOf(configValue));
                    if (TextUtils.isEmpty(configValue)) {
                        // An emptied value clears the list in place, so no API is guarded from
                        // then on.
                        authApiList.clear();
                        continue;
                    }

                    try {
                        authApiList = JSON.parseArray(configValue, String.class);
                        if (null == authApiList) {
                            authApiList = new ArrayList<>(0);
                        }

                    } catch (JSONException e) {
                        TaurusLogger.errorWithThrowable("taurusWeb", "authApiList", authApiList.toString(), e);
                        authApiList = new ArrayList<>(0);
                        TraceFacade.reportStatus("taurusWeb", "parse auth api list", "-1", authApiList.toString());
                    }
                    continue;
                }

                if ("jsapi_authconfig_whitelist".equalsIgnoreCase(k)) {
                    configValue = changes.get(k);
                    TaurusLogger.info("taurusWeb", "on url white list change", String.valueOf(configValue));
                    if (TextUtils.isEmpty(configValue)) {
                        // The whitelist can still be null here if no value has ever parsed, so it
                        // is checked before clearing.
                        if (null != urlWhiteList) {
                            urlWhiteList.clear();
                        }
                        continue;
                    }
                    try {
                        urlWhiteList = JSON.parseArray(configValue, String.class);
                    } catch (JSONException e) {
                        TaurusLogger.errorWithThrowable("taurusWeb", "authUrlWhiteList", configValue, e);
                    }
                    continue;
                }

                //server side auth config
                if ("jsapi_authRequired".equalsIgnoreCase(k)) {
                    // Stored as given. A null or empty value makes isAuthEnabled fall back to the
                    // local switch.
                    remoteAuthRequired = changes.get(k);
                }
            }
        }
    }

    /**
     * 是否开启JS API 认证，本地开关关闭时不认证，否则以远程配置为准
     *
     * @return 是否开启JS API 认证
     */
    public boolean isAuthEnabled() {
        boolean localEnableAuth = SettingUtil.getBoolean(TaurusResources.StringIds.taurus_js_api_auth_enable,
                true);

        TaurusLogger.info("taurusWeb", "enableAuth", "local enable =" + localEnableAuth + ", remote enable = " + remoteAuthRequired);

        // Example: local on and remote "false" gives false. Local on and remote empty gives true.
        // Local off gives false whatever the remote value is. Any remote value other than "true",
        // ignoring case, counts as false.
        if (!localEnableAuth || TextUtils.isEmpty(remoteAuthRequired)) {
            return localEnableAuth;
        }

        return Boolean.parseBoolean(remoteAuthRequired);
    }

    public boolean hasPermission(String apiName, BridgeRequest request) {
        TaurusLogger.info("taurusWeb", "hasPermission",
                "url =" + request.getUrl() + ", appId = " + request.getAppId() + ", apiName = " + apiName);
        if (!isAuthEnabled()) {
            TaurusLogger.info("taurusWeb", "js api auth switch is off", apiName);
            return true;
        }

        // APIs that are not on the configured list need no grant, so the whitelist and the cache
        // are only consulted for guarded APIs.
        if (!isAuthApi(apiName)) {
            TaurusLogger.info("taurusWeb", "hasPermission", apiName + "is not auth api");
            return true;
        }

        String url = null;
        String appId = request.getAppId();
        Uri uri = null;
        boolean isNeedLoading = request.isNeedLoading();
        // The URL is used for pages without isNeedLoading, and for loading pages only when they
        // lack an app id. Otherwise uri stays null and only the app id can match.
        if (!isNeedLoading) {
            url = request.getUrl();
            if (!TextUtils.isEmpty(url)) {
                uri = Uri.parse(url);
            }
        } else {
            //is Need Loading is true, but appId is empty
            if (TextUtils.isEmpty(appId)) {
                url = request.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    uri = Uri.parse(url);
                }
            }
        }

        if (null != urlWhiteList) {
            // An app id on the whitelist allows every guarded API, before the cache is looked at.
            if (!TextUtils.isEmpty(appId) && urlWhiteList.contains(appId)) {
                TaurusLogger.info("taurusWeb", "hasPermission", appId + "is in white list");
                return true;
            }

            // Matching uses the exact host string, so a subdomain needs its own whitelist or cache
            // entry.
            if (null != uri && urlWhiteList.contains(uri.getHost())) {
                TaurusLogger.info("taurusWeb", "hasPermission", url + "is in white list");
                return true;
            }
        }

        if (null != permissionCache) {
            // The app id is tried before the host, and a grant under either one is enough.
            if (!TextUtils.isEmpty(appId)) {
                List<String> permissions = permissionCache.get(appId);
                if (null != permissions && permissions.contains(apiName)) {
                    TaurusLogger.info("taurusWeb", "hasPermission", appId + "has permission to use " + apiName);
                    return true;
                }
            }
            if (null != uri) {
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host)) {
                    List<String> permissions = permissionCache.get(host);
                    if (null != permissions && permissions.contains(apiName)) {
                        TaurusLogger.info("taurusWeb", "hasPermission", url + "has permission to use " + apiName);
                        return true;
                    }
                }
            }
        }

        TaurusLogger.info("taurusWeb", "hasPermission", "url =" + request.getUrl() + ", appId = " + request.getAppId() + ", apiName = " + apiName + "has no permission");

        return false;
    }

    /**
     * An API counts as guarded only if its exact name, with the same case, is in the configured
     * list.
     */
    private boolean isAuthApi(String apiName) {
        if (TextUtils.isEmpty(apiName)) {
            return false;
        }

        if (null == authApiList || 0 == authApiList.size()) {
            return false;
        }

        return authApiList.contains(apiName);
    }

    @Override
    public List<String> getApiNameList() {
        List<String> apiNames = new ArrayList<>();
        apiNames.add("authConfig");
        return apiNames;
    }

    @Override
    public boolean process(String apiName, BridgeRequest request, WebCallback webCallback) {
        if (TextUtils.isEmpty(apiName)) {
            return false;
        }

        // Only authConfig is handled here. Any other name returns false.
        switch (apiName) {
            case "authConfig":
                return validateTicket(request, webCallback);
        }

        return false;
    }

    private boolean validateTicket(BridgeRequest request, WebCallback callback) {
        ConfigService config = TaurusSdk.getService(ConfigService.class);
        // getService is used without a null check here as well. The base URL is read on every
        // call, so a changed network config applies to the next ticket check.
        String baseUrl = config.getNetworkConfig().getBaseUrl(2);
        final JSONObject params = request.getParams();
        String currentUrl = request.getUrl();
        Uri currentUri = null;
        if (!TextUtils.isEmpty(currentUrl)) {
            currentUri = Uri.parse(currentUrl);
        }
        final Uri callbackUri = currentUri;
        final String appId = request.getAppId();

        String ticket = params.getString("ticket");
        JSONArray jsApiList = params.getJSONArray("jsApiList");
        // params must be non-null. A missing or empty ticket or jsApiList fails with code "2" and
        // no request is sent, yet true is still returned to mark the call as handled.
        if (null == jsApiList) {
            callback.onFail("2");
            return true;
        }
        if (TextUtils.isEmpty(ticket) || jsApiList.isEmpty()) {
            callback.onFail("2");
            return true;
        }
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/openplatform/application/validate_ticket.json")
                .addParam("ticket", ticket);
        // Each requested API name is sent as a repeated jsApiList parameter.
        for (int i = 0; i < jsApiList.size(); ++i) {
            builder.addParam("jsApiList", jsApiList.getString(i));
        }
        // With the hj_38195363_config flag on, the app id is sent for any page. With it off, it is
        // sent only for pages with isNeedLoading. The "ActivityApplicationStub" id is never sent
        // in either case.
        if (ConfigFlags2.getAppConfigBoolean("hj_38195363_config", false)) {
            if (!TextUtils.isEmpty(appId) && !"ActivityApplicationStub".equals(appId)) {
                builder.addParam("appId", appId);
            }
        } else {
            if (!TextUtils.isEmpty(appId) && !"ActivityApplicationStub".equals(appId) && request.isNeedLoading()) {
                builder.addParam("appId", appId);
            }
        }

        // The host is sent only for pages without isNeedLoading. These are the same pages for
        // which hasPermission reads the URL.
        if (!request.isNeedLoading()) {
            if (!TextUtils.isEmpty(currentUrl)) {
                // currentUri is set whenever currentUrl is non-empty, so it is non-null here.
                builder.addParam("host", currentUri.getHost());
            }
        }

        NetworkRequest networkRequest = builder.build();
        // The callback runs after the request completes, so hasPermission sees the new grants only
        // from then on.
        SignCallback<List<ValidResult>> networkCallback = new SignCallback<List<ValidResult>>() {
            @Override
            public void onSuccess(List<ValidResult> object) {
                TaurusLogger.info("ApiAuthServiceImpl", "api auth success", String.valueOf(object));
                if (null != callback) {
                    // The page gets the raw server results, denied entries included, before the
                    // cache is updated.
                    callback.onData(object);
                }
                if (null != object) {
                    List<String> permissionList = new ArrayList<>();
                    for (ValidResult validResult : object) {
                        // Only entries with result true and a name are kept. The new list replaces
                        // earlier grants under the appId, and under the host where hasPermission
                        // reads it: for pages without isNeedLoading, or loading pages without an appId.
                        if (validResult.result && !TextUtils.isEmpty(validResult.name)) {
                            permissionList.add(validResult.name);
                        }
                    }
                    if (!TextUtils.isEmpty(appId)) {
                        permissionCache.put(appId, permissionList);
                    }
                    if ((!request.isNeedLoading() || TextUtils.isEmpty(appId)) && null != callbackUri && !TextUtils.isEmpty(callbackUri.getHost())) {
                        permissionCache.put(callbackUri.getHost(), permissionList);
                    }
                }

            }

            @Override
            public void onError(ApiError error) {
                // On error the page gets code "9". The grants under both the app id and the host
                // are removed, the host even for loading pages where it was never stored.
                TaurusLogger.error("ApiAuthServiceImpl", "api auth error", error.errorCode + ":" + error.errorMsg);
                if (null != callback) {
                    callback.onError("9", error.errorMsg);
                }
                if (!TextUtils.isEmpty(appId)) {
                    permissionCache.remove(appId);
                }
                if (null != callbackUri && !TextUtils.isEmpty(callbackUri.getHost())) {
                    permissionCache.remove(callbackUri.getHost());
                }
            }
        };
        // The request is asynchronous, so true is returned at once and the page's answer comes
        // later through the callback.
        networkRequester.request(networkRequest, new CallbackAdapter(networkCallback));

        return true;
    }
}
