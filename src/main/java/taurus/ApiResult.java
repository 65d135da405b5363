/*
 * Holds the outcome of one request as the ResultWrapper2 that the parsers return: payload, code,
 * message, user tip, success flag, request id and response headers. Static factories build failure
 * results, including fixed " -3" and " -4" codes. The time-offset factory carries the offset in
 * the header map under time_offset.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

/**
 * restful封装
 */
public class ApiResult<T> implements ResultWrapper2{

    /**
     * 错误时结果为空
     */
    private T data;

    /**
     * 表示错误码
     */
    private String code;

    /**
     * 错误信息
     */
    private String message;

    /**
     * 用户友好提示
     */
    private String tips;

    /**
     * 是否成功
     */
    private boolean success;
    private String requestId;
    /**
     * Starts as an empty map. setHeaders may replace it with null, and getResultHeaders swaps a
     * null back for a new empty map.
     */
    private Map<String, String> headers = new HashMap<>();

    public ApiResult() {

    }

    public ApiResult (T data, String code, String message, boolean success){
        this.data = data;
        this.code = code;
        this.message = message;
        this.success = success;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }


    /**
     * 生成一个错误结果的ApiResult
     *
     * @param errorCode 错误码
     * @param message   错误文案
     * @return 错误结果的ApiResult对象
     */
    public static ApiResult errorResult(String errorCode, String message) {
        ApiResult apiResult = new ApiResult<>();
        apiResult.success = false;
        apiResult.code = errorCode;
        apiResult.message = message;
        return apiResult;
    }

    /**
     * Failure with code " -3" and no message, the same code string handleAecpError throws once the
     * five-minute window has passed.
     */
    public static ApiResult retryErrorResult() {
        ApiResult apiResult = new ApiResult<>();
        apiResult.success = false;
        apiResult.code = " -3";
        return apiResult;
    }

    /**
     * 时间偏差的错误结果
     *
     * @param timeOffset 误差
     * @return ApiResult
     */
    public static ApiResult timeOffsetResult(Long timeOffset) {
        ApiResult apiResult = new ApiResult<>();
        apiResult.success = false;
        apiResult.code = " -4";
        Map<String, String> header = new HashMap<>();
        // For example, an offset of 1500 becomes the header time_offset = "1500"; a null Long
        // becomes "null".
        header.put("time_offset", String.valueOf(timeOffset));
        // Replaces any previous header map instead of adding to it.
        apiResult.headers = header;
        return apiResult;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }


    @Override
    public String getErrorCode() {
        return code;
    }

    @Override
    public T getResult() {
        return data;
    }

    @Override
    public String getRequestUrl() {
        return message;
    }

    @Override
    public String getErrorMessage() {
        // Tips win whenever they are set. A successful result returns tips even when they are
        // null. A failure with no tips returns the message; for example, tips null and message
        // "timeout" gives "timeout".
        return tips != null || success ? tips : message;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public Map<String, String> getResultHeaders() {
        if (null == headers){
            headers = new HashMap<>();
        }
        return headers;
    }
}
