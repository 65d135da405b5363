package com.alibaba.doraemon.request;

/**
 * Hears how a {@link Request} goes. Called on the request's worker thread.
 */
public interface ResponseReceiver {

    void onRequestStarted(Request request);

    /** total is -1 when the server gave no length. */
    void onProgressChange(Request request, long total, long transferred);

    void onRequestFinsh(Request request, Response response);
}
