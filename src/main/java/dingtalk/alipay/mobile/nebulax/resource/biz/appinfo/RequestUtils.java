/*
 * Fetches app package metadata and turns the JSON reply into an AppRes. requestAppInfo calls
 * sendRequest, which checks login and then sends the AppReq through a registered
 * NXResourceNetworkProxy. When no proxy is registered, sendRequest falls back to a plain HTTP
 * request whose query string comes from buildQueryString, and it hands the reply text to
 * parseAppRes. parseAppRes reads the result code, picks one of two reply layouts by protocol
 * version, and fills the app list, removal list and discard map. requestAppInfo then turns
 * unusable replies into UpdateAppException and saves a successful app list to AppInfoStorage.
 */
package dingtalk.alipay.mobile.nebulax.resource.biz.appinfo;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import dingtalk.alipay.mobile.nebulax.resource.api.NXResourceNetworkProxy;
import dingtalk.alipay.mobile.nebulax.resource.api.appinfo.AppReq;
import dingtalk.alipay.mobile.nebulax.resource.api.appinfo.AppRes;
import dingtalk.alipay.mobile.nebulax.resource.api.req.ResourceHttpRequest;
import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.AppInfoStorage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestUtils {
    private static final String NAME = "NebulaX.AriverRes:AppUpdater";

    /**
     * Succeeds only when the reply has result code 100, and then saves appRes.data through
     * saveAppInfoList (second argument false) before returning it. A null reply gives code "1", an
     * rpcFailDes of "limit" gives code "2", and any other result code gives code "3". Every
     * exception, including the ones thrown here and those from sendRequest or parsing, is logged
     * under NAME and rethrown unchanged.
     */
    static AppRes requestAppInfo(AppReq appReq) throws UpdateAppException {
        try {
            // The trace section covers only sending and parsing, so its timing leaves out the
            // storage write that follows.
            RVTraceUtils.traceBeginSection("NXAppUpdater_request");
            AppRes appRes = sendRequest(appReq);
            RVTraceUtils.traceEndSection("NXAppUpdater_request");
            if (appRes == null) {
                throw new UpdateAppException("1", "appRes == null");
            } else if (TextUtils.equals("limit", appRes.rpcFailDes)) {
                throw new UpdateAppException("2", "limit");
            } else if (100 == appRes.resultCode) {
                AppInfoStorage.getInstance().saveAppInfoList(appRes.data, false);
                return appRes;
            } else {
                throw new UpdateAppException("3", "resultCode = " + appRes.resultCode);
            }
        } catch (Exception e) {
            RVLogger.e(NAME, "request error: " + e.getMessage(), e);
            throw e;
        }
    }

    /**
     * A null request fails with code "1" before any other work. The login check runs only when an
     * account service is registered; with none registered, the request goes ahead without it.
     */
    private static AppRes sendRequest(AppReq appReq) throws UpdateAppException {
        String result;
        if (appReq == null) {
            throw new UpdateAppException("1", "param error");
        }

        RVAccountService rvAccountService = RVProxy.get(RVAccountService.class);
        if (rvAccountService != null && !rvAccountService.isLogin()) {
            throw new UpdateAppException("1", "not login");
        }

        NXResourceNetworkProxy nxResourceNetworkProxy = RVProxy.get(NXResourceNetworkProxy.class);
        // The measured cost covers only the transport call; the log line after parsing reports
        // JSON handling time separately.
        long rpcStartTime = System.currentTimeMillis();
        if (nxResourceNetworkProxy != null) {
            RVLogger.d(NAME, "packageRequest req:" + appReq.toString());
            result = nxResourceNetworkProxy.requestPackageInfo(appReq);
            RVLogger.d(NAME, "packageRequest result:" + result);
        } else {
            // Used only when no NXResourceNetworkProxy is registered.
            result = doHttpRequest(appReq);
        }
        long rpcEndTime = System.currentTimeMillis();
        // The request's scene is passed on so every parsed AppModel carries the scene the request
        // was made for.
        AppRes appRes = parseAppRes(appReq.scene, result);
        RVLogger.d(NAME, "packageRequest rpcCall cost " + (rpcEndTime - rpcStartTime) + " handlerJsonTime：" + (System.currentTimeMillis() - rpcEndTime));
        return appRes;
    }

    /**
     * 解析AppRes
     */
    public static AppRes parseAppRes(String data) {
        // Defaults to the ONLINE scene for callers that hold only the reply text.
        return parseAppRes(AppInfoScene.ONLINE, data);
    }

    /**
     * 解析AppRes
     */
    public static AppRes parseAppRes(AppInfoScene scene, String data) {
        JSONObject jsonObject = JSONUtils.parseObject(data);
        // An unparsable or empty reply yields null rather than an AppRes, which requestAppInfo
        // reports as code "1".
        if (jsonObject == null || jsonObject.isEmpty()) {
            return null;
        }
        // A missing resultCode reads as 0, which takes the failure branch below.
        int resultCode = JSONUtils.getInt(jsonObject, "resultCode", 0);
        // "protocol" holds a nested JSON string that is parsed a second time. Only a version of
        // exactly "1.0" selects the appInfoList layout; any other or absent version uses the older
        // "data" array.
        JSONObject protocol = JSONUtils.parseObject(JSONUtils.getString(jsonObject, "protocol", null));
        String protocolVersion = JSONUtils.getString(protocol, "version");
        boolean useNewProtocol = "1.0".equals(protocolVersion);
        if (100 == resultCode) {
            AppRes appRes = new AppRes();
            appRes.resultCode = resultCode;

            //判断 Protocol 版本
            RVLogger.d(NAME, "parseAppRes useNewProtocol: " + useNewProtocol);
            //给 debug 用户做提示
            if (useNewProtocol && NXResourceUtils.isDebugEnabled()) {
                // Posted to the main thread because a Toast needs a looper thread. Errors are
                // swallowed so that a debug-only hint can never fail the parse.
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override public void run() {
                        try {
                            Toast.makeText(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), "使用Protocol V1.0 解析包信息(only debug)", Toast.LENGTH_SHORT).show();
                        } catch (Throwable throwable) {
                            RVLogger.e(NAME, "makeText error ignored!", throwable);
                        }
                    }
                });
            }
            if (useNewProtocol) {
                // In this layout each element is read as a string and handed to parseAppModel, and
                // entries it rejects (null) are dropped. When the key is absent, appRes.data stays
                // null instead of becoming an empty list.
                JSONArray appInfoList = JSONUtils.getJSONArray(jsonObject, "appInfoList", null);
                if (appInfoList != null) {
                    List<AppModel> appModels = new ArrayList<>();
                    for (int i = 0; i <= appInfoList.size() - 1; i++) {
                        AppModel appInfoModel = NXResourceUtils.parseAppModel(appInfoList.getString(i), scene);
                        if (appInfoModel != null) {
                            appModels.add(appInfoModel);
                        }
                    }
                    RVLogger.d(NAME, "get rpc result appInfo size:" + appModels.size());
                    appRes.data = appModels;
                }
            } else {
                JSONArray dataArray = JSONUtils.getJSONArray(jsonObject, "data", null);
                if (dataArray != null) {
                    List<AppModel> appModels = new ArrayList<>();
                    for (int i = 0; i <= dataArray.size() - 1; i++) {
                        // In the older layout each element must be a JSON object. The cast throws
                        // otherwise, and the exception travels up to requestAppInfo, which logs
                        // and rethrows it.
                        AppModel appInfoModel = NXResourceUtils.toAppModel((JSONObject) dataArray.get(i), scene);
                        if (appInfoModel != null) {
                            appModels.add(appInfoModel);
                        }
                    }
                    RVLogger.d(NAME, "get rpc result appInfo size:" + appModels.size());
                    appRes.data = appModels;
                }
            }
            //removeAppIdList
            JSONArray removeAppIdListJSON = JSONUtils.getJSONArray(jsonObject, "removeAppIdList", null);
            RVLogger.d(NAME, "removeAppIdList:" + removeAppIdListJSON);
            // Non-string entries are skipped, so ["a", 5, "b"] becomes [a, b]. An absent or empty
            // array leaves removeAppIdList unset.
            if (removeAppIdListJSON != null && !removeAppIdListJSON.isEmpty()) {
                List<String> removeAppIdList = new ArrayList<>();
                for (int i = 0; i <= removeAppIdListJSON.size() - 1; i++) {
                    if (removeAppIdListJSON.get(i) instanceof String) {
                        removeAppIdList.add((String) removeAppIdListJSON.get(i));
                    }
                }
                appRes.removeAppIdList = removeAppIdList;
            }
            //discardData
            if (!"no".equalsIgnoreCase(NXResourceUtils.getConfig("h5_handleDiscardData"))) {
                JSONObject discardDataJSON = JSONUtils.getJSONObject(jsonObject, "discardData", null);
                RVLogger.d(NAME, "discardData: " + discardDataJSON);
                if (discardDataJSON != null && discardDataJSON.size() > 0) {
                    Map<String, List<String>> discardData = new HashMap<>();
                    // Each key keeps its list of ids only when that value is a non-empty array.
                    // For example, {"x":["1"],"y":[]} becomes {x:[1]}.
                    for (String key : discardDataJSON.keySet()) {
                        JSONArray value = JSONUtils.getJSONArray(discardDataJSON, key, null);
                        //校验数据
                        if (value != null && value.size() > 0) {
                            List<String> discardIds = JSONUtils.toStringArray(value);
                            discardData.put(key, discardIds);
                        }
                    }
                    appRes.discardData = discardData;
                }
            }
            return appRes;
        }
        // Any other code is returned as is, and requestAppInfo turns it into the code "3" exception.
        AppRes failRes = new AppRes();
        // Only resultCode is set here; data, removeAppIdList and discardData stay unset.
        failRes.resultCode = resultCode;
        return failRes;
    }

    private static String doHttpRequest(AppReq appReq) {
        String url = "https://nebula.alipay.com/api/app";
        // A non-empty httpReqUrl on the request replaces the built-in endpoint.
        if (!TextUtils.isEmpty(appReq.httpReqUrl)) {
            url = appReq.httpReqUrl;
        }
        String reqString = buildQueryString(appReq);
        // The parameters go out as one string that is already URL-encoded by buildQueryString.
        String data = new ResourceHttpRequest.Builder().url(url).params(reqString).build().execute();
        RVLogger.d(NAME, "reqString " + reqString + " data " + data);
        return data;
    }

    /**
     * Only non-empty fields become parameters, but stableRpc is always added (defaulting to "NO"),
     * so the map is never empty. Pairs follow HashMap iteration order, not field order. For
     * example, system="android" with an empty stableRpc gives "system=android&stableRpc=NO" in
     * either order.
     */
    private static String buildQueryString(AppReq appReq) {
        Map<String, String> paramsMap = new HashMap<>();
        if (!TextUtils.isEmpty(appReq.system)) {
            paramsMap.put("system", appReq.system);
        }
        if (!TextUtils.isEmpty(appReq.client)) {
            paramsMap.put("client", appReq.client);
        }
        if (!TextUtils.isEmpty(appReq.sdk)) {
            paramsMap.put("sdk", appReq.sdk);
        }
        if (!TextUtils.isEmpty(appReq.platform)) {
            paramsMap.put("platform", appReq.platform);
        }
        if (!TextUtils.isEmpty(appReq.env)) {
            paramsMap.put("env", appReq.env);
        }
        if (!TextUtils.isEmpty(appReq.channel)) {
            paramsMap.put("channel", appReq.channel);
        }
        if (!TextUtils.isEmpty(appReq.query)) {
            paramsMap.put("query", appReq.query);
        }
        if (!TextUtils.isEmpty(appReq.bundleid)) {
            paramsMap.put("bundleid", appReq.bundleid);
        }
        if (!TextUtils.isEmpty(appReq.existed)) {
            paramsMap.put("existed", appReq.existed);
        }
        if (!TextUtils.isEmpty(appReq.grayRules)) {
            paramsMap.put("grayRules", appReq.grayRules);
        }
        if (!TextUtils.isEmpty(appReq.stableRpc)) {
            paramsMap.put("stableRpc", appReq.stableRpc);
        } else {
            paramsMap.put("stableRpc", "NO");
        }
        StringBuffer reqString = new StringBuffer();
        if (!paramsMap.isEmpty()) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                reqString.append(entry.getKey())
                        .append("=")
                        .append(encodeParam(entry.getValue()))
                        .append("&");
            }
            // Drops the '&' left after the last pair.
            reqString = reqString.deleteCharAt(reqString.length() - 1);
        }
        return reqString.toString();
    }

    /**
     * Only values are encoded; the keys are fixed ASCII names. Every Java platform must support
     * UTF-8, so the raw-value fallback is not reached on a standard runtime.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
