/*
 * Rebuilds every request before passing it down the chain. It adds a trace-id header only when
 * OkHttp4Interceptor.getTraceId finds a trace for the call and shouldTrace accepts the URL, so
 * untracked calls go out without the header.
 */
package com.alibaba.sdk.android.networkmonitor.interceptor;

import android.text.TextUtils;

import com.alibaba.sdk.android.networkmonitor.filter.FilterHandler;

import java.io.IOException;

import taurus.HttpInterceptor;
import taurus.HttpRequest;
import taurus.HttpResponse;
import taurus.RequestUrl;

public class OkHttp4TraceInterceptor implements HttpInterceptor {
    @Override
    public HttpResponse intercept(Chain chain) throws IOException {
        HttpRequest request = chain.request();
        String traceId = OkHttp4Interceptor.getInstance().getTraceId(chain.call());
        HttpRequest newRequest;
        // Both fallbacks below still rebuild the request unchanged, so proceed always receives a
        // freshly built request.
        if (!TextUtils.isEmpty(traceId)) {
            RequestUrl httpUrl = request.url();
            if (httpUrl != null && FilterHandler.getInstance().shouldTrace(httpUrl.toString())) {
                newRequest = request.newBuilder().header("EagleEye-TraceId", traceId).build();
            } else {
                newRequest = request.newBuilder().build();
            }
        } else {
            newRequest = request.newBuilder().build();
        }
        return chain.proceed(newRequest);
    }
}
