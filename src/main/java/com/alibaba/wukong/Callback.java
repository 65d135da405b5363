package com.alibaba.wukong;

/**
 * Result of an asynchronous IM engine call: exactly one of onSuccess or onException ends it;
 * onProgress may come before with partial data.
 */
public interface Callback<T> {

    void onSuccess(T data);

    void onException(String code, String reason);

    void onProgress(T data, int progress);
}
