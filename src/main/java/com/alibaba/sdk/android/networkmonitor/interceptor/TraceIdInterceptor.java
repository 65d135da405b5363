/*
 * OkHttp interceptor that reads the trace id held by the OkHttp2Interceptor singleton, sets it as
 * a header on matching requests, and passes the request down the chain.
 */
package com.alibaba.sdk.android.networkmonitor.interceptor;

import android.text.TextUtils;

import com.alibaba.sdk.android.networkmonitor.filter.FilterHandler;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URL;

/**
 * Adds the EagleEye trace id header to requests whose URL passes the trace filter.
 */
class TraceIdInterceptor implements Interceptor{

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String traceId = OkHttp2Interceptor.getInstance().getTraceId();
        if (!TextUtils.isEmpty(traceId)) {
            URL url = request.url();
            if (url != null && FilterHandler.getInstance().shouldTrace(url.toString())) {
                // header() replaces any existing value of that header instead of adding a second
                // one.
                request = request.newBuilder().header("EagleEye-TraceId", traceId).build();
            } else {
                // With no id or no matching URL, the request is rebuilt unchanged before
                // proceeding.
                request = request.newBuilder().build();
            }
        } else {
            request = request.newBuilder().build();
        }

        return chain.proceed(request);
    }
}
