/*
 * Stand-in for the share SDK's request base: each request kind has a type and the lowest host
 * version that takes it.
 */
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseReq {

    public abstract int getType();

    public abstract int getSupportVersion();
}
