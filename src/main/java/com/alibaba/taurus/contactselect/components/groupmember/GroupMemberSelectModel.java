package com.alibaba.taurus.contactselect.components.groupmember;

import com.alibaba.taurus.user.interfaze.model.UserVisibleModel;

/**
 * One group member row of the member picker: the member's user and the fields the list shows,
 * sorts and filters by.
 */
public class GroupMemberSelectModel {

    private String avatar;
    private String displayName;
    private String name;
    private String pinyin;
    private long userId;
    private UserVisibleModel user;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public UserVisibleModel getUser() {
        return user;
    }

    public void setUser(UserVisibleModel user) {
        this.user = user;
    }
}
