/*
 * Holds one mute or unmute request: who sent it, whose audio it targets and which way. It is
 * filled through setters or by parsing and read back through getters.
 */
package com.obravex.meeting.impl.status;

import com.obravex.meeting.api.utils.AMSDKProguardKeep;
import java.io.Serializable;

/**
 * 其他成员请求自己静音/取消静音
 */
public class AMSDKMuteRequest implements AMSDKProguardKeep, Serializable {

    private String originMemberUUID;  // 发起请求的成员
    private String targetMemberUUID;  // 被请求的成员
    /**
     * true asks the target to mute and false to unmute; defaults to false.
     */
    private boolean mute;

    public String getOriginMemberUUID() {
        return originMemberUUID;
    }

    public void setOriginMemberUUID(String originMemberUUID) {
        this.originMemberUUID = originMemberUUID;
    }

    public String getTargetMemberUUID() {
        return targetMemberUUID;
    }

    public void setTargetMemberUUID(String targetMemberUUID) {
        this.targetMemberUUID = targetMemberUUID;
    }

    public boolean getMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public String toString() {
        // Lists all three fields for logs; unset ids print as null.
        return "AMSDKMuteRequest{" + "originMemberUUID=" + originMemberUUID + ", " + "targetMemberUUID=" + targetMemberUUID + ", " + "mute=" + mute + "}";
    }
}
