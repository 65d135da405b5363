/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;


public class AIMMsgSendMessage {
    public String cid;
    public AIMMsgContent content;
    public ArrayList<AIMUserId> receivers;
    public HashMap<String, String> extension;
    public HashMap<String, String> localExtension;
    public HashMap<String, String> callbackCtx;
    public AIMMsgXpnPush xpnPush;
    public boolean isSaveToDb;

    public AIMMsgSendMessage() {
    }

    public AIMMsgSendMessage(String cid, AIMMsgContent content, ArrayList<AIMUserId> receivers, HashMap<String, String> extension,
                             HashMap<String, String> localExtension, HashMap<String, String> callbackCtx, AIMMsgXpnPush xpnPush, boolean isSaveToDb) {
        this.cid = cid;
        this.content = content;
        this.receivers = receivers;
        this.extension = extension;
        this.localExtension = localExtension;
        this.callbackCtx = callbackCtx;
        this.xpnPush = xpnPush;
        this.isSaveToDb = isSaveToDb;
    }
}
