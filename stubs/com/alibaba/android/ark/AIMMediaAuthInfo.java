/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.HashMap;

/**
 * What a media file is shown in, for the file server to check access: the scene and, by scene,
 * the group whose avatar it is or the message that carries it.
 */
public class AIMMediaAuthInfo {
    public AIMMediaAuthScene scene = AIMMediaAuthScene.MAC_UNKNOWN;
    public HashMap<String, String> extension;
    public AIMGroupAvatorMediaAuthInfo groupAvatorAuthInfo;
    public AIMMsgMediaAuthInfo msgAuthInfo;

    public AIMMediaAuthInfo() {
    }

    public AIMMediaAuthInfo(AIMMediaAuthScene scene, HashMap<String, String> extension,
                            AIMGroupAvatorMediaAuthInfo groupAvatorAuthInfo, AIMMsgMediaAuthInfo msgAuthInfo) {
        this.scene = scene == null ? AIMMediaAuthScene.MAC_UNKNOWN : scene;
        this.extension = extension;
        this.groupAvatorAuthInfo = groupAvatorAuthInfo;
        this.msgAuthInfo = msgAuthInfo;
    }
}
