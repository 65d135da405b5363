/*
 * A paired pin and cancel call, each taking an encrypted conversation id string and answering
 * through a Void callback.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlServiceExt;

@AppName("DD")
public interface ConversationPinningIService extends IdlServiceExt {
    void cancelPinning(String encryptedCid, ServiceCallback<Void> status);

    void pinConversation(String encryptedCid, ServiceCallback<Void> status);
}
