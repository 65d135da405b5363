package com.alibaba.taurus.contactselect.models;

import java.io.Serializable;

/** A past search of the contact picker: the name searched or picked, its avatar if it has one, and when. */
public class HistorySearchModel implements Serializable {
    private String name;
    private String avatar;
    private boolean hasAvatar;
    private long timestamp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isHasAvatar() {
        return hasAvatar;
    }

    public void setHasAvatar(boolean hasAvatar) {
        this.hasAvatar = hasAvatar;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
