/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind: its full-link trace points, which the app builds and the engine hands to a
 * registered AIMTraceListener.
 */
package com.alibaba.android.ark;

import java.util.HashMap;

/**
 * The message a trace point is about.
 */
public class AIMTraceMsgInfo {
    public String cid;
    public String msgId;
    public String msgType;
    public String sender;
    public HashMap<String, String> extension;
}
