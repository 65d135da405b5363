package com.alibaba.dingtalk.interactiveroom.biz.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A study room of a group: its identity (entityId and roomId), owner, members and version, as the
 * room queries and sync notices bring them.
 */
public class InteractiveRoomObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String entityId;

    private String roomId;

    private long ownerId;

    private List<InteractiveRoomMemberObject> members;

    private long roomVersion;

    private long keepAliveIntervalSeconds;

    private boolean focusEnable;

    private String offlineAlertIntervalSeconds;

    private String offlineIntervalSeconds;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public List<InteractiveRoomMemberObject> getMembers() {
        return members;
    }

    public void setMembers(List<InteractiveRoomMemberObject> members) {
        this.members = members;
    }

    public long getRoomVersion() {
        return roomVersion;
    }

    public void setRoomVersion(long roomVersion) {
        this.roomVersion = roomVersion;
    }

    /**
     * Seconds between keep-alive requests while in this room; not positive means no keep-alive.
     */
    public long getKeepAliveIntervalSeconds() {
        return keepAliveIntervalSeconds;
    }

    public void setKeepAliveIntervalSeconds(long keepAliveIntervalSeconds) {
        this.keepAliveIntervalSeconds = keepAliveIntervalSeconds;
    }

    /**
     * Whether the room watches its members going offline (offline alert and quit).
     */
    public boolean isFocusEnable() {
        return focusEnable;
    }

    public void setFocusEnable(boolean focusEnable) {
        this.focusEnable = focusEnable;
    }

    /**
     * Seconds in background before the offline alert is sent; not positive means none.
     */
    public String getOfflineAlertIntervalSeconds() {
        return offlineAlertIntervalSeconds;
    }

    public void setOfflineAlertIntervalSeconds(String offlineAlertIntervalSeconds) {
        this.offlineAlertIntervalSeconds = offlineAlertIntervalSeconds;
    }

    /**
     * Seconds in background before the member is quit as offline; not positive means never.
     */
    public String getOfflineIntervalSeconds() {
        return offlineIntervalSeconds;
    }

    public void setOfflineIntervalSeconds(String offlineIntervalSeconds) {
        this.offlineIntervalSeconds = offlineIntervalSeconds;
    }

    /**
     * Whether the given entity and room ids name this room.
     */
    public boolean isRoomMatch(String entityId, String roomId) {
        return TextUtils.equals(this.entityId, entityId) && TextUtils.equals(this.roomId, roomId);
    }
}
