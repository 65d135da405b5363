package com.alibaba.android.dingtalk.extension.plugin.ca;

/**
 * Result of an asynchronous CA plugin call: success with the value, or error with a code and a
 * message that can be shown to the user.
 */
public interface CaBaseCallBack<T> {

    void success(T value);

    void error(String errorCode, String errorMessage);
}
