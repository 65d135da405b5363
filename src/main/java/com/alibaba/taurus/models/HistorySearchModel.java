package com.alibaba.taurus.models;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * An entry of the search history: what was searched or opened (name, avatar and its kind), when,
 * and the entity itself as JSON text (payload).
 */
public class HistorySearchModel implements Serializable, Comparable<HistorySearchModel> {
    private String name;
    private String avatar;
    private int avatarType;
    private long timestamp;
    private String payload;
    private String id;

    public HistorySearchModel() {
    }

    /** An entry for the entity (or the keyword) with this id. */
    public HistorySearchModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public int getAvatarType() {
        return avatarType;
    }

    public void setAvatarType(int avatarType) {
        this.avatarType = avatarType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    /** What makes two entries the same: the kind and the entity, or the kind and the name without one. */
    public String getToken() {
        return avatarType + ":" + (TextUtils.isEmpty(payload) ? name : payload);
    }

    /** Newest first: the entry with the later timestamp sorts before, so a cut list keeps the latest. */
    @Override
    public int compareTo(HistorySearchModel other) {
        return Long.compare(other.timestamp, timestamp);
    }
}
