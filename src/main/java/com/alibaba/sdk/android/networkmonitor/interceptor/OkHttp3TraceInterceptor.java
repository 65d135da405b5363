/*
 * Adds the current thread's trace id as an EagleEye-TraceId header when FilterHandler.shouldTrace
 * accepts the request URL, then passes the request on down the chain.
 */
package com.alibaba.sdk.android.networkmonitor.interceptor;

import android.text.TextUtils;

import com.alibaba.sdk.android.networkmonitor.filter.FilterHandler;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp3 TraceId拦截器
 */
public class OkHttp3TraceInterceptor implements Interceptor {

    /**
     * 命中过滤规则时在请求头中加入TraceId
     *
     * @param chain 拦截器链
     * @return 拦截之后的Response
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The id comes from the call that setCall stored for this thread, so it is empty if no
        // call was stored or no trace exists for it.
        String traceId = OkHttp3Interceptor.getInstance().getTraceId();
        if (!TextUtils.isEmpty(traceId)) {
            boolean shouldTrace = false;
            HttpUrl httpUrl = request.url();
            if (httpUrl != null) shouldTrace = FilterHandler.getInstance().shouldTrace(httpUrl.toString());
            if (shouldTrace) {
                // addHeader appends, so an EagleEye-TraceId header that is already present is kept
                // and a second one is added.
                request = request.newBuilder().addHeader("EagleEye-TraceId", traceId).build();
            } else {
                request = request.newBuilder().build();
            }
        } else {
            request = request.newBuilder().build();
        }
        return chain.proceed(request);
    }
}
