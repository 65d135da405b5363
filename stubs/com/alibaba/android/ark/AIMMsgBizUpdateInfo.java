/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;


public class AIMMsgBizUpdateInfo {
    public String cid;
    public String mid;
    public String localid;
    public AIMMsgBizInfo bizInfo;
    public AIMMsgUpdateMode updateMode = AIMMsgUpdateMode.UPDATE_MODE_OVERRIDE;

    public AIMMsgBizUpdateInfo() {
    }
}
