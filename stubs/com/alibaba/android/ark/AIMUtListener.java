/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind: the user-tracking (UT) reports that the engine hands to a registered listener.
 */
package com.alibaba.android.ark;

import java.util.HashMap;

/**
 * Receives one engine report: its name and its arguments.
 */
public interface AIMUtListener {
    void OnUtReport(String eventName, HashMap<String, String> args);
}
