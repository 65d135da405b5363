/*
 * Declares one remote call that switches to a given Integer state.
 */
package com.alibaba.wukong.idl.trace.client;

import taurus.IdlService;
import taurus.ServiceCallback;

public interface AppStatusService extends IdlService {

    void switchTo(Integer state, ServiceCallback<Void> callback);
}
