/*
 * Prepares outgoing requests for an HMAC-signed gateway and turns its JSON replies into
 * SignResponse values. On the way out, convert runs the registered transformers and adds auth,
 * device and language headers. It then makes sure an access_token param exists and signs the
 * method, timestamp, nonce, URL path and sorted params. On the way back, parse decodes the body,
 * closes the per-thread trace and returns whether the caller should retry. The retry flag, the
 * last access token and the parser choice are instance fields, so parse reads state that
 * decodeResponse and handleErrorCode wrote during the same call.
 */
package taurus;

import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.dinggov.bundle.base.BaseBizServiceResponse;
import com.alibaba.dinggov.bundle.foundation.network.api.AecpGatewayResponse;
import com.alibaba.dinggov.taurus.network.fulllink.FullLinkNode;
import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.dinggov.util.DeviceUtil;
import com.alibaba.dinggov.util.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.taurus.config.ConfigService;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class AecpGatewayInterceptor implements RequestConverter<HttpRequest2, Call2> {

    /**
     * Per-thread trace record for the current request; initialRequestContext yields null, so every
     * trace step below is skipped until other code sets a record on this thread.
     */
    public static final ThreadLocal<FullLinkInterceptor.TraceRecord> requestContext = new ThreadLocal<FullLinkInterceptor.TraceRecord>() {
        @Override
        protected FullLinkInterceptor.TraceRecord initialValue() {
            return initialRequestContext();
        }

        protected FullLinkInterceptor.TraceRecord initialRequestContext() {
            return null;
        }
    };

    private static final String TAG = AecpGatewayInterceptor.class.getName();
    /**
     * Shared GatewayInfo singleton that supplies apiKey, apiSecret and the server time offset;
     * handleErrorCode writes the offset and formatTimestamp reads it.
     */
    private final GatewayInfo timeSyncManager;
    /**
     * Token that the most recent convert on this instance sent, read later by handleErrorCode when
     * deciding on logout.
     */
    private String accessToken;
    /**
     * Cleared at the start of every parse and set only by handleErrorCode, so its value reflects
     * the response just decoded.
     */
    private boolean shouldRetry = false;
    /**
     * Null until the first shouldUseOrgJson call; after that the choice stays fixed for this
     * instance.
     */
    private Boolean useOrgJsonParseCache;

    public AecpGatewayInterceptor() {
        this.timeSyncManager = GatewayInfo.getInstance();
    }

    @Override
    public HttpRequest2 convert(HttpRequest2 request) {
        // Transformers run in registry order, each receiving the previous result and skipping null
        // entries; every header below goes on the object the last transformer returned.
        CopyOnWriteArrayList<Transformer> listeners = InterceptorRegistry.getInstance().getListeners();
        for (int i = 0; i < listeners.size(); i++) {
            Transformer transformer = listeners.get(i);
            if (transformer != null) {
                request = transformer.transform(request);
            }
        }
        request.addHeader("X-Hmac-Auth-IP", NetworkUtil.getIpAddress());
        request.addHeader("X-Hmac-Auth-MAC", DeviceInfo.getInstance().getUtdid());
        // The timestamp and nonce are kept in locals because the same values go both into headers
        // and into sign, so the signed string matches what is sent.
        final String timestamp = this.formatTimestamp();
        request.addHeader("X-Hmac-Auth-Timestamp", timestamp);
        request.addHeader("X-Hmac-Auth-Version", "1.0");
        final String nonce = this.generateNonce();
        request.addHeader("X-Hmac-Auth-Nonce", nonce);
        request.addHeader("apiKey", this.timeSyncManager.apiKey);
        request.addHeader("Client-Language", this.getLanguage2());

        final UserSettings userSettings = TaurusSdk.getService(UserSettings.class);
        if (userSettings != null) {
            final Pair<String, String> p2 = userSettings.getGreyHeader();
            // The grey header is added only when both its name and its value are non-empty.
            if (!TextUtils.isEmpty(p2.first) && !TextUtils.isEmpty(p2.second)) {
                request.addHeader(p2.first, p2.second);
            }
        }

        if (DeviceUtil.isPad(TaurusManager.getApplication())) {
            request.addHeader("clientTerminalType", "Pad");
        } else {
            request.addHeader("clientTerminalType", "Mobile");
        }

        ClientHeaderHelper.addClientHeaders(request);

        // This has to run before the params are copied below, so the access_token param is part of
        // the signed string.
        addAccessToken(request);

        // Sorting a copy leaves the request's own param order untouched; for example params b=2
        // and A=1 become "A=1&b=2".
        ArrayList<HttpHeader> headers = new ArrayList();
        headers.addAll(request.getParams());
        this.sortHeaders(headers);

        StringBuilder sb = new StringBuilder();
        for (HttpHeader h : headers) {
            sb.append(h.getKey());
            sb.append('=');
            sb.append(h.getValue());
            sb.append('&');
        }

        // Removes the trailing '&'; with no params the string stays empty and sign leaves out the
        // params line.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        // Only the decoded URL path is signed; host and query string are not part of the
        // signature.
        Uri uri = Uri.parse(request.getUrl());
        String signature = this.sign(request.getMethod(), timestamp, nonce, uri.getPath(), sb.toString());
        request.addHeader("X-Hmac-Auth-Signature", signature);

        // These headers are added after the signature, so they are not covered by it.
        Map<String,String> customHeaders = MemoryStore.getInstance().getStore();
        for (Map.Entry<String,String> entry : customHeaders.entrySet()) {
            request.addHeader(entry.getKey(), entry.getValue());
        }
        return request;
    }

    /**
     * Uses the language code from LanguageManager and falls back to the default locale's language
     * (for example "en") when the lookup throws or returns an empty code.
     */
    private String getLanguage2() {
        String language = null;
        try {
            LanguageModel2 model = LanguageManager.instance.getCurrentLanguageModel();
            language = model.getLanguageCode();
        } catch (Exception ex) {
            NetworkLogger.logThrowable("getLanguage ", "getLanguage error", ex);
        }
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    /**
     * Takes the token from the SignItem service label, using an empty string when the service is
     * missing. An access_token param already on the request wins, and with duplicates the last one
     * is recorded; otherwise one is appended. setParams stores the list back, which matters when
     * getParams returned null and a new list was made.
     */
    private void addAccessToken(HttpRequest2 request) {
        String requestToken = "";

        SignItem signService = TaurusSdk.getService(SignItem.class);
        if (signService != null) {
            requestToken = signService.getLabel();
        } else {
            TaurusLogger.error("Network", TAG, "CommonAccountService is null");
        }

        List<HttpHeader> headerList = request.getParams();
        if (headerList == null) {
            headerList = new ArrayList();
        }

        boolean isUserConfigToken = false;
        for(int i = 0; i < headerList.size(); ++i) {
            if ("access_token".equals(headerList.get(i).getKey())) {
                isUserConfigToken = true;
                this.accessToken = headerList.get(i).getValue();
            }
        }

        if (!isUserConfigToken) {
            headerList.add(new HttpHeaderImpl("access_token", StringUtils4.isEmpty(requestToken) ? "" : requestToken));
            this.accessToken = StringUtils4.isEmpty(requestToken) ? "" : requestToken;
        }
        request.setParams(headerList);
    }

    /**
     * Orders params by key ignoring case, then by value ignoring case, with a null value placed
     * before a non-null one for equal keys.
     */
    private void sortHeaders(ArrayList<HttpHeader> headers) {
        Collections.sort(headers, new Comparator<Object>() {
            @Override
            public int compare(Object object1, Object object2) {
                return compareHeaders((HttpHeader)object1, (HttpHeader)object2);
            }

            public int compareHeaders(HttpHeader httpHeader1, HttpHeader httpHeader2) {
                int ret = httpHeader1.getKey().compareToIgnoreCase(httpHeader2.getKey());
                if (ret == 0) {
                    if (httpHeader1.getValue() != null && httpHeader2.getValue() != null) {
                        ret = httpHeader1.getValue().compareToIgnoreCase(httpHeader2.getValue());
                    } else if (httpHeader1.getValue() == null && httpHeader2.getValue() == null) {
                        ret = 0;
                    } else if (httpHeader1.getValue() == null) {
                        ret = -1;
                    } else {
                        ret = 1;
                    }

                }

                return ret;
            }

        });
    }

    /**
     * Resets the retry flag, decodes the body, then, if a trace exists, adds a closing node with
     * the request id and any error code and message, and removes the trace. The first Pair value
     * is true only when handleErrorCode asked for a retry.
     */
    @Override
    public Pair<Boolean, SignResponse> parse(Call2 call2, Class clazz) {
        shouldRetry = false;
        SignResponse response = this.decodeResponse(call2, clazz);
        FullLinkInterceptor.TraceRecord trace = requestContext.get();
        if (trace != null) {
            FullLinkNode node = FullLinkNode.obtain();
            node.timestamp = System.currentTimeMillis();
            node.stepId = FullLinkTrace.STATUS_500;
            node.rpcId = trace.localRequestId;
            node.path = trace.path;
            if (!TextUtils.isEmpty(trace.remoteRequestId)) {
                node.addExtra("Request-Id", trace.remoteRequestId);
            }
            if (!response.isSuccess() && response.getError() != null) {
                ApiError error = response.getError();
                node.addExtra("errorCode", error.errorCode);
                node.addExtra("errorMsg", error.errorMsg);
            }
            NetworkTraceManager.getInstance().addNode(node);
            NetworkTraceManager.getInstance().removeTrace(trace.localRequestId);
        }
        if (shouldRetry) {
            return new Pair<>(true, response);
        } else {
            return new Pair<>(false, response);
        }
    }

    /**
     * The body is read as UTF-8 and parsed with org.json or fastjson as shouldUseOrgJson decides.
     * The org.json path fills missing fields with opt defaults: false, "" or 0. Any exception or
     * OutOfMemoryError is logged and leaves aecpGatewayResponse null, which yields the generic
     * ServerErrorResponse below.
     */
    private SignResponse decodeResponse(Call2 call2, Class clazz) {
        String responseToString = "";
        Object response = null;
        AecpGatewayResponse aecpGatewayResponse = null;
        ApiError errorResponse = new ServerErrorResponse();

        try {
            responseToString = new String(call2.getBytedata(), "UTF-8");
            if (shouldUseOrgJson()) {
                JSONObject jsonObject = new JSONObject(responseToString);
                aecpGatewayResponse = new AecpGatewayResponse();
                aecpGatewayResponse.success = jsonObject.optBoolean("success");
                aecpGatewayResponse.content = jsonObject.optString("content");
                aecpGatewayResponse.errorCode = jsonObject.optString("errorCode");
                aecpGatewayResponse.errorMsg = jsonObject.optString("errorMsg");
                aecpGatewayResponse.errorLevel = jsonObject.optString("errorLevel");
                aecpGatewayResponse.Code = jsonObject.optString("Code");
                aecpGatewayResponse.timeOffest = jsonObject.optLong("timeOffest");
            } else {
                aecpGatewayResponse = JSON.parseObject(responseToString, AecpGatewayResponse.class, Feature.SupportNonPublicField);
            }
        } catch (Exception ex) {
            TaurusLogger.errorWithThrowable("Network", TAG, "aecp response is not json", ex);
        } catch (OutOfMemoryError ex) {
            TaurusLogger.errorWithThrowable("Network", TAG, "OutOfMemoryError", ex);
        }

        FullLinkInterceptor.TraceRecord trace = requestContext.get();
        if (trace != null) {
            // Elapsed milliseconds since trace.sendTime, so sendTime must come from the same
            // SystemClock.elapsedRealtime clock.
            long dt = SystemClock.elapsedRealtime() - trace.sendTime;
            String remoteRequestId = "";
            String requestType = "http";
            if (call2.getConnHeadFields() != null) {
                List<String> requestIdList = (List)call2.getConnHeadFields().get("Request-Id");
                if (requestIdList != null && !requestIdList.isEmpty()) {
                    remoteRequestId = requestIdList.get(0);
                }

                // The request type ends up as "lwp" only when the header says exactly that; a
                // missing or any other value is reported as "http".
                List<String> requestTypeList = (List)call2.getConnHeadFields().get("Request-Type");
                if (requestTypeList != null && !requestTypeList.isEmpty()) {
                    requestType = requestTypeList.get(0);
                } else {
                    requestType = "http";
                }
                if (!TextUtils.equals(requestType, "lwp")) {
                    requestType = "http";
                }
            }
            trace.remoteRequestId = remoteRequestId;
            requestContext.set(trace);
            NetworkEventReporter.reportResult(call2.getStatusCode(), call2.getDesc(), trace.path, aecpGatewayResponse, dt, remoteRequestId, requestType);
        }

        // Three outcomes: no parsed envelope gives a generic error, success false gives the
        // server's error, and success true gives the decoded content.
        if (aecpGatewayResponse == null) {
            return new SignResponse(errorResponse);
        } else if (!aecpGatewayResponse.success) {
            if (trace != null) {
                String errorInfo = trace.path + " aecpResponse error: " + responseToString;
                TaurusLogger.error("Network", TAG, errorInfo);
            }

            errorResponse.errorCode = aecpGatewayResponse.errorCode;
            errorResponse.errorMsg = aecpGatewayResponse.errorMsg;

            // 时间错误是100，且Code为InvalidTimeStamp
            if ("100".equals(aecpGatewayResponse.errorCode) && "InvalidTimeStamp".equals(aecpGatewayResponse.Code)) {
                // Callers then see "InvalidTimeStamp" instead of "100" as the error code.
                errorResponse.errorCode = aecpGatewayResponse.Code;
            }
            // May set shouldRetry, which parse returns to the caller.
            this.handleErrorCode(aecpGatewayResponse);

            return new SignResponse(errorResponse);
        } else {
            if (clazz != null) {
                // The match is on the class's string form, so any class whose name contains
                // "BaseBizServiceResponse" gets its content parsed as
                // BaseBizServiceResponse<String> rather than as clazz, falling back to the raw
                // content string when that parse yields null.
                if (clazz.toString().contains("BaseBizServiceResponse")) {
                    BaseBizServiceResponse temp = JSON.parseObject(
                            aecpGatewayResponse.content, new TypeReference<BaseBizServiceResponse<String>>() {});
                    SignResponse ret;
                    if (temp != null) {
                        ret = new SignResponse(temp);
                    } else {
                        ret = new SignResponse(aecpGatewayResponse.content);
                    }
                    ret.setSuccess(true);
                    return ret;
                }

                // Decoding falls through four steps: a list of clazz, a single clazz object,
                // untyped JSON, and finally the raw content string. This branch is always marked
                // successful.
                try {
                    response = JSON.parseArray(aecpGatewayResponse.content, clazz);
                } catch (Exception ex) {
                    TaurusLogger.error("Network", TAG, "aecp response is not array");
                }

                if (response == null) {
                    try {
                        response = JSON.parseObject(aecpGatewayResponse.content, clazz, new Feature[]{Feature.SupportNonPublicField});
                    } catch (Exception ex) {
                        TaurusLogger.error("Network", TAG, "aecp response is not class of " + clazz.getName());
                    }
                }
            }

            if (response == null) {
                try {
                    response = JSON.parse(aecpGatewayResponse.content);
                } catch (Exception ex) {
                    TaurusLogger.error("Network", TAG, "aecp response is not jsonObject");
                }
            }

            SignResponse ret;
            if (response != null) {
                ret = new SignResponse(response);
            } else {
                ret = new SignResponse(aecpGatewayResponse.content);
            }
            ret.setSuccess(true);
            return ret;
        }
    }

    /**
     * Only three error groups act. A time error logs, updates the RetryCounter and asks for a
     * retry; it also stores the server offset, but only when there is no trace or the request
     * started less than 300000 ms (5 minutes) ago. 1207 asks for a retry only if
     * SignStep.isSelectable() is true. 1206, 1220 and 1208 never retry and call SignStep.onClick
     * and report a logout only when BeanUtil.isTokenInconsistent accepts the last sent token. Any
     * other code leaves the retry flag false.
     */
    private void handleErrorCode(AecpGatewayResponse aecpGatewayResponse) {
        FullLinkInterceptor.TraceRecord trace = requestContext.get();
        if ("100".equals(aecpGatewayResponse.errorCode) && "InvalidTimeStamp".equals(aecpGatewayResponse.Code)) {
            NetworkLogger.logError(TAG, "time error " + aecpGatewayResponse.errorMsg + "   offset:" + aecpGatewayResponse.timeOffest);
            if (trace == null || System.currentTimeMillis() - trace.startTime < 300000L) {
                this.timeSyncManager.setServerTimeOffset(aecpGatewayResponse.timeOffest);
            }

            RetryCounter.updateRetryCount(aecpGatewayResponse.timeOffest);
            this.shouldRetry = true;
        } else if ("1207".equals(aecpGatewayResponse.errorCode)) {
            NetworkLogger.logError(TAG, "token expired, do refresh token");
            SignStep step = TaurusSdk.getService(SignStep.class);
            if (step.isSelectable()) {
                this.shouldRetry = true;
            } else {
                NetworkLogger.logError(TAG, "token expired, refresh token failed ignore");
            }
        } else if ("1206".equals(aecpGatewayResponse.errorCode) || "1220".equals(aecpGatewayResponse.errorCode) || "1208".equals(aecpGatewayResponse.errorCode)) {
            this.shouldRetry = false;
            NetworkLogger.logError(TAG, "refresh token error because of " + aecpGatewayResponse.errorCode + ", logout");
            if (BeanUtil.isTokenInconsistent(this.accessToken)) {
                SignStep step = TaurusSdk.getService(SignStep.class);
                step.onClick();
                NetworkEventReporter.reportLogout(aecpGatewayResponse.errorCode, aecpGatewayResponse.errorMsg, this.accessToken);
            } else {
                NetworkLogger.logError(TAG, "check token error requestToken, not logout");
            }
        }

    }

    /**
     * Formats the current time minus the server offset in UTC with milliseconds; for example, a
     * clock of 1,000,000 ms and an offset of 2,000 gives 998,000 ms.
     */
    private String formatTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date current = new Date();
        long minutes = this.timeSyncManager.getServerTimeOffset();
        long seconds = current.getTime() - minutes;
        current.setTime(seconds);
        return sdf.format(current);
    }

    /**
     * Joins the decimal nanoTime with a four-digit random suffix; nanoTime 123456789 and random 42
     * give "1234567890042".
     */
    private String generateNonce() {
        return System.nanoTime() + this.randomSuffix();
    }

    private String randomSuffix() {
        SecureRandom random = new SecureRandom();
        int value = random.nextInt(10000);
        StringBuilder sb = new StringBuilder(4);

        // Pads to four digits: for 42 the loop appends zeros at i=1000 and i=100 and stops at 10,
        // giving "0042"; for 0 it appends three zeros, giving "0000".
        for(int i = 1000; value < i && i > 1; i /= 10) {
            sb.append(0);
        }

        sb.append(value);
        return sb.toString();
    }

    /**
     * The string to sign joins method, timestamp, nonce and path with '\n', adding the params line
     * only when it is non-empty, and HmacUtil signs it with apiSecret.
     */
    private String sign(String method, String timestamp, String nonce, String path, String signRequestParam) {
        StringBuilder sb = new StringBuilder();
        sb.append(method);
        sb.append('\n');
        sb.append(timestamp);
        sb.append('\n');
        sb.append(nonce);
        sb.append('\n');
        sb.append(path);
        if (!TextUtils.isEmpty(signRequestParam)) {
            sb.append('\n');
            sb.append(signRequestParam);
        }

        return HmacUtil.hmac(sb.toString(), this.timeSyncManager.apiSecret);
    }

    /**
     * Reads "use_org_json_parse_net_rsp" from ConfigService; the default is true only on SDK
     * levels above R, and the same default applies when the service is absent.
     */
    private boolean shouldUseOrgJson() {
        if (useOrgJsonParseCache != null) {
            return useOrgJsonParseCache;
        }

        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            useOrgJsonParseCache = configService.getBoolean("app_config", "use_org_json_parse_net_rsp", Build.VERSION.SDK_INT > Build.VERSION_CODES.R);
        } else {
            useOrgJsonParseCache =Build.VERSION.SDK_INT > Build.VERSION_CODES.R;
        }

        return useOrgJsonParseCache;
    }
}
