/*
 * Each helper does nothing when the callback is null, so channels can pass an optional callback
 * straight through.
 */
package com.alibaba.laiwang.xpn.utils;

import com.alibaba.wukong.Callback;

/**
 * Null-safe completion of the push channels' Void callbacks.
 */
public class AliveCallbackUtils {

    public static void success(Callback<Void> callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public static void exception(Callback<Void> callback, String code, String reason) {
        if (callback != null) {
            callback.onException(code, reason);
        }
    }

    /**
     * A null throwable still completes the callback, with ERROR_CODE_EXCEPTION and a null reason.
     */
    public static void exception(Callback<Void> callback, Throwable throwable) {
        exception(callback, BasePushChannel.ERROR_CODE_EXCEPTION,
                throwable == null ? null : throwable.getMessage());
    }
}
