package com.alibaba.alimeeting.uisdk;

import java.io.Serializable;

/**
 * A participant's profile as the host app supplies it (name, avatar, department, title). The
 * meeting UI shows it instead of the SDK's own member data when user info is provided.
 */
public class AliMeetingUserInfo implements Serializable {

    private String userId;
    private String userName;
    private String displayName;
    private String avatarUrl;
    private String detail;
    private String position;

    public AliMeetingUserInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "AliMeetingUserInfo{userId=" + userId + ", displayName=" + displayName + "}";
    }
}
