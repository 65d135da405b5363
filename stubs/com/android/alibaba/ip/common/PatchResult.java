/*
 * Stand-in for the instant-patch SDK's PatchResult: resCode 0 = patched, 1 = this patch was
 * already installed, any other code = failure described by msg.
 */
package com.android.alibaba.ip.common;

public class PatchResult {

    public int resCode;
    public String msg;

    public PatchResult(int resCode, String msg) {
        this.resCode = resCode;
        this.msg = msg;
    }
}
