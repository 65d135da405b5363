/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;


public class AIMMsgBizInfo {
    public String bizTag;
    public String bizText;
    public long bizCode;
    public java.util.HashMap<String, String> extension;
    public AIMMsgUpdateMode updateMode = AIMMsgUpdateMode.UPDATE_MODE_OVERRIDE;

    public AIMMsgBizInfo() {
    }
}
