/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;


public interface AIMMsgParseUrlListener {
    void OnSuccess(AIMShareLink shareLink);

    void OnFailure(AIMError error);
}
