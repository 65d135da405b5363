/*
 * Per-request helper owned by a LoadCallback: applyHeaders installs X5 security headers into a
 * filter, shouldIntercept decides before sending whether the request may go out, and handleError
 * routes blocked-call errors to risk control. Every method first asks the registered URL matcher
 * whether the callback's current URL needs X5, so with no matcher nothing is changed and requests
 * proceed.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.utils.Preconditions;
import com.laiwang.idl.service.ResultError;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *      desc   : 统一当前请求处理
 * </pre>
 */
public class BxRequestDelegate<T> implements BxRequestHost {

    /**
     * The owning callback; its getCallUrl value drives every isUrlEnabled check.
     */
    private LoadCallback<T> callback;
    private BxErrorHandler errorHandler;

    // 添加headers过滤器
    private TimeoutFilter filter;
    // 是否加入wua
    private boolean wuaEnabled = false;
    // 是否是重发请求
    private String resendFlag = "";
    // 是否需要安全校验
    private boolean needsSecurityCheck = false;

    public BxRequestDelegate(LoadCallback<T> callback) {
        // Created before the null check, so one filter instance is reused for every applyHeaders
        // call.
        filter = new TimeoutFilter();
        Preconditions.checkNotNull(callback);
        this.callback = callback;
        this.errorHandler = new BxErrorHandler(this);
    }

    /**
     * 应用请求头
     * @param apiName 当前接口名, 用于X5加密
     */
    public void applyHeaders(String apiName) {
        // Uses the callback's stored URL, which is set in LoadCallback.handleRequest, not the
        // apiName argument.
        if(!isUrlEnabled(callback.getCallUrl())) {
            return;
        }

        // Removing the filter first keeps it from being registered twice when headers are applied
        // again.
        callback.removeBeforeFiler(filter);

        // The data value is always "bx-hasaki"; wuaEnabled and resendFlag keep their initial
        // values false and "" in this class.
        HashMap<String, String> headers = BxManager.getInstance().getHeaders(apiName, "bx-hasaki", wuaEnabled, resendFlag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                String key = header.getKey();
                String value = header.getValue();
                // Only non-empty key and value pairs are added to the filter.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    this.filter.addHeader(key, value);
                }
            }
        }

        callback.addBeforeFiler(filter);
    }

    /**
     * 统一捕获异常处理
     * @return true为拦截, false为不处理
     */
    public boolean handleError(ResultError error, Throwable ex) {
        // For URLs that need no X5 the error is left to normal handling.
        if(!isUrlEnabled(callback.getCallUrl())) {
            return false;
        }
        return errorHandler.handleBlocked(callback.getCallUrl(), error, ex);
    }

    /**
     * 是否应该发出接口调用
     * @param url 接口url
     * @return true为不拦截, false为拦截
     */
    public boolean shouldIntercept(String url) {
        // The return value means "may proceed": true lets the request go, false stops it.
        if(!isUrlEnabled(callback.getCallUrl())) {
            return true;
        }
        // A URL with an active limit record is stopped before any header check.
        if(BxLimiter.getInstance().isLimited(url)) {
            return false;
        }
        // The URL is passed as the api argument; with needsSecurityCheck false this check is
        // skipped.
        if(needsSecurityCheck && !BxManager.getInstance().hasValidHeaders(url, "bx-hasaki", wuaEnabled, resendFlag)) {
            return false;
        }
        return true;
    }

    /**
     * 当前url是否需要X5
     *
     * @param url 当前API
     * @return true表示需要X5
     */
    public boolean isUrlEnabled(String url) {
        // A null matcher means no URL uses X5.
        BxUrlMatcher matcher = BxMatcherRegistry.getMatcher();
        if (matcher != null && matcher.matches(url)) {
            return true;
        }
        return false;
    }

}
