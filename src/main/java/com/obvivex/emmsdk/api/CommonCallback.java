/*
 * Generic callback delivering either a typed result or an int error code.
 */
package com.obvivex.emmsdk.api;

public interface CommonCallback<T> {
    void onSuccess(T t);

    void onFailed(int errorCode);
}
