/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class AIMGroupMemberUpdateNick {
    public String operatorNick;
    public String cid;
    public AIMUserId uid;
    public String nick;

    public AIMGroupMemberUpdateNick() {
    }
}
