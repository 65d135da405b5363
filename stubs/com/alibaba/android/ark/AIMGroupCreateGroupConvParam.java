/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class AIMGroupCreateGroupConvParam {
    public ArrayList<AIMGroupUserInfo> members;
    public String title;
    public String icon;
    public String bizType;
    public HashMap<String, String> ext;
    public String ctx;
    public String operatorNick;
    public String appCid;
    public HashMap<String, String> userExtension;

    public AIMGroupCreateGroupConvParam() {
    }

    public AIMGroupCreateGroupConvParam(ArrayList<AIMGroupUserInfo> members, String title, String icon, String bizType,
                                        HashMap<String, String> ext, String ctx, String operatorNick, String appCid,
                                        HashMap<String, String> userExtension) {
        this.members = members;
        this.title = title;
        this.icon = icon;
        this.bizType = bizType;
        this.ext = ext;
        this.ctx = ctx;
        this.operatorNick = operatorNick;
        this.appCid = appCid;
        this.userExtension = userExtension;
    }
}
