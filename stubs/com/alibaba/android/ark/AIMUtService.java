/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps the user-tracking listeners the app registers.
 */
package com.alibaba.android.ark;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user-tracking service of one user's engine: each listener is kept once.
 */
public class AIMUtService {
    private final CopyOnWriteArrayList<AIMUtListener> listeners = new CopyOnWriteArrayList<>();

    public void AddListener(AIMUtListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void RemoveListener(AIMUtListener listener) {
        listeners.remove(listener);
    }
}
