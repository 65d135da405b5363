/*
 * Immutable outcome of one request, built only through the two package-private factories: success
 * keeps the given body and length, while failure keeps an error description with no body and a
 * length of 0. getResponseBody never returns null, because a missing body is replaced by a shared
 * empty stream.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.request.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * The answer handed to a request's receiver: a status and the fully read body (in memory, in a
 * spool file or in the cache client).
 */
public class ResponseImpl implements Response {

    /**
     * Shared zero-byte stream given to every response without a body; reading it reports end of
     * stream at once.
     */
    private static final InputStream EMPTY = new ByteArrayInputStream(new byte[0]);

    private final boolean mSuccess;
    private final int mStatusCode;
    private final String mErrorDescription;
    private final InputStream mBody;
    private final long mLength;

    private ResponseImpl(boolean success, int statusCode, String errorDescription, InputStream body, long length) {
        mSuccess = success;
        mStatusCode = statusCode;
        mErrorDescription = errorDescription;
        // A null body, as in every failure, becomes EMPTY so callers can read it without a null
        // check.
        mBody = body != null ? body : EMPTY;
        mLength = length;
    }

    static ResponseImpl success(int statusCode, InputStream body, long length) {
        return new ResponseImpl(true, statusCode, null, body, length);
    }

    static ResponseImpl failure(int statusCode, String errorDescription) {
        return new ResponseImpl(false, statusCode, errorDescription, null, 0);
    }

    @Override
    public boolean isSuccess() {
        return mSuccess;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public String getErrorDescription() {
        return mErrorDescription;
    }

    @Override
    public InputStream getResponseBody() {
        return mBody;
    }

    @Override
    public long dataLength() {
        return mLength;
    }
}
