/*
 * Stand-in for com.laiwang.idl.service.ResultError of the Laiwang RPC protocol client, which no
 * registry serves: the error a service call ends with.
 */
package com.laiwang.idl.service;

import java.io.Serializable;

public class ResultError implements Serializable {
    public String code;
    public String reason;
    public String moreInfo;

    public ResultError() {
    }

    public ResultError(String code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public ResultError(String code, String reason, String moreInfo) {
        this.code = code;
        this.reason = reason;
        this.moreInfo = moreInfo;
    }

    @Override
    public String toString() {
        return "ResultError{code=" + code + ", reason=" + reason + ", moreInfo=" + moreInfo + "}";
    }
}
