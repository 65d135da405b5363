/*
 * A generic serializable envelope for AI server replies, with error fields, a typed content
 * payload, and a success flag that is false by default. The two factories build failed responses:
 * one with code -1 and a localized default message, the other with a code and message supplied by
 * the caller.
 */
package com.alibaba.taurus.ai.agent.kit.model;

import java.io.Serializable;

import taurus.R;
import taurus.SettingUtil;

public class AIServerResponse<T> implements Serializable {

    public String errorCode;
    public String errorMsg;
    public String bizErrorCode;
    public String errorLevel;
    public T content;
    public boolean success = false;

    public static <T> AIServerResponse<T> defaultFailedResponse() {
        AIServerResponse<T> response = new AIServerResponse<>();
        response.errorCode = "-1";
        response.errorMsg = SettingUtil.getString2(R.string.response_tip_error_default);
        return response;
    }

    public static <T> AIServerResponse<T> defaultFailedResponse(String code, String message) {
        AIServerResponse<T> response = new AIServerResponse<>();
        response.errorCode = code;
        response.errorMsg = message;
        return response;
    }
}
