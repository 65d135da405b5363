/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;


public class AIMGroupUpdateTitle {
    public String operatorNick;
    public String cid;
    public String title;

    public AIMGroupUpdateTitle() {
    }

    public AIMGroupUpdateTitle(String operatorNick, String cid, String title) {
        this.operatorNick = operatorNick;
        this.cid = cid;
        this.title = title;
    }
}
