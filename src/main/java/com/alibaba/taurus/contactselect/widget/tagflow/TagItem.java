package com.alibaba.taurus.contactselect.widget.tagflow;

/**
 * A tag of the contact-select tag list: the common tag plus whether the entity has an avatar of
 * its own (without one, TagListView shows the title as the avatar).
 */
public class TagItem extends com.alibaba.taurus.widget.tagflow.TagItem {
    private boolean hasAvatar;

    public TagItem() {
    }

    public TagItem(String title) {
        super(title);
    }

    public boolean isHasAvatar() {
        return hasAvatar;
    }

    public void setHasAvatar(boolean hasAvatar) {
        this.hasAvatar = hasAvatar;
    }
}
