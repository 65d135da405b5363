package com.alibaba.wukong.im;

import java.util.List;

/**
 * Told when fields of conversations change. Each method does nothing unless overridden, so a
 * listener overrides only the changes it follows.
 */
public abstract class ConversationChangeListener {

    public void onTitleChanged(List<Conversation> conversations) {
    }

    public void onIconChanged(List<Conversation> conversations) {
    }

    public void onStatusChanged(List<Conversation> conversations) {
    }

    public void onTagChanged(List<Conversation> conversations) {
    }

    public void onTopChanged(List<Conversation> conversations) {
    }

    public void onExtensionChanged(List<Conversation> conversations) {
    }

    public void onLocalExtrasChanged(List<Conversation> conversations) {
    }

    public void onLatestMessageChanged(List<Conversation> conversations) {
    }

    public void onUnreadCountChanged(List<Conversation> conversations) {
    }

    public void onNotificationChanged(List<Conversation> conversations) {
    }

    public void onMemberCountChanged(List<Conversation> conversations) {
    }

    public void onShowHistoryTypeChanged(List<Conversation> conversations) {
    }

    public void onJoinValidationTypeChanged(List<Conversation> conversations) {
    }

    public void onGroupIdChange(Conversation conversation) {
    }

    public void onGroupSearchableChange(Conversation conversation) {
    }

    public void onGroupOwnerChange(Conversation conversation) {
    }

    public void onMemberRoleChange(Conversation conversation, int roleType, List<Long> memberIds) {
    }

    public void onMemberChange(Conversation conversation, MemberRoles roles) {
    }

    public void onTypingEvent(Conversation conversation, Conversation.TypingCommand command, Conversation.TypingType type) {
    }

    public void onDraftChanged(List<Conversation> conversations) {
    }

    public void onAtMeStatusChanged(List<Conversation> conversations) {
    }

    /**
     * A burn-after-reading conversation was removed; current tells whether it is the one open,
     * kickoff whether the user was removed from it.
     */
    public void onBurnChatRemoved(Conversation conversation, boolean current, boolean kickoff) {
    }

    public void onNotificationSoundChanged(List<Conversation> conversations) {
    }

    public void onAuthorityChanged(List<Conversation> conversations) {
    }

    public void onMemberLimitChanged(List<Conversation> conversations) {
    }

    public void onGroupLevelChanged(List<Conversation> conversations) {
    }

    public void onBanWordsChanged(List<Conversation> conversations) {
    }

    public void onClearMessage(List<Conversation> conversations) {
    }

    public void onPrivateExtensionChanged(List<Conversation> conversations) {
    }

    public void onGroupIconChanged(List<Conversation> conversations) {
    }

    /** A permission of the conversation (who may @all, add members, start a call...) changed. */
    public void onPermissionChange(Conversation conversation) {
    }
}
