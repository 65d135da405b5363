/*
 * Collects the parameters, headers and settings of one gateway request and prepares it for
 * sending. build() merges a default access_token entry with the caller's parameters through the
 * ParamMapper. Unless signing is skipped, it then fills device, app, auth and stored headers and
 * adds last a token header from a TokenProvider given this request. On the response side, data
 * goes to a RequestCallback2, defaulting to AecpGatewayResultParser, after a trace node is
 * recorded. A " -4" RetryException stores a server time offset in the shared GatewayInfo, and
 * formatTimestamp subtracts that offset from later timestamps.
 */
package taurus;

import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.dinggov.taurus.network.exception.RetryException;
import com.alibaba.dinggov.taurus.network.fulllink.FullLinkNode;
import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.dinggov.util.DeviceUtil;
import com.alibaba.dinggov.util.NetworkUtil;
import com.alibaba.taurus.config.ConfigService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

public class RequestInfo implements RequestContext2 {

    /**
     * Caller parameters. This stays null until putParam or putParams creates it.
     */
    protected OrderedParamMap<Object> params;

    /**
     * Headers filled by build(), and exposed to callers through getQueryParams.
     */
    protected Map<String, String> headers;

    /**
     * Output of paramMapper. build() sets it on every call, and getParams fills it lazily only
     * while it is still null.
     */
    protected Map<String,Object> mergedParams;

    /**
     * Taken from config.getParser(). getParams swaps in DefaultParsers.mapper when it is null, but
     * build() does not.
     */
    protected ParamMapper paramMapper;

    protected String baseUrl;

    protected RequestCallback2 callback;

    /**
     * Signer for the final token header. build() creates an HmacSigner2 when none was set.
     */
    protected TokenProvider listener;

    protected long timeout = 0L;

    /**
     * Set only by the caller and reported as the cache time.
     */
    protected long timestamp = 0;

    protected boolean skipSignature;

    protected RequestConfig config;

    protected String tag;

    protected Boolean retryable;

    protected List<String> filters;

    /**
     * Each call runs build() again, so headers, the nonce and the auth timestamp are regenerated
     * every time.
     */
    @Override
    public RequestContext2 getParent() {
        return build();
    }

    /**
     * config must be non-null, because the parser and handler are read from it right away.
     */
    public RequestInfo(RequestConfig config) {
        this.config = config;
        headers = new HashMap<>();
        paramMapper = config.getParser();
        callback = config.getHandler();

        gatewayInfo = GatewayInfo.getInstance();
    }

    public static RequestInfo create(RequestConfig config) {
        return new RequestInfo(config);
    }


    /**
     * Creates the parameter map on first use. Later puts go into the same map and are kept until
     * the next build().
     */
    public RequestInfo putParam(String name, Object value) {
        if (params == null) {
            params = new OrderedParamMap<>();
        }
        params.putParam(name, value);

        return this;
    }


    public RequestInfo putParams(Map<String, String> value) {
        if (params == null) {
            params = new OrderedParamMap<>();
        }
        params.putAll(value);
        return this;
    }


    public RequestInfo setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }


    /**
     * Adds the given headers on top of the existing ones. build() can later overwrite any of them
     * with the same name.
     */
    public RequestInfo addHeaders(Map<String, String> headers) {
        if (this.headers == null) {
            this.headers = new HashMap<>();
        }
        this.headers.putAll(headers);
        return this;
    }


    public RequestInfo setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public RequestInfo setFilters(List<String> filters) {
        this.filters = filters;

        return this;
    }

    public RequestInfo setSkipSignature(Boolean skipSignature) {
        this.skipSignature=skipSignature;
        return this;
    }

    public RequestInfo setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public RequestInfo setRetryable(Boolean retryable) {
        this.retryable = retryable;
        return this;
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public long getCacheTime() {
        return timestamp;
    }

    @Override
    public String getMethodName() {
        return baseUrl;
    }

    @Override
    public String getTag() {
        return tag;
    }

    /**
     * Rebuilds the request state. The merged params come first, then, unless skipSignature is set,
     * headers in a fixed order so that later puts win. Stored values override the built headers,
     * and the token header goes in last.
     */
    public RequestInfo build() {
        config.setTimestamp(SystemClock.elapsedRealtime());
        // buildParams supplies access_token only when the caller gave none, and it also copies the
        // token into config's tag. The caller's params are then mapped on top of it.
        Map<String, Object> params = buildParams();
        mergedParams = paramMapper.mapParams(params, this.params);
        // Skipping the signature leaves headers exactly as the caller set them, with no auth,
        // device or token entries.
        if (skipSignature){
            return this;
        }
        //签名
        headers.put("X-Hmac-Auth-IP", NetworkUtil.getIpAddress());
        headers.put("X-Hmac-Auth-MAC", DeviceInfo.getInstance().getUtdid());
        // The UTC time is shifted by the stored server offset, and the same string is the auth
        // timestamp header.
        String timestamp = formatTimestamp();
        headers.put("X-Hmac-Auth-Timestamp", timestamp);
        headers.put("X-Hmac-Auth-Version", "1.0");
        String nonce = generateNonce();
        headers.put("X-Hmac-Auth-Nonce", nonce);
        if (TaurusManager.isDebug()){
            headers.put("new-network-client", "true");
        }
        headers.put("apiKey", gatewayInfo.apiKey);
        headers.put("clientDeviceType", "Android");
        headers.put("clientDeviceModel", Build.BRAND + " " + Build.MODEL);
        headers.put("clientDeviceOSVersion", Build.VERSION.RELEASE);
        headers.put("clientAppName", TaurusManager.getApplication().getPackageName());
        headers.put("clientAppVersion", TaurusManager.getVersionName());
        headers.put("clientChannelId", TaurusManager.getAccountName());
        // The container type depends only on whether an MPaasBridge service is registered.
        if(TaurusSdk.getService(MPaasBridge.class) != null){
            headers.put("clientMiniAppContainerType", "mpaas");
        } else {
            headers.put("clientMiniAppContainerType","dingtalk");
        }
        headers.put("Client-Language", getClientLanguage());
        if (DeviceUtil.isPad(TaurusManager.getApplication())) {
            headers.put("clientTerminalType", "Pad");
        } else {
            headers.put("clientTerminalType", "Mobile");
        }
        UserSettings userSettings = TaurusSdk.getService(UserSettings.class);
        if (userSettings != null) {
            // The grey header is added only when both its name and value are non-empty.
            Pair<String, String> extraHeader = userSettings.getGreyHeader();
            if (!TextUtils.isEmpty(extraHeader.first) && !TextUtils.isEmpty(extraHeader.second)) {
                headers.put(extraHeader.first, extraHeader.second);
            }
        }
        // Null-valued params are dropped only when both config flags are on and LwpCall allows the
        // host's path. Any exception here is printed and build continues with the params
        // unchanged.
        try {
            ConfigService sc = TaurusSdk.getService(ConfigService.class);
            if (sc != null) {
                boolean flag = sc.getBoolean("http_remove_empty_value", false);
                boolean enableLwp = sc.getBoolean("lwp_request_enable",false);
                Uri uri = Uri.parse(config.getHost());
                if (flag && enableLwp && LwpCall.isLwpAllowed(uri.getPath())) {
                    Set<Map.Entry<String, Object>> set = mergedParams.entrySet();
                    for (Iterator<Map.Entry<String, Object>> iterator = set.iterator(); iterator.hasNext(); ) {
                        Map.Entry<String, Object> entry = iterator.next();
                        if (entry.getValue() == null) {
                            iterator.remove();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //参数和header额外添加
        headers.putAll(MemoryStore.getInstance().getStore());
        if (listener == null){
            listener = new HmacSigner2();
        }
        // The token header is added last, after every other header and the merged params are in
        // place, and its name comes from the provider.
        headers.put(listener.getToken(), listener.getTokenFor(this));

        return this;
    }

    /**
     * Lazy path that maps params without building headers. Once cached, later putParam calls show
     * up only after build() runs again.
     */
    @Override
    public Map<String,Object> getParams(){
        if (mergedParams == null) {
            if (paramMapper == null) {
                paramMapper = DefaultParsers.mapper;
            }
            Map<String, Object> before = buildParams();
            mergedParams = paramMapper.mapParams(before, params);
        }

        return mergedParams;
    }

    @Override
    public List<String> getFilters() {
        // Never returns null, so callers get an empty list when no filters were set.
        return filters != null ? filters : new ArrayList<String>();
    }

    /**
     * Returns the parameter map, not the header map, and it may be null if no param was put.
     */
    @Override
    public Map<String, Object> getHeaders() {
        return params;
    }



    @Override
    public RequestConfig2 getRequestInfo() {
        return config;
    }

    /**
     * Records a trace node before parsing. The node's path is config's tag, which buildParams set
     * to the access token.
     */
    @Override
    public ResultWrapper2 handleResponse(ResponseData2 data) {
        if (callback == null) {
            callback = new AecpGatewayResultParser();
        }

        FullLinkNode node = FullLinkNode.obtain();
        node.timestamp = System.currentTimeMillis();
        node.stepId = FullLinkTrace.STATUS_400;
        node.rpcId = getMethodName();
        node.path = config.getTag();

        NetworkTraceManager.getInstance().addNode(node);

        try {
            return callback.onSuccess(data, config);
        } catch (RetryException e) {
            // -4 表示时间偏差，payload 为服务端时间偏移
            if (" -4".equals(e.errorCode)) {
                gatewayInfo.setServerTimeOffset((Long) e.playload);

                return ApiResult.timeOffsetResult((Long) e.playload);
            } else {
                // Any other retry code yields the generic retry error result.
                return ApiResult.retryErrorResult();
            }
        }
    }

    @Override
    public ResultWrapper2 handleError(RequestTask2 task, Exception e) {
        if (callback == null) {
            callback = new AecpGatewayResultParser();
        }

        return callback.onFailure(task, e);
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    /**
     * Returns the header map built by build(), not URL query parameters.
     */
    @Override
    public Map<String, String> getQueryParams() {
        return headers;
    }

    /**
     * Returns the gateway's apiSecret value, not the request URL.
     */
    @Override
    public String getUrl() {
        return gatewayInfo.apiSecret;
    }


    /**
     * Builds the default params and sets config's tag. If the caller's params contain access_token
     * "abc", the tag becomes "abc" and the map comes back empty. With no caller token and an
     * account label "u1", it returns {access_token=u1} with tag "u1". A blank or missing label
     * gives an empty-string token.
     */
    private Map<String, Object> buildParams() {
        Map<String, Object> requestParams = new LinkedHashMap<>();
        String userId = "";
        SignItem accountService = TaurusSdk.getService(SignItem.class);
        if (accountService != null) {
            userId = accountService.getLabel();
        } else {
            TaurusLogger.error("Network", "AecpGatewayRequest", "CommonAccountService is null");
        }
        boolean hasAccessToken = false;

        if(this.params != null) {
            for (Map.Entry<String, Object> entry : this.params.entrySet()) {
                if (TextUtils.equals(entry.getKey(), "access_token")) {
                    hasAccessToken = true;
                    // A non-String access_token value fails the cast, which is only logged, and
                    // the tag keeps its previous value.
                    try {
                        config.setTag((String) entry.getValue());
                    }catch (Exception e) {
                        NetworkLogger.logError("AecpGatewayRequest", "setRequestToken error: " + e.getMessage());
                    }
                }
            }
        }
        if (!hasAccessToken) {
            if (StringUtils4.isBlank(userId)) {
                requestParams.put("access_token", "");
                config.setTag("");
            } else {
                requestParams.put("access_token", userId);
                config.setTag(userId);
            }
        }
        return requestParams;
    }


    /**
     * Falls back to the default Locale's language when the language manager throws or returns an
     * empty code.
     */
    protected String getClientLanguage() {
        String language = null;
        try {
            language = LanguageManager.instance.getCurrentLanguageModel().getLanguageCode();
        } catch (Exception e) {
            NetworkLogger.logThrowable("getLanguage ", "getLanguage error", e);
        }
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    /**
     * A null provider is ignored, so an earlier provider stays in place.
     */
    @Override
    public void setListener(TokenProvider listener) {
        if (listener != null){
            this.listener = listener;
        }
    }

    /**
     * Shared gateway settings holding the keys, secrets and server time offset used by every
     * request.
     */
    protected final GatewayInfo gatewayInfo;

    /**
     * Subtracts the server offset from now before formatting in UTC. For example, a clock at
     * 10:00:05.000 UTC with an offset of 5000 ms gives 10:00:00.000.
     */
    private String formatTimestamp() {
        // 生成 UTC 格式的时间戳
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = new Date();

        long timeOffset = gatewayInfo.getServerTimeOffset();

        date.setTime(date.getTime()-timeOffset);

        return sdf.format(date);
    }

    /**
     * Concatenates the nanoTime digits with a four-digit suffix.
     */
    protected String generateNonce() {
        return System.nanoTime() + randomSuffix();
    }

    protected String randomSuffix() {
        Random random = new Random();
        // The seed is the current millisecond, so the suffix is fixed by the call time.
        random.setSeed(System.currentTimeMillis());

        int r = random.nextInt(10000);
        StringBuilder zr = new StringBuilder(4);

        // Left-pads with zeros to four digits. r=42 appends two zeros, then stops at div=10,
        // giving "0042". r=0 appends three zeros before div reaches 1, giving "0000".
        for (int div = 1000; r < div & div > 1; div /= 10) {
            zr.append(0);
        }

        zr.append(r);

        return zr.toString();
    }
}
