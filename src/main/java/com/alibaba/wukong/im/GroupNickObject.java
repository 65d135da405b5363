/*
 * Holds a member's nickname within one conversation, keyed by conversation ID and openId, with a
 * pinyin form taken from the resolver in ResolverHolder. merge and copy move nick data between
 * instances with the same key, and completeIfNecessary fills in missing nick and pinyin values.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;

import com.alibaba.wukong.idl.im.models.GroupNickModel;

import java.io.Serializable;

import taurus.ResolverHolder;

public class GroupNickObject implements Serializable {
    private static final long serialVersionUID = -5530845372538705167L;

    private String conversationId;
    private long openId;
    private String groupNick;
    private String groupNickPinyin;
    private int tag;

    /**
     * Leaves every field at its default, so completeIfNecessary is needed before groupNick can be
     * relied on as non-null.
     */
    public GroupNickObject() {}

    /**
     * Pinyin is resolved from the nick at construction; a null model leaves groupNick and
     * groupNickPinyin null and tag 0.
     */
    public GroupNickObject(String conversationId, long openId, GroupNickModel groupNickModel) {
        this.conversationId = conversationId;
        this.openId = openId;
        if (groupNickModel != null) {
            this.groupNick = groupNickModel.groupNick;
            this.groupNickPinyin = ResolverHolder.getInstance().resolve(groupNickModel.groupNick);
            this.tag = groupNickModel.tag;
        }
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getOpenId() {
        return openId;
    }

    public void setOpenId(long openId) {
        this.openId = openId;
    }

    public String getGroupNick() {
        return groupNick;
    }

    public void setGroupNick(String groupNick) {
        this.groupNick = groupNick;
    }

    public String getGroupNickPinyin() {
        return groupNickPinyin;
    }

    public void setGroupNickPinyin(String groupNickPinyin) {
        this.groupNickPinyin = groupNickPinyin;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Copies nick, pinyin and tag from another object only when both share the same conversation
     * ID and openId; otherwise nothing changes.
     */
    public void merge(GroupNickObject nickObject) {
        if (nickObject == null) {
            return;
        }
        // Only merge when both conversation IDs are present and equal
        if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(nickObject.getConversationId())
                || !conversationId.equals(nickObject.getConversationId())) {
            return;
        }
        // With conversation IDs equal, A (cid "c1", openId 5) merges from B only if B's openId is
        // also 5.
        if (openId != nickObject.getOpenId()) {
            return;
        }

        // All three values are overwritten, including with nulls, so a merge can clear a nick that
        // was set here.
        this.groupNick = nickObject.getGroupNick();
        this.groupNickPinyin = nickObject.getGroupNickPinyin();
        this.tag = nickObject.getTag();
    }

    /**
     * Field-by-field copy; all fields are Strings or primitives, so changing the copy's fields
     * leaves this object unchanged.
     */
    public GroupNickObject copy() {
        GroupNickObject copyObject = new GroupNickObject();
        copyObject.setConversationId(conversationId);
        copyObject.setOpenId(openId);
        copyObject.setGroupNick(groupNick);
        copyObject.setGroupNickPinyin(groupNickPinyin);
        copyObject.setTag(tag);

        return copyObject;
    }

    public void completeIfNecessary() {
        // A null nick becomes an empty string, so it is never null afterwards.
        if (groupNick == null) {
            groupNick = "";
        }

        // Pinyin is recomputed from the current nick only when missing or empty; an existing
        // pinyin is kept even if the nick has changed.
        if (TextUtils.isEmpty(groupNickPinyin)) {
            groupNickPinyin = ResolverHolder.getInstance().resolve(groupNick);
        }
    }
}
