/*
 * Declares one call that takes a staff id and a phone number and reports only completion through a
 * Void callback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.laiwang.idl.AppName;

import taurus.ServiceBase;
import taurus.ServiceCallback;

@AppName("DD")
public interface CallIService extends ServiceBase {
    /*通过电话打电话*/
    void callOrgContacts(String stuffId,String phoneNum,ServiceCallback<Void> callback);
}
