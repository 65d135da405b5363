/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;


public class AIMGroupUserInfo {
    public AIMUserId uid;
    public String nickName;
    public HashMap<String, String> extension;

    public AIMGroupUserInfo() {
    }

    public AIMGroupUserInfo(AIMUserId uid, String nickName, HashMap<String, String> extension) {
        this.uid = uid;
        this.nickName = nickName;
        this.extension = extension;
    }
}
