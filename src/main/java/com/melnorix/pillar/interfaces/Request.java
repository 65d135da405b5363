package com.melnorix.pillar.interfaces;

import com.melnorix.pillar.Response;

/**
 * A Pillar request runs once, either synchronously (execute) or on the request executor
 * (enqueue); cancel stops it from running or delivering.
 */
public interface Request<T> {
    void cancel();

    void enqueue(Callback<T> callback);

    Response execute();
}
