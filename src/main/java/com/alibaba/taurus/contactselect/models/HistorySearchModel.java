package com.alibaba.taurus.contactselect.models;

import java.io.Serializable;

/** A past search of the contact picker: the name searched or picked, its avatar if it has one, and when. */
public class HistorySearchModel implements Serializable, Comparable<HistorySearchModel> {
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

    /** Newest first, so the list keeps the latest searches at its head. */
    @Override
    public int compareTo(HistorySearchModel other) {
        return Long.compare(other.timestamp, timestamp);
    }

    /** The same search: the same name. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HistorySearchModel)) {
            return false;
        }
        String otherName = ((HistorySearchModel) o).name;
        return name == null ? otherName == null : name.equals(otherName);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
