/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;


public interface AIMMsgSendMsgListener {
    void OnProgress(double progress);

    void OnSuccess(AIMMessage message);

    void OnFailure(AIMError error);
}
