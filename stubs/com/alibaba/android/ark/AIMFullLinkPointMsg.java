/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind: its full-link trace points, which the app builds and the engine hands to a
 * registered AIMTraceListener.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;

/**
 * A trace point about one or more messages.
 */
public class AIMFullLinkPointMsg {
    public AIMFullLinkPointBase basePoint;
    public ArrayList<AIMTraceMsgInfo> msgInfos;
}
