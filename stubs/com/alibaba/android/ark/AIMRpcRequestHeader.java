/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.HashMap;

/**
 * How one RPC request is sent: the body's encoding, retry and timeout, extra header values.
 */
public class AIMRpcRequestHeader {
    public AIMRpcDataType dataType = AIMRpcDataType.DT_JSON;
    public boolean enableRetry;
    public long timeoutMs;
    public HashMap<String, String> kvParams = new HashMap<>();
    public boolean noNeedAuth;

    public AIMRpcRequestHeader() {
    }
}
