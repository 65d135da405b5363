/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;


public class AIMMsgRecallFeature {
    public AIMMsgRecallType operatorType = AIMMsgRecallType.RECALL_TYPE_SENDER;
    public AIMUserId operatorUid;
    public String code;
    public java.util.HashMap<String, String> extension;

    public AIMMsgRecallFeature() {
    }
}
