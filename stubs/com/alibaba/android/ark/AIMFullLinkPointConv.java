/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind: its full-link trace points, which the app builds and the engine hands to a
 * registered AIMTraceListener.
 */
package com.alibaba.android.ark;

/**
 * A trace point about a conversation. The app receives these but reads nothing from them.
 */
public class AIMFullLinkPointConv {
}
