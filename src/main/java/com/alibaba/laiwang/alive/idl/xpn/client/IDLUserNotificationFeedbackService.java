/*
 * Declares two test calls, tagged with the app name DD, that send a feedback signature or a
 * push-control probe for a user's open id and answer through a Void callback.
 */
package com.alibaba.laiwang.alive.idl.xpn.client;

import com.laiwang.idl.AppName;

import taurus.IdlService;
import taurus.ServiceCallback;

@AppName(value = "DD")
public interface IDLUserNotificationFeedbackService extends IdlService {

    void testFeedbackSign(Long openId, String vendor, String msgId, String sign, String sys,
                          String flag, ServiceCallback<Void> callback);

    void testPushControl(Long openId, ServiceCallback<Void> callback);
}
