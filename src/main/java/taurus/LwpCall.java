/*
 * Sends a request through the AIMManager RPC service when its path is allowed, and otherwise falls
 * back to a call made by the CallFactory. doRequest takes the path from the configured host and
 * passes the method, query params and body params to call. call joins the body params into a
 * key=value string and builds headers from the query params. It then sends the request
 * asynchronously and blocks the calling thread on a latch for up to TIMEOUT_MS while a callback
 * fills in a NetworkResponse. The route is decided by isLwpAllowed, which checks a fixed block
 * list, a config switch and a tenant list of regex patterns.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMManager;
import com.alibaba.android.ark.AIMRpcDataType;
import com.alibaba.android.ark.AIMRpcRequestHeader;
import com.alibaba.android.ark.AIMRpcRequestListener;
import com.alibaba.android.ark.AIMUserId;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.im.base.model.rpc.RpcDataType;
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition;
import com.alibaba.wukong.auth.AuthService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class LwpCall extends BaseCall {
    private RequestContext2 request;
    private LwpConfig config;
    private CallFactory factory;

    /**
     * One value, 15000 ms, serves as the RPC header timeout, the request condition timeout and the
     * latch wait.
     */
    static long TIMEOUT_MS = 15000;

    /**
     * Paths that never take the RPC route whatever the config says; each is compared exactly with
     * the api path.
     */
    static List<String> blockedPaths = new ArrayList<>();

    static {
        blockedPaths.add("/rpc/oauth2/validate_token.json");
        blockedPaths.add("/rpc/oauth2/refresh_token.json");
        blockedPaths.add("/rpc/oauth2/access_token.json");
        blockedPaths.add("/one-configuration/getTenantConfig");
        blockedPaths.add("/configCenter/getUserConfig");
        blockedPaths.add("/one-configuration/getAppConfig");
    }

    public LwpCall(LwpConfig config, CallFactory factory) {
        super(config.getRequestContext());
        this.request = config.getRequestContext();
        this.factory = factory;
        this.config = config;
        init();
    }

    @Override
    protected ResponseData2 doRequest() throws Exception {
        // The host string is parsed as a full URI, and only its path part is used as the api. For
        // example, a host whose path is /a/b gives the api /a/b.
        Uri uri = Uri.parse(this.request.getRequestInfo().getHost());
        long start = System.currentTimeMillis();
        // Query params become RPC headers and body params become the form body; the method name is
        // passed as the enum constant's name.
        ResponseData2 responseData = call(factory, config.getHttpRequest(), uri.getPath(), this.request.getRequestInfo().getRequestMethod().name(), this.request.getQueryParams(), this.request.getParams());
        Log.e("cost time", " " + (System.currentTimeMillis() - start));
        return responseData;
    }

    /**
     * On the RPC route this returns a NetworkResponse even when the latch times out before either
     * callback runs. Its status code then stays 0 and it holds no body. Blocked paths, disallowed
     * paths and a missing manager all fall through to callLocal.
     */
    public static ResponseData2 call(CallFactory factory, HttpRequest2 request, String api, String method, Map<String, String> params, Map<String, Object> outer) {

        if (isLwpAllowed(api)) {
            AIMManager manager = getManager();
            if (manager != null) {
                long startTimestamp = System.currentTimeMillis();
                NetworkResponse response = new NetworkResponse();
                // outer must be non-null. Its entries are copied so that iteration works on a
                // fixed list.
                List<Map.Entry<String, Object>> paramlist = new ArrayList<>(outer.entrySet());

                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, Object> entry : paramlist) {
                    // Keys and values are joined as they are, with no encoding, and a null value
                    // throws here. For example, {a=1, b=x} gives "a=1&b=x" in the map's iteration
                    // order.
                    sb.append(entry.getKey()).append('=').append(entry.getValue().toString()).append('&');
                }
                // Drops the trailing "&"; with no params the body stays "".
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }

                // Keys compare by reference, so a header name from params that equals one of the
                // literals here can sit beside it instead of replacing it. sendRequest later
                // copies the entries into a HashMap, where equal names collapse.
                IdentityHashMap<String, String> headers = new IdentityHashMap<>();
                // With null query params, no method or Content-Type header is sent at all.
                if (params != null) {
                    // The enum name is upper-cased, so RequestMethod.Get is sent as "GET".
                    headers.put("x-upstream-http-method", method.toUpperCase());
                    headers.putAll(params);
                    // Put after putAll, so it overwrites any Content-Type stored under this same
                    // literal key.
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                }
                // Count of one, released by whichever callback fires first.
                CountDownLatch countDownLatch = new CountDownLatch(1);

                // The api is prefixed, so /user/info is sent to /h/OpenPlatform/user/info.
                String path = "/h/OpenPlatform" + api;
                // The body travels as a String because sendRequest casts it back to String before
                // encoding.
                sendRequest(manager, new RpcRequestCondition.RequestBuilder().setPath(path).setRequestBody((Object) sb.toString()).setDataType(RpcDataType.PACK).setRequestHeaderMap(headers).setRequestTimeoutMills(TIMEOUT_MS).build(), new AIMRpcRequestListener() {
                    @Override
                    public void OnSuccess(HashMap<String, String> kvParams, byte[] bytes) {
                        // The response is filled before countDown, so the thread returning from
                        // await sees these writes.
                        response.setResponse(kvParams, bytes);
                        // Only successes are recorded; api and method land in the record's rpcId
                        // and path fields.
                        NetworkRecordManager.getInstance().addRecord(api, method, params, outer, kvParams, bytes, startTimestamp, System.currentTimeMillis());
                        countDownLatch.countDown();

                    }

                    @Override
                    public void OnFailure(AIMError error) {
                        response.setError(error);
                        countDownLatch.countDown();
                    }
                });
                try {
                    // The boolean from await is ignored; after a timeout the response is returned
                    // in whatever state it has.
                    countDownLatch.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so callers further up can still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                }

                return response;
            }

        }
        return callLocal(factory, request);
    }

    private static ResponseData2 callLocal(CallFactory factory, HttpRequest2 request) {
        // No callback is passed; the resulting Call2 is wrapped so both routes return
        // ResponseData2.
        Call2 call = factory.execute(request, null);
        return new NetworkResponse2(call);
    }

    /**
     * A blocked path returns false before any config is read. A missing ConfigService, a disabled
     * lwp_request_enable switch or no matching pattern also gives false.
     */
    public static Boolean isLwpAllowed(String api) {
        for (String blockedPath : blockedPaths) {
            if (TextUtils.equals(api, blockedPath)) {
                NetworkLogger.logError("NetWorkCall", api + "is not allow lwp");
                return false;
            }
        }

        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            boolean enable = configService.getBoolean("lwp_request_enable", false);
            if (!enable) {
                return false;
            }

            // The tenant value is a JSON array of regex strings and defaults to "[]". A parse
            // failure leaves the list empty, which means no RPC route. For example, ["/user/.*"]
            // admits /user/info.
            String config = configService.getString("tenant_config", "lwp_api_list", "[]");
            List<String> patterns = new ArrayList<>();
            try {
                patterns.addAll(JSON.parseArray(config, String.class));
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (String pattern : patterns) {
                if (matchesPattern(api, pattern)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Pattern.matches needs the whole api to match, so "/user" does not admit "/user/info". A null
     * input or an invalid regex gives false.
     */
    public static boolean matchesPattern(String api, String pattern) {
        if (pattern == null || api == null) {
            return false;
        }
        try {
            return Pattern.matches(pattern, api);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * With a null condition nothing is sent and no listener is called.
     */
    public static void sendRequest(AIMManager aimManager, RpcRequestCondition condition, AIMRpcRequestListener callback) {
        if (condition == null) {
            return;
        }
        AIMRpcRequestHeader aimRequestHeader = new AIMRpcRequestHeader();
        // The body goes as msgpack with transport retry enabled, using the same timeout as the
        // latch.
        aimRequestHeader.dataType = AIMRpcDataType.DT_MSGPACK;
        aimRequestHeader.enableRetry = true;
        aimRequestHeader.timeoutMs = TIMEOUT_MS;
        HashMap<String, String> kvParams = new HashMap<>();
        // The header map is copied into a HashMap, so header names that compare equal end up as
        // one entry.
        if (condition.getRequestHeaderMap() != null) {
            for (String key : condition.getRequestHeaderMap().keySet()) {
                kvParams.put(key, condition.getRequestHeaderMap().get(key));
            }
        }
        aimRequestHeader.kvParams = kvParams;
        aimRequestHeader.noNeedAuth = condition.isNoNeedAuth();
        // The request body must be a String; it is sent as UTF-8 bytes.
        byte[] bodyBytes = ((String) condition.getRequestBody()).getBytes(StandardCharsets.UTF_8);
        aimManager.GetRpcService().Request(condition.getPath(), bodyBytes, aimRequestHeader, callback);
    }

    /**
     * Returns null when there is no engine or no logged-in user, or when any Throwable is raised.
     * The manager is looked up by the user's account id together with the auth domain.
     */
    static AIMManager getManager() {
        AIMManager manager = null;
        try {
            String orgId = AuthService.getInstance().getDomain();
            AIMEngine mEngine = AIMEngine.GetAIMEngine();

            if (mEngine == null) {
                return null;
            }
            UserInfo userInfo = SessionManager.getInstance().getUserInfo();
            if (userInfo == null) {
                return null;
            }
            manager = mEngine.GetIMManager(new AIMUserId(userInfo.accountId, orgId));

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return manager;
    }

}
