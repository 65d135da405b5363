package com.alibaba.android.dingtalk.extension.api;

/**
 * Result of an asynchronous open-API call: onSuccess with the result, or onException with a code
 * and a message.
 */
public interface ApiCallback<T> {

    void onSuccess(T result);

    void onException(String code, String message);
}
