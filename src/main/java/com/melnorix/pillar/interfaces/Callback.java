package com.melnorix.pillar.interfaces;

/**
 * Answer of an enqueued request, delivered on the callback executor. onResponse gets code 0 and
 * the result bytes (the whole Response for a {@link ResponseCallback}); onError gets the nonzero
 * code and its description.
 */
public interface Callback<T> {
    void onResponse(int code, Object result);

    void onError(int code, String message);
}
