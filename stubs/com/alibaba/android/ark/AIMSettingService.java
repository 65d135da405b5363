/*
 * Stand-in for the AIM SDK's setting service (com.alibaba.android.ark): keeps the engine settings
 * that the app hands in.
 */
package com.alibaba.android.ark;

import java.util.HashMap;

/**
 * The engine's settings. The custom RPC headers replace the ones set before.
 */
public class AIMSettingService {
    private final HashMap<String, String> rpcCustomHeader = new HashMap<>();

    public void SetRPCCustomHeader(HashMap<String, String> header) {
        synchronized (rpcCustomHeader) {
            rpcCustomHeader.clear();
            if (header != null) {
                rpcCustomHeader.putAll(header);
            }
        }
    }
}
