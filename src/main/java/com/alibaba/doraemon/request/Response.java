package com.alibaba.doraemon.request;

import java.io.InputStream;

/**
 * The result of a {@link Request}: the status, and on success the whole body, readable as a stream.
 */
public interface Response {

    /** True for a 2xx answer (or a cache hit) whose body was read in full. */
    boolean isSuccess();

    /** The HTTP status, or 0 when no answer came. */
    int getStatusCode();

    /** Why the request failed; null on success. */
    String getErrorDescription();

    /** The body; the same stream on every call. Empty when the request failed. */
    InputStream getResponseBody();

    /** Number of bytes of the body. */
    long dataLength();
}
