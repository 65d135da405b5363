package com.alibaba.doraemon.request;

import java.util.Map;

/**
 * One HTTP download of the "REQUEST" artifact ({@code Doraemon.getArtifact("REQUEST")} hands out a
 * new one each time). Set it up with the chaining setters, then {@link #start()} it; the result comes
 * to the {@link ResponseReceiver} on a worker thread.
 */
public interface Request {

    Request setRequestUrl(String url);

    String getRequestUrl();

    /** Headers sent with the request, in addition to the user agent. */
    Request setRequestHeaders(Map<String, String> headers);

    /**
     * A value carried with the request for its artifact to use; "User-Agent" replaces the user agent
     * the request sends.
     */
    Request setRequestParam(String key, String value);

    /** A tag naming the caller in the request's log lines. */
    Request setPerfTag(String tag);

    /** Whether the body is kept in (and may be answered from) the cache client. */
    Request setCacheable(boolean cacheable);

    /** The key the body is cached under; the URL when none is set. */
    Request setCacheKey(String key);

    /** Where a cacheable body is kept; the default cache client when none is set. */
    Request setCacheClient(CacheClient client);

    /** The body is spooled to a file instead of memory. */
    Request markHugeDownload();

    Request setResponseReceiver(ResponseReceiver receiver);

    /** Starts the download on a worker thread. */
    void start();

    /** Stops the download; the receiver hears nothing more from it. */
    void cancel(boolean mayInterruptIfRunning);

    boolean isCanceled();
}
