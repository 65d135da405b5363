/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind: its full-link trace points, which the app builds and the engine hands to a
 * registered AIMTraceListener.
 */
package com.alibaba.android.ark;

/**
 * Receives the trace points committed for messages, for trace bases and for conversations.
 */
public interface AIMTraceListener {
    void OnCommitMsgPoint(AIMFullLinkPointMsg point);

    void OnCommitBasePoint(AIMFullLinkPointBase point);

    void OnCommitConvPoint(AIMFullLinkPointConv point);
}
