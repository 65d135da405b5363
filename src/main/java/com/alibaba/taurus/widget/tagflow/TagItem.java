package com.alibaba.taurus.widget.tagflow;

import java.io.Serializable;

/**
 * A tag of a tag list (e.g. a search history entry): its title, avatar and avatar kind, the
 * entity as JSON text (payload), and a background drawable (0 keeps the layout's own).
 */
public class TagItem implements Serializable {
    private String title;
    private String avatar;
    private int avatarType;
    private String payload;
    private int backgroundResId;

    public TagItem() {
    }

    public TagItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }
}
