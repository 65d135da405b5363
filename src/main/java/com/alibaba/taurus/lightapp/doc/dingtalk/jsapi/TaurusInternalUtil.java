/*
 * Exposes session and configuration data to web pages through two bridge styles. The Util plugin
 * actions answer with an ActionResponse. On the JsApiHandler2 path, getApiNameList advertises
 * names and process dispatches them. Both getOrgIdByCorpId and the
 * "internal.util.getOrgIdByCorpId" name in process reach the same asynchronous fetchTenantOrgId,
 * differing only in the callback adapter wrapped around the caller. Services are looked up from
 * TaurusSdk on each call rather than kept in fields, so a missing ConfigService or NetworkService
 * is checked where it is used.
 */
package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.internal.Util;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.lightapp.doc.been.QueryTenantByIdBeen;
import com.alibaba.taurus.lightapp.doc_interface.bean.JsonWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.ApiError;
import taurus.JsApiError;
import taurus.JsApiHandler2;
import taurus.JsCallbackWrapper;
import taurus.NetworkService;
import taurus.SessionManager;
import taurus.SimpleNetworkCallback;
import taurus.TaurusLogger;
import taurus.TaurusSdk;
import taurus.TinyJsCallback;
import taurus.TinyJsResponder;
import taurus.WebCallback;
import taurus.BridgeRequest;

public class TaurusInternalUtil extends Util implements JsApiHandler2 {

    /**
     * Answers straight from the session's realm id; any exception while reading it becomes an
     * ERROR response built with code -1 and the exception message.
     */
    @Override
    @PluginAction(async = false)
    public ActionResponse getCorpIdByOrgId(ActionRequest actionRequest) {
        try {
            String realmId = SessionManager.getInstance().getRealmId();
            return new ActionResponse(ActionResponse.Status.OK, realmId);
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject error = this.buildErrorResult(-1, e.getMessage());
            return new ActionResponse(ActionResponse.Status.ERROR, error);
        }
    }

    /**
     * Returns furtherResponse at once; the page gets its answer later, when fetchTenantOrgId calls
     * onSuccess or onError on the TinyJsResponder bound to this request.
     */
    @Override
    @PluginAction(async = false)
    public ActionResponse getOrgIdByCorpId(ActionRequest actionRequest) {
        fetchTenantOrgId(new TinyJsResponder(this, actionRequest));
        return ActionResponse.furtherResponse();
    }

    /**
     * Queries queryTenantById with the session's realm id as tenantId and hands the tenant
     * description to the callback wrapped in a JsonWrapper; a null body and a network error are
     * both reported with error code "2".
     */
    private void fetchTenantOrgId(final TinyJsCallback callback) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        String baseUrl = "";
        if (configService != null) {
            baseUrl = configService.getEnvConfig().getBaseUrl(2);
        }

        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        if (networkService != null) {
            NetworkRequest request = new NetworkRequest.Builder()
                    .setBaseUrl(baseUrl)
                    .addParam("tenantId", SessionManager.getInstance().getRealmId())
                    .setPath("/rpc/client/queryTenantById")
                    .build();

            networkService.executeAsyncWithCallback(request, QueryTenantByIdBeen.class, new SimpleNetworkCallback<QueryTenantByIdBeen>() {
                @Override
                public void onSuccess(QueryTenantByIdBeen result) {
                    if (result != null) {
                        callback.onSuccess(new JsonWrapper(result.getTenantDescription()));
                    } else {
                        callback.onError(new JsApiError("2", "result is null"));
                    }
                }

                @Override
                public void onError(ApiError error) {
                    callback.onError(new JsApiError("2", error.getErrorMsg()));
                }
            });
        } else {
            TaurusLogger.error("doc", "staffIdTransformUid", "networkService is null");
        }
    }

    /**
     * Reads a boolean switch from ConfigService under args "key", with args "default" as the
     * fallback. For example, args {"key":"k"} with no "default" gives def false, so the page gets
     * false unless the config holds a value for k. A null request or null args is answered with
     * code 16.
     */
    @Override
    @PluginAction(async = false)
    public ActionResponse graySwitchLemon(ActionRequest actionRequest) {
        if (actionRequest != null && actionRequest.args != null) {
            String module = actionRequest.args.optString("module", "general");
            String key = actionRequest.args.optString("key");
            boolean def = actionRequest.args.optBoolean("default");
            boolean startGray = def;
            ConfigService configService = TaurusSdk.getService(ConfigService.class);
            if (configService != null) {
                startGray = configService.getBoolean(key, def);
            }

            return new ActionResponse(ActionResponse.Status.OK, startGray);
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    this.buildErrorResult(16, "req or args is null"));
        }
    }

    @Override
    @PluginAction(async = false)
    public ActionResponse getDevEnv(ActionRequest actionRequest) {
        try {
            JSONObject result = this.buildDevEnv();
            return new ActionResponse(ActionResponse.Status.OK, result);
        } catch (JSONException e) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(3, "Json exception " + e.getMessage()));
        }
    }

    /**
     * Maps the environment type to a "type" value: 2 gives "prepub", and every value other than 1
     * or 2 falls through to "publish".
     */
    private JSONObject buildDevEnv() throws JSONException {
        JSONObject result = new JSONObject();
        int env = TaurusSdk.getService(ConfigService.class).getEnvConfig().getEnvType();
        switch (env) {
            case 1:
                result.put("type", "");
                break;
            case 2:
                result.put("type", "prepub");
                break;
            default:
                result.put("type", "publish");
                break;
        }

        return result;
    }

    /**
     * Must stay in step with process: each name listed here needs a matching case there, or
     * process will return false for it.
     */
    @Override
    public List<String> getApiNameList() {
        List<String> nameList = new ArrayList<>();
        nameList.add("internal.util.getOrgIdByCorpId");
        return nameList;
    }

    @Override
    public boolean process(String apiName, BridgeRequest request, WebCallback callback) {
        if (TextUtils.isEmpty(apiName)) {
            return false;
        } else {
            // The hash switch narrows the candidates and equals confirms the match, since
            // different strings can share a hash code; apiIndex stays -1 for any unrecognised
            // name, which makes process return false.
            byte apiIndex = -1;
            switch (apiName.hashCode()) {
                case 681532960:
                    if (apiName.equals("internal.util.getOrgIdByCorpId")) {
                        apiIndex = 0;
                    }
                    break;
                default:
                    break;
            }

            switch (apiIndex) {
                case 0:
                    // Returns true once the request has been started, even when starting it threw,
                    // because the exception is only printed here.
                    try {
                        fetchTenantOrgId(new JsCallbackWrapper(callback));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
