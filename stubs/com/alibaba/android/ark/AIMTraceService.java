/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps the full-link trace listener the app registers.
 */
package com.alibaba.android.ark;

/**
 * The full-link trace service of one user's engine: one listener, a later one replaces it.
 */
public class AIMTraceService {
    private volatile AIMTraceListener listener;

    public void RegisterTraceListener(AIMTraceListener listener) {
        this.listener = listener;
    }
}
