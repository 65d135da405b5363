package com.alibaba.lightapp.runtime.app.install.impl;

/**
 * The result of a package install step: the value, or an error code, message and cause.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onException(String code, String message, Throwable cause);
}
