/*
 * Declares one call that takes a corpId and an appKey and delivers a temporary code as a String.
 */
package com.alibaba.lightapp.runtime.idl;

import com.laiwang.idl.AppName;

import taurus.ServiceBase;
import taurus.ServiceCallback;

@AppName("DD")
public interface ChannelAppAuthIService extends ServiceBase {
    void getUserAuthTmpCode(String corpId,String appKey,ServiceCallback<String> callback);
}
