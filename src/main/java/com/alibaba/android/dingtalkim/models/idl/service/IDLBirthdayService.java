/*
 * A single asynchronous call sends a primitive boolean flag and gets a Void callback.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlService;

@AppName("DD")
public interface IDLBirthdayService extends IdlService {
    void updateRemind(boolean openRemind, ServiceCallback<Void> voidCallback);
}
