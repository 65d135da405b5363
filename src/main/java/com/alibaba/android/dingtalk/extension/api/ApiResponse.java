package com.alibaba.android.dingtalk.extension.api;

/**
 * What an open API module answers: the result is handed to the caller unchanged.
 */
public class ApiResponse {

    public Object result;

    public ApiResponse(Object result) {
        this.result = result;
    }
}
