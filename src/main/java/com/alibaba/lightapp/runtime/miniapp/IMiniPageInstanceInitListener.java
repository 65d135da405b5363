package com.alibaba.lightapp.runtime.miniapp;

/**
 * Told how the preparing of a mini-app page goes: the page instance once it exists, then success
 * or the error code and message of the failure.
 */
public interface IMiniPageInstanceInitListener {

    void onPrepare(IMiniPageInstance instance);

    void onSuccess();

    void onFail(String errorCode, String errorMsg);
}
