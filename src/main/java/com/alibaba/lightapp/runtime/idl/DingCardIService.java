/*
 * Declares one call that takes a work mobile number and reports only completion through a Void
 * callback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.laiwang.idl.AppName;

import taurus.ServiceBase;
import taurus.ServiceCallback;

@AppName("DD")
public interface DingCardIService extends ServiceBase {

    void unsetWorkMobile(String workMobile,ServiceCallback<Void> callback);
}
