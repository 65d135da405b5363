/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind: its full-link trace points, which the app builds and the engine hands to a
 * registered AIMTraceListener.
 */
package com.alibaba.android.ark;

/**
 * The common part of a trace point: which trace and step it belongs to, who and where.
 */
public class AIMFullLinkPointBase {
    public String traceType;
    public String subTraceType;
    public String serveId;
    public String tcId;
    public String uid;
    public String deviceId;
    /** Id of this step, and of the step it follows. */
    public String stepId;
    public String parent;
    /** 0 on the sending side, 1 on the receiving side. */
    public int direction;
    /** Key of the traced item, e.g. a message's local id. */
    public String index;
    public String code;
    public long timeStamp;
}
