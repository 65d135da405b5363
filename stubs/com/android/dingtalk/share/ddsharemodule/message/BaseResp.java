/*
 * Stand-in for the share SDK's response base: the request type it answers and an error code
 * (0 success, -2 cancelled by the user).
 */
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseResp {
    public int mErrCode;
    public String mErrStr;

    public abstract int getType();
}
