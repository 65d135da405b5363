/*
 * Two asynchronous calls: one reads a String config for a boxed ring type, the other sets a ring
 * string on a cid.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlService;

@AppName("DD")
public interface GroupRingIService extends IdlService {
    void getGroupRingConfig(Integer ringType, ServiceCallback<String> callback);

    void setGroupRing(String cid, String ring, ServiceCallback<Void> callback);
}
