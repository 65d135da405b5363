package com.alibaba.sdk.android.networkmonitor.interceptor;

import android.text.TextUtils;

import com.alibaba.sdk.android.networkmonitor.filter.FilterHandler;

import java.io.IOException;

import taurus.oye;
import taurus.oyf;
import taurus.oyj;
import taurus.oyl;

/**
 * OkHttp3 TraceId拦截器
 */
public class OkHttp3TraceInterceptor implements oyf {

    /**
     * 命中过滤规则时在请求头中加入TraceId
     *
     * @param chain 拦截器链
     * @return 拦截之后的Response
     */
    @Override
    public oyl intercept(oyf.a_2 chain) throws IOException {
        oyj request = chain.a();
        String traceId = OkHttp3Interceptor.getInstance().getTraceId();
        // The id comes from the call recorded on this thread by setCall. On any other thread it is
        // empty and no header is added.
        if (!TextUtils.isEmpty(traceId)) {
            boolean shouldTrace = false;
            oye httpUrl = request.d();
            // A request with no url is never given the header.
            if (httpUrl != null) shouldTrace = FilterHandler.getInstance().shouldTrace(httpUrl.toString());
            if (shouldTrace) {
                request = request.b().a("EagleEye-TraceId", traceId).c();
            } else {
                // The request is always rebuilt, even when no header is added.
                request = request.b().c();
            }
        } else {
            request = request.b().c();
        }
        return chain.a(request);
    }
}
