package taurus;

import java.io.Serializable;

/**
 * The error of a failed service call: a code (as text, e.g. "-1" or a server's code) and a message
 * for the user or the log. Callbacks hand it to onError/onFailure/onException.
 */
public class ApiError implements Serializable {

    public String errorCode;
    public String errorMsg;

    public ApiError() {
    }

    public ApiError(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "ApiError{errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
    }
}
