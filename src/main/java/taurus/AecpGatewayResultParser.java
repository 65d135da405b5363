/*
 * Turns raw HTTP responses into ApiResult objects through RequestCallback2's success and failure
 * callbacks. onSuccess sends negative status codes to fixed localized error results. Async
 * requests go to a direct typed parse, and all other requests go through the gateway envelope
 * parse; headers are then copied onto the result. The gateway path reads the body into an
 * AecpGatewayResponse, reports the outcome and lets handleAecpError decide on retries. It then
 * binds the content string to the declared type, unwrapping an inner envelope when one is present.
 * The choice between org.json and fastjson is read from configuration once and cached in
 * useOrgJson.
 */
package taurus;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.foundation.network.api.AecpGatewayResponse;
import com.alibaba.dinggov.taurus.network.LocalErrorCode;
import com.alibaba.dinggov.taurus.network.exception.RetryException;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.taurus.config.ConfigService;

import java.io.IOException;
import java.lang.reflect.Type;

public class AecpGatewayResultParser implements RequestCallback2 {
    /**
     * Cached answer of isOrgJsonEnabled; it stays null until the first gateway parse reads it from
     * configuration, and is reused for the life of this instance after that.
     */
    private Boolean useOrgJson;

    @Override
    public ResultWrapper2 onSuccess(ResponseData2 response, RequestConfig2 config) {
        // Start time used only to log how long the synchronous gateway parse took.
        long beginTime = System.currentTimeMillis();
        ApiResult result=null;
        int statusCode = response.getStatusCode();

        // Zero and positive codes count as a received response. Negative codes are local failures:
        // -200 and -205 each get their own tip string below, and any other negative code gets the
        // default tip.
        if (statusCode >= 0) {
            // Async requests skip the gateway envelope entirely and are parsed straight into the
            // declared response type.
            if (config.isAsync()) {
                NetworkLogger.logDebug("parseResultOrigin", "originResult: " + config.isAsync());
                result = parseResultOrigin(config, response);
            } else {
                result = parseAecpResponse(config, response);
                long diff = System.currentTimeMillis() - beginTime;
                NetworkLogger.logDebug("解析用时[http]:", "" + diff);
            }
        } else {
            // 有错误 本地错误上报
            NetworkEventReporter.reportHttpError(config.getHost(),response);
            TaurusLogger.error("Network", "AecpGatewayResultParse",
                    config.getHost() + ": " +statusCode+ ", " + response.getMessage());
            // The error code is the status code as a string, so -200 becomes "-200".
            if (-200 == statusCode) {
                return ApiResult.errorResult(
                        String.valueOf(statusCode),
                        TaurusManager.getApplication().getString(ResourceIds.StringResIds.response_tip_request_over_time));
            }  else if (-205 == statusCode){
                return ApiResult.errorResult(
                        String.valueOf(statusCode),
                        TaurusManager.getApplication().getString(ResourceIds.StringResIds.response_tip_request_in_bg));
            } else {
                return ApiResult.errorResult(
                        String.valueOf(statusCode),
                        TaurusManager.getApplication().getString(ResourceIds.StringResIds.response_tip_error_default));
            }
        }
        //添加响应头信息
        result.setHeaders(response.getResponseHeaders());
        // Headers are attached only on the two parse paths; the early error returns above keep
        // ApiResult's default empty header map.
        return result;
    }

    /**
     * 按请求声明的类型直接解析原始响应
     */
    private ApiResult parseResultOrigin(RequestConfig2 config, ResponseData2 responseData) {
        // A missing type is only logged. With a null type, neither identity check below matches,
        // so the body goes to the fastjson branch. Any Throwable raised there becomes the server
        // error result.
        Type type = config.getResponseType();
        if(type == null){
            NetworkLogger.logError("parseResultCommon ","type is not set");
        }
        ApiResult apiResult;
        try {
            Object result;
            // Identity checks on the Type: byte[] gets the raw bytes and String gets the body
            // text. Anything else is bound by fastjson with SupportNonPublicField, so non-public
            // fields are filled too.
            if (type == byte[].class) {
                result = responseData.getData();
            } else if(type == String.class) {
                result = responseData.getBody();
            } else {
                result = JSON.parseObject(responseData.getBody(), type, Feature.SupportNonPublicField);
            }
            apiResult = new ApiResult(result, "", "",true);
        } catch (Throwable e) {
            apiResult =  ApiResult.errorResult(LocalErrorCode.RESPONSE_CODE_ERROR_SERVER, "服务器数据返回异常");
        }

        return apiResult;
    }

    /**
     * @param config       请求的配置
     * @param responseData http的返回值
     * @return 最终结果
     */
    private ApiResult parseAecpResponse(RequestConfig2 config, ResponseData2 responseData) {

        ApiResult apiResult;

        String bodyString = responseData.getBody();


        //请求返回的type
        Type type = config.getResponseType();
        // A missing type is only logged here; parseResultBody later treats a null type like any
        // non-String type and hands it to fastjson.
        if (type == null) {
            NetworkLogger.logError("parseResultCommon ", "type is not set");
        }

        AecpGatewayResponse aecpResponse = null;
        try {
            // There are two ways to fill the same envelope. The org.json branch copies seven known
            // keys with opt getters, so a missing key becomes false, an empty string or 0 instead
            // of failing. The fastjson branch binds by field name.
            if (isOrgJsonEnabled()) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(bodyString);
                aecpResponse = new AecpGatewayResponse();
                aecpResponse.success = jsonObject.optBoolean("success");
                aecpResponse.content = jsonObject.optString("content");
                aecpResponse.errorCode = jsonObject.optString("errorCode");
                aecpResponse.errorMsg = jsonObject.optString("errorMsg");
                aecpResponse.errorLevel = jsonObject.optString("errorLevel");
                aecpResponse.Code = jsonObject.optString("Code");
                aecpResponse.timeOffest = jsonObject.optLong("timeOffest");
            } else {
                aecpResponse = JSON.parseObject(bodyString, AecpGatewayResponse.class, Feature.SupportNonPublicField);
            }
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("Network", "AecpGatewayResultParse", "aecp response is not json", e);
        } catch (OutOfMemoryError e) {
            TaurusLogger.errorWithThrowable("Network", "AecpGatewayResultParse", "OutOfMemoryError", e);
        }
        String requestId = "";
        // eventSubType is "lwp" only when the Request-Type header is exactly "lwp"; any other
        // value, or no headers at all, gives "http". requestId stays empty without headers but can
        // be null if the Request-Id header is absent.
        String eventSubType = "http";
        if (responseData.getResponseHeaders() != null) {
            requestId = responseData.getResponseHeaders().get("Request-Id");
            eventSubType = responseData.getResponseHeaders().get("Request-Type");
            if (!TextUtils.equals(eventSubType, "lwp")) {
                eventSubType = "http";
            }
        }

        // The report runs before the null and success checks, so every gateway response is
        // reported, including unparsable ones. The cost is SystemClock.elapsedRealtime() minus
        // config.getCacheTime().
        NetworkEventReporter.reportResult(responseData.getStatusCode(),
                responseData.getMessage(), config.getHost(), aecpResponse,
                SystemClock.elapsedRealtime() - config.getCacheTime(),
                requestId, eventSubType);
        if (aecpResponse == null) {
            apiResult = ApiResult.errorResult(LocalErrorCode.RESPONSE_CODE_ERROR_SERVER
                    , TaurusManager.getApplication().getString(ResourceIds.StringResIds.response_tip_error_server));

            return apiResult;
        }

        //处理网关错误 如果是网关错误的处理方式
        if (!aecpResponse.success) {
            TaurusLogger.error("Network", "AecpGatewayResultParse", config.getHost() + " aecpResponse error: " + bodyString);

            // handleAecpError either throws its own RetryException (time-offset case), returns
            // true to ask for this RetryException with the gateway code and message, or returns
            // false to fall through to a plain error result.
            if (handleAecpError(config, config.getHost(), aecpResponse)) {
                throw new RetryException(aecpResponse.errorCode, aecpResponse.errorMsg);
            }
            //重试失败返回到上游的错误码
            if ("100".equals(aecpResponse.errorCode) && "InvalidTimeStamp".equals(aecpResponse.Code)){
                aecpResponse.errorCode = aecpResponse.Code;
            }
            // Gateway failures pass the gateway's errorCode and errorMsg to the caller as the
            // result's code and message.
            apiResult = ApiResult.errorResult(aecpResponse.errorCode, aecpResponse.errorMsg);
            return apiResult;
        }

        JSONObject resultObject = null;
        try {
            // This JSONObject is used only to detect an inner envelope. If parsing fails, for
            // example for content that is a JSON array or plain text, the failure is logged and
            // resultObject stays null. parseResultBody then binds the raw content string directly.
            resultObject = JSON.parseObject(aecpResponse.content);
        } catch (Exception e) {
            NetworkLogger.logThrowable("parseResultCommon", "parse error", e);
            NetworkLogger.logError("parseResultCommon", "parse error,content:" + aecpResponse.content);
        }

        try {
            apiResult = parseResultBody(resultObject, aecpResponse.content, type);
            apiResult.setRequestId(bodyString);
        } catch (Throwable e) {
            //没有解析成功 有错误
            TaurusLogger.errorWithThrowable("Network", "AecpGatewayResultParse", "json 解析失败", e);
            NetworkLogger.logError("parseResultCommon", "json 解析失败,content:" + aecpResponse.content);
            // Any Throwable from binding, including an unboxing failure in parseEnvelope, ends as
            // the server error result with the server tip string.
            apiResult =  ApiResult.errorResult(LocalErrorCode.RESPONSE_CODE_ERROR_SERVER,
                    TaurusManager.getApplication().getString(ResourceIds.StringResIds.response_tip_error_server));
        }

        return apiResult;
    }

    /**
     * 封装解析响应
     */
    protected ApiResult parseResultBody(JSONObject result, String oriString, Type type) {

        // An envelope is detected by either key pair. For example, {"success":true,"data":{...}}
        // goes to parseEnvelope, while {"id":1} is bound directly as the declared type.
        if (result != null && (
                (result.containsKey("success") && result.containsKey("data"))
                        ||
                (result.containsKey("responseCode") && result.containsKey("responseMessage"))
        )) {
            return parseEnvelope(result, type);
        }

        //组装并返回最终结果
        Object bodyResult = oriString;
        // A String type keeps the raw content, JSONObject gets fastjson's generic tree, and every
        // other type, including null, is bound by fastjson.
        if (type != String.class) {
            if (type == JSONObject.class) {
                bodyResult = JSON.parseObject(oriString);
            } else {
                bodyResult = JSON.parseObject(oriString, type, Feature.SupportNonPublicField);
            }
        }
        // Reached, for example, when the content string is null. Note that this result still has
        // success true while carrying the RESPONSE_CODE_ERROR_SERVER code.
        if (bodyResult == null) {
            return new ApiResult(null, LocalErrorCode.RESPONSE_CODE_ERROR_SERVER,"result is null",true);
        }

        return new ApiResult(bodyResult , "", "", true);
    }

    private ApiResult parseEnvelope(JSONObject result, Type type) {
        // getBoolean yields a boxed value. An envelope matched only by
        // responseCode/responseMessage with no success key unboxes null here and throws, which
        // parseAecpResponse's catch turns into a server error.
        boolean success = result.getBoolean("success");
        // data is read as a plain Object first, so the null check below works for objects, arrays
        // and scalars alike.
        Object data = result.getObject("data", Object.class);
        String code = result.getString("responseCode");
        String message = result.getString("responseMessage");
        String tips = result.getString("responseTips");

        // Conversion happens only when both data and type are present; otherwise data stays
        // fastjson's generic value. String uses toString, which gives JSON text for objects.
        // JSONObject re-reads the key as a JSONObject. Other types are serialized back to text and
        // bound.
        if (data != null && type != null) {
            if (type == String.class) {
                data = data.toString();
            } else if (type == JSONObject.class) {
                data = result.getJSONObject("data");
            } else {
                data = JSON.parseObject(data.toString(), type, Feature.SupportNonPublicField);
            }
        }

        // The envelope's own code, message and success flag are used. A missing responseTips
        // leaves tips null, so for failures getErrorMessage falls back to the message.
        ApiResult apiResult = new ApiResult<>(data, code, message, success);
        apiResult.setTips(tips);

        return apiResult;
    }

    /**
     * 处理AECP返回的错误
     *
     * @param config      请求的配置
     * @param host        请求的host
     * @param gatewayResp 阿里网关返回的通用错误
     * @return true表示需要重试，false表示按正常返回给调用者，
     */
    private boolean handleAecpError(RequestConfig2 config, String host, AecpGatewayResponse gatewayResp) {
        // Only the time-stamp case throws; only the 1207 branch can set this to true. The 1206,
        // 1220 and 1208 codes and all unlisted codes return false, so the gateway error goes back
        // to the caller.
        boolean needRetry = false;
        // 处理时间偏移量错误 errorCode为100, Code为InvalidTimeStamp timeOffest为服务器与本地的时间差
        if ("100".equals(gatewayResp.errorCode) && "InvalidTimeStamp".equals(gatewayResp.Code)) {
            RetryException exception;
            // The threshold is 5 * 60000 = 300000 ms since config.getCacheTime(). For example,
            // 120000 ms elapsed gives code " -4", while 400000 ms gives " -3". Either way the
            // offset travels in playload and the method exits by throwing.
            if (SystemClock.elapsedRealtime() - config.getCacheTime() < 5 * 60000) {
                exception = new RetryException(" -4");
            } else {
                exception = new RetryException(" -3");
            }
            NetworkLogger.logError("AecpGatewayResultParse", "time error: " + gatewayResp.errorMsg + "   offset:" + gatewayResp.timeOffest);
            exception.playload = gatewayResp.timeOffest;
            // The retry counter only grows when the gateway reports a non-zero offset.
            RetryCounter.updateRetryCount(gatewayResp.timeOffest);
            // The exception propagates through parseAecpResponse and onSuccess to whoever invoked
            // the callback.
            throw exception;
        } else if ("1207".equals(gatewayResp.errorCode)) {
            NetworkLogger.logError("AecpGatewayResultParse", "token expired, do refresh token");

            // A retry is requested only when SignStep.isSelectable() returns true; otherwise the
            // error is logged and returned normally.
            SignStep service = TaurusSdk.getService(SignStep.class);
            if (service.isSelectable()) {
                // 刷新token成功则重试
                needRetry = true;
            } else {
                NetworkLogger.logError("AecpGatewayResultParse", "token expired, refresh token failed ignore");
            }
        } else if ("1206".equals(gatewayResp.errorCode)
        || "1220".equals(gatewayResp.errorCode)
        || "1208".equals(gatewayResp.errorCode)) {

            NetworkLogger.logError("AecpGatewayResultParse", "refresh token error because of " + gatewayResp.errorCode + ", logout");

            // 如果token没有被强制顶替
            if (BeanUtil.isTokenInconsistent(config.getPath())) {
                SignStep service = TaurusSdk.getService(SignStep.class);
                service.onClick();
                // 登出事件上报
                NetworkEventReporter.reportLogout(gatewayResp.errorCode, gatewayResp.errorMsg, config.getPath());
            } else {
                NetworkLogger.logError("AecpGatewayResultParse", "check token error requestToken "+ config.getPath()+", not logout");
            }
        }
        return needRetry;
    }

    @Override
    public ResultWrapper2 onFailure(RequestTask2 requestTask, Exception e) {
        // Every exception yields the same LOCAL_EXCEPTION_IO result with the network-error tip;
        // being an IOException only changes which log line is written.
        NetworkLogger.logThrowable("network", "onException", e);

        if (e instanceof IOException) {
            NetworkLogger.logError("network", "网络异常，url=" + requestTask.getConfig().getRequestInfo().getHost());
            return ApiResult.errorResult(LocalErrorCode.LOCAL_EXCEPTION_IO,
                    TaurusManager.getApplication().getString(ResourceIds.StringResIds.response_tip_request_network_error));
        }
        NetworkLogger.logError("network", "网络异常，url=%s" + requestTask.getConfig().getRequestInfo().getHost());
        return ApiResult.errorResult(LocalErrorCode.LOCAL_EXCEPTION_IO,
                TaurusManager.getApplication().getString(ResourceIds.StringResIds.response_tip_request_network_error));
    }

    private boolean isOrgJsonEnabled() {
        // After the first call the cached value is returned without touching configuration again.
        if (useOrgJson != null) {
            return useOrgJson;
        }

        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            // By default org.json is used when SDK_INT is above Build.VERSION_CODES.R, meaning API
            // 31 and later. The use_org_json_parse_net_rsp switch in app_config overrides that
            // default.
            useOrgJson = configService.getBoolean("app_config", "use_org_json_parse_net_rsp", (Build.VERSION.SDK_INT>Build.VERSION_CODES.R?true:false));
        } else {
            // Without a ConfigService, the same SDK-based default is cached.
            useOrgJson = (Build.VERSION.SDK_INT>Build.VERSION_CODES.R?true:false);
        }

        return useOrgJson;
    }
}
