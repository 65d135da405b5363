package com.alibaba.taurus.im.unread;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One member of a read / unread list: who it is, how they are shown, whether they clicked the
 * message and whether they can be picked (for a ding) in select mode. Two models are the same
 * member when their user ids are equal.
 */
public class ReadUnReadListModel implements Serializable {

    private final String userId;
    private final String name;
    private final String realName;
    private final String avatar;
    private final String domainTag;
    private int clickStatus;
    private boolean canSelected = true;

    public ReadUnReadListModel(String userId, String name, String realName, String avatar, String domainTag) {
        this.userId = userId;
        this.name = name;
        this.realName = realName;
        this.avatar = avatar;
        this.domainTag = domainTag;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getRealName() {
        return realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDomainTag() {
        return domainTag;
    }

    public int getClickStatus() {
        return clickStatus;
    }

    public void setClickStatus(int clickStatus) {
        this.clickStatus = clickStatus;
    }

    public boolean isCanSelected() {
        return canSelected;
    }

    public void setCanSelected(boolean canSelected) {
        this.canSelected = canSelected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReadUnReadListModel)) {
            return false;
        }
        return userId != null && TextUtils.equals(userId, ((ReadUnReadListModel) o).userId);
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }
}
