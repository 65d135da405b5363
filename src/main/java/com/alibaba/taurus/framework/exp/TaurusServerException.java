/*
 * A checked exception that carries a string error code and message from a server call. The code
 * falls back to "-1" and the message to "" when no usable value is given.
 */
package com.alibaba.taurus.framework.exp;

import android.text.TextUtils;

import taurus.ApiError;

public class TaurusServerException extends Exception {
    /**
     * Defaults to "-1", so the no-argument constructor and any ApiError without a code still
     * report a code.
     */
    private String errorCode = "-1";


    private String errorMsg = "";


    public TaurusServerException() {

    }

    /**
     * No message reaches super, so getMessage() stays null here, while getErrorMsg() returns "".
     */
    public TaurusServerException(String errorCode) {
        this.errorCode = errorCode;
        this.errorMsg = "";
    }

    public TaurusServerException(String errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * A null or empty apiError.errorCode becomes "-1". For example, a code of "" with the message
     * "timeout" gives the code "-1" and the message "timeout". A null message becomes "" in both
     * super and errorMsg.
     */
    public TaurusServerException(ApiError apiError) {
        super(apiError.errorMsg == null ? "" : apiError.errorMsg);
        if (TextUtils.isEmpty(apiError.errorCode)) {
            this.errorCode = "-1";
        } else {
            this.errorCode = apiError.errorCode;
        }
        if (TextUtils.isEmpty(apiError.errorMsg)) {
            this.errorMsg = "";
        } else {
            this.errorMsg = apiError.errorMsg;
        }
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }


    public String getErrorCode() {
        return this.errorCode;
    }
}
