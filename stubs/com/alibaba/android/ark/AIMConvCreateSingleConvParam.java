/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class AIMConvCreateSingleConvParam {
    public String bizType;
    public String ctx;
    public HashMap<String, String> ext;
    public ArrayList<AIMGroupUserInfo> uids;
    public String appCid;
    public boolean isLocal;
    public String parentId;
    public HashMap<String, String> userExtension;

    public AIMConvCreateSingleConvParam() {
    }

    public AIMConvCreateSingleConvParam(String bizType, String ctx, HashMap<String, String> ext, ArrayList<AIMGroupUserInfo> uids,
                                        String appCid, boolean isLocal, String parentId, HashMap<String, String> userExtension) {
        this.bizType = bizType;
        this.ctx = ctx;
        this.ext = ext;
        this.uids = uids;
        this.appCid = appCid;
        this.isLocal = isLocal;
        this.parentId = parentId;
        this.userExtension = userExtension;
    }
}
