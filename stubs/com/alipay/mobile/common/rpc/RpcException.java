// Stand-in for the mobile platform SDK's RPC failure (mPaaS, not served): the error of a remote
// call, with its code.
package com.alipay.mobile.common.rpc;

public class RpcException extends RuntimeException {

    private final int code;

    public RpcException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
