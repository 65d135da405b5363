/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;


/**
 * A conversation as the engine holds it: members, owner and admins, unread count, last message,
 * the three extension maps and the group settings.
 */
public class AIMConversation {
    public String cid;
    public AIMConvType type = AIMConvType.CONV_TYPE_UNKNOW;
    public String bizType;
    public AIMConvStatus status = AIMConvStatus.CONV_STATUS_NORMAL;
    public ArrayList<AIMUserId> userids = new ArrayList<>();
    public String title;
    public String icon;
    public int memberCount;
    public int memberLimit;
    public AIMUserId ownerUid;
    public ArrayList<AIMUserId> admins = new ArrayList<>();
    public boolean silenceAll;
    public AIMGroupSilencedStatus silencedStatus = AIMGroupSilencedStatus.GROUP_SILENCE_STATUS_NORMAL;
    public long silencedEndtime;
    public ArrayList<AIMGroupPermission> memberPermissions = new ArrayList<>();
    public int redPoint;
    public AIMMessage lastMsg;
    public String draft;
    public boolean muteNotification;
    public long topRank;
    public long modifyTime;
    public long createdAt;
    public String parentId;
    public HashMap<String, String> extension = new HashMap<>();
    public HashMap<String, String> localExtension = new HashMap<>();
    public HashMap<String, String> userExtension = new HashMap<>();

    public AIMConversation() {
    }

    public String getCid() {
        return cid;
    }

    public AIMConvType getType() {
        return type;
    }

    public String getBizType() {
        return bizType;
    }

    public AIMConvStatus getStatus() {
        return status;
    }

    public ArrayList<AIMUserId> getUserids() {
        return userids;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getMemberLimit() {
        return memberLimit;
    }

    public AIMUserId getOwnerUid() {
        return ownerUid;
    }

    public ArrayList<AIMUserId> getAdmins() {
        return admins;
    }

    public int getRedPoint() {
        return redPoint;
    }

    public AIMMessage getLastMsg() {
        return lastMsg;
    }

    public String getDraft() {
        return draft;
    }

    public boolean getMuteNotification() {
        return muteNotification;
    }

    public long getTopRank() {
        return topRank;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getParentId() {
        return parentId;
    }

    public HashMap<String, String> getExtension() {
        return extension;
    }

    public HashMap<String, String> getLocalExtension() {
        return localExtension;
    }

    public HashMap<String, String> getUserExtension() {
        return userExtension;
    }
}
