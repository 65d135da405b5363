/*
 * Adapts LoadCallback for HTTP-over-LWP calls. The constructor attaches a filter that adds the
 * trace id header to each request. Failures pass from caught to handleCaught to caughtImpl, and
 * both failures and successes are re-posted to the main thread before they reach the abstract
 * onException and onLoadSuccess that subclasses implement.
 */
package com.alibaba.lightapp.runtime.idl;

import android.text.TextUtils;

import com.laiwang.idl.service.ResultError;

import taurus.LoadCallback;
import taurus.MainThreadHandler;
import taurus.RequestContext3;
import taurus.RequestFilter;

/**
 * Http over lwp service 框架接口
 */
public abstract class HttpOverLwpRequestCallback<T> extends LoadCallback<T> {
    /**
     * The constructor is package-private, so subclasses must live in this package. The filter is
     * registered even for a null or empty trace id; in that case it adds nothing.
     */
    HttpOverLwpRequestCallback(String mTraceId)  {
        this.addBeforeFiler(new RequestBeforeFilter(mTraceId));
    }

    @Override
    public void caught(final ResultError resultError, final Throwable throwable) {
        super.caught(resultError, throwable);
        this.handleCaught(resultError, throwable);
    }

    @Override
    public void handleCaught(final ResultError error,final Throwable cause) {
        MainThreadHandler.getInstance().post(new Runnable() {
            public void run() {
                HttpOverLwpRequestCallback.this.caughtImpl(error, cause);
            }
        });
    }

    @Override
    public void caughtImpl(ResultError error, Throwable throwable) {
        if (error != null) {
            this.onException(error.code, error.reason, throwable);
        } else {
            // A missing ResultError is passed on as an empty code and an empty reason, so a null
            // error does not throw here.
            this.onException("", "", throwable);
        }

    }

    @Override
    public void onSuccess(final T result) {
        MainThreadHandler.getInstance().post(new Runnable() {
            public void run() {
                HttpOverLwpRequestCallback.this.onLoadSuccess(result);
            }
        });
    }
    @Override
    public abstract void onException(final String code, final String reason, final Throwable throwable);
    @Override
    public abstract void onLoadSuccess(T result);

    static class RequestBeforeFilter implements RequestFilter {

        private String mTraceId;

        private RequestBeforeFilter(String traceId) {
            mTraceId = traceId;
        }

        @Override
        public void filter(RequestContext3 local) {
            // TextUtils.isEmpty is true for both null and empty strings, so the mid header is set
            // only when a trace id is present.
            if (!TextUtils.isEmpty(mTraceId)){
                local.getRequestBuilder().header("mid",mTraceId);
            }
        }
    }
}
