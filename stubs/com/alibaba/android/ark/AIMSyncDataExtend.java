/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

/**
 * Facts about a whole sync package, handed along with its items. Nothing of it is read yet.
 */
public class AIMSyncDataExtend {
}
